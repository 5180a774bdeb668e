/*
 * Shows a home page of six content sections for the city id stored in the app properties. onCreate
 * opens a progress dialog, hides the root layout, reads the city id and sends one Volley JSON
 * request. A response whose body code is 200 and which parses fully fills the six lists from
 * result.first, and setData then fills the image and text tiles by fixed index before the page is
 * shown. Clicks share those lists: item tiles open ThemeDetailActivity with a Subject built from
 * the item id, and title or category tiles open ArticleListActivity with an item's ctype and a
 * title.
 */
package com.weldatix.vlife.view.nlife;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.HomeDataV4;
import com.weldatix.vlife.model.Subject;
import com.weldatix.vlife.model.User;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate calls the BaseActivity hooks itself, in the order initView, initData, getData.
 */
public class LifeCircleActivity extends BaseActivity implements View.OnClickListener {

    private AppContext appContext;
    private User user;
    private ProgressDialog dialog;

    /**
     * Holds the result.first object of the latest response and is only read while the lists are
     * parsed from it.
     */
    private JSONObject dataJson;

    /**
     * Food, news and fashion are parsed from JSON objects with parseFoodJSON, while life, travel
     * and sports are parsed from JSON arrays with parseLifeJSON. All six lists stay null until a
     * response reaches the parsing step.
     */
    private ArrayList<HomeDataV4> mFoodList;
    private ArrayList<HomeDataV4> mNewsList;
    private ArrayList<HomeDataV4> mLifeList;
    private ArrayList<HomeDataV4> mTravelList;
    private ArrayList<HomeDataV4> mSportsList;
    private ArrayList<HomeDataV4> mFashionList;
    private LinearLayout pageRoot;
    /**
     * getData builds a new queue on each call, and onDestroy stops it.
     */
    private RequestQueue mRequestQueue;

