/*
 * Shows a merchant's reviews as a paged list and lets the user recommend one. initData loads the
 * merchant saved in the app context and asks for page 1 with task code 50. The shared handler then
 * parses the total, builds the list, adapter and footer, and attaches a scroll listener that asks
 * for later pages with code 52. The adapter also gets the handler and posts code 1 with a review
 * id. That starts a recommendation request whose reply arrives as code 981. pageCurrent, pageCount
 * and currentScrollCount are shared by the first load, the scroll listener and the page appends.
 */
package com.weldatix.vlife.view.details.review;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Review;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.details.review.adapter.ReviewListAdapter;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 产品描述：REVIEW列表
 *
 */
public class ReviewListActivity extends BaseActivity implements View.OnClickListener {
	/**user*/
	private User user;
	
	/**REVIEW*/
	private ArrayList<Review> reviewList;
	private ListView reviewLV;
	private ReviewListAdapter reviewAdapter;
	/**
	 * The footer row is built on the first load and starts hidden. Its visibility doubles as the
	 * loading flag read by the scroll listener, and it is removed once the last page has been
	 * appended.
	 */
	private LinearLayout footerLinear;
	private ProgressBar footerBar;
	/**页数记录*/
	private int pageCurrent = 1;
	/**总页数*/
	private int pageCount;
	/**当前位置*/
	private int currentScrollCount = 0;
	/**
	 * Read in initData. Its id goes into every page request and is handed to the adapter.
	 */
	MerchantDetails merchant;
	
