/*
 * Serializable app entry, plus a parser that reads the result.appex array into a list of App
 * objects. Every field is read with getInt/getString, so the first element missing a key throws.
 * The catch then returns the apps already added before that element, and an envelope error gives
 * an empty list.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用
 *
 */
public class App implements Serializable {

    private static final long serialVersionUID = -1887051225338564992L;

    @Getter@Setter private int exid;
    @Getter@Setter private String appname;
    @Getter@Setter private String appicon;
    @Getter@Setter private String appurl;
    @Getter@Setter private int apptype;
    @Getter@Setter private String app_description;


    public static ArrayList<App> parse(String str) {
        ArrayList<App> apps = new ArrayList<App>();
        App app;
        try {
            JSONObject jsonObject = new JSONObject(str).getJSONObject("result");
            JSONArray range = jsonObject.getJSONArray("appex");

            for (int i = 0; i < range.length(); i++) {
                // The same variable is reused, now holding the current array element rather than
                // the result object.
                jsonObject = range.getJSONObject(i);
                app = new App();
                app.setExid(jsonObject.getInt("exid"));
                app.setAppname(jsonObject.getString("appname"));
                app.setAppicon(jsonObject.getString("appicon"));
                app.setAppurl(jsonObject.getString("appurl"));
                app.setApp_description(jsonObject.getString("app_description"));
                app.setApptype(jsonObject.getInt("apptype"));
                apps.add(app);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return apps;
    }
}
