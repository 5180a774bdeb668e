/*
 * Turns a push broadcast into a screen. onReceive reads the type, id, img and title extras and,
 * for types "1" to "6", starts a merchant detail, article detail, ad detail or web view activity.
 * Type "3" first fetches the ad over the network with Volley and starts its screen only from the
 * response callback, using a request queue kept in a static field and shared by later broadcasts.
 * Coupon types "4" and "5" build their page address from the user read from the app's stored
 * objects.
 */
package com.weldatix.vlife.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Subject;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.common.DetailWebView;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.login.TypeAdDetailActivity_v4;
import com.weldatix.vlife.view.nlife.ThemeDetailActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Created on the first type "3" push from the application context and then reused, so repeated
     * pushes do not create a new queue each time.
     */
    private static RequestQueue sQueue;

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        String img = intent.getStringExtra("img");
        String id = intent.getStringExtra("id");
        String title = intent.getStringExtra("title");
        // The user is read before the switch even though only cases "4" and "5" use it. It may be
        // null when no user is stored.
        AppContext app = (AppContext) AppContext.getApp().getApplicationContext();
        User user = (User) app.readObject(Constants.USER_INSTATION);

        //type:1,商家详情;2,图文详情;3,定点推送广告;4.免费卡券详情;5,团购卡券详情;6,HTML5详情页.
        if (id != null && !id.equals("") && type != null) {
            switch (type) {
                case "1":
                    Intent detailIntent = new Intent(context, DetailsActivity_v4.class);
                    detailIntent.putExtra("merid", id);
                    // A broadcast receiver's context is not an Activity, so starting an activity
                    // from it needs FLAG_ACTIVITY_NEW_TASK. Every branch below adds it.
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(detailIntent);

                    break;
                case "2":
                    Intent intent2 = new Intent(context, ThemeDetailActivity.class);
                    Subject subject = new Subject();
                    // A non-numeric id is caught and leaves itemID at 0, so the article screen
                    // still opens with csid 0. For example, "abc" gives 0.
                    int itemID = 0;
                    try {
                        itemID = Integer.parseInt(id);
                    } catch (NumberFormatException nfe) {
                        System.out.println("Could not parse " + nfe);

                    }
                    subject.setCsid(itemID);
                    intent2.putExtra(Constants.NLIFE_SUBJECT, subject);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);


                    break;
                case "3":
                    // Unlike case "2", this parse is not guarded, so a non-numeric id throws
                    // NumberFormatException out of onReceive before any request is made.
                    String url = URLs.getTypeAd(Integer.parseInt(id));
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                            url, null,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {

                                    // Only a response whose code is 200 is acted on. A missing
                                    // code reads as 0 and is ignored.
                                    if (response.optInt("code") == 200) {
                                        try {
                                            Bundle bundle = new Bundle();
                                            JSONObject jsonResult = response.getJSONObject("result");
                                            // The arrays are tried in the order cfad, events,
                                            // prmtmsg, and the first one present is used. If none
                                            // is present the push is dropped.
                                            JSONArray array = jsonResult.optJSONArray("cfad");
                                            if (array == null) {
                                                array = jsonResult.optJSONArray("events");
                                            }

                                            if (array == null) {
                                                array = jsonResult.optJSONArray("prmtmsg");
                                            }
                                            if (array == null) {
                                                return;
                                            }
                                            // Only the first element is shown. An empty array
                                            // makes get(0) throw JSONException, which is caught
                                            // below, so no screen opens.
                                            JSONObject jsonArray = (JSONObject) array.get(0);

                                            Intent intent = new Intent(context, TypeAdDetailActivity_v4.class);
                                            TypeAd mTypeAd = TypeAd.parseJSONOBJECT(jsonArray);
                                            bundle.putSerializable("typead", mTypeAd);
                                            intent.putExtras(bundle);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                            context.startActivity(intent);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {

                                // Network and server errors are silently dropped, so a failed
                                // fetch opens nothing.
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            });


                    if (sQueue == null) {
                        sQueue = Volley.newRequestQueue(context.getApplicationContext());
                    }
                    // The request runs asynchronously, so onReceive returns before the ad screen
                    // is started from onResponse.
                    sQueue.add(jsonRequest);


                    break;
                case "4":
                    // A guest opens the free coupon as the placeholder user id 0, as the home does.
                    if (user == null) {
                        user = new User(0, "", "");
                    }
                    Intent intent1 = new Intent(context, DetailWebView.class);
                    // The page address embeds the coupon id, the user id and the user name. A
                    // guest gets user id 0.
                    intent1.putExtra("url", "https://www.app.example/coupon/detail_free/id/" + id + "/userid/" + user.getUserid() + "/username/" + user.getUsername());
                    intent1.putExtra("img", img);
                    intent1.putExtra("title", title);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                    break;
                case "5":
                    // A purchase coupon needs a stored user. Without one nothing opens.
                    if (user == null) {
                        break;
                    }
                    Intent intent3 = new Intent(context, DetailWebView.class);
                    intent3.putExtra("url", "https://www.app.example/coupon/detail_purchase/id/" + id + "/userid/" + user.getUserid() + "/username/" + user.getUsername());
                    intent3.putExtra("img", img);
                    intent3.putExtra("title", title);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent3);
                    break;
                case "6":
                    Intent intent4 = new Intent(context, DetailWebView.class);
                    // For type "6" the id extra carries the full page address itself, not a
                    // numeric id.
                    intent4.putExtra("url", id);
                    intent4.putExtra("img", img);
                    intent4.putExtra("title", title);
                    intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent4);
                    break;
                default:
                    break;
            }
        }


    }
}
