/*
 * Screen that lists articles from the server page by page, with pull-to-refresh and load-more on
 * scroll. onCreate runs initView (progress layout shown, list and footer hidden), initListView
 * (click, scroll and refresh listeners) and initData (city id and ctype), which issues the first
 * request. getData sends a Volley GET for currentPage and hands a code 200 result to setData,
 * which replaces the list on refresh or appends on load-more, then updates the empty, no-network
 * and footer views. The footer TextView's tag, together with currentPage, pageCount and
 * isLoadingMore, decides whether scrolling to the end may fetch another page.
 */
package com.weldatix.vlife.view.nlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Subject;
import com.weldatix.vlife.view.nlife.adapter.ArticleListAdapter;
import com.weldatix.vlife.view.nlife.widget.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListActivity extends BaseActivity implements OnClickListener {
	
	private LinearLayout no_data_layout ;
	private TextView  no_data_tv ;
	private Button no_data_refresh_btn ;
	private LinearLayout top_data_layout ;
	
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	
	private PullToRefreshListView mArticleLv;
	private ArrayList<Subject> mArticleList;
	private ArticleListAdapter mAtricleListAdapter;
	
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	
	private JSONArray dataJson;
	
	private String cityId = "";
	private int ctype=0 ;  
	private int crcid= 0 ;  
	/**
	 * Only ever true in the shown code; initData uses it to create the list and make the first
	 * request a full refresh.
	 */
	private Boolean isRefresh = true ;
	
	/**
	 * 1-based page index sent to the server; raised before a load-more request and lowered again
	 * if that request fails.
	 */
	private int currentPage = 1 ;
	/**
	 * Number of 20-item pages, computed from the server's total on each refresh only.
	 */
	private int pageCount = 0 ;
	private int totalCount = 0 ;
	private String isChangeLocation ;
	
	private int data_flag = 0 ;
	
	/**
	 * Set while a load-more request is outstanding so repeated scroll events cannot queue a second
	 * one.
	 */
	private boolean isLoadingMore = false ;
	private RequestQueue mRequestQueue ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_list_v4);
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		initView();
		initListView();
		initData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Stops the shared queue's dispatching before the activity is torn down.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void initView() {
		
		aq.id(R.id.title_btn_left).clicked(this);
		
		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		no_data_refresh_btn = (Button) findViewById(R.id.nlife_no_data_refresh_btn);
		no_data_refresh_btn.setOnClickListener(this);
		
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		
		
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn) ;
		
		mArticleLv = (PullToRefreshListView) findViewById(R.id.article_lv);
		
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		
		// The footer is added before any adapter is set in setData, which older ListView versions
		// require; it stays hidden until paging needs it.
		mArticleLv.addFooterView(lv_footer);
		lv_footer.setVisibility(View.GONE);
		top_data_layout.setVisibility(View.VISIBLE);
		no_network_layout.setVisibility(View.GONE);
		mArticleLv.setVisibility(View.GONE);
		data_flag = 0 ;
		
	}

	public void initListView(){
		mArticleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// Clicks on position 0, on the footer, or while the first load's progress layout
				// is still shown open nothing.
				if(position != 0  && view != lv_footer  && !top_data_layout.isShown()){
					Intent intent = new Intent(ArticleListActivity.this,ThemeDetailActivity.class);
					Subject subject = new Subject();
					int csId = 0;
					Subject item = (Subject) parent.getAdapter().getItem(position);
					try {
						csId = item.getCsid();
					} catch (NumberFormatException nfe) {
						System.out.println("Could not parse " + nfe);
					}
					subject.setCsid(csId);
					// The detail screen receives a new Subject carrying only the csid of the
					// clicked item.
					intent.putExtra("nlife_subject",subject);
					ArticleListActivity.this.startActivity(intent);
				}
			}
		});
		mArticleLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mArticleLv.onScrollStateChanged(view, scrollState);
				if (mArticleList.isEmpty()) {
					return;
				}
				boolean scrollEnd = false;
				// The footer being the last visible position marks the end of the list; any
				// exception while locating it counts as not at the end.
				try {
					if (view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				// refresh state 3: list is idle, no pull-to-refresh in progress
				if(!top_data_layout.isShown() && mArticleLv.getRefreshState()== 3 && scrollEnd){
					// Once the last page has loaded the tag is "more_text_tag_no" and paging
					// stops; a "more_text_tag_no_network" tag does not block, so a later scroll
					// retries.
					if("more_text_tag_no".equals(lv_foot_more.getTag())){
						return ; 
					}
					if(currentPage > pageCount || isLoadingMore){
						return ;
					}
					
					// currentPage is advanced before the request so the URL asks for the next
					// page; onErrorResponse undoes this.
					if(check()){
						currentPage++ ;
						isLoadingMore = true ;
						mArticleLv.setTag(0);
						lv_foot_more.setText(getString(R.string.nlife_loading));
						lv_foot_more.setTag("more_text_tag_ing");
						lv_footer.setVisibility(View.VISIBLE);   
						lv_foot_progress.setVisibility(View.VISIBLE);
						getData(false);
					}else{
						lv_footer.setVisibility(View.VISIBLE);   
						lv_foot_more.setText(getString(R.string.nlife_net_no));
						lv_foot_progress.setVisibility(View.GONE);
						lv_foot_more.setTag("more_text_tag_no_network");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				mArticleLv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		mArticleLv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull during the first load is closed at once instead of sending a second
				// request.
				if(top_data_layout.isShown()){
					mArticleLv.onRefreshComplete() ;
					mArticleLv.setSelection(0);
				}else{
					if(check()){
						// Resetting the tag re-enables load-more after the list had reached its
						// end or lost the network, and page 1 is fetched again.
						lv_foot_more.setTag("more_text_tag_ing");
						currentPage = 1 ;
						getData(true);
					}else{
						mArticleLv.onRefreshComplete() ;
						mArticleLv.setSelection(0);
					}
				}
			}
		});
	}
	
	@Override
	public void initData() {
		// A missing change_loc_city_tag counts as "true", so the city chosen by the user is used;
		// any other value selects the GPS city id.
		isChangeLocation = appContext.getProperty("change_loc_city_tag");
		if(isChangeLocation==null){
			isChangeLocation = "true";
		}
    	if("true".equals(isChangeLocation)){
    		cityId = appContext.getProperty("change_loc_city_id");
    	}else{
    		cityId = appContext.getProperty("gps_current_loc_city_id");
    	}
		
		if (isRefresh) {
			mArticleList = new ArrayList<Subject>();
		}
		Intent intent = getIntent();
		ctype = intent.getIntExtra("ctype", 0);
		String title = intent.getStringExtra("title");
		if(!title.isEmpty()){
			aq.id(R.id.title_txt1).text(title);
		}
		getData(isRefresh);
		lv_foot_more.setTag("more_text_tag_ing");
	}
	
	@Override
	public void getData() {
		
	}

	private void getData(final Boolean isRefresh) {
		String url = URLs.get_article_list(currentPage,cityId,ctype,crcid);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
				     url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				
				// Cleared before the code check, so load-more is allowed again even when the
				// server returns an error code; any code other than 200 leaves the views
				// unchanged.
				isLoadingMore = false ;
				int optInt = response.optInt("code");
				try {
					if(optInt == 200){
						dataJson = response.getJSONObject("result").optJSONArray("subject");// 返回数据
						totalCount = response.getJSONObject("result").optInt("total");// 返回总数记录
						if(isRefresh){
							// Pages hold 20 items: a total of 40 gives 2 pages, 45 gives 45 / 20 +
							// 1 = 3, and 0 gives 0.
							if (totalCount % 20 == 0) {
								pageCount = totalCount / 20;
							} else {
								pageCount = (totalCount / 20) + 1;
							}
						}
						setData(dataJson, isRefresh);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the progress layout is swapped for the no-network notice and any
				// pull-to-refresh is closed.
				isLoadingMore = false ;
				top_data_layout.setVisibility(View.GONE);
				no_network_layout.setVisibility(View.VISIBLE);
				mArticleLv.setVisibility(View.VISIBLE);
				mArticleLv.onRefreshComplete();
				lv_foot_progress.setVisibility(View.GONE);
				// For load-more, the page number goes back to the one already shown so the next
				// scroll requests the same page again.
				if(!isRefresh){
					currentPage-- ;
					lv_foot_more.setText(getString(R.string.nlife_net_no));
					lv_foot_more.setTag("more_text_tag_no_network");
				}
			}
		});
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		mRequestQueue.add(jsonRequest);
	}

	
	public void setData(JSONArray data , Boolean isRefresh) {
		
		// A refresh discards the previous items and adapter; load-more keeps both and appends to
		// the same list.
		if(isRefresh){
			mArticleList = new ArrayList<Subject>();
			mAtricleListAdapter = new ArticleListAdapter(this);
		}
		ArrayList<Subject> new_list = Subject.parseJsonArray(data);
		mArticleList.addAll(new_list);
		
		top_data_layout.setVisibility(View.GONE);
		
		mArticleLv.onRefreshComplete();
		if(isRefresh){
			mArticleLv.setSelection(0);
		}
		
		// Only an empty result with a zero total shows the no-data state, with data_flag set to 2.
		if(totalCount ==0 && mArticleList.isEmpty()){
			no_network_layout.setVisibility(View.GONE);
			data_flag = 2 ;
			no_data();
			mArticleLv.setVisibility(View.GONE);
		}else{
			if(check()){
				no_network_layout.setVisibility(View.GONE);
			}else{
				no_network_layout.setVisibility(View.VISIBLE);
			}
			no_data_layout.setVisibility(View.GONE);
			mArticleLv.setVisibility(View.VISIBLE);
		}
		// On the last page, e.g. currentPage 3 of 3, the footer shows the list-ending text and its
		// "more_text_tag_no" tag stops further load-more attempts.
		if(currentPage  >= pageCount){
			lv_foot_more.setText(getString(R.string.nlife_list_ending));
			lv_foot_progress.setVisibility(View.GONE);
			lv_foot_more.setTag("more_text_tag_no");
			lv_footer.setVisibility(View.VISIBLE); 
		}
		
		// Only a refresh installs the adapter on the list; load-more just notifies the existing
		// adapter that items were appended.
		if (isRefresh) {
			mAtricleListAdapter.setList(mArticleList);
			mArticleLv.setAdapter(mAtricleListAdapter);
			top_data_layout.setVisibility(View.GONE);
			mArticleLv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
					+ StringUtils.getCurrentDateFormat5());						
			mArticleLv.setSelection(0);
		} else {
			lv_footer.setVisibility(View.VISIBLE);   
			lv_foot_progress.setVisibility(View.GONE);
			mAtricleListAdapter.notifyDataSetChanged();
		}
	}
	
	public void no_data(){
	}
}