    /**
     * Stays empty until initData replaces it with the stored property, which is then put into the
     * request URL.
     */
    private String cityId = "";// 城市ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_circle);
        appContext = (AppContext) AppContext.getApp().getApplicationContext();
        // The indeterminate dialog is shown before the request starts, and onResponse or
        // onErrorResponse cancels it.
        dialog = ProgressDialog.show(this, "", "Loading something cool...",
                true);
        // initData must run before getData so that the URL carries the city id. initView must set
        // pageRoot before the response callback makes it visible.
        initView();
        initData();
        getData();
    }

    @Override
    public void onClick(View v) {
        // Title tiles take the ctype of item 0 and a string resource as the list title. Numbered
        // tiles read the list slot with the same index, so each list must hold at least as many
        // items as the layout has tiles of that kind.
        switch (v.getId()) {
        // Food
        case R.id.Food_title_v4:
            // The food section title opens the article list for the ctype of the first food item.
            jumpToArticleList(mFoodList.get(0).getCtype(),
                    getString(R.string.food_v4));
            break;
        case R.id.home_food_0:
            // Food tiles open a single article, while life, travel and sports tiles open a list
            // titled with the item's own name.
            jumpToArticle(mFoodList.get(0).getId());
            break;
        case R.id.home_food_1:
            jumpToArticle(mFoodList.get(1).getId());
            break;
        case R.id.home_food_2:
            jumpToArticle(mFoodList.get(2).getId());
            break;
        // Life
        case R.id.home_life_0:
            jumpToArticleList(mLifeList.get(0).getCtype(), mLifeList.get(0)
                    .getName());
            break;
        case R.id.home_life_1:
            jumpToArticleList(mLifeList.get(1).getCtype(), mLifeList.get(1)
                    .getName());
            break;
        case R.id.home_life_2:
            jumpToArticleList(mLifeList.get(2).getCtype(), mLifeList.get(2)
                    .getName());
            break;
        case R.id.home_life_3:
            jumpToArticleList(mLifeList.get(3).getCtype(), mLifeList.get(3)
                    .getName());
            break;
        case R.id.home_life_4:
            jumpToArticleList(mLifeList.get(4).getCtype(), mLifeList.get(4)
                    .getName());
            break;
        case R.id.home_life_5:
            jumpToArticleList(mLifeList.get(5).getCtype(), mLifeList.get(5)
                    .getName());
            break;
        // News
        case R.id.News_title_v4:
            jumpToArticleList(mNewsList.get(0).getCtype(),
                    getString(R.string.news_v4));
            break;
        case R.id.home_news_0:
            jumpToArticle(mNewsList.get(0).getId());
            break;
        case R.id.home_news_1:
            jumpToArticle(mNewsList.get(1).getId());
            break;
        // Travel
        case R.id.home_travel_0:
            // The first travel tile uses the fixed travel title, and the second uses the item's
            // name.
            jumpToArticleList(mTravelList.get(0).getCtype(),
                    getString(R.string.travel_v4));
            break;
        case R.id.home_travel_1:
            jumpToArticleList(mTravelList.get(1).getCtype(), mTravelList.get(1)
                    .getName());
            break;
        // Sports
        case R.id.home_sports_0:
            jumpToArticleList(mSportsList.get(0).getCtype(), mSportsList.get(0)
                    .getName());
            break;
        case R.id.home_sports_1:
            jumpToArticleList(mSportsList.get(1).getCtype(), mSportsList.get(1)
                    .getName());
            break;
        case R.id.home_sports_2:
            jumpToArticleList(mSportsList.get(2).getCtype(), mSportsList.get(2)
                    .getName());
            break;
        // The order of cases in the switch does not matter, so this news case can sit after the
        // sports cases.
        case R.id.home_news_2:
            jumpToArticle(mNewsList.get(2).getId());
            break;
        // Fashion
        case R.id.fashion_title_v4:
            jumpToArticleList(mFashionList.get(0).getCtype(),
                    getString(R.string.fashion_v4));
            break;
        case R.id.home_fashion_0:
            jumpToArticle(mFashionList.get(0).getId());
            break;
        case R.id.home_fashion_1:
            jumpToArticle(mFashionList.get(1).getId());
            break;
        case R.id.home_fashion_2:
            jumpToArticle(mFashionList.get(2).getId());
            break;
        }
    }

    /**
     * The string id is parsed to an int csid. A non-numeric id such as "abc" is only printed, csId
     * stays 0, and the detail screen still opens with csid 0.
     */
    public void jumpToArticle(final String id) {
        Intent intent = new Intent(this, ThemeDetailActivity.class);
        Subject subject = new Subject();

        int csId = 0;
        try {
            csId = Integer.parseInt(id);
        } catch (NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);
        }

        subject.setCsid(csId);
        // The Subject travels under the key "nlife_subject", and it compiles as an extra only
        // because Subject is Serializable or Parcelable.
        intent.putExtra("nlife_subject", subject);
        startActivity(intent);
    }

    /**
     * Passes the int ctype and the title under the keys "ctype" and "title" for
     * ArticleListActivity to read.
     */
    public void jumpToArticleList(final int ctype, final String title) {
        Intent intent = new Intent(this, ArticleListActivity.class);
        intent.putExtra("ctype", ctype);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void initView() {
        pageRoot = (LinearLayout) findViewById(R.id.life_circle_root);
        // The root stays invisible so that empty tiles are not shown; only a fully parsed response
        // makes it visible.
        pageRoot.setVisibility(View.INVISIBLE);
        // Every id set up here with this activity has a matching case in onClick, which reads the
        // list slot of the same index.
        aq.id(R.id.home_food_0).clicked(this);
        aq.id(R.id.home_food_1).clicked(this);
        aq.id(R.id.home_food_2).clicked(this);

        aq.id(R.id.home_life_0).clicked(this);
        aq.id(R.id.home_life_1).clicked(this);
        aq.id(R.id.home_life_2).clicked(this);
        aq.id(R.id.home_life_3).clicked(this);
        aq.id(R.id.home_life_4).clicked(this);
        aq.id(R.id.home_life_5).clicked(this);

        aq.id(R.id.home_news_0).clicked(this);
        aq.id(R.id.home_news_1).clicked(this);
        aq.id(R.id.home_news_2).clicked(this);

        aq.id(R.id.home_travel_0).clicked(this);
        aq.id(R.id.home_travel_1).clicked(this);

        aq.id(R.id.home_sports_0).clicked(this);
        aq.id(R.id.home_sports_1).clicked(this);
        aq.id(R.id.home_sports_2).clicked(this);

        aq.id(R.id.home_fashion_0).clicked(this);
        aq.id(R.id.home_fashion_1).clicked(this);
        aq.id(R.id.home_fashion_2).clicked(this);
    }

    @Override
    public void initData() {
        // Reads the stored city id, which getData uses unchanged.
        cityId = appContext.getProperty("change_loc_city_id");
    }

    @Override
    public void getData() {
        // The URL is built from cityId and the fixed argument 2.
        String url = URLs.get_home_data_v4(cityId, 2);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only a body code of 200 that parses fully shows the page; the dialog is
                        // closed for any code.
                        if (response.optInt("code") == 200) {
                            try {
                                // Walks result, then first, then each section key in turn. A
                                // missing key throws JSONException at that step, which leaves the
                                // lists parsed before it assigned and the page hidden.
                                dataJson = response.getJSONObject("result")
                                        .getJSONObject("first");
                                mFoodList = HomeDataV4.parseFoodJSON(dataJson
                                        .getJSONObject("food"));
                                mLifeList = HomeDataV4.parseLifeJSON(dataJson
                                        .getJSONArray("life"));
                                mNewsList = HomeDataV4.parseFoodJSON(dataJson
                                        .getJSONObject("news"));
                                mTravelList = HomeDataV4.parseLifeJSON(dataJson
                                        .getJSONArray("trip"));
                                mSportsList = HomeDataV4.parseLifeJSON(dataJson
                                        .getJSONArray("sport"));
                                mFashionList = HomeDataV4.parseFoodJSON(dataJson
                                        .getJSONObject("fashion"));
                                // The tiles are filled before the root becomes visible, so the
                                // page never shows with empty slots.
                                setData();
                                pageRoot.setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The dialog is closed whatever the code; the page stays hidden unless
                        // parsing succeeded.
                        dialog.cancel();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error only closes the dialog, and the page stays
                        // hidden with no retry.
                        dialog.cancel();
                    }
                });

        // The queue is created here rather than in onCreate, so each getData call starts its own
        // queue.
        mRequestQueue = Volley.newRequestQueue(LifeCircleActivity.this);
        mRequestQueue.add(jsonRequest);
    }

    @Override
    public void onDestroy() {
        // The null check covers an activity destroyed before getData created a queue, and stop()
        // halts the dispatcher threads that newRequestQueue started.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Each setter reads fixed indices, so this needs at least 3 news, 6 life, 3 food, 3 fashion, 3
     * sports and 2 travel items.
     */
    public void setData() {
        setNewsData();
        setLifeData();
        setFoodData();
        setFashionData();
        setSportsData();
        setTravelData();
    }

    public void setFoodData() {
        // Slots 0 to 2 fill the three food images, and the lines below set the matching names.
        aq.id(R.id.home_food_img_0).image(mFoodList.get(0).getImg());
        aq.id(R.id.home_food_img_1).image(mFoodList.get(1).getImg());
        aq.id(R.id.home_food_img_2).image(mFoodList.get(2).getImg());

        aq.id(R.id.home_food_text_0).text(mFoodList.get(0).getName());
        aq.id(R.id.home_food_text_1).text(mFoodList.get(1).getName());
        aq.id(R.id.home_food_text_2).text(mFoodList.get(2).getName());
    }

    public void setLifeData() {
        // The life section has six tiles, so mLifeList needs indices 0 through 5.
        aq.id(R.id.home_life_img_0).image(mLifeList.get(0).getImg());
        aq.id(R.id.home_life_img_1).image(mLifeList.get(1).getImg());
        aq.id(R.id.home_life_img_2).image(mLifeList.get(2).getImg());
        aq.id(R.id.home_life_img_3).image(mLifeList.get(3).getImg());
        aq.id(R.id.home_life_img_4).image(mLifeList.get(4).getImg());
        aq.id(R.id.home_life_img_5).image(mLifeList.get(5).getImg());

        aq.id(R.id.home_life_text_0).text(mLifeList.get(0).getName());
        aq.id(R.id.home_life_text_1).text(mLifeList.get(1).getName());
        aq.id(R.id.home_life_text_2).text(mLifeList.get(2).getName());
        aq.id(R.id.home_life_text_3).text(mLifeList.get(3).getName());
        aq.id(R.id.home_life_text_4).text(mLifeList.get(4).getName());
        aq.id(R.id.home_life_text_5).text(mLifeList.get(5).getName());
    }

    public void setNewsData() {
        aq.id(R.id.home_news_img_0).image(mNewsList.get(0).getImg());
        aq.id(R.id.home_news_img_1).image(mNewsList.get(1).getImg());
        aq.id(R.id.home_news_img_2).image(mNewsList.get(2).getImg());

        aq.id(R.id.home_news_text_0).text(mNewsList.get(0).getName());
        aq.id(R.id.home_news_text_1).text(mNewsList.get(1).getName());
        aq.id(R.id.home_news_text_2).text(mNewsList.get(2).getName());
    }

    public void setTravelData() {
        // Travel has only two tiles, unlike the three-tile sections.
        aq.id(R.id.home_travel_img_0).image(mTravelList.get(0).getImg());
        aq.id(R.id.home_travel_img_1).image(mTravelList.get(1).getImg());

        aq.id(R.id.home_travel_text_0).text(mTravelList.get(0).getName());
        aq.id(R.id.home_travel_text_1).text(mTravelList.get(1).getName());
    }

    public void setSportsData() {
        aq.id(R.id.home_sports_img_0).image(mSportsList.get(0).getImg());
        aq.id(R.id.home_sports_img_1).image(mSportsList.get(1).getImg());
        aq.id(R.id.home_sports_img_2).image(mSportsList.get(2).getImg());

        aq.id(R.id.home_sports_text_0).text(mSportsList.get(0).getName());
        aq.id(R.id.home_sports_text_1).text(mSportsList.get(1).getName());
        aq.id(R.id.home_sports_text_2).text(mSportsList.get(2).getName());
    }

    public void setFashionData() {
        aq.id(R.id.home_fashion_img_0).image(mFashionList.get(0).getImg());
        aq.id(R.id.home_fashion_img_1).image(mFashionList.get(1).getImg());
        aq.id(R.id.home_fashion_img_2).image(mFashionList.get(2).getImg());

        aq.id(R.id.home_fashion_text_0).text(mFashionList.get(0).getName());
        aq.id(R.id.home_fashion_text_1).text(mFashionList.get(1).getName());
        aq.id(R.id.home_fashion_text_2).text(mFashionList.get(2).getName());
    }
}
