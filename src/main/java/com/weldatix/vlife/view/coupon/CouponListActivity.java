/*
 * Lists coupons for the current city, split into category tabs and fetched page by page. onCreate
 * picks the city from either a chosen or a GPS location, builds the views and, when check()
 * passes, fetches the categories; their reply adds one radio button per category, with an All tab
 * first, and loads page one of the selected tab. Changing tab reloads from page one, and stopping
 * a scroll with the footer in view asks for the next page until pageCount is reached. pageCurrent,
 * pageCount, isLoading and couponItemList are shared between these requests and their replies.
 * Tapping a coupon opens its web page, but purchase coupons send logged-out users to login first.
 */
package com.weldatix.vlife.view.coupon;

import android.content.Context;
import android.content.Intent;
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
import com.weldatix.vlife.model.CouponCate;
import com.weldatix.vlife.model.CouponListItem;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.common.DetailWebView;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;

import java.util.ArrayList;

import org.json.JSONObject;

public class CouponListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Footer row under the list; its text and spinner show loading, end of list, network failure
	 * or no network.
	 */
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private View lv_footer;
	private ListView mCouponListView;
	private CouponListAdapter couponAdapter;
	/**
	 * Categories from the server with the All entry inserted at index 0; each radio button's id is
	 * its index here.
	 */
	private ArrayList<CouponCate> cateList;
	private ArrayList<CouponListItem> couponItemList;
	private LinearLayout no_data_layout;
	private TextView no_data_tv;
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	private RadioGroup tabGroup;

	/**
	 * One-based page to request next; stepped back by one when a next-page request fails.
	 */
	private int pageCurrent = 1;
	/**
	 * Number of pages at twenty items each, worked out from the total in every reply.
	 */
	private int pageCount;
	private int totalCount = 0;
	private Boolean isRefresh = true;
	/**
	 * Index of the checked tab, which is also its radio button id.
	 */
	private int typeid = 0;
	private LinearLayout top_data_layout;
	private int currentCateId = 0;
	private String cityId = "";
	private User user;

	/**
	 * Picks the empty-state text in no_data: 1 before data arrives or on a tab change, 2 when a
	 * reply holds no coupons.
	 */
	private int data_flag = 1;
	/**
	 * True while a list request is in flight, so a scroll does not start a second one.
	 */
	private boolean isLoading = false;
	private RequestQueue requestQueue;

    /**
     * The text "true" means a chosen city is used and the URL carries no GPS coordinates; a
     * missing property counts as "true".
     */
    private String isChangeLocation ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_list);
		// The queue exists before any request and is stopped in onDestroy.
		requestQueue = Volley.newRequestQueue(this);
        isChangeLocation = appContext.getProperty("change_loc_city_tag");
        if(isChangeLocation==null){
            isChangeLocation = "true";
        }
        user = (User) appContext.readObject("user_instation");
        initData();
		initView();

		// When the check fails, the list stays hidden behind the no-data and no-network views and
		// no request is made.
		if (check()) {
			initTypeData();
		} else {
			data_flag = 1;
			no_data();
			no_network(true);
            mCouponListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		requestQueue.stop();
		super.onDestroy();
	}

	@Override
	public void initView() {
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_btn_right2).gone();
		aq.id(R.id.title_btn_right1_layout).gone();
        aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui).clicked(this);
        aq.id(R.id.title_txt1).text(getString(R.string.main_tab_coupons));
		aq.id(R.id.title_btn_left).clicked(this);
		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);
		mCouponListView = (ListView) findViewById(R.id.coupon_list_view);
		tabGroup = (RadioGroup) findViewById(R.id.type_ad_group);
		// Each change resets to page one, but reloads only when the tab differs from typeid, so
		// the check made in setTypeAdData, which sets typeid first, does not trigger a load.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				data_flag = 1;
				no_data();
				pageCurrent = 1;
				if (checkedId != typeid) {
					typeid = checkedId;
					// The chosen index is saved so setTypeAdData can restore it.
					appContext.setProperty("sales_typeid", "" + typeid);
					currentCateId = Integer.parseInt(cateList.get(checkedId).getCateid());
					getData(currentCateId, true);
				}
			}
		});
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		// The footer counts as the list's last row in getCount.
		mCouponListView.addFooterView(lv_footer);

		appContext = (AppContext) AppContext.getApp()
				.getApplicationContext();

		mCouponListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer is the last row, so this runs when scrolling stops with the footer in
				// view and nothing is loading.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading) {

					if (check()) {
						// 翻到下一页
						pageCurrent += 1;
						// Example: 45 coupons give pageCount 3, so pages 2 and 3 load and the next
						// scroll shows the end-of-list text.
						if (pageCurrent <= pageCount) {
							lv_foot_more.setText(getString(R.string.nlife_loading));
							lv_foot_more.setTag("more_text_tag_ing");
							lv_foot_progress.setVisibility(View.VISIBLE);
							getData(currentCateId, false);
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
		mCouponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponListItem item = (CouponListItem)parent.getAdapter().getItem(position);
                // The footer was added without a data object, so a tap on it yields null and is
                // ignored.
                if (item == null) {
                    return;
                }
                Intent intent = new Intent(CouponListActivity.this, DetailWebView.class);
                intent.putExtra("img", item.getImageurl());
                // The stored user is read at the tap, so a login made from this list is used. Logged
                // out there is no stored user: the page gets userid 0, as CouponDetailActivity sends.
                user = (User) appContext.readObject("user_instation");
                String who = user == null ? "/userid/0/username/" : "/userid/"+user.getUserid()+"/username/"+user.getUsername();
                // Coupon type "1" opens the purchase page, any other the free page; both URLs end
                // with the user path.
                if(item.getCouponType().equals("1")){
                    intent.putExtra("url", "https://www.coupons.example/coupon/detail_purchase/id/" + item.getCouponId()+who);
                }else{
                    intent.putExtra("url", "https://www.coupons.example/coupon/detail_free/id/" + item.getCouponId()+who);
                }

                // Purchase coupons need a login: logged out, the tap opens LoginActivity instead
                // of the page, while free coupons open either way.
                if(item.getCouponType().equals("1") && !Util.isSinaLogin(CouponListActivity.this)){
                    Intent intentLogin = new Intent(CouponListActivity.this,
                            LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    startActivity(intent);
                }
			}
		});

		// The list stays hidden behind the no-data view until the first page arrives.
		mCouponListView.setVisibility(View.GONE);
        data_flag = 1;
        no_data();
		no_network_layout.setVisibility(View.GONE);
		appContext.setProperty("sales_num", "0");
	}

	@Override
	public void initData() {
		String selectedId = getIntent().getStringExtra("selectedIndex");
		// Stores the tab index given by the caller; setTypeAdData reads it back and treats null or
		// empty as 0.
		appContext.setProperty("sales_typeid", selectedId);
        // A chosen city wins; otherwise the GPS city id is used.
        if("true".equals(isChangeLocation)){
            cityId = appContext.getProperty("change_loc_city_id");
        }
        else{
            cityId = appContext.getProperty("gps_current_loc_city_id");
        }
        couponItemList = new ArrayList<CouponListItem>();
		// The adapter starts over an empty list and is attached to the view only after the first
		// successful refresh.
		couponAdapter = new CouponListAdapter(this, couponItemList);
	}

	/**
	 * Left empty: lists load through the overload that takes a category and a refresh flag.
	 */
	@Override
	public void getData() {
	}

	/**
	 * Both parameters shadow fields of the same name, and the reply and error handlers use the
	 * parameters. A refresh shows the top spinner over a hidden list, while a next-page load keeps
	 * the list visible.
	 */
	private void getData(int typeid, Boolean isRefresh) {
		isLoading = true;
		if (isRefresh) {
			top_data_layout.setVisibility(View.VISIBLE);
			mCouponListView.setVisibility(View.GONE);
		} else {
			top_data_layout.setVisibility(View.GONE);
			mCouponListView.setVisibility(View.VISIBLE);
		}
        String url;
        // With a chosen city only the city is sent; otherwise the stored GPS latitude and
        // longitude are added.
        if("true".equals(isChangeLocation)){
            url = URLs.get_coupon_list(cityId, pageCurrent, typeid, 0);
        }else{
            url = URLs.get_coupon_list(cityId, pageCurrent, typeid, 0,
                    appContext.getProperty("gps_current_loc_lat"),appContext.getProperty("gps_current_loc_lon"));
        }

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						isLoading = false;
						JSONObject resultJson = response.optJSONObject("result");
						totalCount = resultJson.optInt("total");
						// Twenty items per page, rounded up: a total of 40 gives 2 pages, 41 gives
						// 3, 0 gives 0.
						if (totalCount % 20 == 0) {
							pageCount = totalCount / 20;
						} else {
							pageCount = (totalCount / 20) + 1;
						}

						setListDetail(response, isRefresh);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						isLoading = false;
						top_data_layout.setVisibility(View.GONE);
						// A failed refresh shows the network-failure view; a failed next page
						// steps pageCurrent back so the next scroll asks for the same page.
						if (isRefresh) {
							no_network(false);
						} else {
							pageCurrent -= 1;
							lv_foot_more.setText(getString(R.string.network_fail));
							lv_foot_progress.setVisibility(View.GONE);
						}
					}
				});
		requestQueue.add(jsonRequest);
	}

	public void initTypeData() {
		// Categories load first, and the coupon list is requested only from their reply.
		top_data_layout.setVisibility(View.VISIBLE);
		mCouponListView.setVisibility(View.GONE);
		String url = URLs.getCouponList(cityId);

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						setTypeAdData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						top_data_layout.setVisibility(View.GONE);
						// Without categories no tab is built and no coupon request is made.
						no_network(false);
					}
				});
		requestQueue.add(jsonRequest);
	}

	private void setTypeAdData(JSONObject json) {
		cateList = CouponCate.parse(json);
		// An added All category with id 0 comes first, so tab index 0 is All and the server's
		// categories follow from index 1.
		CouponCate allCate = new CouponCate();
		allCate.setCateid("0");
		allCate.setCatename(getString(R.string.n_all));
		allCate.setEcatename("All");
		cateList.add(0, allCate);
		String sales_typeid = appContext.getProperty("sales_typeid");
		if (sales_typeid == null || "".equals(sales_typeid)) {
			sales_typeid = "0";
		}
		typeid = Integer.valueOf(sales_typeid);
		if(!cateList.isEmpty()){
			int i = 0;
			for(CouponCate cate: cateList){
				RadioButton rb = (RadioButton) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.type_ad_radbtn, null);
				// The id equals the position in cateList, so onCheckedChanged can index cateList
				// with the checked id.
				rb.setId(i);
				rb.setText(cate.getCatename());
				tabGroup.addView(rb);
				i++;
			}
			// typeid already equals this id, so the listener sees no change and the load is
			// started directly below.
			tabGroup.check(typeid);
			currentCateId = typeid;
			getData(currentCateId, true);
		}
	}

	private void setListDetail(JSONObject response, Boolean isRefresh) {
		// A refresh starts a new list; a next page appends to the current one.
		if (isRefresh) {
			couponItemList = new ArrayList<CouponListItem>();
		}

		couponItemList.addAll(CouponListItem.parse(response));
			// With at most one page the footer shows the end of the list at once.
			if (pageCount <= 1) {
				lv_foot_more.setText(getString(R.string.nlife_list_ending));
				lv_foot_more.setTag("more_text_tag_ing");
				lv_foot_progress.setVisibility(View.GONE);
			}
			top_data_layout.setVisibility(View.GONE);

			// A reply that leaves the list empty shows the second no-data text instead of the
			// list.
			if (couponItemList.isEmpty()) {
				data_flag = 2;
				no_data();
			} else {
				no_data_layout.setVisibility(View.GONE);
				mCouponListView.setVisibility(View.VISIBLE);

				// A refresh hands the new list to the adapter and reattaches it; a next page only
				// notifies the adapter.
				if (isRefresh) {
					couponAdapter.setCouponList(couponItemList);
					mCouponListView.setAdapter(couponAdapter);
				} else {
					couponAdapter.notifyDataSetChanged();
				}
			}
	}

	/**
	 * 回退
	 */
	@Override
	public void onClick(View v) {
		// One title button finishes directly, the other goes through onBackPressed.
		switch (v.getId()) {
		case R.id.title_btn_left:
			this.finish();
			break;
        case R.id.top_title_left:
            onBackPressed();
            break;
		default:
			break;
		}

	}

	/**
	 * 无数据
	 */
	private void no_data() {
		// Hides the list and picks the text by data_flag; values other than 1 and 2 get the third
		// text.
		mCouponListView.setVisibility(View.GONE);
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
	 * 无网络
	 */
	private void no_network(boolean flag) {
		// true is passed when the check fails at start, false when a request fails.
		if (flag) {
			no_network_tv.setText(getString(R.string.no_network));
		} else {
			no_network_tv.setText(getString(R.string.network_fail));
		}

		no_network_layout.setVisibility(View.VISIBLE);
	}
}