	/**
	 * One callback routes every reply by msg.what and returns false in all cases.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 50: {
				String reviewListStr = (String) msg.obj;
				try {
					JSONObject resultObj = new JSONObject(reviewListStr).getJSONObject("result");
					String numTotal = getResources().getString(R.string.review_num_total);
					// The "#A" placeholder in the title string is replaced with the total review
					// count.
					aq.id(R.id.title_txt2).text(numTotal.replace("#A", resultObj.getString("total")));
					// The page count is the ceiling of total over a page size of 10: a total of 25
					// gives 25/10+1 = 3 pages, and 20 gives 2. If "result" or "total" is missing
					// or not numeric, the exception is swallowed and pageCount stays 0, so the
					// scroll listener never asks for page 2.
					if (Integer.parseInt(resultObj.getString("total")) % 10 == 0) {
						pageCount = Integer.parseInt(resultObj.getString("total")) / 10;
					} else {
						pageCount = Integer.parseInt(resultObj.getString("total")) / 10 + 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ArrayList<Review> currentList = Review.praseProduct(reviewListStr);
				reviewList.addAll(currentList);
				// With no reviews, the list view, adapter and scroll listener are never set up, so
				// only the toast appears.
				if (reviewList.size() == 0) {
					Toast.makeText(ReviewListActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
					return false;
				}
				reviewLV = aq.id(R.id.review_list).getListView();
				String language = appContext.getProperty("change_country_name_code");

				reviewAdapter = new ReviewListAdapter(ReviewListActivity.this, ReviewListActivity.this,
						reviewList, BaseUtils.getScreenDisplay(ReviewListActivity.this).getWidth(), language,  handler, merchant.getMerid());
				footerLinear = (LinearLayout) LayoutInflater.from(
						ReviewListActivity.this).inflate(R.layout.list_footer,
								null);
				footerLinear.setVisibility(View.GONE);
				footerBar = (ProgressBar) footerLinear.findViewById(R.id.footprogress);
				// The footer is added before setAdapter and stays hidden until a later page is
				// requested.
				reviewLV.addFooterView(footerLinear);
				reviewLV.setAdapter(reviewAdapter);
				// On the first load currentScrollCount is still 0, so the list shows its top.
				reviewLV.setSelection(currentScrollCount);
				reviewLV.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Acts only when the last visible row is the final row of the list, which
						// counts the footer.
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							// Saved so the append in case 52 can restore this position after it
							// resets the adapter.
							currentScrollCount = view.getFirstVisiblePosition();
							// A visible footer means a page is still loading.
							if (footerLinear.getVisibility() == View.VISIBLE) {
								return;
							}
							pageCurrent ++;
							// With pageCount 3, reaching the end requests page 2 and then page 3.
							// After that pageCurrent moves to 4 and no request is sent.
							if (pageCurrent <= pageCount) {
								footerLinear.setVisibility(View.VISIBLE);
								Task ts_review_list = new Task(52, URLs.reviewList(merchant.getMerid(), pageCurrent));
								ApiClient.reviewList(ts_review_list, handler);
							} 
						}
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});	

				break;
			}	
			// Appends a later page to the same list that backs the adapter.
			case 52: {
				String reviewListStrAdd = (String) msg.obj;
				ArrayList<Review> currentListAdd = Review.praseProduct(reviewListStrAdd);
				reviewList.addAll(currentListAdd);
				footerLinear.setVisibility(View.GONE);
				// Once the page just appended is the last, the footer is removed so the end of the
				// list no longer shows it.
				if (pageCurrent >= pageCount) {
					reviewLV.removeFooterView(footerLinear);
				} 
				reviewAdapter.notifyDataSetChanged();
				// Setting the adapter again resets the scroll position, so the saved first visible
				// row is selected afterwards.
				reviewLV.setAdapter(reviewAdapter);
				reviewLV.setSelection(currentScrollCount);
		
				break;
			}
			case 0: {
				String error = (String) msg.obj;
				if (footerLinear != null) {
					footerLinear.setVisibility(View.GONE);
				}
				Toast.makeText(ReviewListActivity.this, error, Toast.LENGTH_SHORT).show();
				break;
			}
			case 1: {
				// Posted by the adapter, which received this handler. obj holds the id of the
				// review to recommend.
				int id = (Integer) msg.obj;
				favReview(id);
				break;
			}
			case 981: {
				String fav_review = (String) msg.obj;
				setFavReview(fav_review);
				break;
			}
			}
			
			return false;
		}

		
	});
	
	/** 
	 * onCreate 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reviewlist);
		
		initData();
		initView();
		
	}
	
	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.review_title));
		aq.id(R.id.title_btn_right1).text(getString(R.string.n_comment)).clicked(this);
	}

	/**
	 * 数据初始化获取 
	 */
	@Override
	public void initData() {
		user = (User) appContext.readObject("user_instation");
		
		reviewList = new ArrayList<Review>();
		
		//获取merchant_details中的商户id
		merchant = (MerchantDetails) appContext.readObject("merchant_Detail");
		// Only page 1 is requested here, with code 50. Later pages use code 52 from the scroll
		// listener.
		Task ts_review_list = new Task(50, URLs.reviewList(merchant.getMerid(), pageCurrent));
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.nlife_loading));
		// The progress dialog is handed to ApiClient along with the request; this method never
		// shows it itself.
		ApiClient.reviewList(progressDialog, ts_review_list, handler);
	}

	/**
	 * 数据获取 
	 */
	@Override
	public void getData() {
	}

	/**
	 * 按钮事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPressed();
			break;
		case R.id.title_btn_right1:
			Util.isSinaLogin(this);
			// 跳入写点评页面
			UIHelper.showWriteReviewAndMerchant(this, merchant);
			finish();
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 用户信息
		if (Util.isSinaLogin(this)) {
			user = (User) appContext.readObject("user_instation");
		}
	}
	
	/**REVIEW推荐触发*/
	private int reviewid = 0;
	/**
	 * review推荐
	 * @param revid
	 */
	private void favReview(int revid) {
		// Kept in a field because setFavReview needs it to update the adapter when the reply
		// arrives.
		reviewid = revid;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ftype", "0");
		params.put("revid", revid);
		// Without a login, no request is sent and the login screen opens, so the user must tap
		// again after logging in.
		if (Util.isSinaLogin(ReviewListActivity.this)) {
			user = (User) appContext.readObject("user_instation");
			params.put("userid", String.valueOf(user.getUserid()));
			String url = URLs.fav_review();
			Task ts_fav_review = new Task(981, params, url);
			ApiClient.writeReview(ts_fav_review, handler);
		} else {
			Intent intentReview = new Intent(ReviewListActivity.this, LoginActivity.class);
			intentReview.putExtra("login_tag", "");
			startActivity(intentReview);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}
	
	private void setFavReview(String fav_review) {
		System.out.println("fav_review==" + fav_review);
		try {
			JSONObject jsonObj = new JSONObject(fav_review);
			jsonObj.optJSONObject("result");
			int code = jsonObj.optInt("code");
			// 200 updates the adapter and confirms. 20016 reports an earlier recommendation. Any
			// other code shows nothing.
			if (code == 200 ) {
				reviewAdapter.setNum(reviewid);
				reviewAdapter.notifyDataSetChanged();
				Toast.makeText(this, getString(R.string.pic_recommend_success), Toast.LENGTH_SHORT).show();
			} else if (code == 20016) {
				Toast.makeText(this, getString(R.string.pic_recommend_done), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
