/*
 * Holds app-wide state for the whole process. onCreate stores the single instance that getApp
 * hands out. Properties go through the private "app_config" SharedPreferences, and Serializable
 * objects are written and read as files under getFilesDir(). Screens pass products, merchants,
 * share state and a bitmap to each other through plain getter and setter fields. locationUtil
 * replaces any running location client with a new one whose listener stops it after the first fix
 * and posts message 107. Analytics trackers are created lazily and cached per TrackerName.
 */
package com.weldatix.vlife.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.weldatix.vlife.model.MerchantPic;
import com.weldatix.vlife.model.Product;
import com.weldatix.vlife.model.card.Merchant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The application: properties kept across runs (SharedPreferences "app_config"), objects kept as
 * serialized files in the app's files dir, the in-memory holders that screens hand to each other,
 * the one-shot position request (message 107), analytics trackers and the Baidu map manager.
 */
public class AppContext extends Application {

	/** Message what of the position that locationUtil reports; obj is the BDLocation. */
	public static final int LOCATION_WHAT = 107;
	private static final String PROPERTY_ID = "UA-00000000-1";
	private static final String CONFIG = "app_config";

	public enum TrackerName {
		APP_TRACKER
	}

	/**
	 * Set only in onCreate, so getApp returns null until the Application has been created.
	 */
	private static AppContext app;

	public BMapManager mBMapMan = null;
	public String mStrKey = "BAIDU_MAP_KEY";

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	private final ArrayList<Integer> likeList = new ArrayList<Integer>();
	private HashMap<String, Object> mShareParams;
	private boolean didShare;
	private boolean shareDidFail;
	/**
	 * A boxed Boolean starting at false; setIsLucky can store null, and getIsLucky then returns
	 * that null as is.
	 */
	private Boolean isLucky = false;
	private String weChatCode = "";
	private Bitmap mBitmap;
	private ArrayList<Product> productList;
	private ArrayList<Merchant> merchantList;
	private ArrayList<MerchantPic> merchantPicList;
	/**
	 * The client of the latest locationUtil call, kept so that the next call can stop it first.
	 */
	private LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	public static AppContext getApp() {
		return app;
	}

	/* ---------------- properties ---------------- */

	private SharedPreferences config() {
		return getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
	}

	public String getProperty(String key) {
		// Returns null when the key was never set, because null is the default passed in.
		return config().getString(key, null);
	}

	public void setProperty(String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		config().edit().putString(key, value).commit();
	}

	/* ---------------- serialized objects ---------------- */

	public boolean saveObject(Serializable ser, String file) {
		File f = new File(getFilesDir(), file);
		// Passing null removes the stored file: the result is true when no file exists or the
		// delete succeeds, and false only when the delete fails.
		if (ser == null) {
			return !f.exists() || f.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(f);
			try {
				ObjectOutputStream out = new ObjectOutputStream(fos);
				out.writeObject(ser);
				// Closing the object stream flushes its buffered bytes before fos is closed in the
				// finally block; fos is also closed when writeObject throws.
				out.close();
			} finally {
				fos.close();
			}
			return true;
		} catch (Exception e) {
			// A failed write may leave a partial file, so it is removed and false is returned; a
			// later readObject then finds no file and returns null.
			f.delete();
			return false;
		}
	}

	public Serializable readObject(String file) {
		File f = new File(getFilesDir(), file);
		// A missing file gives null, the same result as a file that cannot be read.
		if (!f.exists()) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(f);
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				// The caller casts the result to the type it saved; the finally block closes the
				// stream even when reading throws.
				return (Serializable) in.readObject();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			// A file of an older class version can no longer be read.
			f.delete();
			return null;
		}
	}

	/* ---------------- position ---------------- */

	/** Asks the location client for one position and answers the handler with what 107. */
	public void locationUtil(final Handler handler) {
		// Stopping the previous client first means only the newest request stays running; an older
		// request whose fix has not arrived yet is cut off.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		final LocationClient client = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopping after the first fix makes each locationUtil call yield one message;
				// without it the client would keep reporting positions.
				if (client.isStarted()) {
					client.stop();
				}
				// obj is the BDLocation as received, so the handler must match what against
				// LOCATION_WHAT before casting it.
				handler.sendMessage(handler.obtainMessage(LOCATION_WHAT, location));
			}
		});
		mLocationClient = client;
		// Options and the listener are set before start, so the first fix already reaches the
		// listener.
		client.start();
	}

	/* ---------------- analytics ---------------- */

	public synchronized Tracker getTracker(TrackerName trackerId) {
		// synchronized so that two threads asking at once cannot create two trackers for one name;
		// each TrackerName gets one tracker for PROPERTY_ID, made on first request.
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}

	/* ---------------- in-memory holders ---------------- */

	/** Articles liked on this device while logged out. */
	public ArrayList<Integer> getLikeList() {
		// The same list instance is returned on every call, so callers change the shared list
		// directly.
		return likeList;
	}

	public HashMap<String, Object> getmShareParams() {
		return mShareParams;
	}

	public void setmShareParamsParams(HashMap<String, Object> params) {
		this.mShareParams = params;
	}

	public boolean getDidShare() {
		return didShare;
	}

	public void setDidShare(boolean didShare) {
		this.didShare = didShare;
	}

	public boolean getShareDidFail() {
		return shareDidFail;
	}

	public void setShareDidFail(boolean shareDidFail) {
		this.shareDidFail = shareDidFail;
	}

	public Boolean getIsLucky() {
		return isLucky;
	}

	public void setIsLucky(Boolean isLucky) {
		this.isLucky = isLucky;
	}

	public String getWeChatCode() {
		return weChatCode;
	}

	public void setWeChatCode(String weChatCode) {
		this.weChatCode = weChatCode;
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}

	public ArrayList<Product> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<Product> productList) {
		this.productList = productList;
	}

	public ArrayList<Merchant> getMerchantList() {
		return merchantList;
	}

	public void setMerchantList(ArrayList<Merchant> merchantList) {
		this.merchantList = merchantList;
	}

	public ArrayList<MerchantPic> getMerchantPicList() {
		return merchantPicList;
	}

	public void setMerchantPicList(ArrayList<MerchantPic> merchantPicList) {
		this.merchantPicList = merchantPicList;
	}
}
