package com.weldatix.vlife.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.common.Constants;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.view.city.ChangeCityActivity;
import com.weldatix.vlife.view.city.CityActivity;
import com.weldatix.vlife.view.city.SearchAreaActivity;
import com.weldatix.vlife.view.common.MainTabActivity;
import com.weldatix.vlife.view.details.AddTelActivity;
import com.weldatix.vlife.view.details.checkin.CheckinActivity;
import com.weldatix.vlife.view.details.checkin.WriteCheckinActivity;
import com.weldatix.vlife.view.details.review.ReviewListActivity;
import com.weldatix.vlife.view.details.review.WriteReviewActivity;
import com.weldatix.vlife.view.merchant.MerchantListActivity;
import com.weldatix.vlife.view.merchant.add.MerchantAddActivity;
import com.weldatix.vlife.view.more.AboutActivity;
import com.weldatix.vlife.view.more.FeedBackActivity;
import com.weldatix.vlife.view.product.ProductActivity;
import com.weldatix.vlife.view.search.SearchActivity;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Opens the app's screens with the extras they read, and the photo helpers (where camera pictures
 * go, their names, the camera and gallery intents).
 */
public class UIHelper {

	/** Camera pictures on shared storage. */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/** Camera pictures in the app's own files when there is no shared storage. */
	public static final File PHOTO_DIR_NO_CARD = new File(AppContext.getApp().getFilesDir(), "photo");

	public static String getPhotoFileName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
	}

	/** The camera, writing its picture to the file. */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/** The gallery, answering the picked picture's URI. */
	public static Intent getPhotoPickIntent(File f) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	public static void showMainTab(Context context) {
		Intent intent = new Intent(context, MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void showChangeCity(Context context) {
		context.startActivity(new Intent(context, ChangeCityActivity.class));
	}

	public static void showCity(Context context, Area area, ArrayList<Area> areaList) {
		Intent intent = new Intent(context, CityActivity.class);
		intent.putExtra(Constants.AREA_MODEL, area);
		context.startActivity(intent);
	}

	public static void showSearchCity(Context context, String voice) {
		Intent intent = new Intent(context, SearchAreaActivity.class);
		intent.putExtra(Constants.AREA_VOICE, voice);
		context.startActivity(intent);
	}

	public static void showSearchAll(Context context) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("type", "1");
		context.startActivity(intent);
	}

	/** The merchant list of the home page's category (and area when isCateidAreaid says so). */
	public static void showClassified(Context context, int categoryId, String tag, int isCateidAreaid) {
		Intent intent = new Intent(context, MerchantListActivity.class);
		intent.putExtra(Constants.MERCHANT_LIST_TAG, tag);
		intent.putExtra(Constants.HOME_MERCHANT_URL_KEY, isCateidAreaid);
		intent.putExtra(Constants.CATEGORY_ID, categoryId);
		context.startActivity(intent);
	}

	public static void showClassifiedFromCategory(Context context, int categoryId, String tag) {
		Intent intent = new Intent(context, MerchantListActivity.class);
		intent.putExtra(Constants.MERCHANT_LIST_TAG, tag);
		intent.putExtra(Constants.CATEGORY_MERCHANT_LIST, categoryId);
		context.startActivity(intent);
	}

	public static void showClassifiedFromArea(Context context, int areaId, String tag) {
		Intent intent = new Intent(context, MerchantListActivity.class);
		intent.putExtra(Constants.MERCHANT_LIST_TAG, tag);
		intent.putExtra(Constants.AREA_MERCHANT_LIST, areaId);
		context.startActivity(intent);
	}

	public static void showMerchantAdd(Context context) {
		context.startActivity(new Intent(context, MerchantAddActivity.class));
	}

	/** The add-merchant form in its "bind" (claim a merchant) mode. */
	public static void bindMerchantAdd(Context context, String source) {
		Intent intent = new Intent(context, MerchantAddActivity.class);
		intent.putExtra("source", source);
		context.startActivity(intent);
	}

	public static void showAddTel(Context context, String name, String phone, String email, String address,
			String web) {
		Intent intent = new Intent(context, AddTelActivity.class);
		intent.putExtra(Constants.ADDTEL_NAME, name);
		intent.putExtra(Constants.ADDTEL_PHONE, phone);
		intent.putExtra(Constants.ADDTEL_EMAIL, email);
		intent.putExtra(Constants.ADDTEL_ADDRESS, address);
		intent.putExtra(Constants.ADDTEL_WEB, web);
		context.startActivity(intent);
	}

	public static void showReviewList(Context context) {
		context.startActivity(new Intent(context, ReviewListActivity.class));
	}

	public static void showCheckin(Context context) {
		context.startActivity(new Intent(context, CheckinActivity.class));
	}

	/** Stores the merchant where the check-in form reads it, then opens the form. */
	public static void showWriteCheckinAndMerchant(Context context, Serializable merchant) {
		AppContext.getApp().saveObject(merchant, Constants.MERCHANT_DETAIL_KEY);
		context.startActivity(new Intent(context, WriteCheckinActivity.class));
	}

	/** Stores the merchant where the review form reads it, then opens the form. */
	public static void showWriteReviewAndMerchant(Context context, Serializable merchant) {
		AppContext.getApp().saveObject(merchant, Constants.MERCHANT_DETAIL_KEY);
		context.startActivity(new Intent(context, WriteReviewActivity.class));
	}

	/**
	 * The merchant's products; the merchant is stored under key, where the list reads it. The list
	 * is opened as from the details (its list already in appContext); from ("product_all") is the
	 * type filter it starts with, which is all.
	 */
	public static void showProduct(Context context, String from, String key, int num, Serializable merchant) {
		if (merchant != null) {
			AppContext.getApp().saveObject(merchant, key);
		}
		Intent intent = new Intent(context, ProductActivity.class);
		intent.putExtra(Constants.TO_PRODUCT, Constants.DETAIL);
		intent.putExtra(Constants.PRODUCT_NUM, num);
		context.startActivity(intent);
	}

	public static void showFeedBack(Context context) {
		context.startActivity(new Intent(context, FeedBackActivity.class));
	}

	public static void showAbout(Context context) {
		context.startActivity(new Intent(context, AboutActivity.class));
	}
}
