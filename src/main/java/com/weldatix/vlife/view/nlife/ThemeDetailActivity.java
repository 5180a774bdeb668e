/*
 * Shows one circle subject: its HTML body in a WebView, a paged comment list, a paged list of
 * related merchants, and a like button, and lets the user post a comment or share the subject.
 * Each request goes to ApiClient as a Task carrying a numeric code, and mHandler switches on that
 * same code to update the views and the shared state: lists, page counters, loading flags and
 * isBookmarked. onCreate runs initData, initView, getData and getLikeStatu in that order, because
 * each step relies on fields the previous one filled. Scroll callbacks from the LazyScrollView and
 * the merchant list request further pages and slide the footer bar in and out.
 */
package com.weldatix.vlife.view.nlife;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldatix.core.app.AppManager;
import com.androidquery.AQuery;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.DateUtil;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.TaskType;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Cscomment;
import com.weldatix.vlife.model.CscommentList;
import com.weldatix.vlife.model.Subject;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.utils.StringKeyValue;
import com.weldatix.vlife.view.details.WebActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.nlife.adapter.ThemeCommentAdapter;
import com.weldatix.vlife.view.nlife.widget.LazyScrollView;
import com.weldatix.vlife.view.nlife.widget.MyListView;
import com.weldatix.vlife.view.share.ShareActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.view.nlife.adapter.NlifeThemeDetailMerchantAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeDetailActivity extends Activity implements TaskType, View.OnClickListener,
		AbsListView.OnScrollListener, com.weldatix.vlife.view.nlife.widget.LazyScrollView.OnScrollListener,
		android.widget.AdapterView.OnItemClickListener {

	private EditText mContentET;

	private View merchantFootView;
	/**
	 * Id passed to HideAnimationListener; its onAnimationEnd maps this value to footLayout.
	 */
	private static final int LOTTERY_VIEW = 0;
	/**
	 * Request code for the chooser that subject_send starts.
	 */
	private static final int SEND_REQUEST = 12;

	/**
	 * Replaced by the parsed first page in case 333, appended to in case 335 and prepended to in
	 * case 334; the comment adapter is handed this list each time.
	 */
	private ArrayList<Cscomment> mCommentList;
	private Subject mSubject;
	private MyListView mCommentLv;
	/**
	 * The merchant adapter gets this list once in initView, so cases 339 and 340 clear or append
	 * to it in place and then only notify the adapter.
	 */
	private ArrayList<Merchant> mMerchantList = new ArrayList<Merchant>();
	private NlifeThemeDetailMerchantAdapter mMerchantAdapter;

	/**
	 * Comment-list footer; it is attached only while currentPage is below totalPage.
	 */
	private View footView;
	private int currentPage = 1;
	/**
	 * Page size for comment requests and for the totalPage arithmetic in case 333.
	 */
	private static int count = 15;
	/**
	 * Comment count from the server, capped at 45 in case 333.
	 */
	private int total = 0;
	private int totalPage = 0;
	private ProgressDialog mDialog;
	private ThemeCommentAdapter mCommentAdapter;
	private LazyScrollView scrollView;
	private LinearLayout footLayout;
	private AQuery aq;
	/**
	 * Local like state: set from the server (case 337) or the local like list, flipped on each
	 * successful reply in case 336, and read by onClick and changeBookmarkStatus to pick the
	 * action.
	 */
	private boolean isBookmarked = false;
	private User user;
	private int merchantTotal = 0;
	private int currentMerchantPage;
	private int totalMerchantPage = 0;
	private AppContext appContext;
	/**
	 * Runs on the main thread and receives every reply; msg.what is the code of the Task that
	 * produced it and msg.obj is the response text.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 333:
				String commentStr = (String) msg.obj;
				// Hides the loading spinner and shows the list before the parsed page is applied.
				bargone();
				CscommentList cscommentList = CscommentList.parseJson(commentStr);
				total = cscommentList.getTotal();
				mCommentList = cscommentList.getCscommentList();
				// With no comments the empty view replaces the list and no footer or adapter is
				// set up.
				if (total <= 0) {
					aq.id(R.id.no_comment).visible();
					aq.id(R.id.themeDetail_assess).gone();
				} else {

					// at most 45 comments are paged in
					if (total >= 45) {
						total = 45;
					}
					aq.id(R.id.no_comment).gone();
					aq.id(R.id.themeDetail_assess).visible();
					// Rounds up to whole pages; for example total 32 with count 15 gives 32 / 15 =
					// 2 with a remainder, so totalPage is 3, and the cap of 45 gives exactly 3.
					if (total % count == 0)
						totalPage = total / count;
					else
						totalPage = total / count + 1;
					if (currentPage < totalPage) {
						footView.setVisibility(View.VISIBLE);
						mCommentLv.addFooterView(footView);
					}
					// A fresh adapter is built around the list just parsed, because mCommentList
					// now refers to a different object than the one set in initView.
					mCommentAdapter = new ThemeCommentAdapter(ThemeDetailActivity.this);
					mCommentAdapter.setCommentList(mCommentList);
					mCommentLv.setAdapter(mCommentAdapter);

				}

				scrollView.getView();
				// Registered only after the first page, so onBottom cannot start page loads before
				// totalPage is known.
				scrollView.setOnScrollListener(ThemeDetailActivity.this);

				break;
			case 334:
				String resultStr = (String) msg.obj;
				// Closes the dialog that sendComment opened, whatever the result.
				mDialog.dismiss();

				try {
					JSONObject obj = new JSONObject(resultStr);
					int code = obj.getInt("code");
					if (code == 200) {

						JSONObject resultObj = obj.getJSONObject("result");
						int csc = resultObj.getInt("csc");
						// csc 1 means the comment was stored; csc 0 shows the failure toast; a
						// code other than 200 shows nothing.
						if (csc == 1) {
							Toast.makeText(ThemeDetailActivity.this, getString(R.string.themeDetail_addSuccess),
									Toast.LENGTH_SHORT).show();
							Cscomment cscomment = new Cscomment();
							// isHaveUser and mSendContent were recorded by sendComment, so the new
							// entry matches what was sent even though the input field is already
							// empty.
							if (isHaveUser) {
								cscomment.setUser(user);
								cscomment.setCccontent(mSendContent);
								cscomment.setCctime(DateUtil.getGMTTime());
							} else {
								User selfUser = new User();
								selfUser.setUsername("V生活网友");
								selfUser.setUserpic("http://img.app.example//nopic.gif");
								cscomment.setUser(selfUser);
								cscomment.setCccontent(mSendContent);
								cscomment.setCctime(DateUtil.getGMTTime());
							}
							// The new comment goes to the top of the list locally instead of
							// reloading page one.
							mCommentList.add(0, cscomment);
							mCommentAdapter.setCommentList(mCommentList);
							mCommentAdapter.notifyDataSetChanged();
							aq.id(R.id.no_comment).gone();
							aq.id(R.id.themeDetail_assess).visible();

						} else if (csc == 0) {
							Toast.makeText(ThemeDetailActivity.this, getString(R.string.themeDetail_addFail),
									Toast.LENGTH_SHORT).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 335:
				String commentLoadingStr = (String) msg.obj;
				CscommentList cscommentLoadingList = CscommentList.parseJson(commentLoadingStr);
				ArrayList<Cscomment> loadingList = cscommentLoadingList.getCscommentList();
				// Appends the page requested by onBottom; currentPage was already advanced there.
				mCommentList.addAll(loadingList);
				mCommentAdapter.setCommentList(mCommentList);
				mCommentAdapter.notifyDataSetChanged();
				// After the last page the footer is dropped so the list ends cleanly.
				if (currentPage == totalPage) {
					footView.setVisibility(View.GONE);
					mCommentLv.removeFooterView(footView);
				}
				// Re-arms onBottom so it can request the next page.
				loadingFlag = true;
				break;
			case 336:
				String likeStr = (String) msg.obj;
				try {
					JSONObject jsonObj = new JSONObject(likeStr);
					int code = jsonObj.getInt("code");
					if (code == 200) {
						JSONObject resultObj = jsonObj.getJSONObject("result");
						String slike = resultObj.getString("vlike");
						// isBookmarked still holds the state from before the toggle, so this
						// branch handles a removal and the else branch an addition; either way the
						// flag is flipped at the end.
						if (isBookmarked == true) {
							if ("1".equals(slike)) {
								Toast.makeText(ThemeDetailActivity.this, getString(R.string.themeDetail_remove_bookmark),
										Toast.LENGTH_SHORT).show();
							} else {
								aq.id(R.id.input_bar_like).image(R.drawable.input_bar_like);
							}
							isBookmarked = false;
						} else {
							if ("1".equals(slike)) {
								Toast.makeText(ThemeDetailActivity.this, getString(R.string.themeDetail_likeSuccess),
										Toast.LENGTH_SHORT).show();
							} else {
								aq.id(R.id.input_bar_like).image(R.drawable.input_bar_like_hight);
							}
							isBookmarked = true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 337:
				String searchStr = (String) msg.obj;
				try {
					JSONObject jsonObj = new JSONObject(searchStr);
					int code = jsonObj.getInt("code");
					if (code == 200) {
						JSONObject resultObj = jsonObj.getJSONObject("result");
						String slike = resultObj.getString("vlike");
						// vlike 0 shows the plain icon and vlike 1 the highlighted one; any other
						// value leaves the button unchanged.
						if ("0".equals(slike)) {
							aq.id(R.id.input_bar_like).image(R.drawable.input_bar_like);
							isBookmarked = false;
						}
						if ("1".equals(slike)) {
							aq.id(R.id.input_bar_like).image(R.drawable.input_bar_like_hight);
							isBookmarked = true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 338:
				ArrayList<Subject> arrayList = Subject.parseCSDTList((String) msg.obj);
				// An empty result leaves the name and content views untouched.
				if (arrayList.isEmpty())
					break;
				mSubject = arrayList.get(0);
				if (arrayList.size() > 0) {
					// Renders the subject body with JavaScript off and single-column layout so the
					// text wraps to the screen width.
					WebView introductTxt = aq.id(R.id.nlife_circle_detail_content).getWebView();
					WebSettings webSettings = introductTxt.getSettings();
					webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					introductTxt.getSettings().setJavaScriptEnabled(false);
					// The HTML string is loaded directly with an empty base URL, so no page is
					// fetched.
					introductTxt.loadDataWithBaseURL("", mSubject.getCscontent(), "text/html", "utf-8", "");

					DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date;
					try {
						String addTime = mSubject.getAddtime();

						date = format1.parse(addTime);

						// treat the parsed time as GMT and show it in the local time zone
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);
						// getTimeZone returns GMT for an ID it cannot parse, so the copied fields
						// read as GMT; for example a stored 08:00 on a device at GMT+8 is shown as
						// 16:00.
						GregorianCalendar ca = new GregorianCalendar(TimeZone.getTimeZone("GMT 00:00"));
						ca.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
								cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
						SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
						format.setTimeZone(TimeZone.getDefault());

						aq.id(R.id.nlife_circle_detail_time).text(format.format(ca.getTime()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The picture is requested with memory and file caching on, and the share
					// branch in onClick reads its cached copy; the ImageView itself is then
					// hidden.
					aq.id(R.id.nlife_circle_detail_pic).progress(R.id.nlife_detail_progress)
							.image(mSubject.getCspic(), true, true, 0, 0, null, 0, Float.MAX_VALUE);
					ImageView imageView = (ImageView) findViewById(R.id.nlife_circle_detail_pic);
					imageView.setVisibility(View.GONE);

				} else {

					aq.id(R.id.nlife_circle_detail_content).text("");
				}
				aq.id(R.id.nlife_circle_detail_name).text(mSubject.getCsname());
				aq.id(R.id.nlife_circle_detail_content).visible();
				aq.id(R.id.content_bar_layout).gone();
				// Merchants are fetched only when the subject names a merchant id.
				if (!StringUtils.isEmpty(mSubject.getCsmerid()))
					getMerchantData();
				if (push_id != 0) {
					// decrement the unread push count stored for this circle
					String subject_num_item = appContext.getProperty("subject_id_list");
					// A missing list is replaced by "0@0" so StringKeyValue.parseString always
					// receives text.
					if (StringUtils.isEmpty(subject_num_item))
						subject_num_item = "0@0";
					HashMap<String, String> hashMap = StringKeyValue.parseString(subject_num_item);
					String subject_num = appContext.getProperty("subject_num");
					// The count is left alone when it is absent, already zero, or this circle has
					// no entry; break leaves case 338.
					if (subject_num == null || subject_num.equals("0") || !hashMap.containsKey(crcid + ""))
						break;
					// For example subject_num "3" becomes "2", and this circle's entry is set to
					// "2"; at "1" the count becomes "0" and the entry is removed.
					if ((Integer.valueOf(subject_num) - 1) <= 0) {
						appContext.setProperty("subject_num", (Integer.valueOf(subject_num) - 1 + ""));
						hashMap.remove(crcid + "");
					} else {
						appContext.setProperty("subject_num", (Integer.valueOf(subject_num) - 1) + "");
						hashMap.put(crcid + "", (Integer.valueOf(subject_num) - 1) + "");
					}
					appContext.setProperty("subject_id_list", StringKeyValue.parseMap(hashMap));
				}

				break;
			case 339:
			case 340:
				// Code 339 is the first page from getMerchantData, so the list and page counter
				// restart; 340 only appends a further page.
				if (msg.what == 339) {
					mMerchantList.clear();
					currentMerchantPage = 1;
				}
				mMerchantList.addAll(Merchant.parse((String) msg.obj));
				// Merchant.total is read after parse, which is where it is filled.
				merchantTotal = Merchant.total;
				// Ceiling division by the page size of 15; for example 31 merchants give (31 + 14)
				// / 15 = 3 pages.
				totalMerchantPage = (merchantTotal + 14) / 15;
				mMerchantAdapter.notifyDataSetChanged();
				merchantFootView.setVisibility(View.GONE);
				loadingMerchantFlag = true;
				aq.id(R.id.merchant_right_bar).gone();
				aq.id(R.id.nlife_themedetail_merchant_list).visible();
				break;
			// Codes 343, 342 and 344 show the network error text in the subject, merchant and
			// comment areas respectively.
			case 343:
				aq.id(R.id.content_bar_layout).visible();
				aq.id(R.id.nlife_circle_detail_content).gone();
				aq.id(R.id.comment_content_bar).gone();
				aq.id(R.id.comment_content_txt).visible().text(getString(R.string.nlife_net_error));
				break;
			case 342:
				aq.id(R.id.nlife_themedetail_merchant_list).gone();
				aq.id(R.id.merchant_right_bar).gone();
				aq.id(R.id.merchant_right_txt_layout).visible();
				aq.id(R.id.merchant_right_txt).text(getString(R.string.nlife_net_error));
				break;
			case 344:
				aq.id(R.id.progress_layout).gone();
				aq.id(R.id.no_comment).visible();
				aq.id(R.id.themeDetail_assess).gone();
				aq.id(R.id.comment_txt).visible().text(getString(R.string.nlife_net_error));
				break;
			default:
				break;
			}
			return false;
		}
	});
	private String merchant_detail = "";
	private int cityId = 0;
	private int crcid = 0;
	private String countryCode;
	private boolean isHaveUser = false;
	private String mContentStr = "";
	private String mSendContent = "";
	private boolean loadingFlag = true;
	private boolean loadingMerchantFlag = true;
	private Bitmap bitmap;
	private boolean isHeadAndFootShow = true;
	private TranslateAnimation hideAnimation;
	private TranslateAnimation showAnimation;
	private TranslateAnimation hideAnimation1;
	private TranslateAnimation showAnimation1;
	Bitmap bmp;
	private int push_id = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// appContext must be set before initData reads properties from it, and initData must fill
		// mSubject before initView requests the subject content.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nlife_circle_detail);
		AppManager.getAppManager().addActivity(this);
		aq = new AQuery(this);
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		initData();
		initView();
		initShowAndHideAnimation();
		// getData runs after initView because the reply handler uses mCommentLv, footView and
		// scrollView; getLikeStatu loads user, which sendComment and changeBookmarkStatus read
		// later.
		getData();
		getLikeStatu();

	}

	/**
	 * Slide animations measured in the view's own height: the show animations start one height
	 * above (-1) or below (+1) and end in place, the hide animations go the other way; all take
	 * 300 ms.
	 */
	private void initShowAndHideAnimation() {

		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		showAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

		hideAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

		showAnimation.setDuration(300);
		showAnimation1.setDuration(300);
		hideAnimation.setDuration(300);
		hideAnimation1.setDuration(300);
	}

	/**
	 * Builds both lists with empty data and their footers, wires the input bar, then asks for the
	 * subject content.
	 */
	public void initView() {
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mCommentList = new ArrayList<Cscomment>();
		mCommentLv = (MyListView) findViewById(R.id.themeDetail_assess);
		mCommentLv.setHaveScrollbar(false);
		mCommentAdapter = new ThemeCommentAdapter(this);
		mCommentAdapter.setCommentList(mCommentList);
		mCommentLv.setAdapter(mCommentAdapter);
		// Both footers start hidden and are shown only while a further page is being loaded.
		footView = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		footView.setVisibility(View.GONE);

		merchantFootView = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		merchantFootView.setVisibility(View.GONE);
		MyListView merchantLv = (MyListView) findViewById(R.id.nlife_themedetail_merchant_list);
		merchantLv.addFooterView(merchantFootView);
		mMerchantAdapter = new NlifeThemeDetailMerchantAdapter(this);
		mMerchantAdapter.setMerchantList(mMerchantList);
		merchantLv.setAdapter(mMerchantAdapter);
		// The activity listens to the merchant list only; its onScroll pages merchants.
		merchantLv.setOnScrollListener(this);
		// Comment paging is driven by this LazyScrollView, whose listener is attached in case 333.
		scrollView = (LazyScrollView) findViewById(R.id.themeDetail_layout);
		scrollView.smoothScrollTo(0, 0);
		if (mSubject != null)
			aq.id(R.id.nlife_circle_detail_name).text(mSubject.getCsname());
		barshow();
		mContentET = aq.id(R.id.input_bar_edit).getEditText();
		mContentET.addTextChangedListener(new EdtWatcher());
		aq.id(R.id.input_bar_send).clicked(this);
		aq.id(R.id.input_bar_share).clicked(this);
		aq.id(R.id.input_bar_like).clicked(this);
		mDialog = new ProgressDialog(this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage(getString(R.string.nlife_loading));
		getSubjectContent();
		footLayout = (LinearLayout) findViewById(R.id.themeDetail_footer);
	}

	/**
	 * Online, the spinner shows until case 333 arrives; offline, the empty view shows the
	 * no-network text and no request follows.
	 */
	private void barshow() {

		if (BaseUtils.checkNetIsAvailable()) {
			aq.id(R.id.progress_layout).visible();
			mCommentLv.setVisibility(View.GONE);
		} else {
			aq.id(R.id.progress_layout).gone();
			mCommentLv.setVisibility(View.GONE);
			aq.id(R.id.no_comment).visible();
			aq.id(R.id.comment_txt).text(getString(R.string.no_network));
		}
	}

	private void bargone() {
		aq.id(R.id.progress_layout).gone();
		mCommentLv.setVisibility(View.VISIBLE);

	}

	/**
	 * Reads the launch extras; the nlife_subject extra is required, because its crcid is read
	 * here.
	 */
	public void initData() {
		Intent intent = getIntent();
		mSubject = (Subject) intent.getSerializableExtra("nlife_subject");
		int cityid = intent.getIntExtra("nlife_city_id", 0);
		// With no city in the intent, the city saved in app properties is used and parsed as a
		// number.
		if (cityid == 0)
			cityId = Integer.valueOf(appContext.getProperty("change_loc_city_id"));
		else
			cityId = cityid;
		crcid = mSubject.getCrcid();
		// A non-zero push id is sent with the subject request and makes case 338 decrement the
		// unread counts.
		push_id = intent.getIntExtra("push_message_id", 0);
		merchant_detail = intent.getStringExtra("nlife_detail_subject");
		countryCode = appContext.getProperty("change_country_name_code");

	}

	/**
	 * Always requests merchant page 1 with code 339, which resets the merchant list and page
	 * counter.
	 */
	public void getMerchantData() {

		if (BaseUtils.checkNetIsAvailable()) {

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("merid", mSubject.getCsmerid());
			params.put("cityid", cityId);
			params.put("page", 1);
			params.put("count", 15);
			Task task = new Task(339, params, URLs.nlife_merchantList());
			ApiClient.commentList1(task, mHandler);
		} else {
			aq.id(R.id.merchant_right_bar).gone();
			aq.id(R.id.merchant_right_txt_layout).visible();
		}
	}

	/**
	 * Offline, the content spinner is replaced by the content text view.
	 */
	public void getSubjectContent() {
		if (BaseUtils.checkNetIsAvailable()) {
			Task task = new Task(338, URLs.nlife_subjectDetail(mSubject.getCsid(), push_id));
			ApiClient.commentList2(task, mHandler);
		} else {
			aq.id(R.id.comment_content_bar).gone();
			aq.id(R.id.comment_content_txt).visible();
		}
	}

	/**
	 * Comment page currentPage (1 at start) is requested under code 333, which rebuilds the list.
	 */
	public void getData() {
		if (BaseUtils.checkNetIsAvailable()) {

			Task task = new Task(333, URLs.nlife_subjectCommentList(count, currentPage, mSubject.getCsid()));
			ApiClient.commentList3(task, mHandler);
		}
	}

	/**
	 * Same request as getData but under code 335, which appends; it makes no network check of its
	 * own.
	 */
	public void getLoadingData() {

		Task task = new Task(335, URLs.nlife_subjectCommentList(count, currentPage, mSubject.getCsid()));
		ApiClient.commentList(task, mHandler);
	}

	/**
	 * Requests currentMerchantPage, already advanced by onScroll, under code 340.
	 */
	public void getLoadingMerchantData() {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("merid", mSubject.getCsmerid());
		params.put("cityid", cityId);
		params.put("page", currentMerchantPage);
		params.put("count", 15);
		Task task = new Task(340, params, URLs.nlife_merchantList());
		ApiClient.commentList1(task, mHandler);
	}

	/**
	 * Action 1 adds the subject to the likes; the Sina-logged-in variant also sends the user id.
	 */
	public void addFavorite() {

		if (BaseUtils.checkNetIsAvailable()) {

			String url; // 判断是否登录新浪
			if (Util.isSinaLogin(ThemeDetailActivity.this)) {
				url = URLs.nlife_subjectDetail(mSubject.getCsid(), user.getUserid(), URLs.getUUID(), 1);
			} else {
				url = URLs.nlife_subjectDetail(mSubject.getCsid(), URLs.getUUID(), 1);
			}

			Task task = new Task(336, url);
			ApiClient.commentList(task, mHandler);
		}
	}

	// 判断用户是否收藏
	public void getLikeStatu() {
		// Action 0 only asks the server for the current state; the answer arrives as code 337.
		if (Util.isSinaLogin(ThemeDetailActivity.this)) {
			user = (User) appContext.readObject("user_instation");
			Task task = new Task(337, URLs.nlife_subjectDetail(mSubject.getCsid(), user.getUserid(), URLs.getUUID(), 0));
			ApiClient.commentList(task, mHandler);
		} else {

			// Without Sina login, the like state comes only from the local like list.
			ArrayList<Integer> likeList = appContext.getLikeList();
			if (likeList != null && likeList.size() > 0) {
				if (likeList.contains(mSubject.getCsid())) {
					aq.id(R.id.input_bar_like).image(R.drawable.input_bar_like_hight);
					isBookmarked = true;
				} else {
					aq.id(R.id.input_bar_like).enabled(true);
				}
			} else {
				aq.id(R.id.input_bar_like).enabled(true);
			}
		}
	}

	// 评论
	private void sendComment() {
		mDialog.show();
		// The text is copied here because onClick clears the input right after, which empties
		// mContentStr through EdtWatcher.
		mSendContent = mContentStr;
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("csid", mSubject.getCsid());
		params.put("deviceid", URLs.getUUID());
		params.put("cccontent", mContentStr);
		// isHaveUser tells case 334 whether to show the signed-in user or a placeholder user on
		// the new comment.
		if (Util.isSinaLogin(ThemeDetailActivity.this)) {
			isHaveUser = true;
			params.put("userid", user.getUserid());
		} else {
			isHaveUser = false;
		}
		Task task = new Task(334, params, URLs.nlife_subjectCommentList());
		ApiClient.addCommentList(task, mHandler);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.input_bar_send: {
			// An empty input does nothing; offline shows a toast instead of sending.
			if (!StringUtils.isEmpty(mContentStr)) {

				if (BaseUtils.checkNetIsAvailable()) {
					sendComment();
					mContentET.setText("");
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				} else {
					Toast.makeText(ThemeDetailActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				}

			}

		}
			break;
		case R.id.input_bar_share: {
			Intent intent_share = new Intent(this, ShareActivity.class);
			intent_share.setType("text/plain");
			// HTML tags are stripped and the text cut to its first 100 characters for the share
			// summary.
			String contentDetails = Html.fromHtml(mSubject.getCscontent()).toString();
			if (contentDetails.length() > 100) {
				contentDetails = contentDetails.substring(0, 100);
			}

			String life_url = "http://www.app.example/crc/sbj/?csid=" + Integer.toString(mSubject.getCsid());
			intent_share.putExtra(Intent.EXTRA_SUBJECT, mSubject.getCsname());
			intent_share.putExtra("url", life_url);
			// Passes the already-cached subject picture, the one case 338 requested.
			intent_share.putExtra("image", aq.getCachedImage(mSubject.getCspic(), 100));
			intent_share.putExtra("details", contentDetails);
			intent_share.putExtra(Intent.ACTION_CHOOSER, "life");
			startActivity(intent_share);

		}
			break;
		case R.id.input_bar_like: {
			// The icon changes before the reply: cleared at once on removal, or scaled and then
			// highlighted on addition.
			if(BaseUtils.checkNetIsAvailable()){
				if(isBookmarked)
					aq.id(R.id.input_bar_like).image(R.drawable.input_bar_like);
				else
					likeButtonScale();
				// Reads isBookmarked before case 336 flips it, so the request matches the current
				// state.
				changeBookmarkStatus();
			}
		}
			break;
		}
	}
	
	
	/**
	 * Chooses the URL from the login state and the current like state; the reply is handled in
	 * case 336.
	 */
	private void changeBookmarkStatus() {
		String url;
		// action 2 removes the bookmark, action 1 adds it
		if(isBookmarked){
			if (Util.isSinaLogin(ThemeDetailActivity.this))
				url = URLs.nlife_subjectDetail(mSubject.getCsid(), user.getUserid(), URLs.getUUID(), 2);
			else
				url = URLs.nlife_subjectDetail(mSubject.getCsid(), URLs.getUUID(), 2);
		}
		
		else{
			if (Util.isSinaLogin(ThemeDetailActivity.this)) {
				url = URLs.nlife_subjectDetail(mSubject.getCsid(), user.getUserid(), URLs.getUUID(), 1);
			} else {
				url = URLs.nlife_subjectDetail(mSubject.getCsid(), URLs.getUUID(), 1);
			}			
		}

		Task task = new Task(336, url);
		ApiClient.commentList(task, mHandler);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * makeSharedFile writes the cached picture to a file named subject.png; with no file nothing
	 * is shared.
	 */
	public void subject_send() {
		String url = mSubject.getCspic();
		File file = null;
		file = aq.makeSharedFile(url, "subject.png");
		if (file != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			intent.putExtra("sms_body", getResources().getString(R.string.merchant_share2));
			intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.share_title) + "《" + mSubject.getCsname() + "》");
			String content = getResources().getString(R.string.share_to_sns);
			// Fills the #A and #B placeholders of the share text with the subject name and
			// content.
			intent.putExtra(android.content.Intent.EXTRA_TEXT, content.replace("#A", mSubject.getCsname()).replace("#B", mSubject.getCscontent()));

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivityForResult(Intent.createChooser(intent, getTitle()), SEND_REQUEST);

		}
	}

	/**
	 * Shows the send button while there is text and the share and like buttons while the field is
	 * empty, and keeps mContentStr current for onClick.
	 */
	class EdtWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			mContentStr = s.toString();
			if (StringUtils.isEmpty(mContentStr)) {
				aq.id(R.id.input_bar_send).gone();
				aq.id(R.id.input_bar_share).visible();
				aq.id(R.id.input_bar_like).visible();
			} else {
				aq.id(R.id.input_bar_send).visible();
				aq.id(R.id.input_bar_share).gone();
				aq.id(R.id.input_bar_like).gone();
			}
			// At 140 or more characters it only shows a toast; the text is kept as typed.
			if (mContentStr.length() >= 140) {
				Toast.makeText(ThemeDetailActivity.this, getString(R.string.max_input_text), Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}

	/**
	 * Grows the like icon to 120% around its centre over 200 ms, then highlights it if the network
	 * is still available.
	 */
	private void likeButtonScale() {
		ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		animation.setDuration(200);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (BaseUtils.checkNetIsAvailable()) {

					aq.id(R.id.input_bar_like).image(R.drawable.input_bar_like_hight);
				} else {
					Toast.makeText(ThemeDetailActivity.this, getString(R.string.please_check_network), Toast.LENGTH_SHORT).show();
				}
			}

		});
		ImageView likeBtn = aq.id(R.id.input_bar_like).getImageView();
		likeBtn.startAnimation(animation);
	}

	@Override
	public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
		// Fires when the last row, including the merchant footer, is visible.
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			// loadingMerchantFlag stays false until case 340 arrives, so repeated scroll events
			// send one request per page.
			if (loadingMerchantFlag) {
				currentMerchantPage++;
				if (currentMerchantPage <= totalMerchantPage) {
					merchantFootView.setVisibility(View.VISIBLE);
					getLoadingMerchantData();
					loadingMerchantFlag = false;
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int arg1) {
	}

	/**
	 * Called by LazyScrollView at the bottom; loads the next comment page when one remains, and
	 * always shows the footer bar again.
	 */
	@Override
	public void onBottom() {
		if (loadingFlag) {
			currentPage++;
			// Past the last page the footer is removed instead of starting a request.
			if (currentPage <= totalPage) {
				footView.setVisibility(View.VISIBLE);
				getLoadingData();
				loadingFlag = false;
			} else {
				mCommentLv.removeFooterView(footView);

			}
		}
		showFirstAnimationView();
	}

	@Override
	public void onTop() {

	}

	@Override
	public void onScroll() {

	}

	/**
	 * A touch hides the footer bar when it is shown and closes the soft keyboard.
	 */
	@Override
	public void onDown(View view) {
		if (isHeadAndFootShow)
			hideFirstAnimationView();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	@Override
	public void onUp() {
		if (!isHeadAndFootShow)
			showFirstAnimationView();
	}

	/**
	 * The bar is made visible at once while it slides up from below.
	 */
	private void showFirstAnimationView() {
		isHeadAndFootShow = true;
		footLayout.startAnimation(showAnimation1);
		footLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The bar stays visible during the slide down; HideAnimationListener sets it to GONE when the
	 * animation ends.
	 */
	private void hideFirstAnimationView() {
		isHeadAndFootShow = false;
		hideAnimation.setAnimationListener(new HideAnimationListener(LOTTERY_VIEW));
		hideAnimation1.setAnimationListener(new HideAnimationListener(LOTTERY_VIEW));
		footLayout.startAnimation(hideAnimation1);
	}

	/**
	 * Runs an end action picked by the id it was built with; only LOTTERY_VIEW has one.
	 */
	private class HideAnimationListener implements Animation.AnimationListener {

		private int id;

		private HideAnimationListener(int id) {
			this.id = id;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			switch (id) {
			case LOTTERY_VIEW:
				footLayout.setVisibility(View.GONE);
				break;
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	/**
	 * Hides the footer while the scroll view is dragged and shows it again once scrolling stops.
	 */
	private void flingListener() {
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;

			private int touchEventId = -9983761;
			// polls the scroll position until it stops changing
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					// Polls every millisecond while scrollY is still changing; two equal readings
					// in a row count as stopped.
					if (msg.what == touchEventId) {
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
							lastY = scroller.getScrollY();
							System.out.println("lastY==" + lastY);
						}
					}
				}

			};

			private void handleStop(Object view) {
				aq.id(R.id.themeDetail_footer).visible();
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				int y = (int) event.getRawY();
				switch (eventAction) {

				case MotionEvent.ACTION_MOVE:
					aq.id(R.id.themeDetail_footer).gone();
					break;
				case MotionEvent.ACTION_UP:
					// Polling starts 200 ms after release only when the touch's view-relative Y
					// and screen Y differ by at least 20 pixels.
					if (!(Math.abs(event.getY() - y) < 20)) {
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 200);
					}
					break;

				}
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

	}

	/**
	 * Reports a visited link; code 800 has no case in mHandler, so its reply falls through to
	 * default.
	 */
	private void sendUrl(String url) {
		Task task = new Task(800, URLs.app_url(url));
		ApiClient.commentList(task, mHandler);
	}

	/**
	 * Returning true keeps this WebView on the subject text while WebActivity opens the link,
	 * titled with myccount_zhuti.
	 */
	class webViewClient extends WebViewClient {
		// open links in WebActivity instead of this WebView
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(ThemeDetailActivity.this, WebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("name", getString(R.string.myccount_zhuti));
			sendUrl(url);
			startActivity(intent);
			return true;
		}

	}

}
