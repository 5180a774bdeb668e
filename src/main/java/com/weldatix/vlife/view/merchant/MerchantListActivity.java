/*
 * Shows a paged list of merchants for the current city, with category and sort filters and a
 * floating ad overlay. Each request is sent through ApiClient with a Task number, and its reply is
 * handled under that same number as the message code in mHandler, so all list state changes on the
 * main thread. The launch intent's tag picks the first step: initData calls requestAdMerchant, and
 * its 560 reply puts promoted rows at the front, then, by currentTag, either builds the list or
 * starts a category (35) or area (36) search whose rows are added after them. Filter and sort taps
 * fetch a fresh first page (31, 355) that replaces mMerchantList, then fetch the promoted rows
 * again. The footer's load-more goes through 37–40 to a next-page request (32) whose rows are
 * appended, with page numbers worked out from mMerchantList, adMerchantCount and the static
 * Merchant.total.
 */
package com.weldatix.vlife.view.merchant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.ImageUtils;
import com.weldatix.core.utils.SDCardUtil;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Ad;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.service.CategoryService;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.city.ChangeCityActivity;
import com.weldatix.vlife.view.details.MerchantDetailsActivity;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, item-click and scroll listener, so onClick and onItemClick tell their
 * sources apart by view id.
 */
public class MerchantListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Values for currentTag, which tells the 560 reply what to do next: tag1, tag4 and tag5 build
	 * the list view, tag2 starts the category search, and tag3 starts the area search.
	 */
	public static final int tag1 = 1, tag2 = 2, tag3 = 3, tag4 = 4, tag5 = 5;
	/**
	 * Message code the repeating TimerTask posts while the popup is showing; the handler answers
	 * it by calling show(), which picks a random ad again.
	 */
	public static final int POPUP_CLOSE = 88888;

	/**
	 * Filled from the default display in onCreate, before initData runs; only its density is used,
	 * and it is passed to FilterLeftAdapter.
	 */
	private DisplayMetrics metric;

	private String countryCode;

	/**
	 * Footer inflated in initData holding the add-merchant button, the load-more text and a
	 * spinner; isHasAdd makes sure it is attached to merchantLv only once.
	 */
	private View listFooter;
	private TextView moreBtn;
	private ProgressBar footprogress;
	private ProgressDialog progreDialog;
	private PopupWindow mPopupWindow;
	private ImageView adImage;
	private ImageView delBtn;
	private View contentView;
	private View view;
	private ListView merchantLv;
	private MerchantAdapter merchantAdapter;
	private FilterLeftAdapter filterLeftAdapter;
	private FilterRightAdapter filterRightAdapter;
	private FilterSortAdapter filterSortAdapter;

	private CategoryService categoryService;
	private ArrayList<Category> mCategoryList;
	/**
	 * Every row received so far, promoted rows first, duplicates kept; the adapter only ever sees
	 * a deduplicated copy made by judgeRepeatList.
	 */
	private ArrayList<Merchant> mMerchantList;
	/**
	 * Rows of the latest page from a 32 reply, before they are appended to mMerchantList.
	 */
	private ArrayList<Merchant> mMerchantLoadList;
	private int adMerchantCount = 0; // promoted rows that the 560 reply put in front of mMerchantList
	private ArrayList<Category> mParentList; // 一级分类
	private ArrayList<Category> mChildList = new ArrayList<Category>(); // 二级分类
	private ArrayList<Category> mInitChildList; // 初始二级分类
	/**
	 * Parent category picked in the left column; its id is used when the right column's "all of
	 * this parent" entry is chosen.
	 */
	private Category choose1Category;
	/**
	 * First entry of the left column and sole entry of the right column when nothing is chosen;
	 * filter_lv2 compares against its name to mean no category filter.
	 */
	private Category allCategory;
	private String[] sortStrs;

	private String parentStr = "全部分类";
	private String childStr;
	private String cityId;
	/**
	 * Set once the footer is attached, because initMerchantView runs after every reload and the
	 * footer must not be added twice.
	 */
	private boolean isHasAdd = false;

	/**
	 * The launch intent's merchant_list_tag; getFilterData and the load-more click switch on it,
	 * and unknown values send no request.
	 */
	private String tag;
	/**
	 * Only read for home launches; 0 and 2 build coordinate URLs, 1 and 3 use the saved address
	 * id, and 2 and 3 also take a category from the intent.
	 */
	private int home_tag;
	private int searchAreaId; // 从区域列表传过来的区域ID
	/**
	 * -1 means no category, and each URL builder checks for it to choose between the plain and the
	 * category endpoints.
	 */
	private int searchCategoryId = -1;// 类别或者筛选的类别的id
	private boolean isShowCategory = false, isShowSort = false; // tab点击事件参数
	public static final String All_CATEGORY = "全部分类";
	public static final String DEFAULT = "默认排序";

	/**
	 * Turned on only by a non-empty 130 reply, so onScroll never calls show() with an empty
	 * adList.
	 */
	private boolean haveResponse = false; // 是否从api拿到Ad数据
	private ArrayList<Ad> adList = new ArrayList<Ad>();

	/**
	 * Read by the 560 reply; callers set it right after sending their request, which is early
	 * enough because the reply can only be handled after the current handler call returns.
	 */
	private int currentTag = tag1;

	/**
	 * True only when onCreate restored a non-empty list from saved state, so initData rebuilds the
	 * view from it instead of requesting.
	 */
	private boolean destroyFlag = false;

	private Thread mThread;

	private String categoryStr; // 分类字符串

	/**
	 * Created in a field initializer on the main thread, so every reply and timer message below
	 * runs on the main looper and the list fields need no locking.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Error reply: it hides the loading view, turns the location button back on after the
			// location tap turned it off, and closes the locating dialog.
			case 0: {
				String error = (String) msg.obj;
				Toast.makeText(MerchantListActivity.this, error,
						Toast.LENGTH_SHORT).show();
				barClose();
				aq.id(R.id.location_bar_btn).enabled(true);
				progreDialog.dismiss();
				break;
			}
			case AppContext.LOCATION_WHAT: {
				// The location result closes the locating dialog.
				progreDialog.dismiss();
				break;
			}
			// Keeps the raw category text; an empty reply shows the network message and skips
			// getData.
			case 11: {
				categoryStr = (String) msg.obj;
				if (StringUtils.isEmpty(categoryStr)) {
					Toast.makeText(MerchantListActivity.this,
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
					break;
				}
				getData();
				break;
			}
			// First page after a category tap: it replaces mMerchantList, and on an empty reply
			// the old rows stay. The promoted rows are then requested, and tag4 makes that reply
			// build the view.
			case 31: {
				String merchantStr = (String) msg.obj;
				if (StringUtils.isEmpty(merchantStr)) {
					Toast.makeText(MerchantListActivity.this,
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
				} else {
					mMerchantList = Merchant.parse(merchantStr);
				}
				requestAdMerchant();
				currentTag = tag4;
				break;
			}
			// Next page from load-more; on an empty reply the footer text returns, the spinner
			// hides and the list jumps back to its first row.
			case 32: {
				String merchantLoadStr = (String) msg.obj;
				if (StringUtils.isEmpty(merchantLoadStr)) {
					Toast.makeText(MerchantListActivity.this,
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
					moreBtn.setVisibility(View.VISIBLE);
					footprogress.setVisibility(View.GONE);
					merchantLv.setSelection(0);
					break;
				}
				mMerchantLoadList = Merchant.parses(merchantLoadStr);
				mMerchantList.addAll(mMerchantLoadList);
				if (merchantAdapter != null) {
					// The comparison leaves out promoted rows because Merchant.total counts only
					// the server's list; for example, 3 promoted rows plus 57 loaded against a
					// total of 57 shows the end text.
					if ((mMerchantList.size() - adMerchantCount) < Merchant.total) {
						moreBtn.setVisibility(View.VISIBLE);
						moreBtn.setText(getString(R.string.merchantlist_load_more));
						footprogress.setVisibility(View.GONE);
					} else {
						moreBtn.setVisibility(View.VISIBLE);
						moreBtn.setText(getString(R.string.nlife_list_ending));
						footprogress.setVisibility(View.GONE);
					}
					// The adapter gets a deduplicated copy while mMerchantList keeps every row
					// received, so the page number worked out from mMerchantList.size(), less the
					// promoted rows, stays in step with the server's pages of 10.
					ArrayList<Merchant> repeatList = judgeRepeatList(mMerchantList);
					merchantAdapter.setList(repeatList);
					merchantAdapter.notifyDataSetChanged();
				}
				break;
			}
			// The category search's first page is appended, not assigned, so the promoted rows
			// that the 560 reply put in front stay at the top.
			case 35: {
				String searchCategoryStr = (String) msg.obj;
				if (StringUtils.isEmpty(searchCategoryStr)) {
					Toast.makeText(MerchantListActivity.this,
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
				} else {
					mMerchantList.addAll(Merchant.parse(searchCategoryStr));
					initMerchantView();
				}
				aq.id(R.id.location_bar_btn).enabled(true);
				barClose();
				break;
			}
			// Same as the category search but for an area; the location button is left as it is
			// here.
			case 36: {
				String searchAreaStr = (String) msg.obj;
				if (StringUtils.isEmpty(searchAreaStr)) {
					Toast.makeText(MerchantListActivity.this,
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
				} else {
					mMerchantList.addAll(Merchant.parse(searchAreaStr));
					initMerchantView();
				}
				barClose();
				break;
			}
			// 加载更多
			case 37: {
				// Pages hold 10 rows and are 1-based, so with 20 rows loaded this asks for page 3.
				// Rows put in front by the 560 reply are not part of the server's pages or total.
				int page = (mMerchantList.size() - adMerchantCount) / 10 + 1;
				if ((mMerchantList.size() - adMerchantCount) < Merchant.total) {
					getLoadingData(page);
				}
				break;
			}
			case 38: {
				// Map launches page through getLoadingCategoryData like category launches, since
				// both choose between address and coordinates by change_loc_city_tag.
				int mappage = (mMerchantList.size() - adMerchantCount) / 10 + 1;
				if ((mMerchantList.size() - adMerchantCount) < Merchant.total) {
					getLoadingCategoryData(mappage);
				}
				break;
			}
			case 39: {
				int categoryPage = (mMerchantList.size() - adMerchantCount) / 10 + 1;
				if ((mMerchantList.size() - adMerchantCount) < Merchant.total) {
					getLoadingCategoryData(categoryPage);
				}
				break;
			}
			case 40: {
				int areaPage = (mMerchantList.size() - adMerchantCount) / 10 + 1;
				if ((mMerchantList.size() - adMerchantCount) < Merchant.total) {
					getLoadingAreaData(areaPage);
				}
				break;
			}
			// 浮层广告数据
			case 130: {
				// Floating ad reply; adList is replaced even when empty, but haveResponse is only
				// turned on for a non-empty list.
				String adStr = (String) msg.obj;
				adList = Ad.parse4Cate(adStr);
				if (adList.size() != 0) {
					haveResponse = true;
				}
				break;
			}
			// Sort reply: it replaces the rows like the 31 reply, and tag5 makes the promoted-rows
			// reply rebuild the view.
			case 355: {
				String sortStr = (String) msg.obj;
				if (StringUtils.isEmpty(sortStr)) {
					Toast.makeText(MerchantListActivity.this,
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
				} else {
					mMerchantList = Merchant.parse(sortStr);
				}
				currentTag = tag5;
				requestAdMerchant();
				break;
			}
			// 附近推荐商户，插在列表最前面
			case 560: {
				// Worked example: a list total of 57 and 3 promoted rows give a count of 3 here;
				// after the 10-row first page the list holds 13 rows, so the next page is (13 - 3)
				// / 10 + 1 = 2. An empty reply leaves the count at 0, and the currentTag step
				// still runs.
				String adMerchantStr = (String) msg.obj;
				adMerchantCount = 0;
				if (!StringUtils.isEmpty(adMerchantStr)) {
					// parses sets Merchant.total to the promoted reply's own count; the list's
					// total is kept.
					int listTotal = Merchant.total;
					ArrayList<Merchant> adMerchantList = Merchant
							.parses(adMerchantStr);
					Merchant.total = listTotal;
					// Inserting at index 0 keeps the promoted rows in front of whatever a 31 or
					// 355 reply already stored, and in front of the 35 or 36 rows that come later.
					mMerchantList.addAll(0, adMerchantList);
					adMerchantCount = adMerchantList.size();
				}
				if (currentTag == tag1) {
					initMerchantView();
					barClose();
				}
				if (currentTag == tag2) {
					getSearchCategoryData(searchCategoryId);
				}
				if (currentTag == tag3) {
					getsearchAreaData(searchAreaId);
				}
				if (currentTag == tag4) {
					initMerchantView();
					barClose();
				}
				if (currentTag == tag5) {
					initMerchantView();
					barClose();
				}
				break;
			}
			// Location refresh: it replaces the whole list and asks for no promoted rows, so the
			// count is cleared to keep page numbers based on the server's rows only.
			case 38383: {
				String refreshStr = (String) msg.obj;
				if (StringUtils.isEmpty(refreshStr)) {
					Toast.makeText(MerchantListActivity.this,
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
				} else {
					mMerchantList = Merchant.parse(refreshStr);
					adMerchantCount = 0;
					initMerchantView();
				}
				aq.id(R.id.location_bar_btn).enabled(true);
				progreDialog.dismiss();
				barClose();
				break;
			}
			// Runs on the main thread because the TimerTask cannot touch views from its own
			// thread.
			case POPUP_CLOSE:
				show();
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * The order matters: timer, metrics, allCategory's source list and mMerchantList are set up
	 * before initData, initData must run before initView because it fills sortStrs, and initPopup
	 * must run before any scroll can call show().
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.merchantlist);

		cityId = appContext.getProperty("change_loc_city_id");

		timer = new Timer();
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		categoryService = new CategoryService(this);
		mCategoryList = categoryService.queryAll();
		mMerchantList = new ArrayList<Merchant>();
		mMerchantLoadList = new ArrayList<Merchant>();
		destroyFlag = false;

		if (savedInstanceState != null) {
			System.out.println("oncreate这里走了吗");
			mMerchantList = (ArrayList<Merchant>) savedInstanceState
					.getSerializable("merchantlist_saveInstance");
			// Only a non-empty restored list counts as a restore; then total and category come
			// back from the same bundle, and initData shows the saved rows without sending
			// requests.
			if (mMerchantList.size() > 0) {
				System.out.println("oncreate  的size有吗" + mMerchantList.size());
				destroyFlag = true;
				Merchant.total = savedInstanceState.getInt("merchant_total");
				searchCategoryId = savedInstanceState
						.getInt("merchant_category");
			}
		}

		initData();
		initView();

		initAd();
		initPopup();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Reads the same three keys onSaveInstanceState writes; it runs after onCreate and only resets
	 * the fields, without rebuilding the list view.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		System.out.println("-------onRestoreInstanceState走了------");
		mMerchantList = (ArrayList<Merchant>) savedInstanceState
				.getSerializable("merchantlist_saveInstance");
		Merchant.total = savedInstanceState.getInt("merchant_total");
		searchCategoryId = savedInstanceState.getInt("merchant_category");
	}

	/**
	 * Merchant.total is static and is not held by the activity, so it is saved next to the list so
	 * that load-more can compare against it after a restore.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println("onSaveInstanceState走了------");
		outState.putSerializable("merchantlist_saveInstance", mMerchantList); // 分别把merchantlist对象和searchKeyID数据存入
		outState.putInt("merchant_total", Merchant.total);
		outState.putInt("merchant_category", searchCategoryId);
	}

	/** 浮层广告判断相关参数 */
	private Timer timer; // 现板块ad间隔时间
	/**
	 * Index into adList of the ad on screen; a tap on the ad image opens the merchant with this
	 * index's id.
	 */
	private int currentAd = 0; // 确定现板块Ad的id
	/**
	 * Turned on by a touch scroll before the first ad appears, and cleared by onScroll once it
	 * shows the ad.
	 */
	private boolean haveScroll = false; // 判断是否滚动
	/**
	 * Once the first ad is shown, onScrollStateChanged stops turning haveScroll on, so scrolling
	 * shows the ad only once and later showings come from the timer.
	 */
	private boolean haveShow = false; // 判断是否已经显示了板块Ad
	/**
	 * Keeps the timer from being scheduled more than once; show() also turns it on when there is a
	 * single ad, so no rotation is started.
	 */
	private boolean isTimerShow = false;

	/**
	 * Requests the floating ads only when a city id is stored, and the reply comes back as message
	 * 130.
	 */
	private void initAd() {
		if (cityId != null) {
			Task task_merchantAd = new Task(130,
					URLs.cateAd("index010",cityId));
			ApiClient.merchantAd(task_merchantAd, mHandler);
		}
	}

	/**
	 * The popup spans the full width, wraps its height, and is later shown at the bottom of
	 * R.id.main; its image and close views send their taps to onClick.
	 */
	private void initPopup() {
		contentView = LayoutInflater.from(this).inflate(
				R.layout.merchant_list_ad, null);
		adImage = (ImageView) contentView.findViewById(R.id.list_ad_image);
		adImage.setOnClickListener(this);
		delBtn = (ImageView) contentView.findViewById(R.id.list_ad_del);
		delBtn.setOnClickListener(this);
		view = (View) findViewById(R.id.main);

		mPopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.update();
	}

	/** 启动进度条 */
	private void barShow() {
		// Swaps the list for the loading view; replies that build the list, or fail, call
		// barClose. The 31 and 355 replies leave the loading view up until the promoted-rows reply
		// has finished.
		aq.id(R.id.merchantlistDialog).visible();
		aq.id(R.id.merchant_lv).gone();
	}

	/** 关闭进度条 */
	private void barClose() {
		aq.id(R.id.merchantlistDialog).gone();
		aq.id(R.id.merchant_lv).visible();
	}

	/** 显示浮层广告 */
	private void show() {

		// Picks an index in [0, size); with 3 ads and a random value of 0.7 it picks index 2.
		// Callers only get here after a non-empty ad reply.
		currentAd = (int) (Math.random() * adList.size());

		String pic = UIHelper.getPhotoFileName();
		// With an SD card the image is downloaded to a new file and decoded; without one AQuery
		// loads the URL with memory and file caching. Both ways set a 0.2 ratio, so the height is
		// a fifth of the width.
		if (SDCardUtil.checkSDCard()) {
			aq.download(adList.get(currentAd).getAdImgS(),
					BaseUtils.createPicFile(pic), new AjaxCallback<File>() {
						@Override
						public void callback(String url, File file,
								AjaxStatus status) {
							if (file != null) {
								Bitmap bitmap = ImageUtils.getBitmapByFile(file);
								aq.id(adImage).image(
										bitmap,
										0.2F);
							}
						}
					});
		} else {
			aq.id(adImage).image(adList.get(currentAd).getAdImgS(), true, true,
					0, 0, null, 0,
					0.2F);
		}

		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		// With one ad there is nothing to rotate, so the timer is cancelled, and isTimerShow stops
		// onScroll from scheduling it.
		if (adList.size() == 1) {
			timer.cancel();
			isTimerShow = true;
		}
	}

	/** 关闭浮层广告 */
	private void close() {
		mPopupWindow.dismiss();
	}

	/**
	 * sortStrs must already be filled by initData; the area filter and the second title line start
	 * hidden.
	 */
	@Override
	public void initView() {
		aq.id(R.id.title_txt1).text(getString(R.string.merchantList_titleB));
		aq.id(R.id.title_txt2).gone();

		// 区域筛选
		aq.id(R.id.filter_area).gone();

		aq.id(R.id.filter_category_layout).clicked(this);
		aq.id(R.id.filter_sort_layout).clicked(this);
		aq.id(R.id.filter_lv1).gone();
		aq.id(R.id.filter_lv2).gone();
		aq.id(R.id.filter_lv3).gone();
		aq.id(R.id.filter_lv1).itemClicked(this);
		aq.id(R.id.filter_lv2).itemClicked(this);
		aq.id(R.id.filter_lv3).itemClicked(this);

		notifySortData(sortStrs);

		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_btn_right1).image(R.drawable.results_list_top_map)
				.clicked(this);
		aq.id(R.id.title_btn_right2).gone();
		// The location button starts a new fix, and the location text opens the city picker, both
		// through onClick.
		aq.id(R.id.location_bar_btn).background(R.drawable.category_middle_position).clicked(this);
		
		aq.id(R.id.location_bar_txt).clicked(this);

	}

	@Override
	public void getData() {

	}

	public void getData2() {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Rebuilds both category columns from the cate_parent and cate_child ids that onItemClick
	 * stores, so the last choice shows again; the stored values must parse as integers.
	 */
	private void initCategory() {
		// 若选定某一子分类，直接显示
		String parentStr = appContext.getProperty("cate_parent");
		int parentId;
		if (parentStr == null) {
			parentId = 0;
		} else {
			parentId = Integer.parseInt(parentStr);
		}
		String childStr = appContext.getProperty("cate_child");
		// 子分类的id
		int childId;
		if (childStr == null) {
			childId = 0;
		} else {
			childId = Integer.parseInt(childStr);
		}

		mParentList = new ArrayList<Category>();
		// Left column: every top-level category (parent id 0), with allCategory put at index 0.
		for (Category category : mCategoryList) {
			if (category.getParentid() == 0) {
				mParentList.add(category);
			}
		}
		mParentList.add(0, allCategory);

		mInitChildList = new ArrayList<Category>();
		mInitChildList.add(allCategory);

		int position = -1;

		// If several parents match, the last one found wins; if none match, position stays -1 and
		// the default branch runs.
		for (int i = 0; i < mParentList.size(); i++) {
			if (mParentList.get(i).getId() == parentId)
				position = i;
		}

		// A stored parent of 0 means the all entry was picked, so it goes to the default branch
		// like a missing one.
		if (parentId != -1 && position != -1 && parentId != 0) {

			notifyLeftData(mParentList);
			filterLeftAdapter.setSelectItem(position);
			choose1Category = mParentList.get(position);
			filterLeftAdapter.notifyDataSetChanged();

			aq.id(R.id.filter_category_txt).text(mParentList.get(
					position).getName());

			mChildList = new ArrayList<Category>();

			for (Category ca : mCategoryList) {
				if (ca.getParentid() == parentId) {
					mChildList.add(ca);
				}
			}

			// The synthetic "all of this parent" entry has no id set, and filter_lv2 recognises it
			// by its name prefix.
			Category allItem = new Category();
			allItem.setName(getString(R.string.n_all)
					+ mParentList.get(position).getName().trim());
			mChildList.add(0, allItem);

			if (childId == -1) {
				notifyRightData(mChildList);
				aq.id(R.id.filter_category_txt).text(allItem
						.getName());
			} else {

				// Looks up the stored child id in the rebuilt right column to select it and use
				// its name on the category tab.
				for (int i = 0; i < mChildList.size(); i++) {
					if (mChildList.get(i).getId() == childId)
						position = i;
				}

				notifyRightData(mChildList);
				aq.id(R.id.filter_category_txt).text(mChildList.get(
						position).getName());
				filterRightAdapter.setSelectItem(position);
				filterRightAdapter.notifyDataSetChanged();

			}

		} else {
			notifyLeftData(mParentList);
			aq.id(R.id.filter_category_txt).text("全部分类");
			mChildList = mInitChildList;
			notifyRightData(mInitChildList);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 使用分类id获取筛选的信息 */
	public void getFilterData(int categoryId) {
		// Fetches page 1 (10 rows) for one category, with the URL chosen by launch tag; for home
		// launches home_tag 0 and 2 use stored coordinates, and 1 and 3 use the saved address id.
		// A missing address id leaves the URL empty before the ordering is added. The reply is
		// message 31.
		barShow();
		if ("home_merchant_list".equals(tag)) {
			// 定义一个url
			String url = "";
			if (home_tag == 0 || home_tag == 2) {
				url = URLs
						.merchantCategoryList(
								appContext
										.getProperty("change_current_loc_lat"),
								appContext
										.getProperty("change_current_loc_lon"),
								categoryId, 10, 1, cityId);
			}
			if (home_tag == 1 || home_tag == 3) {
				String value = appContext.getProperty("change_loc_address_id");
				if (value != null) {
					url = URLs.merchantCategoryAreaList(cityId,
							Integer.parseInt(value), categoryId, 10, 1);
				}
			}
			if (home_tag == 2) {
				url = URLs
						.merchantCategoryList(
								appContext
										.getProperty("change_current_loc_lat"),
								appContext
										.getProperty("change_current_loc_lon"),
								categoryId, 10, 1, cityId);
			}
			// Sort positions 3, 7 and 8 add an ordering, as withSortOrder does; every other
			// position requests the server's default order.
			if (sortPostion == 0) {
			}
			;
			if (sortPostion == 3) {
				url = url + "&orderby=star&ordertype=0";
			}
			if (sortPostion == 7) {
				url = url + "&orderby=averageprice&ordertype=1";
			}
			if (sortPostion == 8) {
				url = url + "&orderby=averageprice&ordertype=0";
			}

			Task task = new Task(31, url);
			ApiClient.merchantList(task, mHandler);
		}

		else if ("category_merchant_list".equals(tag)
				|| "map_merchant_list".equals(tag)) {
			// 定义一个url
			String url = "";
			String value = appContext.getProperty("change_loc_city_tag");
			if ("true".equals(value)) {
				String id = appContext.getProperty("change_loc_address_id");
				if (id != null) {
					url = URLs.merchantCategoryAreaList(cityId,
							Integer.parseInt(id), categoryId, 10, 1);
				}
			} else {
				url = URLs
						.merchantCategoryList(
								appContext
										.getProperty("change_current_loc_lat"),
								appContext
										.getProperty("change_current_loc_lon"),
								categoryId, 10, 1, cityId);

			}

			if (sortPostion == 0) {
			}
			;
			if (sortPostion == 3) {
				url = url + "&orderby=star&ordertype=0";
			}
			if (sortPostion == 7) {
				url = url + "&orderby=averageprice&ordertype=1";
			}
			if (sortPostion == 8) {
				url = url + "&orderby=averageprice&ordertype=0";
			}

			Task task = new Task(31, url);
			ApiClient.merchantList(task, mHandler);
		} else if ("area_merchant_list".equals(tag)) {
			// Area launches always query the area id they were started with.
			String url = URLs.merchantCategoryAreaList(cityId, searchAreaId,
					categoryId, 10, 1);

			if (sortPostion == 0) {
			}
			;
			if (sortPostion == 3) {
				url = url + "&orderby=star&ordertype=0";
			}
			if (sortPostion == 7) {
				url = url + "&orderby=averageprice&ordertype=1";
			}
			if (sortPostion == 8) {
				url = url + "&orderby=averageprice&ordertype=0";
			}

			Task task = new Task(31, url);
			ApiClient.merchantList(task, mHandler);
		}
	}

	/** 使用无分类id获取筛选的信息 */
	public void getFilterData() {
		// Same routing as the category form, but with the plain list endpoints, so the results
		// have no category filter.
		barShow();
		if ("home_merchant_list".equals(tag)) {
			// 定义一个url
			String url = "";
			if (home_tag == 0 || home_tag == 2) {

				url = URLs
						.mapmerchantList(
								appContext
										.getProperty("change_current_loc_lat"),
								appContext
										.getProperty("change_current_loc_lon"),
								10, 1, cityId);
			}
			if (home_tag == 1 || home_tag == 3) {
				String value = appContext.getProperty("change_loc_address_id");
				if (value != null) {
					url = URLs.merchantAreaList(cityId, Integer.parseInt(value), 10,
							1);
				}
			}
			if (sortPostion == 0) {
			}
			;
			if (sortPostion == 3) {
				url = url + "&orderby=star&ordertype=0";
			}
			if (sortPostion == 7) {
				url = url + "&orderby=averageprice&ordertype=1";
			}
			if (sortPostion == 8) {
				url = url + "&orderby=averageprice&ordertype=0";
			}

			Task task = new Task(31, url);
			ApiClient.merchantList(task, mHandler);
		}

		else if ("category_merchant_list".equals(tag)
				|| "map_merchant_list".equals(tag)) {
			// 定义一个url
			String url = "";
			String value = appContext.getProperty("change_loc_city_tag");
			if ("true".equals(value)) {
				String id = appContext.getProperty("change_loc_address_id");
				if (id != null) {
					url = URLs.merchantAreaList(cityId, Integer.parseInt(id), 10,
							1);
				}
			} else {

				url = URLs
						.mapmerchantList(
								appContext
										.getProperty("change_current_loc_lat"),
								appContext
										.getProperty("change_current_loc_lon"),
								10, 1, cityId);
			}

			if (sortPostion == 0) {
			}
			;
			if (sortPostion == 3) {
				url = url + "&orderby=star&ordertype=0";
			}
			if (sortPostion == 7) {
				url = url + "&orderby=averageprice&ordertype=1";
			}
			if (sortPostion == 8) {
				url = url + "&orderby=averageprice&ordertype=0";
			}

			Task task = new Task(31, url);
			ApiClient.merchantList(task, mHandler);
		} else if ("area_merchant_list".equals(tag)) {
			String url = URLs.merchantAreaList(cityId, searchAreaId, 10, 1);

			if (sortPostion == 0) {
			}
			;
			if (sortPostion == 3) {
				url = url + "&orderby=star&ordertype=0";
			}
			if (sortPostion == 7) {
				url = url + "&orderby=averageprice&ordertype=1";
			}
			if (sortPostion == 8) {
				url = url + "&orderby=averageprice&ordertype=0";
			}

			Task task = new Task(31, url);
			ApiClient.merchantList(task, mHandler);
		}
	}

	/** 使用定位的地图信息筛选 */
	public void getFromCurrentAddress(String lat, String lng) {
		// Reloads the city id first because the user may have changed city since onCreate; reply
		// 38383 replaces the list without promoted rows.
		cityId = appContext.getProperty("change_loc_city_id");
		barShow();
		String url = URLs.mapmerchantList(lat, lng, 10, 1, cityId);
		Task task = new Task(38383, url);
		ApiClient.merchantList(task, mHandler);

	}

	/** 使用tag1的categoryID进行查询时候初始化的数据 */
	public void getSearchCategoryData(int categoryId) {
		// First page of a category search started from the 560 reply; no sort ordering is added.
		// Reply 35 appends these rows after the promoted rows.
		barShow();
		String url = "";
		String value = appContext.getProperty("change_loc_city_tag");
		if ("true".equals(value)) {
			String id = appContext.getProperty("change_loc_address_id");
			if (id != null) {
				url = URLs.merchantCategoryAreaList(cityId, Integer.parseInt(id),
						categoryId, 10, 1);
			}
		} else {
			url = URLs
					.merchantCategoryList(
							appContext.getProperty("change_current_loc_lat"),
							appContext.getProperty("change_current_loc_lon"),
							categoryId, 10, 1, cityId);

		}

		Task task = new Task(35, url);
		ApiClient.merchantList(task, mHandler);

	}

	/** 使用tag2的cityID进行查询时候初始化的数据 */
	public void getsearchAreaData(int areaId) {

		// First page for the launch area; reply 36 appends these rows after the promoted rows.
		barShow();
		Task task = new Task(36,
				URLs.merchantAreaList(cityId, areaId, 10, 1));
		ApiClient.merchantList(task, mHandler);

	}

	/** 加载更多，分页效果 */

	public void getLoadingData(int page) {

		// Next page for home launches; it follows the same home_tag split as the first page, using
		// searchCategoryId (-1 for none). A home_tag outside 0–3 or a missing address id leaves
		// the URL empty.
		String url = "";
		if (home_tag == 0) {
			if (searchCategoryId == -1) {
				url = URLs.mapmerchantList(
						appContext.getProperty("change_current_loc_lat"),
						appContext.getProperty("change_current_loc_lon"), 10,
						page, cityId);
			} else {
				url = URLs
						.merchantCategoryList(
								appContext
										.getProperty("change_current_loc_lat"),
								appContext
										.getProperty("change_current_loc_lon"),
								searchCategoryId, 10, page, cityId);
			}
		}
		if (home_tag == 1) {
			if (searchCategoryId == -1) {
				String id = appContext.getProperty("change_loc_address_id");
				if (id != null) {
					url = URLs.merchantAreaList(cityId, Integer.parseInt(id), 10,
							page);
				}
			} else {
				String id = appContext.getProperty("change_loc_address_id");
				if (id != null) {
					url = URLs.merchantCategoryAreaList(cityId,
							Integer.parseInt(id), searchCategoryId, 10, page);
				}
			}
		}
		if (home_tag == 2) {
			if (searchCategoryId == -1) {
				url = URLs.mapmerchantList(
						appContext.getProperty("change_current_loc_lat"),
						appContext.getProperty("change_current_loc_lon"), 10,
						page, cityId);
			} else {
				url = URLs
						.merchantCategoryList(
								appContext
										.getProperty("change_current_loc_lat"),
								appContext
										.getProperty("change_current_loc_lon"),
								searchCategoryId, 10, page, cityId);
			}
		}
		if (home_tag == 3) {
			if (searchCategoryId == -1) {
				String id = appContext.getProperty("change_loc_address_id");
				if (id != null) {
					url = URLs.merchantAreaList(cityId, Integer.parseInt(id), 10,
							page);
				}
			} else {
				String id = appContext.getProperty("change_loc_address_id");
				if (id != null) {
					url = URLs.merchantCategoryAreaList(cityId,
							Integer.parseInt(id), searchCategoryId, 10, page);
				}
			}
		}

		url = withSortOrder(url);
		Task task = new Task(32, url);
		ApiClient.merchantList(task, mHandler);

	}

	/**
	 * Next page for map and category launches; with address mode on it needs the saved address id,
	 * otherwise it uses the stored coordinates.
	 */
	public void getLoadingCategoryData(int page) {
		String url = "";
		String value = appContext.getProperty("change_loc_city_tag");
		if ("true".equals(value)) {
			if (searchCategoryId == -1) {
				String id = appContext.getProperty("change_loc_address_id");
				if (id != null) {
					url = URLs.merchantAreaList(cityId, Integer.parseInt(id), 10,
							page);
				}
			} else {
				String id = appContext.getProperty("change_loc_address_id");
				if (id != null) {
					url = URLs.merchantCategoryAreaList(cityId,
							Integer.parseInt(id), searchCategoryId, 10, page);
				}
			}
		} else {
			if (searchCategoryId == -1) {
				url = URLs.mapmerchantList(
						appContext.getProperty("change_current_loc_lat"),
						appContext.getProperty("change_current_loc_lon"), 10,
						page, cityId);
			} else {
				url = URLs
						.merchantCategoryList(
								appContext
										.getProperty("change_current_loc_lat"),
								appContext
										.getProperty("change_current_loc_lon"),
								searchCategoryId, 10, page, cityId);
			}
		}

		url = withSortOrder(url);
		Task task = new Task(32, url);
		ApiClient.merchantList(task, mHandler);

	}

	/**
	 * Next page for area launches, within the fixed searchAreaId and optionally a category.
	 */
	public void getLoadingAreaData(int page) {
		String url;
		if (searchCategoryId == -1) {
			url = URLs.merchantAreaList(cityId, searchAreaId, 10, page);
		} else {
			url = URLs.merchantCategoryAreaList(cityId, searchAreaId,
					searchCategoryId, 10, page);
		}

		url = withSortOrder(url);
		Task task = new Task(32, url);
		ApiClient.merchantList(task, mHandler);

	}

	/** Adds the chosen sort's ordering, as sort() does, so that later pages follow the first. */
	private String withSortOrder(String url) {
		// For example, sortPostion 7 adds &orderby=averageprice&ordertype=1; positions other than
		// 3, 7 and 8 return the URL unchanged.
		if (sortPostion == 3) {
			return url + "&orderby=star&ordertype=0";
		}
		if (sortPostion == 7) {
			return url + "&orderby=averageprice&ordertype=1";
		}
		if (sortPostion == 8) {
			return url + "&orderby=averageprice&ordertype=0";
		}
		return url;
	}

	/** listview 滚动处理浮层 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Shows the ad once the list has moved past its first row after a touch scroll, if the ad
		// reply was non-empty and the user has not closed it before; the list_ad_del property
		// keeps that choice across launches.
		if (haveResponse && haveScroll && firstVisibleItem > 0) {
			String flag = appContext.getProperty("list_ad_del");
			if (flag == null) {
				flag = "false";
			}
			if ("false".equals(flag)) {
				show();
				haveShow = true;
				haveScroll = false;
				if (!isTimerShow) {
					isTimerShow = true;
					// The task runs on the Timer's thread, so it only posts POPUP_CLOSE and lets
					// the handler call show(); it first fires after 5 seconds and then every 5
					// seconds, and only while the popup is showing.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (mPopupWindow.isShowing()) {
								mHandler.sendEmptyMessage(POPUP_CLOSE);
							}
						}
					}, 5000L, 5000L);
				}
			}
		}
	}

	/** listview 滚动处理浮层 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Only a finger drag counts, and only until the first ad has been shown.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && !haveShow) {
			haveScroll = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the repeating task so that it no longer posts to the handler once the activity is
		// gone.
		timer.cancel();
	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 广告框叉
		case R.id.list_ad_del:
			// The timer only posts while the popup is showing, so closing it also stops the
			// rotation; the stored flag stops onScroll from showing it again.
			close();
			appContext.setProperty("list_ad_del", "true");
			break;
		// 广告显示框
		case R.id.list_ad_image:
			// Opens the merchant of the ad last picked by show(), using its merid.
			close();
			Intent intent2detail = new Intent(this, MerchantDetailsActivity.class);
			intent2detail.putExtra("merid", adList.get(currentAd).getMerid());
			startActivity(intent2detail);
			break;
		case R.id.title_btn_left:
			onBackPressed();
			break;
		case R.id.title_btn_right1: {
			appContext.getProperty("true");
			break;
		}
			// 添加商户，未登录时先进入登录页
		case R.id.foot_add:
			// Adding a merchant needs a login; without one, LoginActivity is opened with login_tag
			// set to merchant_add.
			if (Util.isSinaLogin(this)) {
				UIHelper.showMerchantAdd(this);
			} else {
				Intent intentCheck = new Intent(this, LoginActivity.class);
				intentCheck.putExtra("login_tag",
						"merchant_add");
				startActivity(intentCheck);
				overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			}
			break;

		case R.id.list_ad_btn:
			close();
			break;


		case R.id.list_more:

			// Compares rows loaded from the server's pages (promoted rows left out) with
			// Merchant.total; for example, 13 rows with 3 promoted against a total of 57 gives 10
			// < 57, so another page is loaded.
			if ((mMerchantList.size() - adMerchantCount) >= Merchant.total) {
				moreBtn.setVisibility(View.VISIBLE);
				footprogress.setVisibility(View.GONE);
				moreBtn.setText(getString(R.string.nlife_list_ending));
			} else {
				// The text hides and the spinner shows until the 32 reply puts the text back.
				moreBtn.setVisibility(View.GONE);
				moreBtn.setText(getString(R.string.merchantlist_load_more));
				footprogress.setVisibility(View.VISIBLE);

				// Each launch tag has its own message code, and the handler works out the page for
				// it; a tag not listed here sends nothing and leaves the spinner showing.
				if ("home_merchant_list".equals(tag)) {
					Message loadMS = new Message();
					loadMS.what = 37;
					mHandler.sendMessage(loadMS);

				}
				else if ("map_merchant_list".equals(tag)) {
					Message loadMS = new Message();
					loadMS.what = 38;
					mHandler.sendMessage(loadMS);

				} else if ("category_merchant_list".equals(tag)) {
					Message loadMS = new Message();
					loadMS.what = 39;
					mHandler.sendMessage(loadMS);

				} else if ("area_merchant_list".equals(tag)) {
					Message loadMS = new Message();
					loadMS.what = 40;
					mHandler.sendMessage(loadMS);

				}
			}

			break;

		case R.id.filter_category_layout: {
			// The category and sort panels exclude each other; opening the category panel shows
			// both category columns and hides the list, and either tap resets the sort tab's look.
			if (isShowCategory) {

				isShowCategory = false;
				isShowSort = false;

				aq.id(R.id.coupons_sort_category).background(
						R.drawable.coupons_sort_category_img);
				aq.id(R.id.filter_category_txt).textColor(
						getResources().getColor(R.color.coupons_sort_text_normal));

				aq.id(R.id.filter_lv1).gone();
				aq.id(R.id.filter_lv2).gone();
				aq.id(R.id.filter_lv3).gone();

				aq.id(R.id.merchant_lv).visible();

			} else {
				isShowCategory = true;
				isShowSort = false;

				aq.id(R.id.coupons_sort_category).background(
						R.drawable.coupons_sort_category_pressed_img);
				aq.id(R.id.filter_category_txt).textColor(
						getResources().getColor(R.color.coupons_sort_text_pressed));
				aq.id(R.id.filter_lv1).visible();
				aq.id(R.id.filter_lv2).visible();
				aq.id(R.id.filter_lv3).gone();
				aq.id(R.id.merchant_lv).gone();
			}
			aq.id(R.id.coupons_sort_sort).background(
					R.drawable.coupons_sort_sort_img);
			aq.id(R.id.filter_sort_txt).textColor(
					getResources().getColor(R.color.coupons_sort_text_normal));

			break;
		}

		case R.id.filter_sort_layout: {
			// The sort panel shows only the third column, so filter_lv1 is hidden while it is
			// open.
			if (isShowSort) {
				isShowSort = false;
				isShowCategory = false;
				aq.id(R.id.coupons_sort_sort).background(
						R.drawable.coupons_sort_sort_img);
				aq.id(R.id.filter_sort_txt).textColor(
						getResources().getColor(R.color.coupons_sort_text_normal));

				aq.id(R.id.filter_lv1).gone();
				aq.id(R.id.filter_lv2).gone();
				aq.id(R.id.filter_lv3).gone();

				aq.id(R.id.merchant_lv).visible();

			} else {
				isShowSort = true;
				isShowCategory = false;
				aq.id(R.id.coupons_sort_sort).background(
						R.drawable.coupons_sort_sort_pressed_img);
				aq.id(R.id.filter_sort_txt).textColor(
						getResources().getColor(R.color.coupons_sort_text_pressed));

				aq.id(R.id.filter_lv1).gone();
				aq.id(R.id.filter_lv2).gone();
				aq.id(R.id.filter_lv3).visible();

				aq.id(R.id.merchant_lv).gone();
			}
			aq.id(R.id.coupons_sort_category).background(
					R.drawable.coupons_sort_category_img);
			aq.id(R.id.filter_category_txt).textColor(
					getResources().getColor(R.color.coupons_sort_text_normal));
			break;
		}

		case R.id.location_bar_btn:{  //当单击定位图标，再进行一次自动定位
			// Setting the city tag to false makes later URL builders use coordinates; the button
			// stays off until an error reply or a 38383 reply turns it back on.
			appContext.setProperty("change_loc_city_tag", "false");
			progreDialog.show();
			appContext.locationUtil(mHandler);
			aq.id(R.id.location_bar_btn).enabled(false);
			break;
		}
		case R.id.location_bar_txt:{
		
			// startActivity only queues the launch, so area_tag is stored before
			// ChangeCityActivity runs.
			Intent intentToCity = new Intent(this, ChangeCityActivity.class);
			this.startActivity(intentToCity);	
			appContext.setProperty("area_tag", String.valueOf("MerchantListActivity"));
			break;
		}
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.filter_lv1:

			// Picking a parent only rebuilds the right column and remembers cate_parent; nothing
			// is fetched until a right-column entry is chosen.
			filterLeftAdapter.setSelectItem(position);
			filterLeftAdapter.notifyDataSetChanged();
			mChildList = new ArrayList<Category>();
			// Index 0 is allCategory, so the right column shows only that entry, and choosing it
			// clears the category filter.
			if (position == 0) {
				mChildList.add(allCategory);
				appContext.setProperty("cate_parent", "0");
			} else {
				choose1Category = mParentList.get(position);
				appContext.setProperty("cate_parent", "" + choose1Category.getId());
				for (Category ca : mCategoryList) {
					if (ca.getParentid() == choose1Category.getId()) {
						mChildList.add(ca);
					}
				}
				Category allItem = new Category();
				allItem.setName(getString(R.string.n_all)
						+ choose1Category.getName().trim());
				mChildList.add(0, allItem);
			}

			notifyRightData(mChildList);
			parentStr = mParentList.get(position).getName();
			break;

		case R.id.filter_lv2: {
			// 当分类列表显示时
			if (aq.id(R.id.filter_lv1).getListView().getVisibility() == View.VISIBLE) {
				childStr = mChildList.get(position).getName();
				filterRightAdapter.setSelectItem(position);
				filterRightAdapter.notifyDataSetChanged();
				// Three cases: the allCategory name clears the filter, a name containing the all
				// prefix filters by the chosen parent, and any other entry filters by its own id.
				if (childStr.equals("全部分类")) {
					getFilterData();
					moreBtn.setVisibility(View.VISIBLE);
					footprogress.setVisibility(View.GONE);
					// searchCategoryId is updated after the request is sent but before its reply;
					// that reply calls requestAdMerchant, which reads the new value.
					searchCategoryId = -1;
					appContext.setProperty("cate_child", "0");
				} else if (childStr.contains(getString(R.string.n_all))) {
					getFilterData(choose1Category.getId());
					searchCategoryId = choose1Category.getId();
					appContext.setProperty("cate_child", "0");
				} else {
					int categoryId = mChildList.get(position).getId();
					getFilterData(categoryId);
					moreBtn.setVisibility(View.VISIBLE);
					footprogress.setVisibility(View.GONE);
					searchCategoryId = categoryId;
					appContext.setProperty("cate_child", "" + categoryId);
				}

				aq.id(R.id.filter_category_txt).text(mChildList.get(
						position).getName());
				aq.id(R.id.filter_lv1).gone();
				aq.id(R.id.filter_lv2).gone();
				aq.id(R.id.filter_lv3).gone();

				isShowCategory = false;
				isShowSort = false;

				aq.id(R.id.coupons_sort_category).background(
						R.drawable.coupons_sort_category_img);
				aq.id(R.id.filter_category_txt).textColor(
						getResources().getColor(R.color.coupons_sort_text_normal));

				aq.id(R.id.coupons_sort_sort).background(
						R.drawable.coupons_sort_sort_img);
				aq.id(R.id.filter_sort_txt).textColor(
						getResources().getColor(R.color.coupons_sort_text_normal));

				break;
			}
			// This fallback sorts by the tapped position but leaves sortPostion and the sort tab
			// text as they were.
			filterSortAdapter.setSelectItem(position);
			filterSortAdapter.notifyDataSetChanged();
			sort(position);
			break;
		}

		case R.id.filter_lv3: {

			// Sorting refetches page 1 for the current category and location mode, then the panels
			// close.
			filterSortAdapter.setSelectItem(position);
			filterSortAdapter.notifyDataSetChanged();
			sort(position);
			aq.id(R.id.filter_lv1).gone();
			aq.id(R.id.filter_lv2).gone();
			aq.id(R.id.filter_lv3).gone();

			aq.id(R.id.coupons_sort_category).background(
					R.drawable.coupons_sort_category_img);
			aq.id(R.id.filter_category_txt).textColor(
					getResources().getColor(R.color.coupons_sort_text_normal));

			aq.id(R.id.coupons_sort_sort).background(
					R.drawable.coupons_sort_sort_img);
			aq.id(R.id.filter_sort_txt).textColor(
					getResources().getColor(R.color.coupons_sort_text_normal));

			isShowCategory = false;
			isShowSort = false;

			aq.id(R.id.filter_sort_txt).text(sortStrs[position]);
			// Remembered so that later category changes in getFilterData and the load-more pages
			// apply the same ordering.
			// sort() uses its own argument, so the order of these two lines does not matter.
			sortPostion = position;

			break;
		}

		// 点击商家列表listitem跳转到商户详情
		case R.id.merchant_lv:
			// position indexes the adapter's deduplicated list, which can differ from
			// mMerchantList in order and length.
			Intent intent = new Intent(this, MerchantDetailsActivity.class);
			Merchant m = (Merchant) merchantAdapter.getList().get(position);
			intent.putExtra("merchant_Detail", m);
			appContext.saveObject(m, "merchant_Detail");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Index into the sort_name array; only 3, 7 and 8 change the server ordering, and
	 * getFilterData and withSortOrder read it.
	 */
	private int sortPostion = 0;

	public void sort(int position) {
		// Positions 2, 4, 5 and 6 send no request, so the list stays as it is while the tab still
		// shows the chosen name.
		if (position == 2 || position == 4 || position == 5 || position == 6)
			;
		else {
			barShow();
			String url = "";
			String value = appContext.getProperty("change_loc_city_tag");
			if ("true".equals(value)) {
				if (searchCategoryId == -1) {
					String id = appContext.getProperty("change_loc_address_id");
					if (id != null) {
						url = URLs.merchantAreaList(cityId, Integer.parseInt(id),
								10, 1);
					}
				} else {
					String id = appContext.getProperty("change_loc_address_id");
					if (id != null) {
						url = URLs.merchantCategoryAreaList(cityId,
								Integer.parseInt(id), searchCategoryId, 10, 1);
					}
				}
			} else {
				if (searchCategoryId == -1) {
					url = URLs
							.mapmerchantList(
									appContext
											.getProperty("change_current_loc_lat"),
									appContext
											.getProperty("change_current_loc_lon"),
									10, 1, cityId);
				} else {
					url = URLs
							.merchantCategoryList(
									appContext
											.getProperty("change_current_loc_lat"),
									appContext
											.getProperty("change_current_loc_lon"),
									searchCategoryId, 10, 1, cityId);
				}
			}

			if (position == 3) {
				url = url + "&orderby=star&ordertype=0";
			}
			if (position == 7) {
				url = url + "&orderby=averageprice&ordertype=1";
			}
			if (position == 8) {
				url = url + "&orderby=averageprice&ordertype=0";
			}
			// The 355 reply replaces the rows and then asks for the promoted rows again.
			Task task = new Task(355, url);
			ApiClient.merchantList(task, mHandler);
		}
	}

	public void notifyLeftData(ArrayList<Category> list) {
		// A new adapter is made on every call, so any earlier selection is lost; callers set the
		// selection afterwards.
		filterLeftAdapter = new FilterLeftAdapter(this, list, metric.density);
		aq.id(R.id.filter_lv1).adapter(filterLeftAdapter);
		filterLeftAdapter.notifyDataSetChanged();
	}

	public void notifyRightData(ArrayList<Category> list) {
		filterRightAdapter = new FilterRightAdapter(this, list);
		aq.id(R.id.filter_lv2).adapter(filterRightAdapter);
		// Relayout lets the right column resize when the new list is a different length.
		aq.id(R.id.filter_lv2).getListView().requestLayout();
		filterRightAdapter.notifyDataSetChanged();
	}

	public void notifySortData(String[] list) {
		filterSortAdapter = new FilterSortAdapter(this, list);
		aq.id(R.id.filter_lv3).adapter(filterSortAdapter);
		filterSortAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		// The locating dialog cannot be closed by an outside touch; the handler closes it.
		progreDialog = new ProgressDialog(this);
		progreDialog.setMessage(getString(R.string.map_locationing));
		progreDialog.setCanceledOnTouchOutside(false);

		countryCode = appContext.getProperty("change_country_name_code");

		// allCategory must exist before initCategory, which puts it at the head of both columns.
		allCategory = new Category();
		allCategory.setName("全部分类");

		merchantLv = aq.id(R.id.merchant_lv).getListView();
		merchantLv.setOnItemClickListener(this);

		sortStrs = getResources().getStringArray(R.array.sort_name);

		listFooter = LayoutInflater.from(this).inflate(
				R.layout.list_footer_add, null);
		Button addMerchant = (Button) listFooter.findViewById(R.id.foot_add);
		addMerchant.setOnClickListener(this);
		moreBtn = (TextView) listFooter.findViewById(R.id.list_more);
		moreBtn.setOnClickListener(this);
		footprogress = (ProgressBar) listFooter.findViewById(R.id.footprogress);

		aq.id(R.id.coupons_sort_category).background(
				R.drawable.coupons_sort_category_img);
		aq.id(R.id.filter_category_txt).textColor(
				getResources().getColor(R.color.coupons_sort_text_normal));

		aq.id(R.id.coupons_sort_sort).background(
				R.drawable.coupons_sort_sort_img);
		aq.id(R.id.filter_sort_txt).textColor(
				getResources().getColor(R.color.coupons_sort_text_normal));

		// 获取一级分类的列表进行显示
		initCategory();
		appContext.getProperty("change_current_loc_lat");

		Intent intent = getIntent();
		tag = intent.getStringExtra("merchant_list_tag");

		// After a restore the saved rows are shown at once; no promoted rows are requested, so
		// adMerchantCount stays 0.
		if (destroyFlag) {
			barClose();
			initMerchantView();

		} else {
			// Each launch tag records its filter from the intent, then requests the promoted rows;
			// the tag sets currentTag, which the 560 reply reads to take the next step.
			if ("home_merchant_list".equals(tag)) {
				home_tag = intent.getIntExtra("home_merchant_url_key", -1);
				if (home_tag == 2 || home_tag == 3) {
					searchCategoryId = intent.getIntExtra("categoryId", -1);
				}
				requestAdMerchant();
				currentTag = tag1;

			} else if ("map_merchant_list".equals(tag)) {
				// Map launches arrive with their rows already loaded; the promoted rows are put in
				// front of them before the view is built.
				mMerchantList = (ArrayList<Merchant>) intent // 获取intent中来自上一个activy封装了merchantList的对象数组
						.getSerializableExtra("merchantList");
				searchCategoryId = intent.getIntExtra("categoryId", -1);

				requestAdMerchant();
				currentTag = tag1;
			} else if ("category_merchant_list".equals(tag)) {
				searchCategoryId = intent.getIntExtra("category_merchant_list",
						-1);
				requestAdMerchant();
				currentTag = tag2;
			} else if ("area_merchant_list".equals(tag)) {
				searchAreaId = intent.getIntExtra("area_merchant_list", -1);
				requestAdMerchant();
				currentTag = tag3;
			}
		}
	}

	private void requestAdMerchant() {
		// Area id comes from the saved address id, else the city id, else 361; all must parse as
		// integers.
		barShow();
		String string = appContext.getProperty("change_loc_address_id");
		int areaId = 361;
		if (string != null) {
			areaId = Integer.parseInt(string);
		} else if (cityId != null) {
			areaId = Integer.parseInt(cityId);
		}

		String value = appContext.getProperty("change_loc_city_tag");
		String urls;
		// Address mode queries by area only; coordinate mode sends the stored coordinates as well,
		// and both add the category when one is set. The reply is always 560.
		if ("true".equals(value)) {
			if (searchCategoryId != -1) {
				urls = URLs.merchantNearByList(searchCategoryId, areaId);
			} else {
				urls = URLs.merchantNearByList(areaId);
			}
		} else {
			if (searchCategoryId != -1) {
				urls = URLs.merchantNearByList(
						appContext.getProperty("change_current_loc_lat"),
						appContext.getProperty("change_current_loc_lon"),
						searchCategoryId, areaId);
			} else {
				urls = URLs.merchantNearByList(
						appContext.getProperty("change_current_loc_lat"),
						appContext.getProperty("change_current_loc_lon"),
						areaId);
			}
		}
		Task task = new Task(560, urls);
		ApiClient.merchantList(task, mHandler);
	}
	
	

	private void initMerchantView() {
		if (mMerchantList.size() >= Merchant.total) {
		}
		// The footer must be attached before setAdapter for ListView to show it, and only once.
		if (!isHasAdd) {
			merchantLv.addFooterView(listFooter);
			isHasAdd = true;
		}

		// Expects the stored coordinates to hold numbers, since Double.parseDouble rejects null
		// and non-numeric text.
		double currentLat = Double.parseDouble(appContext
				.getProperty("change_current_loc_lat"));
		double currentLng = Double.parseDouble(appContext
				.getProperty("change_current_loc_lon"));

		Display screenDisplay = BaseUtils.getScreenDisplay(this);

		String country = appContext.getProperty("change_country_name_code");

		ArrayList<Merchant> judgeRepeatList = judgeRepeatList(mMerchantList);

		// A new adapter over a deduplicated copy each time, so later appends in the 32 reply go
		// through setList rather than through this list.
		merchantAdapter = new MerchantAdapter(this, this, judgeRepeatList, aq,
				currentLat, currentLng, screenDisplay.getWidth(), country);
		merchantLv.setAdapter(merchantAdapter);
		// The title count shows the server's total, not the rows on screen.
		getCurrentSize(Merchant.total);

		merchantLv.setOnScrollListener(this);

		if ((mMerchantList.size() - adMerchantCount) < Merchant.total) {
			moreBtn.setVisibility(View.VISIBLE);
			moreBtn.setText(getString(R.string.merchantlist_load_more));
			footprogress.setVisibility(View.GONE);
		} else {
			moreBtn.setVisibility(View.VISIBLE);
			moreBtn.setText(getString(R.string.nlife_list_ending));
			footprogress.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据商户名称判断是否重复，重复则将未签到的商户从list中删去
	 * 
	 * */
	private ArrayList<Merchant> judgeRepeatList(ArrayList<Merchant> list) {
		// Keeps every signed merchant and drops any unsigned one with the same name as a signed
		// one; signed rows come first. For example, A(signed), A, B, B gives signed [A] and
		// unsigned [A, B, B], which becomes [B, B], so the result is [A, B, B]. Equal names within
		// one group are kept, and the input list is not changed.
		ArrayList<Merchant> merchantList = new ArrayList<Merchant>(); // 原列表副本
		ArrayList<Merchant> signlist = new ArrayList<Merchant>(); // 局部变量
		ArrayList<Merchant> unsignlist = new ArrayList<Merchant>(); // 局部变量
		merchantList.addAll(list);
		// 将签到和未签到的商户分开
		for (Merchant merchant : merchantList) {
			if (merchant.getIfsigned() == 1) {
				signlist.add(merchant);
			} else {
				unsignlist.add(merchant);
			}
		}
		// 循环判断是否和签到店名称重复
		for (int i = 0; i < signlist.size(); i++) {
			for (int j = 0; j < unsignlist.size(); j++) {
				if (signlist.get(i).getName().equals(unsignlist.get(j).getName())) {
					// Stepping j back after removal keeps the next element, which moved into slot
					// j, from being skipped.
					unsignlist.remove(j);
					j--;
				}
			}
		}
		signlist.addAll(unsignlist);
		return signlist;
	}

	/**
	 * Writes the total into title_txt2 between two resource strings; initView hides that view, so
	 * the text only shows if something makes it visible.
	 */
	public void getCurrentSize(int size) {
		aq.id(R.id.title_txt2).text(getString(R.string.merchantList_tag1)
				+ size + getString(R.string.merchantList_tag2));
	}
}
