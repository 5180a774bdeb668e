/*
 * Runs a keyword search and shows the results in one list, with one radio-button tab per result
 * type. Tab 1 shows grouped mixed results and tabs 2 to 5 show paged single-type results. onCreate
 * reads the search word and user from the intent and app context, wires the views, builds the tabs
 * and fetches the first page through getData. That call and each scroll-triggered load send a
 * Volley GET whose response goes through setSearchData, which fills searchData for the shared
 * SearchAllAdapter. Tapping a row opens a detail screen chosen by the row's type code, sometimes
 * after a second request in itemClicked. The fields typeid, pageCurrent, pageCount, isLoadingMore
 * and data_flag are shared state between the tab listener, the scroll listener and the response
 * callbacks.
 */
package com.weldatix.vlife.view.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Events;
import com.weldatix.vlife.model.Promotion;
import com.weldatix.vlife.model.SearchAllModel;
import com.weldatix.vlife.model.SearchCate;
import com.weldatix.vlife.model.Subject;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.model.UGCItem;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.ugc.UGCAdapter;
import com.weldatix.vlife.view.aroud.AroundAdapter;
import com.weldatix.vlife.view.common.DetailWebView;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.SalesActivity;
import com.weldatix.vlife.view.login.SalesDetailActivity;
import com.weldatix.vlife.view.login.TypeAdActivity;
import com.weldatix.vlife.view.login.TypeAdDetailActivity_v4;
import com.weldatix.vlife.view.login.VlifeMsgActivity;
import com.weldatix.vlife.view.login.VlifeMsgDetailActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.nlife.ThemeDetailActivity;
import com.weldatix.vlife.view.search.adapter.SearchAllAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSearchActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout no_data_layout;
    private TextView no_data_tv;
    private LinearLayout top_data_layout;
    /**
     * 1-based page number sent with each request. It is reset to 1 on a tab change, raised before
     * a load-more and lowered again if that load fails.
     */
    private int pageCurrent = 1;
    /**
     * Number of 20-item pages for the current tab, worked out from the response's total in
     * getData.
     */
    private int pageCount;
    private View lv_footer;
    private TextView lv_foot_more;
    private ProgressBar lv_foot_progress;
    private LinearLayout no_network_layout;
    private TextView no_network_tv;
    private ListView mSearchListView;
    private RadioGroup tabGroup;
    private ArrayList<SearchCate> cateList;
    /**
     * Rows shown by searchAllAdapter. On tab 1 the rows are section headers (type 6) followed by
     * their items. On other tabs the rows are items, and each loaded page is appended.
     */
    private ArrayList<SearchAllModel> searchData;
    private ArrayList<Merchant> merList;
    private ArrayList<UGCItem> ugcItemList;
    private AroundAdapter aroundAdapter;
    private SearchAllAdapter searchAllAdapter;
    private UGCAdapter ugcAdapter;
    private User user;
    /**
     * Currently selected tab. Radio-button ids are set to the same values, so checkedId can be
     * compared with it directly.
     */
    private int typeid = 1;
    private String searchWord = "";
    /**
     * Chooses which message no_data() shows.
     */
    private int data_flag = 1; //1 :未获取到数据 2：返回没有数据 3：默认
    /**
     * Set while a load-more request is in flight, so further scroll events do not start a second
     * page request.
     */
    private boolean isLoadingMore = false;
    /**
     * Created lazily by getSearchRequestQueue and shared by the search and detail requests.
     */
    private RequestQueue searchRequestQueue;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_search_view);
        // initData runs first so searchWord and user are set before any request is built.
        initData();
        initView();
        // When check() fails, no tabs are built and no request is sent. The screen shows the
        // no-data message together with the no-network text.
        if (check()) {
            initTypeData();
        } else {
            data_flag = 1;
            no_data();
            no_network(true);
            mSearchListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        aq.id(R.id.main_search).gone();
        aq.id(R.id.title_btn_left).clicked(this);
        aq.id(R.id.title_txt1).text(getString(R.string.n_search_result));
        no_data_layout = (LinearLayout)findViewById(R.id.nlife_no_data);
        no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
        top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);

        no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
        no_network_tv = (TextView) findViewById(R.id.network_no_conn);

        mSearchListView = (ListView)findViewById(R.id.search_list_view);

        tabGroup = (RadioGroup) findViewById(R.id.type_ad_group);
        // Any tab tap resets to page 1 and shows the no-data state until data arrives. A fetch
        // happens only when the id differs from typeid. The tabGroup.check(typeid) call in
        // initTypeData therefore does not fetch; the first page is requested explicitly there.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                data_flag = 1;
                no_data();
                pageCurrent = 1;
                if (checkedId != typeid) {
                    typeid = checkedId;
                    isLoadingMore = false;
                    appContext.setProperty("sales_typeid", typeid + "");
                    getData(typeid, true);
                }

            }
        });

        // The footer shows loading, end-of-list or error text. It is added before any adapter is
        // set, which older Android versions require for footer views.
        lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
        lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
        lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
        mSearchListView.addFooterView(lv_footer);
        appContext = (AppContext) AppContext.getApp().getApplicationContext();


        mSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when the last visible position is the footer (count - 1), the tab is
                // not 1 (tab 1 is never paged) and no load is pending. Example: with pageCount 3
                // and pageCurrent 3, the page becomes 4, which exceeds pageCount, so the
                // end-of-list text is shown and nothing is requested.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && typeid!=1 && !isLoadingMore) {
                    if (check()) {
                        pageCurrent++;
                        if (pageCurrent <= pageCount) {
                            lv_foot_more.setText(getString(R.string.nlife_loading));
                            lv_foot_more.setTag("more_text_tag_ing");
                            lv_foot_progress.setVisibility(View.VISIBLE);
                            isLoadingMore = true;
                            getData(typeid, false);
                        } else {
                            lv_foot_more.setText(getString(R.string.nlife_list_ending));
                            lv_foot_more.setTag("more_text_tag_ing");
                            lv_foot_progress.setVisibility(View.GONE);
                        }
                    } else {
                        lv_footer.setVisibility(View.VISIBLE);
                        lv_foot_more.setText(getString(R.string.no_network));
                        lv_foot_progress.setVisibility(View.GONE);
                        lv_foot_more.setTag("more_text_tag_no_network");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the footer view has no entry in searchData
                if (searchData == null || position >= searchData.size()) {
                    return;
                }
                SearchAllModel item = searchData.get(position);

                // Type codes match the tab ids. Type 6 section headers match no branch, so tapping
                // a header does nothing.
                if(item.getType()==2){
                    Intent merchantDetail = new Intent(GlobalSearchActivity.this, DetailsActivity_v4.class);
                    merchantDetail.putExtra("merid",item.getId());
                    startActivity(merchantDetail);
                }else if(item.getType()==3){
                    Intent intent = new Intent(GlobalSearchActivity.this, DetailWebView.class);
                    intent.putExtra("img", item.getPic());
                    intent.putExtra("title", item.getName());
                    // Coupon type "1" opens the purchase page and any other value opens the free
                    // page. Both URLs carry the user's id and name, read from the user object
                    // loaded in initData.
                    if(item.getCouponType().equals("1")){
                        intent.putExtra("url", "https://app.example/coupon/detail_purchase/id/" + item.getId()
                                + "/userid/" + user.getUserid()+"/username/"+user.getUsername());
                    }else{
                        intent.putExtra("url", "https://app.example/coupon/detail_free/id/" + item.getId()
                                + "/userid/" + user.getUserid()+"/username/"+user.getUsername());
                    }
                    // Only coupon type "1" needs a login check. If Util.isSinaLogin is false,
                    // LoginActivity opens instead of the coupon page.
                    if(item.getCouponType().equals("1")){
                        if(Util.isSinaLogin(GlobalSearchActivity.this)){
                            startActivity(intent);
                        }else{
                            Intent loginIntent = new Intent(GlobalSearchActivity.this,
                                    LoginActivity.class);
                            GlobalSearchActivity.this.startActivity(loginIntent);
                        }
                    }else{
                        startActivity(intent);
                    }
                }else if(item.getType()==4){
                    itemClicked(4, item.getId());
                }else if(item.getType()==5){
                    itemClicked(5, item.getId());
                }
            }
        });

        // Starts with the list hidden and the no-data message shown, with data_flag 1. The list is
        // revealed only once setSearchData receives rows.
        mSearchListView.setVisibility(View.GONE);
        data_flag = 1;
        no_data();
        no_network_layout.setVisibility(View.GONE);
        appContext.setProperty("sales_num", "0");
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String selectedId = intent.getStringExtra("selectedIndex");
        // Stores the tab index passed by the caller as the "sales_typeid" property, which
        // setTypeAdData reads back.
        appContext.setProperty("sales_typeid", selectedId);

        searchWord = intent.getStringExtra("search_word");

        // The user object may be absent. It is dereferenced only when a coupon row is tapped.
        user = (User) appContext.readObject("user_instation");
    }

    @Override
    public void getData() {

    }

    private RequestQueue getSearchRequestQueue() {
        if (searchRequestQueue == null) {
            searchRequestQueue = Volley.newRequestQueue(this);
        }
        return searchRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Stops the shared queue's dispatchers before the activity goes away. Nulling the field
        // means any later getSearchRequestQueue call would build a fresh queue.
        if (searchRequestQueue != null) {
            searchRequestQueue.stop();
            searchRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * The typeid parameter shadows the field on purpose. The callbacks capture the tab the request
     * was made for and compare it with the current field to drop stale responses. isRefresh is
     * true for a first page (new adapter, progress layout) and false for load-more (append to the
     * existing list).
     */
    private void getData(final int typeid, final boolean isRefresh) {
        if (isRefresh) {
            top_data_layout.setVisibility(View.VISIBLE);
            mSearchListView.setVisibility(View.GONE);
            no_network_layout.setVisibility(View.GONE);
        }
        // The search word is URL-encoded. City, latitude and longitude come from app-context
        // properties, plus the current page and tab.
        String url = URLs.getSearchResult(Uri.encode(searchWord), appContext.getProperty("change_loc_city_id"),
                appContext.getProperty("change_current_loc_lat"), appContext.getProperty("change_current_loc_lon"), pageCurrent, typeid);


        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response for a tab that is no longer selected is dropped.
                        if (typeid != GlobalSearchActivity.this.typeid) {
                            return;
                        }
                        isLoadingMore = false;
                        // pageCount is total divided by 20, rounded up. Examples: total 45 gives
                        // 45 % 20 = 5, so 45 / 20 + 1 = 3 pages; total 40 gives exactly 2; total 0
                        // gives 0.
                        if (response.optJSONObject("result").optInt("total") % 20 == 0) {
                            pageCount = (response.optJSONObject("result").optInt("total")) / 20;
                        } else {
                            pageCount = response.optJSONObject("result").optInt("total") / 20 + 1;
                        }
                        // Tab 1 results sit under result.integration, while the other tabs pass
                        // result itself to the parser.
                        if(typeid == 1){
                            setSearchData(response.optJSONObject("result").optJSONObject("integration"), isRefresh);
                        }else{
                            setSearchData(response.optJSONObject("result"), isRefresh);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (typeid != GlobalSearchActivity.this.typeid) {
                    return;
                }
                isLoadingMore = false;
                top_data_layout.setVisibility(View.GONE);
                // A failed first page shows the network-failure layout. A failed load-more undoes
                // the page increment, so the next scroll retries the same page.
                if (isRefresh) {
                    no_network(false);
                } else {
                    pageCurrent--;
                    lv_foot_more.setText(getString(R.string.network_fail));
                    lv_foot_progress.setVisibility(View.GONE);
                }
            }
        });

        // All requests share one queue, which is stopped in onDestroy.
        getSearchRequestQueue().add(jsonRequest);
    }


    /**
     * Builds the five tabs with fixed ids 1 to 5, which are also the row type codes used in the
     * click handler. Checking typeid triggers the change listener, which skips the fetch because
     * the id is unchanged, so getData is called right after.
     */
    public void initTypeData(){
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        RadioButton rb1 = (RadioButton) inflater.inflate(R.layout.type_ad_radbtn, null);
        rb1.setId(1); //全部为1
        rb1.setText(getString(R.string.prefix_all));
        tabGroup.addView(rb1);

        RadioButton rb2 = (RadioButton) inflater.inflate(R.layout.type_ad_radbtn, null);
        rb2.setId(2); //商家为2
        rb2.setText(getString(R.string.merchantdetails));
        tabGroup.addView(rb2);

        RadioButton rb3 = (RadioButton)inflater.inflate(R.layout.type_ad_radbtn,null);
        rb3.setId(3); //优惠为3
        rb3.setText(getString(R.string.tab_coupon_v4));
        tabGroup.addView(rb3);

        RadioButton rb4 = (RadioButton)inflater.inflate(R.layout.type_ad_radbtn,null);
        rb4.setId(4); //分类为4
        rb4.setText(getString(R.string.home_type_ad_tv));
        tabGroup.addView(rb4);

        RadioButton rb5 = (RadioButton) inflater.inflate(R.layout.type_ad_radbtn, null);
        rb5.setId(5); //生活圈为5
        rb5.setText(getString(R.string.tab_life_circle));
        tabGroup.addView(rb5);

        tabGroup.check(typeid);
        getData(typeid, true);

    }

    /**
     * Builds one tab per parsed category instead of the fixed five, with ids 1, 2, 3 … in list
     * order. The selected tab comes from the stored "sales_typeid" property, defaulting to "1"
     * when it is missing or empty. Integer.valueOf throws if the stored value is not numeric. When
     * the category list is empty, no tabs are added and no request is sent.
     */
    private void setTypeAdData(JSONObject json) {
        cateList = SearchCate.parse(json);
        String sales_typeid = appContext.getProperty("sales_typeid");
        if (sales_typeid == null || "".equals(sales_typeid)) {
            sales_typeid = "1";
        }
        typeid = Integer.valueOf(sales_typeid);
        if (!cateList.isEmpty()) {
            int i = 1;
            for (SearchCate cate : cateList) {
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                RadioButton rb = (RadioButton) inflater.inflate(R.layout.type_ad_radbtn, null);
                rb.setId(i);
                rb.setText(cate.getCatename());
                tabGroup.addView(rb);
                i++;
            }
            tabGroup.check(typeid);
            getData(typeid, true);
        }
    }

    private void setSearchData(JSONObject response, boolean isRefresh){

        // A refresh discards the old rows by giving searchData a new list. The old adapter keeps
        // its own reference until it is replaced below.
        if(isRefresh){
            if(searchData!=null){
                searchData.clear();
            }
            searchData = new ArrayList<SearchAllModel>();
        }
        // Tab 1 replaces the whole list with the parsed result and regroups it into sections. The
        // other tabs append the parsed page, which is how load-more grows the list.
        if(typeid==1){
            searchData = SearchAllModel.parseSearchAll(response);
            makeSectionData(searchData);
        }else if(typeid==2){
            ArrayList<SearchAllModel> data = SearchAllModel.parseSearchMer(response);
            searchData.addAll(data);
        }else if(typeid==3){
            ArrayList<SearchAllModel> data = SearchAllModel.parseSearchCoupon(response);
            searchData.addAll(data);
        }else if(typeid==4){
            ArrayList<SearchAllModel> data = SearchAllModel.parseSearchClassified(response);
            searchData.addAll(data);
        }else if(typeid==5){
            ArrayList<SearchAllModel> data = SearchAllModel.parseSearchArticle(response);
            searchData.addAll(data);
        }
        // With no rows, data_flag 2 selects the empty-result message. On a load-more this also
        // hides the list that showed the earlier pages.
        if(searchData == null || searchData.isEmpty()){
            data_flag = 2;
            no_data();
        }else{
            if(isRefresh){
                no_data_layout.setVisibility(View.GONE);
                mSearchListView.setVisibility(View.VISIBLE);
                searchAllAdapter = new SearchAllAdapter(this);
                searchAllAdapter.setDataList(searchData);
                mSearchListView.setAdapter(searchAllAdapter);
            }else{
                // After appending the final page (pageCurrent has reached pageCount), the footer
                // switches to end-of-list.
                if(pageCurrent>=pageCount){
                    lv_foot_more.setText(getString(R.string.nlife_list_ending));
                    lv_foot_progress.setVisibility(View.GONE);
                    lv_foot_more.setTag("more_text_tag_no_network");
                }
                searchAllAdapter.notifyDataSetChanged();
            }
        }

        // With one page or none, there is nothing to page, so the footer shows end-of-list right
        // away, whichever branch ran above.
        if (pageCount <= 1) {
            lv_foot_more.setText(getString(R.string.nlife_list_ending));
            lv_foot_more.setTag("more_text_tag_ing");
            lv_foot_progress.setVisibility(View.GONE);
        }

        top_data_layout.setVisibility(View.GONE);

    }

    /**
     * Groups rows into sections ordered merchants (2), coupons (3), classified (4) and life circle
     * (5). Each non-empty section is preceded by a header row of type 6, and rows of other types
     * are dropped. Example: [coupon A, merchant B, coupon C] becomes [merchants header, B, coupons
     * header, A, C].
     */
    private void makeSectionData(List<SearchAllModel> data){
        List<SearchAllModel> merList = new ArrayList<SearchAllModel>();
        List<SearchAllModel> couponList = new ArrayList<SearchAllModel>();
        List<SearchAllModel> adList = new ArrayList<SearchAllModel>();
        List<SearchAllModel> articleList = new ArrayList<SearchAllModel>();

        for(int i=0;i<data.size();i++){
            if(data.get(i).getType()==2){
                merList.add(data.get(i));
            }else if(data.get(i).getType()==3){
                couponList.add(data.get(i));
            }else if(data.get(i).getType()==4){
                adList.add(data.get(i));
            }else if(data.get(i).getType()==5){
                articleList.add(data.get(i));
            }
        }
        // data is the same list as searchData when called from setSearchData. The four buckets
        // must therefore be filled before this clear, or every row would be lost.
        searchData.clear();

        if(merList.size()>0){
            SearchAllModel header = new SearchAllModel();
            header.setName(getString(R.string.nlife_merchant_name));
            header.setType(6);
            searchData.add(header);
            searchData.addAll(merList);
        }
        if(couponList.size()>0){
            SearchAllModel header = new SearchAllModel();
            header.setName(getString(R.string.coupon_v4));
            header.setType(6);
            searchData.add(header);
            searchData.addAll(couponList);
        }
        if(adList.size()>0){
            SearchAllModel header = new SearchAllModel();
            header.setName(getString(R.string.tab_classified_v4));
            header.setType(6);
            searchData.add(header);
            searchData.addAll(adList);
        }
        if(articleList.size()>0){
            SearchAllModel header = new SearchAllModel();
            header.setName(getString(R.string.tab_life_circle));
            header.setType(6);
            searchData.add(header);
            searchData.addAll(articleList);
        }

    }

    /**
     * Fills the list with a different adapter per tab. Tab 1 parses merchants from the response
     * text into an AroundAdapter; other tabs parse UGC items into a UGCAdapter. Each call replaces
     * the adapter, so there is no paging here, and an empty parse shows the empty-result message.
     */
    private void setListDetail(JSONObject response) {

        if(typeid == 1){//全部
            if(merList != null){
                merList.clear();
                merList = new ArrayList<Merchant>();
            }
            merList = Merchant.parse(response.toString());

            if (merList.isEmpty()) {
                data_flag = 2;//返回空
                no_data();
            } else {
                no_data_layout.setVisibility(View.GONE);
                mSearchListView.setVisibility(View.VISIBLE);
                aroundAdapter = new AroundAdapter(this, false);
                aroundAdapter.setMerchantArrayList(merList);
                mSearchListView.setAdapter(aroundAdapter);
            }
        }else{
            if(ugcItemList != null){
                ugcItemList.clear();
                ugcItemList = new ArrayList<UGCItem>();
            }
            ugcItemList = UGCItem.parse(response);
            if(ugcItemList.isEmpty()){
                data_flag=2;
                no_data();
            }else{
                no_data_layout.setVisibility(View.GONE);
                mSearchListView.setVisibility(View.VISIBLE);
                ugcAdapter = new UGCAdapter(this,ugcItemList);
                mSearchListView.setAdapter(ugcAdapter);
            }
        }

        if (pageCount <= 1) {
            lv_foot_more.setText(getString(R.string.nlife_list_ending));
            lv_foot_more.setTag("more_text_tag_ing");
            lv_foot_progress.setVisibility(View.GONE);
        }

        top_data_layout.setVisibility(View.GONE);


    }


    /**
     * Types 2 to 4 fetch the item's detail by id and pass it to showThreadDetail. Type 5 opens the
     * theme screen directly with only the csid set on a new Subject. Integer.parseInt throws on a
     * non-numeric linkid.
     */
    private void itemClicked(int type, String linkid) {
        String url = "";
        switch (type) {
            case 2:
                url = URLs.getPromotion(Integer.parseInt(linkid));
                break;
            case 3:
                url = URLs.getEvent(Integer.parseInt(linkid));
                break;
            case 4:
                url = URLs.getTypeAd(Integer.parseInt(linkid));
                break;
            default:
                break;
        }

        if (type != 5) {
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Only a code of 200 is handled. The first of the cfad, events or
                            // prmtmsg arrays found is used, in that order. If none exists, the tap
                            // does nothing; an empty array makes list.get(0) throw a
                            // JSONException, which is caught and logged.
                            if(response.optInt("code")==200){
                                try{
                                    JSONObject jsonResult = response.getJSONObject("result");
                                    JSONArray list = jsonResult.optJSONArray("cfad");
                                    if(list==null){
                                        list = jsonResult.optJSONArray("events");
                                    }
                                    if(list==null){
                                        list = jsonResult.optJSONArray("prmtmsg");
                                    }
                                    if(list==null){
                                        return;
                                    }

                                    JSONObject item = (JSONObject)list.get(0);
                                    showThreadDetail(item);

                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            getSearchRequestQueue().add(jsonRequest);
        } else {
            Intent intent = new Intent(this, ThemeDetailActivity.class);
            Subject subject = new Subject();
            subject.setCsid(Integer.parseInt(linkid));
            intent.putExtra("nlife_subject", subject);
            startActivity(intent);

        }
    }

    /**
     * ptype picks the detail screen: 0 for promotion, 1 for classified ad, 2 for event. If the
     * item cannot be parsed into the model, the matching list screen opens instead. parseInt
     * throws when ptype is missing or not numeric, since optString then returns an empty string.
     */
    private void showThreadDetail(JSONObject item) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (Integer.parseInt(item.optString("ptype"))) {
            case 0:
                try {
                    intent = new Intent(this, SalesDetailActivity.class);
                    Promotion promotion = Promotion.parseJSONOBJECT(item);
                    bundle.putSerializable("promotion",promotion);
                    intent.putExtras(bundle);
                }catch (Exception e){
                    intent = new Intent(this,SalesActivity.class);
                }
                break;
            case 1:
                try {
                    intent = new Intent(this, TypeAdDetailActivity_v4.class);
                    TypeAd typeAd = TypeAd.parseJSONOBJECT(item);
                    bundle.putSerializable("typead",typeAd);
                    intent.putExtras(bundle);
                }catch (Exception e){
                    intent = new Intent(this,TypeAdActivity.class);
                }
                break;
            case 2:
                try {
                    intent = new Intent(this, VlifeMsgDetailActivity.class);
                    Events event = Events.parseJSONOBJECT(item);
                    bundle.putSerializable("events",event);
                    intent.putExtras(bundle);
                }catch (Exception e){
                    intent = new Intent(this,VlifeMsgActivity.class);
                }
                break;
        }
        startActivity(intent);
    }
    /**
     * Only the title bar's left button is handled, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                finish();
                break;
            default:
                break;
        }

    }
    /**
     * Always hides the list. data_flag 1 gives the first message, 2 the empty-result message and
     * any other value the third.
     */
    private void no_data() {
        mSearchListView.setVisibility(View.GONE);
        if (data_flag == 1) {
            no_data_tv.setText(getString(R.string.nlife_no_date1));
        } else if (data_flag == 2) {
            no_data_tv.setText(getString(R.string.nlife_no_date2));
        } else {
            no_data_tv.setText(getString(R.string.nlife_no_date3));
        }
        no_data_layout.setVisibility(View.VISIBLE);
    }

    /**
     * true selects the no-network text and false the request-failure text. Either way the network
     * layout becomes visible.
     */
    private void no_network(boolean flag) {
        if (flag) {
            no_network_tv.setText(getString(R.string.no_network));
        } else {
            no_network_tv.setText(getString(R.string.network_fail));
        }
        no_network_layout.setVisibility(View.VISIBLE);
    }

}
