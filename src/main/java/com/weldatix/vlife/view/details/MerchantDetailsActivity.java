/*
 * Shows one merchant's detail screen: header data, five tabbed sub-activities, nearby and other
 * merchant lists, favorites, dialling, maps, sharing and photo upload. The merchant comes either
 * as a "merid" intent extra or as an object already stored under "merchant_Detail" in AppContext.
 * The extra starts a network fetch, and the reply (what 30) builds the header and tabs. A stored
 * object is built at once. Every network reply returns through one Handler keyed on the Task id,
 * so the id given to a Task decides which case handles its reply. The popup menu must be built
 * (tracked by hasMenu) before saveImg is touched, and favorite state lives in favoriteType and
 * favoriteChanged, shared between click handlers and replies.
 */
package com.weldatix.vlife.view.details;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.accounts.OnAccountsUpdateListener;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.core.app.AppManager;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.ImageUtils;
import com.weldatix.core.utils.SDCardUtil;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Favorite;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.service.FavoriteService;
import com.weldatix.vlife.utils.DBHelper;
import com.weldatix.vlife.utils.ImageUtil;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.pic.FilterPicActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TabActivity so each tab hosts its own activity. As OnClickListener it receives every
 * registered button, routed by view id in onClick. As OnAccountsUpdateListener it receives the
 * account updates registered in initData.
 */
