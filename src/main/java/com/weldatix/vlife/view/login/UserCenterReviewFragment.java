/*
 * Loads merchants page by page from the server into a list, with an optional VIP section between
 * header rows, and opens a merchant's detail screen and then its write-review screen on tap.
 * initData sends the first request, and the scroll listener sends later pages. Both post replies
 * to the shared handler, which passes them to addDataToList. Every change of dataFlag goes through
 * processDataFlag, which shows or hides the loading, empty, error and footer views. The city id,
 * the city-mode choice, lat/lng and the page counters are set by the first load and reused for
 * every later page.
 */
package com.weldatix.vlife.view.login;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.weldatix.core.net.NetType;
import com.weldatix.core.utils.NetUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.card.Item;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.model.card.SectionItem;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.details.review.WriteReviewActivity;
import com.weldatix.vlife.view.login.adapter.MerchantListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterReviewFragment extends Fragment {
	private AQuery aq;
	private MerchantListAdapter mMerchantListAdapter;
	private ListView mMerchantListView;
	/**
	 * Holds SectionItem header rows mixed with Merchant rows; the adapter is built on this same
	 * list, so rows added later appear after notifyDataSetChanged.
	 */
	private List<Item> mMerchantList = new ArrayList<Item>();
	private AppContext appContext;
	/**
	 * Filled by initData and read again by the scroll listener, so later pages use the same city
	 * as the first.
	 */
	private String cityid = "";
	private boolean isChanged = false;
	// 当前显示的页数
	private int currPageNum = 1;
	// 每页返回的item数
	protected int itemsPerPage = 0;

	public enum RequestType {
		NORMAL, REQUESTING, NODATA, FAIL
	}

	private RequestType dataFlag = RequestType.NORMAL;

	/**
	 * Replies carry what 74, matching the Task id used for every request, with the response body
	 * in obj; what 0 switches to the error view; any other code is ignored.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String str;
			// A reply that arrives after the fragment has left its activity is dropped.
			if (!isAdded()) {
				return false;
			}
			switch (msg.what) {
			case 0:
				dataFlag = RequestType.FAIL;
				processDataFlag();
				break;
			case 74:
				str = msg.obj.toString();
				addDataToList(str);
				break;
			default:
				;
			}
			return false;
		}
	});

	/**
	 * Each state sets the visibility of every view it touches, so the views depend only on the
	 * latest state and not on the earlier one.
	 */
	private void processDataFlag() {
		switch (dataFlag) {
		case NORMAL:
			aq.id(R.id.review_network_no_connection).gone();
			aq.id(R.id.nlife_top_data_progress_layout).gone();
			aq.id(R.id.nlife_top_data_tv_progress).gone();
			aq.id(R.id.nlife_top_data_tv).gone();
			aq.id(R.id.review_footer).gone();
			break;
		case REQUESTING:
			aq.id(R.id.review_network_no_connection).gone();
			// With nothing listed yet, loading shows in the centred area; once rows exist, it
			// moves to the list footer so the rows stay visible.
			if (mMerchantList.isEmpty()) {
				aq.id(R.id.nlife_top_data_progress_layout).visible();
				aq.id(R.id.nlife_top_data_tv_progress).visible();
				aq.id(R.id.nlife_top_data_tv).visible()
						.text(getString(R.string.nlife_loading))
						.tag("more_text_tag_ing");
			} else {
				aq.id(R.id.review_footer).visible();
				aq.id(R.id.listview_foot_progress).visible();
				aq.id(R.id.listview_foot_more).visible()
						.text(getString(R.string.nlife_loading))
						.tag("more_text_tag_ing");
			}
			break;
		case NODATA:
			aq.id(R.id.review_network_no_connection).gone();
			aq.id(R.id.nlife_top_data_progress_layout).visible();
			// The spinner is hidden here, so the top area shows only the empty text.
			aq.id(R.id.nlife_top_data_tv).text(R.string.load_empty).visible();
			aq.id(R.id.nlife_top_data_tv_progress).gone();
			aq.id(R.id.review_footer).gone();
			break;
		case FAIL:
			aq.id(R.id.review_network_no_connection).visible();
			aq.id(R.id.nlife_top_data_progress_layout).gone();
			aq.id(R.id.nlife_top_data_tv_progress).gone();
			aq.id(R.id.nlife_top_data_tv).gone();
			aq.id(R.id.review_footer).gone();
			break;

		}
	}

	private String lat;
	private String lng;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.user_review_fragment,
				container, false);
		mMerchantListView = (ListView) rootView
				.findViewById(R.id.review_merchant_list);
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		aq = new AQuery(getActivity(), rootView);
		initView();
		initData();
		return rootView;
	}

	/**
	 * A malformed reply is only printed, which leaves dataFlag at REQUESTING and the loading views
	 * showing.
	 */
	protected void addDataToList(String str) {
		try {
			JSONObject jobj = new JSONObject(str);
			JSONObject result = jobj.getJSONObject("result");

			// Page 1 reads result.merchant as an object with vip and list arrays; later pages read
			// result.merchant as a plain array.
			if (currPageNum == 1) {
				result = result.getJSONObject("merchant");
				ArrayList<Merchant> vipList = Merchant.parseByArray(result
						.getJSONArray("vip"));
				// Headers are added only around a non-empty VIP block: with 2 VIP and 10 ordinary
				// merchants the list holds 14 rows, but itemsPerPage is 10.
				if (!vipList.isEmpty()) {
					mMerchantList.add(new SectionItem(getActivity().getString(
							R.string.vip_list)));
					mMerchantList.addAll(vipList);
					mMerchantList.add(new SectionItem(getActivity().getString(
							R.string.merchant_rim)));
				}

				ArrayList<Merchant> list = Merchant.parseByArray(result
						.getJSONArray("list"));
				mMerchantList.addAll(list);
				// 拿到每页数据的数量
				itemsPerPage = list.size();
				if (mMerchantList.isEmpty()) {
					dataFlag = RequestType.NODATA;
					processDataFlag();
					return; // the empty notice stays
				} else {
					aq.id(R.id.review_merchant_list).visible();
					mMerchantListAdapter = new MerchantListAdapter(
							getActivity(), R.layout.n_around_item,
							mMerchantList, isChanged);
					mMerchantListView.setAdapter(mMerchantListAdapter);
				}
			} else {
				ArrayList<Merchant> list = Merchant.parseByArray(result
						.getJSONArray("merchant"));
				// 如果本次加载到的数据为0
				if (list.isEmpty()) {
					aq.id(R.id.listview_foot_more).text("没有更多商家了");
				} else {
					mMerchantList.addAll(list);
					// The adapter wraps mMerchantList itself, so a change notice is enough to show
					// the appended rows.
					mMerchantListAdapter.notifyDataSetChanged();
				}
			}
			dataFlag = RequestType.NORMAL;
			processDataFlag();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		if (NetUtils.checkNet() != NetType.NONE) {
			// With no network, nothing is read or requested and the error view shows at once.
			cityid = appContext.getProperty("change_loc_city_id");
			String tag = appContext.getProperty("change_loc_city_tag");
			// A missing or empty tag counts as "false", which selects the GPS-based request.
			if (tag == null || "".equals(tag)) {
				tag = "false";
			}
			isChanged = tag.equalsIgnoreCase("true");
			String url;
			if (isChanged) {
				url = URLs.reviewNearbyMerchantList(cityid, currPageNum);
			} else {
				// lat and lng are kept in fields because the scroll listener reuses them for later
				// pages.
				lat = appContext.getProperty("gps_current_loc_lat");
				lng = appContext.getProperty("gps_current_loc_lon");
				url = URLs.reviewNearbyMerchantList(cityid, lat, lng, currPageNum);
			}
			Task task = new Task(74, url);
			ApiClient.reviewAround(task, handler);
		} else {
			dataFlag = RequestType.FAIL;
			processDataFlag();
		}
	}

	private void initView() {
		aq.id(R.id.title_btn_left).gone();
		aq.id(R.id.title_txt1).text(getString(R.string.merchant_rim));
		aq.id(R.id.title_btn_right1_layout).gone();

		// The loading state shows before any reply can arrive, with the list still empty.
		dataFlag = RequestType.REQUESTING;
		processDataFlag();

		mMerchantListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 列表不足10项时不加载更多
				if (mMerchantList.size() < 10) {
					return;
				}
				// Example: itemsPerPage 10 and 14 rows, 6 of them visible from row 8; 8 equals 14
				// minus 6 and 10 is no more than 14, so page 2 is requested. currPageNum then
				// becomes 2, and 20 exceeds 14, so further scroll events send nothing until that
				// page's rows arrive.
				boolean isLastItemVisible = (firstVisibleItem == (totalItemCount - visibleItemCount))
						&& (currPageNum * itemsPerPage <= totalItemCount) ? true
						: false;
				if (isLastItemVisible) {
					if (NetUtils.checkNet() != NetType.NONE) {
						dataFlag = RequestType.REQUESTING;
						processDataFlag();
						String urlToRequest;
						if (isChanged) {
							// currPageNum goes up before the URL is built, and it stays up whether
							// or not the request succeeds.
							urlToRequest = URLs.reviewNearbyMerchantList(cityid,
									++currPageNum);
						} else {
							urlToRequest = URLs.reviewNearbyMerchantList(cityid,
									lat,
									lng,
									++currPageNum);
						}
						Task task = new Task(
								74,
								urlToRequest);
						ApiClient.reviewAround(task, handler);
					} else {
						dataFlag = RequestType.FAIL;
						processDataFlag();
					}
				}
			}
		});

		// 跳转到详情的页面
		mMerchantListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The section headers are rows too; a tap on one opens nothing.
						if (!(mMerchantList.get(position) instanceof Merchant)) {
							return;
						}
						Merchant merchant = (Merchant) mMerchantList
								.get(position);
						// The detail screen is launched first and the review screen second, both
						// with the same merid.
						Intent intent = new Intent(getActivity(),
								DetailsActivity_v4.class);
						intent.putExtra("merid", merchant.getMerid());
						intent.putExtra("merchant_detail_from",
								6);
						startActivity(intent);

						Intent intentReview = new Intent(getActivity(),
								WriteReviewActivity.class);
						intentReview.putExtra("merid", merchant.getMerid());
						startActivity(intentReview);
					}
				});
	}
}