public class MerchantDetailsActivity extends TabActivity implements
		View.OnClickListener, OnAccountsUpdateListener {
	/**
	 * Tab tags serve both as TabHost tags and as the values of tabTag; the scroll listener
	 * compares tabTag against them to keep both radio groups showing the same tab.
	 */
	public static final String TAB_CUT = "cut";

	public static final String TAB_INTRODUCE = "introduce";

	public static final String TAB_PRODUCT = "product";

	public static final String TAB_REVIEW = "review";

	public static final String TAB_CHECKIN = "checkin";

	/**
	 * AppContext property key that carries the camera output path from doTakePhoto to
	 * onActivityResult.
	 */
	private static final String MERCHANT_DETAIL_PIC_PATH = "merchantDetail_picPath";

	private ImageView backImg, homeImg, right2Img;

	private Button menuBtn, commentsImg, signinImg, pictureImg,
			shareImg, saveImg, menuBtnForPop;

	private RadioGroup merchantDetailsRadioGroup, merchantDetailsRadioGroup2;

	private RadioButton introduceRadioBtn, productRadioBtn, reviewRadioBtn,
			checkinRadioBtn, cutRadioBtn, introduceRadioBtn2, productRadioBtn2,
			reviewRadioBtn2, checkinRadioBtn2, cutRadioBtn2;

	private ArrayList<Merchant> merchantList;

	private MyScrollView myScrollView;

	/**
	 * scrollY is where initView first moves the scroll view (12 at start) and is updated by the
	 * scroll listener; beforeY keeps the in-scroll radio group's last screen y for the next scroll
	 * event.
	 */
	private int scrollY = 12, beforeY = 0;

	private ArrayList<Favorite> favoriteList;

	private FavoriteService favoriteService;

	/**
	 * 0 means this merchant is not a favorite for the user and 1 means it is; sent as ftype by
	 * addFavorite and flipped by the favorite reply (what 72).
	 */
	private int favoriteType = 0;

	/**
	 * Set as soon as any favorite reply (72) arrives; from then on the favorite list reply (73) no
	 * longer changes the save button.
	 */
	private boolean favoriteChanged = false;

	private FrameLayout fram2, fram;

	private TextView titleTxt, cutNumTxt, cutNumTxt2, numTxt;

	private ImageView cutNumImg, cutNumImg2;

	private TabHost tabHost = null;

	private TabHost.TabSpec spec = null;

	private Intent intent = null;

	// account service
	private ArrayList<AccountData> mAccounts;

	private AccountData mSelectedAccount;

	/**
	 * Tag of the tab last chosen through either radio group; null until one is chosen, and while
	 * null the scroll listener changes no check states.
	 */
	private String tabTag;

	private ImageView carBtn, busBtn, footBtn;

	private Button telBtn, saveBtn;

	/**
	 * Whether initOptionMenuView has built the popup; every use site checks it so the popup and
	 * its buttons, saveImg included, are built only once.
	 */
	private boolean hasMenu = false;

	/**
	 * Merchant id from the "merid" extra, or -1 when the extra is absent, in which case initData
	 * parses it from the stored merchant. Every merchant-keyed request uses it.
	 */
	private int merid;

	/**
	 * The merchant shown, set either from the stored object in initData or from the first entry of
	 * the detail reply; most handlers dereference it, so it must be set before they run.
	 */
	private Merchant merchant;

	private LinearLayout title, linear, otherMerchantLinear,
			rimMerchantLinear, guildLayout, seeMerchantLinear;

	private Button rimMerchantBtn, otherMerchantBtn, seeMerchantBtn;

	private List<String> seeMerchantList;

	/**
	 * Lists for the nearby (reply 16) and other (reply 14) merchants; the "more" buttons read
	 * these fields when tapped, so they add rows from whatever list the last reply stored.
	 */
	private List<Merchant> rimMerchantList, otherMerchantList;

	private SharedPreferences sp;

	private AppContext appContext;

	private PopupWindow mOptionsMenu;

	/**
	 * Two-element buffers filled by getLocationOnScreen; index 1 holds each radio group's y on
	 * screen.
	 */
	private int[] scroll, scroll2;

	/**
	 * Output file handed to the camera or gallery intent.
	 */
	private File mCurrentPhotoFile;

	private ArrayList<ContentProviderOperation> opsList;

	private String pppPath;

	private Bitmap mBitmap;

	/**
	 * Screen width in pixels, used as the target width when a picked or taken photo is decoded.
	 */
	private int mWidth;

	private ProgressDialog saveTelDialog;

	/**
	 * Photo-source dialog builder kept in a field so onActivityResult can show it again after a
	 * login started from the picture button returns.
	 */
	private AlertDialog.Builder builder2;

	/**
	 * Request code for the login started by the picture button; a successful result reopens the
	 * photo dialog.
	 */
	public static final int LOGIN_REQUEST_CODE = 3333;

	/**
	 * Order matters: setContentView first so findViewById works, appContext before initData reads
	 * stored objects, and mWidth before any photo is decoded. initData either builds the whole
	 * screen now or leaves it to the detail reply.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_details);
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		AppManager.getAppManager().addActivity(this);
		mWidth = BaseUtils.getScreenDisplay(this).getWidth();
		initData();
		initTitle();
	}

	/**
	 * Forwards resume and pause to the analytics agent; the two calls are paired with onPause
	 * below.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Removes the account listener added in initData before teardown, so AccountManager stops
	 * calling onAccountsUpdated on this activity.
	 */
	@Override
	protected void onDestroy() {
		AccountManager.get(this).removeOnAccountsUpdatedListener(this);
		super.onDestroy();
	}

	/**
	 * 初始化引导页
	 */
	private void guildLayout() {
		guildLayout = (LinearLayout) findViewById(R.id.merchant_detail_guild);
		guildLayout.setOnClickListener(this);
		// The guide shows while the "MerchantDetailActivity" flag in the "nlife" preferences is
		// true, which is the default when unset; tapping it clears the flag in onClick, which uses
		// the sp assigned here.
		sp = getSharedPreferences("nlife", MODE_PRIVATE);
		boolean b = sp.getBoolean("MerchantDetailActivity", true);
		if (b) {
			guildLayout.setVisibility(View.VISIBLE);
		} else {
			guildLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on every start, including on return from another screen, so the review, check-in and
	 * promotion counts are refreshed each time; the replies arrive as what 50, 71 and 29. initData
	 * has set merid in onCreate before this runs.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Task ts_review_list = new Task(50,
				URLs.reviewList(merid + "", 1));
		ApiClient.reviewList(ts_review_list, handler);
		Task ts_check_list = new Task(71,
				URLs.checkAll(merid + ""));
		ApiClient.checkinList(ts_check_list, handler);
		Task ts_merchant_cut = new Task(29,
				URLs.promotionList(merid));
		// The promotion list goes through ApiClient.areaList; the Task id 29 is what routes its
		// reply to the badge code in the handler.
		ApiClient.areaList(ts_merchant_cut, handler);
	}

	/**
	 * Inflates the bottom popup with dismiss, favorite, review, check-in, picture and share
	 * buttons, all routed to onClick by id. Callers guard it with hasMenu; a second call would
	 * inflate new buttons and replace saveImg, losing its favorite icon.
	 */
	private void initOptionMenuView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.merchant_details_menu_layout, null);
		menuBtnForPop = (Button) contentView
				.findViewById(R.id.merchant_details_menu_dismiss_btn);
		menuBtnForPop.setOnClickListener(this);
		saveImg = (Button) contentView.findViewById(R.id.merchant_details_menu_save);
		commentsImg = (Button) contentView
				.findViewById(R.id.merchant_details_menu_comments);
		signinImg = (Button) contentView
				.findViewById(R.id.merchant_details_menu_signin);
		pictureImg = (Button) contentView
				.findViewById(R.id.merchant_details_menu_picture);
		shareImg = (Button) contentView
				.findViewById(R.id.merchant_details_menu_share);
		saveImg.setOnClickListener(this);
		commentsImg.setOnClickListener(this);
		signinImg.setOnClickListener(this);
		pictureImg.setOnClickListener(this);
		shareImg.setOnClickListener(this);
		// Full width and content height; it is shown anchored to the bottom of the root view by
		// showAtLocation at each opening.
		mOptionsMenu = new PopupWindow(contentView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mOptionsMenu.setAnimationStyle(android.R.style.Animation_InputMethod);
		mOptionsMenu.update();
	}

	/**
	 * Used as a toggle for the popup rather than a system menu. Returning false keeps the system
	 * menu from showing, so each menu key press comes back here. The popup is built first if it
	 * does not exist yet.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!hasMenu) {
			initOptionMenuView();
			hasMenu = true;
		}
		if (mOptionsMenu.isShowing()) {
			mOptionsMenu.dismiss();
			// The menu button hides itself when it opens the popup (onClick), so it is shown again
			// whenever the popup closes here.
			menuBtn.setVisibility(View.VISIBLE);
		} else {
			View view = findViewById(R.id.merchant_details);
			mOptionsMenu.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
		return false;
	}

	/**
	 * Sets up the title bar: the left button finishes, the first right button goes to the main
	 * tab, and the second right button and count text are hidden.
	 */
	public void initTitle() {
		title = (LinearLayout) findViewById(R.id.nav_title);
		backImg = (ImageView) title.findViewById(R.id.title_btn_left);
		backImg.setOnClickListener(this);
		homeImg = (ImageView) title.findViewById(R.id.title_btn_right1);
		homeImg.setBackgroundResource(R.drawable.detail_home);
		homeImg.setOnClickListener(this);
		right2Img = (ImageView) title.findViewById(R.id.title_btn_right2);
		right2Img.setVisibility(View.GONE);
		titleTxt = (TextView) findViewById(R.id.title_txt1);
		titleTxt.setText(getResources().getString(R.string.merchantdetails));
		numTxt = (TextView) findViewById(R.id.title_txt2);
		numTxt.setVisibility(View.GONE);
	}

	/**
	 * Needs merchant and the stored "merchant_Detail" object, so both initData paths call it only
	 * after initMerchantDetail. It wires the scroll view that swaps between two copies of the tab
	 * radio group, adds the five tab activities and connects both groups to the TabHost.
	 */
	public void initView() {
		ImageView merchantLogo = (ImageView) findViewById(R.id.merchant_logo);
		merchantLogo.setOnClickListener(this);
		merchantDetailsRadioGroup = (RadioGroup) findViewById(R.id.merchant_details_tab_group);
		merchantDetailsRadioGroup2 = (RadioGroup) findViewById(R.id.merchant_details_tab_group2);
		fram2 = (FrameLayout) findViewById(R.id.merchant_details_tab_fram2);
		fram = (FrameLayout) findViewById(R.id.merchant_details_tab_fram);
		introduceRadioBtn = (RadioButton) findViewById(R.id.merchant_details_introduce);
		introduceRadioBtn2 = (RadioButton) findViewById(R.id.merchant_details_introduce2);
		productRadioBtn = (RadioButton) findViewById(R.id.merchant_details_product);
		productRadioBtn2 = (RadioButton) findViewById(R.id.merchant_details_product2);
		cutRadioBtn = (RadioButton) findViewById(R.id.merchant_details_cut);
		cutRadioBtn2 = (RadioButton) findViewById(R.id.merchant_details_cut2);
		reviewRadioBtn = (RadioButton) findViewById(R.id.merchant_details_evaluate);
		reviewRadioBtn2 = (RadioButton) findViewById(R.id.merchant_details_evaluate2);
		checkinRadioBtn = (RadioButton) findViewById(R.id.merchant_details_checkin);
		checkinRadioBtn2 = (RadioButton) findViewById(R.id.merchant_details_checkin2);
		myScrollView = (MyScrollView) findViewById(R.id.merchant_details_scrollview);
		myScrollView.smoothScrollTo(0, scrollY);
		scroll = new int[2];
		scroll2 = new int[2];
		int location[] = new int[2];
		merchantDetailsRadioGroup2.getLocationOnScreen(location);
		myScrollView
				.setOnScrollChangedListener(new MyScrollView.ScrollChangedListener() {
					@Override
					public void onScrollChangedd(int Y, int oldscrollY) {
						// On each scroll the screen y of the in-scroll group is compared with the
						// second group's. Example: second group at y 120 and in-scroll group at
						// 300 takes the first branch; once scrolled so the in-scroll group sits at
						// 80, the second branch runs.
						merchantDetailsRadioGroup
								.getLocationOnScreen(scroll);
						merchantDetailsRadioGroup2
								.getLocationOnScreen(scroll2);
						// The in-scroll group is level with or below the second group: the second
						// group and fram2 are hidden, fram is shown, and the current tab's check
						// is copied onto the in-scroll group.
						if (scroll[1] >= scroll2[1]) {
							if (TAB_INTRODUCE.equals(tabTag)) {
								introduceRadioBtn.setChecked(true);
								productRadioBtn.setChecked(false);
								cutRadioBtn.setChecked(false);
								reviewRadioBtn.setChecked(false);
								checkinRadioBtn.setChecked(false);
							} else if (TAB_PRODUCT.equals(tabTag)) {
								introduceRadioBtn.setChecked(false);
								productRadioBtn.setChecked(true);
								cutRadioBtn.setChecked(false);
								reviewRadioBtn.setChecked(false);
								checkinRadioBtn.setChecked(false);
							} else if (TAB_REVIEW.equals(tabTag)) {
								introduceRadioBtn.setChecked(false);
								productRadioBtn.setChecked(false);
								reviewRadioBtn.setChecked(true);
								cutRadioBtn.setChecked(false);
								checkinRadioBtn.setChecked(false);
							} else if (TAB_CHECKIN.equals(tabTag)) {
								introduceRadioBtn.setChecked(false);
								productRadioBtn.setChecked(false);
								reviewRadioBtn.setChecked(false);
								cutRadioBtn.setChecked(false);
								checkinRadioBtn.setChecked(true);
							} else if (TAB_CUT.equals(tabTag)) {
								cutRadioBtn.setChecked(true);
								introduceRadioBtn.setChecked(false);
								productRadioBtn.setChecked(false);
								reviewRadioBtn.setChecked(false);
								checkinRadioBtn.setChecked(false);
							}
							scrollY = scroll2[1];
							merchantDetailsRadioGroup2
									.setVisibility(View.GONE);
							fram2.setVisibility(View.GONE);
							fram.setVisibility(View.VISIBLE);
						} else if (scroll[1] < scroll2[1]) {
							merchantDetailsRadioGroup2
									.setVisibility(View.VISIBLE);
							fram2.setVisibility(View.VISIBLE);
							if (TAB_INTRODUCE.equals(tabTag)) {
								introduceRadioBtn2.setChecked(true);
								productRadioBtn2.setChecked(false);
								reviewRadioBtn2.setChecked(false);
								checkinRadioBtn2.setChecked(false);
								cutRadioBtn2.setChecked(false);
							} else if (TAB_PRODUCT.equals(tabTag)) {
								introduceRadioBtn2.setChecked(false);
								productRadioBtn2.setChecked(true);
								reviewRadioBtn2.setChecked(false);
								checkinRadioBtn2.setChecked(false);
								cutRadioBtn2.setChecked(false);
							} else if (TAB_REVIEW.equals(tabTag)) {
								introduceRadioBtn2.setChecked(false);
								productRadioBtn2.setChecked(false);
								reviewRadioBtn2.setChecked(true);
								checkinRadioBtn2.setChecked(false);
								cutRadioBtn2.setChecked(false);
							} else if (TAB_CHECKIN.equals(tabTag)) {
								introduceRadioBtn2.setChecked(false);
								productRadioBtn2.setChecked(false);
								reviewRadioBtn2.setChecked(false);
								checkinRadioBtn2.setChecked(true);
								cutRadioBtn2.setChecked(false);
							} else if (TAB_CUT.equals(tabTag)) {
								cutRadioBtn2.setChecked(true);
								introduceRadioBtn2.setChecked(false);
								productRadioBtn2.setChecked(false);
								reviewRadioBtn2.setChecked(false);
								checkinRadioBtn2.setChecked(false);
							}
						}
						// When the last recorded y of the in-scroll group equals the second
						// group's y, scrollY ends as 0; otherwise beforeY records the current y
						// for the next event.
						if (beforeY == scroll2[1]) {
							scrollY = scroll2[1]
									- (merchantDetailsRadioGroup
											.getHeight());
							scrollY = 0;
						} else {
							beforeY = scroll[1];
						}
					}
				});

		// Tabs are added in the order cut, introduce, product, review, checkin, so index 1 is the
		// introduce tab.
		tabHost = this.getTabHost();
		intent = new Intent(this, MerchantCutActivity.class);
		// Each tab activity gets its own copy of the stored MerchantDetails under "merchant_Detail"
		// (the introduce tab reads the Merchant under "merchantDetail").
		intent.putExtra("merchant_Detail", appContext.readObject("merchant_Detail"));
		spec = tabHost.newTabSpec(TAB_CUT);
		spec.setContent(intent).setIndicator(TAB_CUT);
		tabHost.addTab(spec);
		intent = new Intent(this, MerchantIntroduceActivity.class);
		intent.putExtra("merchantDetail", merchant);
		spec = tabHost.newTabSpec(TAB_INTRODUCE);
		spec.setContent(intent).setIndicator(TAB_INTRODUCE);
		tabHost.addTab(spec);
		intent = new Intent(this, MerchantProductActivity.class);
		intent.putExtra("merchant_Detail", appContext.readObject("merchant_Detail"));
		spec = tabHost.newTabSpec(TAB_PRODUCT);
		spec.setContent(intent).setIndicator(TAB_PRODUCT);
		tabHost.addTab(spec);
		intent = new Intent(this, MerchantReviewActivity.class);
		intent.putExtra("merchant_Detail", appContext.readObject("merchant_Detail"));
		spec = tabHost.newTabSpec(TAB_REVIEW);
		spec.setContent(intent).setIndicator(TAB_REVIEW);
		tabHost.addTab(spec);
		intent = new Intent(this, MerchantCheckinActivity.class);
		intent.putExtra("merchant_Detail", appContext.readObject("merchant_Detail"));
		spec = tabHost.newTabSpec(TAB_CHECKIN);
		spec.setContent(intent).setIndicator(TAB_CHECKIN);
		tabHost.addTab(spec);

		// Index 1 and TAB_INTRODUCE name the same tab given the add order above, so the screen
		// opens on the introduce tab.
		setDefaultTab(1);
		setDefaultTab(TAB_INTRODUCE);
		tabHost.setCurrentTab(1);
		merchantDetailsRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.merchant_details_introduce:
							tabHost.setCurrentTabByTag(TAB_INTRODUCE);
							tabTag = TAB_INTRODUCE;
							myScrollView.smoothScrollTo(0, 0);
							setRadioButton2(introduceRadioBtn2);
							break;
						case R.id.merchant_details_product:
							tabHost.setCurrentTabByTag(TAB_PRODUCT);
							tabTag = TAB_PRODUCT;
							myScrollView.smoothScrollTo(0, 0);
							setRadioButton2(productRadioBtn2);
							break;
						case R.id.merchant_details_cut:
							tabHost.setCurrentTabByTag(TAB_CUT);
							tabTag = TAB_CUT;
							myScrollView.smoothScrollTo(0, 0);
							setRadioButton2(cutRadioBtn2);
							break;
						case R.id.merchant_details_evaluate:
							tabHost.setCurrentTabByTag(TAB_REVIEW);
							tabTag = TAB_REVIEW;
							myScrollView.smoothScrollTo(0, 0);
							setRadioButton2(reviewRadioBtn2);
							break;
						case R.id.merchant_details_checkin:
							tabHost.setCurrentTabByTag(TAB_CHECKIN);
							tabTag = TAB_CHECKIN;
							myScrollView.smoothScrollTo(0, 0);
							setRadioButton2(checkinRadioBtn2);
							break;
						default:
							break;
						}
					}
				});
		merchantDetailsRadioGroup2
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.merchant_details_introduce2:
							tabHost.setCurrentTabByTag(TAB_INTRODUCE);
							tabTag = TAB_INTRODUCE;
							introduceRadioBtn2.setChecked(true);
							break;
						case R.id.merchant_details_product2:
							tabHost.setCurrentTabByTag(TAB_PRODUCT);
							tabTag = TAB_PRODUCT;
							productRadioBtn2.setChecked(true);
							break;
						case R.id.merchant_details_cut2:
							tabHost.setCurrentTabByTag(TAB_CUT);
							tabTag = TAB_CUT;
							cutRadioBtn2.setChecked(true);
							break;
						case R.id.merchant_details_evaluate2:
							tabHost.setCurrentTabByTag(TAB_REVIEW);
							tabTag = TAB_REVIEW;
							reviewRadioBtn2.setChecked(true);
							break;
						case R.id.merchant_details_checkin2:
							tabHost.setCurrentTabByTag(TAB_CHECKIN);
							tabTag = TAB_CHECKIN;
							checkinRadioBtn2.setChecked(true);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Receives every network reply: msg.what is the id given to the Task, and msg.obj is the reply
	 * body as a String, or the error text for what 0. It is created with the activity on the main
	 * thread, so cases touch views directly; returning false lets Handler.handleMessage run
	 * afterwards.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Error reply: its text is shown as a toast.
			case 0:
				String error = (String) msg.obj;
				Toast.makeText(MerchantDetailsActivity.this, error,
						Toast.LENGTH_SHORT).show();
				break;
			case 16:
				initRimMerchant(msg);
				break;
			case 14:
				initOtherMerchant(msg);
				break;
			// Reply to addFavorite, JSON with a "result" string. On "ok" the state flips: 0
			// becomes 1 with the favorite icon, a toast and a local row for the stored user, and 1
			// becomes 0 with the plain icon, a toast and the local row removed by merchant id. Any
			// other result with state 0 still marks the merchant as favorite and inserts locally
			// without a toast; with state 1 it shows an error toast.
			case 72:
				try {
					JSONObject jsonObj = new JSONObject((String) msg.obj);
					String str = jsonObj.getString("result");
					// Set before the result is read, so a favorite list reply (73) arriving later
					// does not overwrite the button chosen here.
					favoriteChanged = true;
					if ("ok".equals(str)) {
						if (favoriteType == 0) {
							favoriteType = 1;
							saveImg.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.favorate_selec, 0, 0);
							saveImg.setText(getResources().getString(
									R.string.merchant_not_favorite));
							Toast.makeText(
									MerchantDetailsActivity.this,
									getResources().getString(
											R.string.merchant_favorite_ok),
									Toast.LENGTH_SHORT).show();
							Favorite favorite = new Favorite();
							favorite.setName(merchant.getName());
							Log.e("MerchantId", merchant.getMerid());
							Log.e("MerchantName", merchant.getName());
							// The merchant id must be a decimal integer string for parseInt, which
							// throws NumberFormatException otherwise.
							favorite.setMerid(Integer.parseInt(merchant
									.getMerid()));
							User user = (User) appContext
									.readObject("user_instation");
							favorite.setUserid(user.getUserid());
							favoriteService.insertNoId(favorite);
						} else {
							favoriteType = 0;
							saveImg.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.favorite, 0, 0);
							saveImg.setText(getResources().getString(
									R.string.merchant_favorite));
							Toast.makeText(
									MerchantDetailsActivity.this,
									getResources().getString(
											R.string.merchant_not_favorite_ok),
									Toast.LENGTH_SHORT).show();
							Log.e("MerchantId", merchant.getMerid());
							Log.e("MerchantName", merchant.getName());
							favoriteService.remove(Integer.parseInt(merchant
									.getMerid()));
						}
					} else {
						if (favoriteType == 0) {
							favoriteType = 1;
							saveImg.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.favorate_selec, 0, 0);
							saveImg.setText(getResources().getString(
									R.string.merchant_not_favorite));
							Favorite favorite = new Favorite();
							favorite.setName(merchant.getName());
							Log.e("MerchantId", merchant.getMerid());
							Log.e("MerchantName", merchant.getName());
							favorite.setMerid(Integer.parseInt(merchant
									.getMerid()));
							User user = (User) appContext
									.readObject("user_instation");
							favorite.setUserid(user.getUserid());
							favoriteService.insertNoId(favorite);
						} else {
							Toast.makeText(
									MerchantDetailsActivity.this,
									getResources().getString(
											R.string.system_error),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			// Reply to the favorite list request. It builds the popup first if needed, because
			// saveImg belongs to it. Until a favorite reply (72) has arrived, every entry matching
			// this merchant marks the button as a favorite and is written to the local table again.
			case 73:
				String favoriteStr = (String) msg.obj;
				favoriteList = Favorite.praseProductType(favoriteStr);
				if (!hasMenu) {
					initOptionMenuView();
					hasMenu = true;
				}
				if (favoriteList.size() != 0 && !favoriteChanged) {
					for (Favorite favorite : favoriteList) {
						Log.e("MerchantId", merchant.getMerid());
						Log.e("MerchantName", merchant.getName());
						if (favorite.getMerid() == Integer.parseInt(merchant
								.getMerid())) {
							saveImg.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.favorate_selec, 0, 0);
							saveImg.setText(getResources().getString(
									R.string.merchant_not_favorite));
							favoriteType = 1;
							favoriteService.insert(favorite);
						}
					}
				}
				break;
			// Reply to the review list request from onStart, JSON shaped {"result":{"total":...}}.
			// The total replaces "#A" in the count template on both copies of the review button;
			// with total "12", every "#A" becomes "12".
			case 50:
				String reviewListStr = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(reviewListStr);
					JSONObject resultObj = jsonObject.getJSONObject("result");
					String reviewTotal = resultObj.getString("total");
					// Looked up again instead of using the fields: when the merchant is fetched by
					// merid, initView assigns these fields only after reply 30, which may come
					// after this reply.
					reviewRadioBtn = (RadioButton) findViewById(R.id.merchant_details_evaluate);
					reviewRadioBtn2 = (RadioButton) findViewById(R.id.merchant_details_evaluate2);
					String evaluate = getResources().getString(
							R.string.merchant_evaluate_num);
					reviewRadioBtn.setText(evaluate.replace("#A", reviewTotal));
					reviewRadioBtn2
							.setText(evaluate.replace("#A", reviewTotal));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Same pattern for the check-in total from onStart, written into both check-in
			// buttons.
			case 71:
				String checkinListStr = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(checkinListStr);
					JSONObject resultObj = jsonObject.getJSONObject("result");
					String checkinTotal = resultObj.getString("total");
					checkinRadioBtn = (RadioButton) findViewById(R.id.merchant_details_checkin);
					checkinRadioBtn2 = (RadioButton) findViewById(R.id.merchant_details_checkin2);
					String check = getResources().getString(
							R.string.merchant_check_num);
					checkinRadioBtn.setText(check.replace("#A", checkinTotal));
					checkinRadioBtn2.setText(check.replace("#A", checkinTotal));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Promotion total from onStart: the badge text and images on both tab groups are made
			// visible and show the total exactly as received.
			case 29:
				String cutListStr = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(cutListStr);
					JSONObject resultObj = jsonObject.getJSONObject("result");
					String cutTotal = resultObj.getString("total");
					cutNumTxt = (TextView) findViewById(R.id.details_pao_txt);
					cutNumTxt.setVisibility(View.VISIBLE);
					cutNumTxt2 = (TextView) findViewById(R.id.details_pao_txt2);
					cutNumTxt2.setVisibility(View.VISIBLE);
					cutNumImg = (ImageView) findViewById(R.id.details_pao_img);
					cutNumImg.setVisibility(View.VISIBLE);
					cutNumImg2 = (ImageView) findViewById(R.id.details_pao_img2);
					cutNumImg2.setVisibility(View.VISIBLE);
					cutNumTxt.setText(cutTotal);
					cutNumTxt2.setText(cutTotal);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Reply to the detail fetch in initData. The first merchant is stored under
			// "merchant_Detail" so the tabs can read it. It is then shown and the tabs are built.
			// An empty or null list builds neither.
			case 30:
				String merchantStr = (String) msg.obj;
				ArrayList<Merchant> merchantList = Merchant
						.parses(merchantStr);
				if (merchantList != null && merchantList.size() != 0) {
					merchant = merchantList.get(0);
					// The tabs and the screens after them read a MerchantDetails under this key.
					MerchantDetails details = new MerchantDetails();
					details.setMerid(merchant.getMerid());
					details.setName(merchant.getName());
					details.setLogo_s(merchant.getLogo_s());
					details.setPhone(merchant.getPhone());
					details.setAddress(merchant.getAddress());
					details.setLat(merchant.getLat());
					details.setLng(merchant.getLng());
					details.setCateid(merchant.getCateid());
					details.setClassid(merchant.getClassid());
					appContext.saveObject(details, "merchant_Detail");
					// initMerchantDetail runs before initView because the tabs built there read
					// the object just saved and the merchant field set above.
					initMerchantDetail();
					initView();
				}
				break;
			default:
				break;
			}
			return false;
		}

		// Fills the nearby section from reply 16. With two or more merchants only the first two
		// rows are added, and the second row's other_btn reveals the rest: five merchants show
		// rows 0 and 1, and one tap adds rows 2 to 4 and hides the button. One merchant gives one
		// row with no button; none hides the whole section.
		private void initRimMerchant(Message msg) {
			rimMerchantList = Merchant.parses((String) msg.obj);
			rimMerchantLinear = (LinearLayout) findViewById(R.id.merchant_rim_item);
			if (rimMerchantList.size() != 0 && rimMerchantList.size() >= 2) {
				for (int i = 0; i < 2; i++) {
					LinearLayout merchantItem = initMerchantLayout(
							R.layout.merchant_introduct_items,
							rimMerchantList.get(i).getName(),
							rimMerchantList.get(i).getAddress(),
							rimMerchantList.get(i).getTag(),
							rimMerchantList.get(i).getAverageprice(),
							rimMerchantList.get(i).getStar(),
							rimMerchantList.get(i),
							rimMerchantList.get(i).getDistance() + "");
					// Only the second row gets the reveal button, so it sits after the last row
					// shown at first.
					if (i == 1) {
						rimMerchantBtn = (Button) merchantItem
								.findViewById(R.id.other_btn);
						rimMerchantBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								for (int i = 2; i < rimMerchantList.size(); i++) {
									LinearLayout merchantItem = initMerchantLayout(
											R.layout.merchant_introduct_items,
											rimMerchantList.get(i).getName(),
											rimMerchantList.get(i).getAddress(),
											rimMerchantList.get(i).getTag(),
											rimMerchantList.get(i)
													.getAverageprice(),
											rimMerchantList.get(i).getStar(),
											rimMerchantList.get(i),
											rimMerchantList.get(i).getDistance()
													+ "");
									rimMerchantLinear.addView(merchantItem);
								}
								rimMerchantBtn.setVisibility(View.GONE);
							}
						});
						rimMerchantBtn.setVisibility(View.VISIBLE);
					}
					rimMerchantLinear.addView(merchantItem);
				}
			} else if (rimMerchantList.size() != 0
					&& rimMerchantList.size() == 1) {
				LinearLayout merchantItem = initMerchantLayout(
						R.layout.merchant_introduct_items, rimMerchantList
								.get(0).getName(), rimMerchantList.get(0)
								.getAddress(), rimMerchantList.get(0).getTag(),
						rimMerchantList.get(0).getAverageprice(),
						rimMerchantList.get(0).getStar(),
						rimMerchantList.get(0),
						rimMerchantList.get(0).getDistance() + "");
				rimMerchantLinear.addView(merchantItem);
			} else if (rimMerchantList.size() == 0) {
				findViewById(R.id.merchant_details_rim).setVisibility(
						View.GONE);
			}
		}

		// Same rules as initRimMerchant for reply 14, filling the other-merchants section and
		// hiding it when the list is empty.
		private void initOtherMerchant(Message msg) {
			otherMerchantList = Merchant.parses((String) msg.obj);
			otherMerchantLinear = (LinearLayout) findViewById(R.id.merchant_other_item);
			if (otherMerchantList.size() != 0 && otherMerchantList.size() >= 2) {
				for (int i = 0; i < 2; i++) {
					LinearLayout merchantItem = initMerchantLayout(
							R.layout.merchant_introduct_items,
							otherMerchantList.get(i).getName(), otherMerchantList.get(i)
									.getAddress(), otherMerchantList.get(i).getTag(),
							otherMerchantList.get(i).getAverageprice(), otherMerchantList.get(i)
									.getStar(), otherMerchantList.get(i), otherMerchantList
									.get(i).getDistance() + "");
					if (i == 1) {
						otherMerchantBtn = (Button) merchantItem
								.findViewById(R.id.other_btn);
						otherMerchantBtn
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										for (int i = 2; i < otherMerchantList.size(); i++) {
											LinearLayout merchantItem = initMerchantLayout(
													R.layout.merchant_introduct_items,
													otherMerchantList.get(i)
															.getName(),
													otherMerchantList.get(i)
															.getAddress(),
													otherMerchantList.get(i)
															.getTag(),
													otherMerchantList.get(i)
															.getAverageprice(),
													otherMerchantList.get(i)
															.getStar(),
													otherMerchantList.get(i),
													otherMerchantList.get(i)
															.getDistance() + "");
											otherMerchantLinear
													.addView(merchantItem);
										}
										otherMerchantBtn
												.setVisibility(View.GONE);
									}
								});
						otherMerchantBtn.setVisibility(View.VISIBLE);
					}
					otherMerchantLinear.addView(merchantItem);
				}
			} else if (otherMerchantList.size() != 0
					&& otherMerchantList.size() == 1) {
				LinearLayout merchantItem = initMerchantLayout(
						R.layout.merchant_introduct_items, otherMerchantList
								.get(0).getName(),
						otherMerchantList.get(0).getAddress(),
						otherMerchantList.get(0).getTag(), otherMerchantList
								.get(0).getAverageprice(), otherMerchantList.get(0).getStar(),
						otherMerchantList.get(0), otherMerchantList.get(0).getDistance()
								+ "");
				otherMerchantLinear.addView(merchantItem);
			} else if (otherMerchantList.size() == 0) {
				findViewById(R.id.merchant_details_other).setVisibility(
						View.GONE);
			}
		}
	});

	/**
	 * Builds one merchant row. aver must be empty or parse as a float, and distance must parse as a
	 * float, or Float.parseFloat throws. An empty price or a price of 0 hides the price but keeps
	 * its space (invisible). Distance is in kilometres, and
	 * -1 leaves the distance text unset.
	 */
	private LinearLayout initMerchantLayout(int layoutId,
			String merchantName, String merchantAddress, String merchantTag,
			String aver, float star, final Merchant merchant, String distance) {
		LinearLayout merchantItem = (LinearLayout) LayoutInflater.from(this)
				.inflate(layoutId, null);
		AQuery aq = new AQuery(merchantItem);
		aq.id(R.id.merchant_introduct_name).text(merchantName);
		aq.id(R.id.merchant_lv_item_place).text(merchantAddress);
		aq.id(R.id.merchant_label).text(merchantTag);
		if (StringUtils.isEmpty(aver) || Float.parseFloat(aver) == 0) {
			aq.id(R.id.merchant_detail_aver).invisible();
		} else {
			String country = appContext.getProperty("change_country_name_code");
			if ("CN".equals(country)) {
				aq.id(R.id.merchant_detail_aver).text("\uffe5" + aver);
			} else {
				aq.id(R.id.merchant_detail_aver).text("$" + aver);
			}
		}
		DecimalFormat df = new DecimalFormat("0.0");
		// Values up to 0.5 km are shown in metres. Example: 0.25 gives 250 <= 500, so "250.0" plus
		// the metre string; 1.5 gives 1500 > 500, so "1.5" plus the km string.
		float d = Float.parseFloat(distance);
		if (d != -1f) {
			if ((d * 1000) <= 500) {
				aq.id(R.id.merchant_lv_item_distance)
						.text(df.format(d * 1000) + getString(R.string.m));
			} else {
				aq.id(R.id.merchant_lv_item_distance).text(
						df.format(d) + getString(R.string.km));
			}
		}
		RatingBar bar = (RatingBar) aq.id(R.id.merchant_detail_star).getView();
		bar.setRating(star);
		// A tap stores this row's merchant under "merchant_Detail" and reopens this activity
		// without a "merid" extra, so the new instance's initData takes the stored-object path;
		// finish() closes the current one.
		merchantItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appContext.saveObject(merchant, "merchant_Detail");
				Intent intent = new Intent(MerchantDetailsActivity.this,
						MerchantDetailsActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// The sign marker is shown only when getIfsigned() returns 1, and removed from the layout
		// otherwise.
		if (merchant.getIfsigned() == 1) {
			aq.id(R.id.merchant_lv_item_ifsign).visible();
		} else {
			aq.id(R.id.merchant_lv_item_ifsign).gone();
		}
		return merchantItem;
	}

	/**
	 * Fills the header from merchant: phone buttons, name, slogan, rating, average price, three
	 * score texts, address and logo. It also registers the menu, route, phone and address
	 * listeners, so none of those views respond until it has run.
	 */
	private void initMerchantDetail() {
		menuBtn = (Button) findViewById(R.id.merchant_details_menu_btn);
		menuBtn.setOnClickListener(this);
		carBtn = (ImageView) findViewById(R.id.merchant_detail_car);
		carBtn.setOnClickListener(this);
		busBtn = (ImageView) findViewById(R.id.merchant_detail_bus);
		busBtn.setOnClickListener(this);
		footBtn = (ImageView) findViewById(R.id.merchant_detail_foot);
		footBtn.setOnClickListener(this);
		telBtn = (Button) findViewById(R.id.merchant_detail_tel);
		saveBtn = (Button) findViewById(R.id.merchant_detail_save);
		// With no phone, the dial and save-contact buttons are hidden but keep their space, and no
		// listener is set on them.
		if (merchant.getPhone() == null || "".equals(merchant.getPhone())) {
			telBtn.setVisibility(View.INVISIBLE);
			saveBtn.setVisibility(View.INVISIBLE);
		} else {
			telBtn.setText(merchant.getPhone());
			telBtn.setOnClickListener(this);
			saveBtn.setOnClickListener(this);
		}

		TextView merchantName = (TextView) findViewById(R.id.merchant_detail_name);
		merchantName.setText(merchant.getName());
		TextView merchantSlogan = (TextView) findViewById(R.id.merchant_detail_slogan);
		if ("".equals(merchant.getSlogan())) {
			merchantSlogan.setVisibility(View.INVISIBLE);
		} else {
			merchantSlogan.setText(merchant.getSlogan());
		}
		RatingBar star = (RatingBar) findViewById(R.id.merchant_detail_rating);
		star.setRating(merchant.getStar());
		String country = appContext.getProperty("change_country_name_code");
		TextView averageTxt = (TextView) findViewById(R.id.merchant_detail_average);
		String price = merchant.getAverageprice();
		if(StringUtils.isEmpty(price)){
			merchant.setAverageprice("0.0");
		}
		if(Float.parseFloat(merchant.getAverageprice()) == 0){
			averageTxt.setVisibility(View.INVISIBLE);
		}else if ("CN".equals(country)) {
			averageTxt.setText(getResources().getString(
					R.string.merchant_detail_average)
					+ "\uffe5" + merchant.getAverageprice());
		} else {
			averageTxt.setText(getResources().getString(
					R.string.merchant_detail_average)
					+ "$" + merchant.getAverageprice());
		}
		TextView tasteTxt = (TextView) findViewById(R.id.merchant_detail_taste);
		tasteTxt.setText(merchant.getExperience() + "");
		TextView environmentTxt = (TextView) findViewById(R.id.merchant_detail_environment);
		environmentTxt.setText(merchant.getEnvironment() + "");
		TextView serviceTxt = (TextView) findViewById(R.id.merchant_detail_characteristic);
		serviceTxt.setText(merchant.getService() + "");
		TextView addressTxt = (TextView) findViewById(R.id.merchant_detail_address);
		// An address makes the text tappable to open a map in onClick; without one, the whole
		// address row is removed.
		if (merchant.getAddress() != null && !"".equals(merchant.getAddress())) {
			addressTxt.setText(merchant.getAddress());
			addressTxt.setOnClickListener(this);
		} else {
			LinearLayout image = (LinearLayout) findViewById(R.id.merchant_details_address_layout);
			image.setVisibility(View.GONE);
		}
		ImageView logoImg = (ImageView) findViewById(R.id.merchant_logo);
		AQuery aq = new AQuery(logoImg);
		String picUrl = merchant.getLogo_s();
		// Downloads the small logo to a file derived from its URL; on success the file is shown at
		// target width 300, and a null file leaves the view unchanged.
		aq.download(picUrl, BaseUtils.createPicFile(picUrl), new AjaxCallback<File>() {
			@Override
			public void callback(String url, File file, AjaxStatus status) {
				if (file != null) {
					aq.image(file, 300);
				}
			}
		});
	}

	/**
	 * Sets up the favorite service and lists, registers for account updates, then loads the
	 * merchant by one of two paths. The nearby request and the favorite check follow, and the
	 * favorite check builds the popup first because it writes to saveImg.
	 */
	public void initData() {
		favoriteService = new FavoriteService(this);
		mAccounts = new ArrayList<AccountData>();
		otherMerchantList = new ArrayList<Merchant>();
		rimMerchantList = new ArrayList<Merchant>();
		// The true flag makes AccountManager call onAccountsUpdated at once with the current
		// accounts; the null handler delivers calls on the main thread.
		AccountManager.get(this).addOnAccountsUpdatedListener(this, null, true);
		merid = getIntent().getIntExtra("merid", -1);
		// With a merid, the detail is fetched behind a loading dialog, and the header and tabs
		// wait for reply 30; merchant stays null until then.
		if (-1 != merid) {
			Task ts_merchant = new Task(30, URLs
					.merchantList0(merid));
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.nlife_loading));
			ApiClient.merchant(progressDialog, ts_merchant, handler);
		} else {
			// Without a merid the merchant must already be stored; merid is parsed from its id so
			// the requests below and in onStart have a number.
			merchant = (Merchant) appContext.readObject("merchant_Detail");
			Log.e("MerchantId", merchant.getMerid());
			Log.e("MerchantName", merchant.getName());
			merid = Integer.parseInt(merchant.getMerid());
			initMerchantDetail();
			initView();
		}
		if (merchant != null) {
			merchant.getArea();
		}
		if (merchant != null) {
			merchant.getCateid();
		}
		if (merchant != null) {
			merchant.getCity();
		}
		// The nearby request uses merid, which both paths above have set.
		Task ts_merchant_rim = new Task(16,
				URLs.merchantNearby(merid));
		ApiClient.merchantDetailRim(ts_merchant_rim, handler);
		// Not logged in (Util.isSinaLogin false): only the popup is built, and saveImg keeps its
		// default look.
		boolean sinaLogin = Util.isSinaLogin(this);
		if (!sinaLogin) {
			if (!hasMenu) {
				initOptionMenuView();
				hasMenu = true;
			}
		} else {
			User user = (User) appContext.readObject("user_instation");
			DBHelper dbHelper = new DBHelper(this);
			// When the local favorite table exists it is used instead of the server. A matching
			// merchant id marks the button as favorite and returns at once; a non-empty list
			// without a match resets the button; an empty list leaves the default. Without the
			// table, the list is requested and case 73 handles it.
			if (dbHelper.tabIsExist("t_favorite")) {
				favoriteList = favoriteService.queryByUserid(user.getUserid());
				if (!hasMenu) {
					initOptionMenuView();
					hasMenu = true;
				}
				if (favoriteList.size() != 0) {
					for (Favorite favorite : favoriteList) {
						if (favorite.getMerid() == merid) {
							saveImg.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.favorate_selec, 0, 0);
							saveImg.setText(getResources().getString(
									R.string.merchant_not_favorite));
							favoriteType = 1;
							return;
						}
					}
					saveImg.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.favorite, 0, 0);
					saveImg.setText(getResources().getString(
							R.string.merchant_favorite));
					favoriteType = 0;
				}
			} else {
				Task ts_favorite_list = new Task(73, URLs
						.favoriteAll(user.getUserid()));
				ApiClient.favoriteAllList(ts_favorite_list, handler);
			}
		}
	}

	/**
	 * Back finishes this screen and also asks AppManager to finish the product tab activity.
	 * Returning false reports the key as not consumed, and other keys get no handling here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
			AppManager appManager = AppManager.getAppManager();
			appManager.finishActivity(MerchantProductActivity.class);
		}
		return false;
	}

	/**
	 * Single dispatcher, keyed by view id, for every view registered with this activity as
	 * listener: title, header, popup and guide views.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			this.finish();
			break;
		case R.id.title_btn_right1:
			UIHelper.showMainTab(this);
			this.finish();
			break;
		// Opening the popup hides the floating menu button; the popup's dismiss button shows it
		// again.
		case R.id.merchant_details_menu_btn:
			if (!hasMenu) {
				initOptionMenuView();
				hasMenu = true;
			}
			menuBtn.setVisibility(View.GONE);
			View view = findViewById(R.id.merchant_details);
			mOptionsMenu.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.merchant_details_menu_dismiss_btn:
			menuBtn.setVisibility(View.VISIBLE);
			mOptionsMenu.dismiss();
			break;
		// Offers camera, gallery or cancel. When logged in the dialog shows now; otherwise login
		// opens with LOGIN_REQUEST_CODE, and onActivityResult shows builder2 after a successful
		// login.
		case R.id.merchant_details_menu_picture:
			builder2 = new AlertDialog.Builder(
					MerchantDetailsActivity.this);
			builder2.create();
			builder2.setTitle(getString(R.string.photo_up));
			builder2.setItems(new String[] {
					getString(R.string.choose_upload_1),
					getString(R.string.choose_upload_2),
					getString(R.string.n_cancel) },
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0: // 照相
								doTakePhoto();
								break;
							case 1: // 手机相册选择
								doPickPhotoFromGallery();
								break;
							case 2: // 取消
								dialog.dismiss();
								break;
							}
						}
					});
			boolean sinaLogin = Util.isSinaLogin(this);
			if(sinaLogin){
				builder2.create().show();
			}else{
				Intent loginIntent = new Intent(this, LoginActivity.class);
				loginIntent.putExtra("login_tag", "merchant_detail");
				startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
				overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			}
			break;
		// When not logged in, login opens with request code 1 and the merchant id, and a
		// successful result calls addFavorite from onActivityResult. When logged in, the favorite
		// list (73) and the toggle (72) are requested together, with favoriteType sent as the
		// current state.
		case R.id.merchant_details_menu_save:
			boolean sinaLogin2 = Util.isSinaLogin(this);
			if (!sinaLogin2) {
				Intent intentReview = new Intent(this, LoginActivity.class);
				intentReview.putExtra("login_tag", "favorite");
				intentReview.putExtra("favorite", merchant.getMerid());
				startActivityForResult(intentReview, 1);
				overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			} else {
				User user = (User) appContext.readObject("user_instation");
				Task ts_favorite_list = new Task(73, URLs
						.favoriteAll(user.getUserid()));
				ApiClient.favoriteAllList(ts_favorite_list, handler);
				addFavorite();
			}
			break;
		// The review and check-in buttons open login with their own tag when the user is not
		// logged in.
		case R.id.merchant_details_menu_comments:
			boolean sinaLogin3 = Util.isSinaLogin(this);
			if (!sinaLogin3) {
				Intent intentReview = new Intent(this, LoginActivity.class);
				intentReview.putExtra("login_tag", "review");
				startActivity(intentReview);
				overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			}
			break;
		case R.id.merchant_details_menu_signin:
			boolean sinaLogin4 = Util.isSinaLogin(this);
			if (!sinaLogin4) {
				Intent intentCheck = new Intent(this, LoginActivity.class);
				intentCheck.putExtra("login_tag", "checkin");
				startActivity(intentCheck);
				overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			}
			break;
		// Passes name, phone text, email, address and URL to UIHelper.showAddTel; the phone is the
		// dial button's text set in initMerchantDetail.
		case R.id.merchant_detail_save:
			UIHelper.showAddTel(this,
					((TextView) findViewById(R.id.merchant_detail_name))
							.getText().toString(), telBtn.getText().toString(),
					merchant.getEmail(), merchant.getAddress(), merchant
							.getUrl());
			break;
		// Asks for confirmation, then opens the dialer with the button's number. ACTION_DIAL fills
		// in the number without placing the call, and the NEW_TASK flag starts it in its own task.
		case R.id.merchant_detail_tel:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MerchantDetailsActivity.this);
			builder.setTitle(
					getResources().getString(R.string.merchant_tel_ok))
					.setPositiveButton(getString(R.string.n_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:"
															+ telBtn.getText()
																	.toString()));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.n_cancel), null)
					.create().show();
			break;
		// Builds a geo URI such as "geo:1.5,2.5?q=" followed by the address, and opens it only
		// when both coordinates are non-zero. If no app accepts it, startActivity throws and the
		// no-map toast is shown.
		case R.id.merchant_detail_address:
			try {
				String geo = "geo:" + merchant.getLat() + ","
						+ merchant.getLng() + "?q=" + merchant.getAddress();
				if (merchant.getLat() != 0 && merchant.getLng() != 0) {
					Uri mUri = Uri.parse(geo);
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					startActivity(mIntent);
				}
			} catch (Exception e2) {
				Toast.makeText(this,
						getResources().getString(R.string.merchant_nomap),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Each route button passes a mode letter: "d" driving, "r" transit, "w" walking, matching
		// how getMap reads them.
		case R.id.merchant_detail_car:
			getMap("d");
			break;
		case R.id.merchant_detail_bus:
			getMap("r");
			break;
		case R.id.merchant_detail_foot:
			getMap("w");
			break;
		// Shares plain text through a chooser. The sms_body extra carries a separate short message
		// for messaging apps, and EXTRA_TEXT carries the filled template.
		case R.id.merchant_details_menu_share:
			Intent intent1 = new Intent(Intent.ACTION_SEND);
			intent1.setType("text/plain");
			intent1.putExtra("sms_body",
					getResources().getString(R.string.merchant_share2));
			intent1.putExtra(Intent.EXTRA_SUBJECT, "Share");
			String shareContent = getResources().getString(
					R.string.merchant_share_content);
			// Fills placeholders #A to #E in the share template. String.replace throws
			// NullPointerException on a null replacement, so name must be non-null; a null address,
			// phone or URL is filled in as empty.
			String replace = shareContent.replace("#A", getString(R.string.app_name)).replace(
					"#B", merchant.getName()).replace("#C",
					merchant.getAddress() == null ? "" : merchant.getAddress()).replace("#D", merchant.getPhone() == null ? "" : merchant.getPhone())
					.replace("#E", merchant.getUrl() == null ? "" : merchant.getUrl());
			intent1.putExtra(Intent.EXTRA_TEXT, replace);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent1, getTitle()));
			break;
		// Hides the guide and records it as seen, so guildLayout hides it next time; sp here is
		// the one set in guildLayout.
		case R.id.merchant_detail_guild:
			guildLayout.setVisibility(View.GONE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("MerchantDetailActivity", false);
			editor.commit();
			break;
		}
	}

	/**
	 * 收藏
	 */
	private void addFavorite() {
		// Posts userid, merid and ftype (favoriteType, the state before the toggle) under Task id
		// 72, so the reply reaches the case that flips the state. A user must be stored under
		// "user_instation".
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", ((User) appContext.readObject("user_instation"))
				.getUserid());
		Log.e("MerchantId", merchant.getMerid());
		Log.e("MerchantName", merchant.getName());
		params.put("merid", Integer.parseInt(merchant.getMerid()));
		params.put("ftype", favoriteType);
		Task ts_favorite = new Task(72, params,
				URLs.addFavorite());
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.nlife_loading));
		ApiClient.writeReview(progressDialog, ts_favorite, handler);
	}

	/**
	 * Linear search of the authenticator list by account type. It returns the first match and
	 * throws RuntimeException when none matches, which propagates out of onAccountsUpdated.
	 */
	private static AuthenticatorDescription getAuthenticatorDescription(
			String type, AuthenticatorDescription[] dictionary) {
		for (int i = 0; i < dictionary.length; i++) {
			if (dictionary[i].type.equals(type)) {
				return dictionary[i];
			}
		}
		// No match found
		throw new RuntimeException("Unable to find matching authenticator");
	}

	/**
	 * Opens directions from the stored current location to the merchant. params is the mode letter
	 * from the route buttons and serves two roles: the dirflg value of the web directions URL, and
	 * the choice of mode in the intent URI for the other map package.
	 */
	protected void getMap(String params) {
		// saddr and daddr are "lat,lng" strings; stored values 1.5 and 2.5 give "1.5,2.5".
		String saddr = appContext.getProperty("change_current_loc_lat")
				+ ","
				+ appContext.getProperty("change_current_loc_lon");
		String daddr = merchant.getLat() + "," + merchant.getLng();
		String countryCode = appContext.getProperty("change_country_name_code");
		// When the stored country code is "851", only the Google Maps app is tried, with English
		// text. If it is missing, a dialog offers its store page, and accepting also finishes this
		// screen. Any exception shows the no-map toast.
		if ("851".equals(countryCode)) {
			try {
				if (isInstallByread("com.google.android.apps.maps")) {
					String url = "http://ditu.google.cn/maps?f=d&source=s_d&saddr="
							+ saddr
							+ "&daddr="
							+ daddr
							+ "&hl=en&t=m&&dirflg="
							+ params;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					i.addFlags(0);
					// setClassName sends the URL to that maps activity directly instead of letting
					// the system choose a handler.
					i.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					startActivity(i);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getResources().getString(
							R.string.merchant_nomap_google));
					builder.setCancelable(false);
					builder.setPositiveButton(
							getResources().getString(R.string.n_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id=com.google.android.apps.maps"));
									startActivity(intent);
									finish();
								}
							});
					builder.setNegativeButton(
							getResources().getString(R.string.n_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			} catch (Exception e2) {
				Toast.makeText(this,
						getResources().getString(R.string.merchant_nomap),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// Otherwise an intent URI is built for the mode: "r" transit, "d" driving, "w"
			// walking; any other letter leaves it empty.
			String url_b = "";
			if ("r".equals(params)) {
				url_b = "intent://map/direction?origin=latlng:"
						+ saddr
						+ "|name:"
						+ "当前位置"
						+ "&destination=latlng:"
						+ daddr
						+ "|name:"
						+ merchant.getName()
						+ "&mode=transit&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
			} else if ("d".equals(params)) {
				url_b = "intent://map/direction?origin=latlng:"
						+ saddr
						+ "|name:"
						+ "当前位置"
						+ "&destination=latlng:"
						+ daddr
						+ "|name:"
						+ merchant.getName()
						+ "&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
			} else if ("w".equals(params)) {
				url_b = "intent://map/direction?origin=latlng:"
						+ saddr
						+ "|name:"
						+ "当前位置"
						+ "&destination=latlng:"
						+ daddr
						+ "|name:"
						+ merchant.getName()
						+ "&mode=walking&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
			}
			try {
				// Order tried: the package named in the intent URI, then Google Maps with Chinese
				// text, then a dialog offering the first package's store page. Intent.getIntent
				// parses the intent: URI and throws URISyntaxException, caught below; this branch
				// catches no other exception.
				if (isInstallByread("com.baidu.BaiduMap")) {
					Intent i;
					i = Intent.getIntent(url_b);
					startActivity(i);
				} else if (isInstallByread("com.google.android.apps.maps")) {
					String url = "http://ditu.google.cn/maps?f=d&source=s_d&saddr="
							+ saddr
							+ "&daddr="
							+ daddr
							+ "&hl=zh&t=m&&dirflg="
							+ params;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					i.addFlags(0);
					i.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					startActivity(i);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getResources().getString(
							R.string.merchant_nomap_baidu));
					builder.setCancelable(false);
					builder.setPositiveButton(
							getResources().getString(R.string.n_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id=com.baidu.BaiduMap"));
									startActivity(intent);
									finish();
								}
							});
					builder.setNegativeButton(
							getResources().getString(R.string.n_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Reports a package as installed only when PackageManager knows it.
	 */
	private boolean isInstallByread(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onAccountsUpdated(Account[] a) {
		// Rebuilds mAccounts from scratch on each update, pairing every account with the
		// authenticator of its type. If an account's type has no authenticator,
		// getAuthenticatorDescription throws and the list stays partly filled.
		mAccounts.clear();
		AuthenticatorDescription[] accountTypes = AccountManager.get(this)
				.getAuthenticatorTypes();
		for (int i = 0; i < a.length; i++) {
			String systemAccountType = a[i].type;
			AuthenticatorDescription ad = getAuthenticatorDescription(
					systemAccountType, accountTypes);
			AccountData data = new AccountData(this, a[i].name, ad);
			mAccounts.add(data);
		}
	}

	/**
	 * Unchecks all five buttons of the in-scroll group, then checks the one given.
	 */
	private void setRadioButton(RadioButton radioBtn) {
		introduceRadioBtn.setChecked(false);
		productRadioBtn.setChecked(false);
		reviewRadioBtn.setChecked(false);
		checkinRadioBtn.setChecked(false);
		cutRadioBtn.setChecked(false);
		radioBtn.setChecked(true);
	}

	/**
	 * Same for the second group; the first group's listener calls it so both groups show the same
	 * tab.
	 */
	private void setRadioButton2(RadioButton radioBtn) {
		introduceRadioBtn2.setChecked(false);
		productRadioBtn2.setChecked(false);
		reviewRadioBtn2.setChecked(false);
		checkinRadioBtn2.setChecked(false);
		cutRadioBtn2.setChecked(false);
		radioBtn.setChecked(true);
	}
	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			if (SDCardUtil.checkSDCard()) {
				if (!UIHelper.PHOTO_DIR.exists()) {
					UIHelper.PHOTO_DIR.mkdirs();// 创建照片的存储目录
				}
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR,
						UIHelper.getPhotoFileName());
				pppPath = mCurrentPhotoFile.getPath();
				appContext.setProperty(MERCHANT_DETAIL_PIC_PATH, pppPath);
			} else {
				if (!UIHelper.PHOTO_DIR_NO_CARD.exists()) {
					UIHelper.PHOTO_DIR_NO_CARD.mkdirs();
				}
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD,
						UIHelper.getPhotoFileName());
				pppPath = mCurrentPhotoFile.getPath();
				appContext.setProperty(MERCHANT_DETAIL_PIC_PATH, pppPath);
			}
			final Intent intent = UIHelper.getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, 3023);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "not find photo", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 从相册取
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo
			if (SDCardUtil.checkSDCard()) {
				if (!UIHelper.PHOTO_DIR.exists()) {
					UIHelper.PHOTO_DIR.mkdirs();// 创建照片的存储目录
				}
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR,
						UIHelper.getPhotoFileName());
			} else {
				if (!UIHelper.PHOTO_DIR_NO_CARD.exists()) {
					UIHelper.PHOTO_DIR_NO_CARD.mkdirs();
				}
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD,
						UIHelper.getPhotoFileName());
			}
			final Intent intent = UIHelper
					.getPhotoPickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, 3021);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "not find photo", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only RESULT_OK results act. Request 1 is the login from the favorite button and triggers
	 * addFavorite; LOGIN_REQUEST_CODE reopens the photo dialog; 3021 and 3023 decode the picked or
	 * taken photo at screen width, hand it to AppContext and open FilterPicActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 收藏登陆返回
		if (requestCode == 1 && resultCode == RESULT_OK) {
			addFavorite();
		}else if(resultCode == RESULT_OK){
			if (requestCode == LOGIN_REQUEST_CODE) {
				builder2.create().show();
			}else{
				Intent intent = new Intent(this, FilterPicActivity.class);
				// 相册返回
				if (requestCode == 3021) {
					ContentResolver cr = getContentResolver();
					String p = ImageUtils.getUriString(data.getData(), cr);
					if (StringUtils.isEmpty(p)) {
						Toast.makeText(this,
								getResources().getString(R.string.review_no_photo),
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The previous bitmap is recycled before a new one is decoded, so two images
					// are not held at once.
					if (mBitmap != null) {
						mBitmap.recycle();
					}
					mBitmap = ImageUtil.parseBitmap(p, mWidth);
					// A null decode is reported as the photo being too large and returns before
					// FilterPicActivity opens.
					if (mBitmap == null) {
						Toast.makeText(
								this,
								getResources().getString(R.string.review_photo_bigger),
								Toast.LENGTH_SHORT).show();
						return;
					}
					appContext.setmBitmap(mBitmap);
				} else if (requestCode == 3023) {
					// The camera path comes from the property set in doTakePhoto; an empty
					// property means no photo path was recorded.
					if (StringUtils.isEmpty(appContext
							.getProperty(MERCHANT_DETAIL_PIC_PATH))) {
						Toast.makeText(this,
								getResources().getString(R.string.review_no_photo),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (mBitmap != null) {
						mBitmap.recycle();
					}
					mBitmap = ImageUtil.parseBitmap(
							appContext.getProperty(MERCHANT_DETAIL_PIC_PATH),
							mWidth);
					if (mBitmap == null) {
						Toast.makeText(this,
								getResources().getString(R.string.review_no_photo),
								Toast.LENGTH_SHORT).show();
						return;
					}
					appContext.setmBitmap(mBitmap);
				}
				// FilterPicActivity is opened without extras; the decoded bitmap is left in
				// AppContext through setmBitmap.
				startActivity(intent);
			}
		}
	}
}
