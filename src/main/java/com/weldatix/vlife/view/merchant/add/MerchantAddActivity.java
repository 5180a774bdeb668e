/*
 * Android screen that collects a new merchant's details, checks them and submits them through
 * ApiClient.merchantSave. Area, category and map position come from other screens: the area
 * arrives through onNewIntent, while category and coordinates arrive through onActivityResult
 * under request codes 1112 and 1111. The "source" extra picks the request. "bind" sends task 112
 * to URLs.addMerchant; any other value sends task 10 to URLs.merchantSave. The handler reads the
 * reply according to the task id and closes the screen after a confirmed success.
 */
package com.weldatix.vlife.view.merchant.add;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.utils.ToastUtil;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.service.AreaService;
import com.weldatix.vlife.view.city.ChangeCityActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.map.google.MarkerMapActivity;
import com.weldatix.vlife.view.map.widget.EditCancel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 新增商家
 * 
 */
public class MerchantAddActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Snapshot of the form, refreshed by saveMerchant just before validate reads it.
	 */
	private String source, name,oname, area, cate, address, landmark, time, phone,
			email, mobile;
	private EditCancel nameEdit,onameEdit, addressEdit, landmarkEdit, timeEdit,
			phoneEdit, mobileEdit, emailEdit;
	private Button areaEdit, cateEdit;
	private LinearLayout checkCate, checkArea;
	private Area areas;
	/**
	 * Area id from the area picker; 0 means none was delivered.
	 */
	private int areaid;
	private String areaName;
	private String markmapLat; // 地图标点的纬度
	private String markmapLng; // 地图标点的经度
	private static boolean isMarker = false; // 是否已经地图标点的标志
	/**
	 * Set from the category picker result (request 1112); both stay 0 until a category is chosen.
	 */
	private int categoryId, classId;
	private String categoryName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_add);
		// Without extras, source becomes "other", which takes the task 10 path in saveMerchant.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			source = extras.getString("source");
		} else {
			source = "other";
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void getData() {
	}

	@Override
	public void initView() {
		// The marker, save and title-back clicks all route to onClick below.
		aq.id(R.id.merchant_add_marker).clicked(this);
		aq.id(R.id.merchant_add_save).clicked(this);
		aq.id(R.id.title_btn_left).clicked(this);
		nameEdit = (EditCancel) findViewById(R.id.merchant_add_name_edit);
		nameEdit.setMaxLength(50);
		onameEdit = (EditCancel) findViewById(R.id.merchant_add_oname_edit);
		onameEdit.setMaxLength(50);
		areaEdit = (Button) findViewById(R.id.merchant_add_area_edit);
		areaEdit.setOnClickListener(this);
		cateEdit = (Button) findViewById(R.id.merchant_add_cate_edit);
		cateEdit.setOnClickListener(this);
		addressEdit = (EditCancel) findViewById(R.id.merchant_add_address_edit);
		// Address is capped at 30 characters; most other text fields are capped at 50, and the
		// mobile field has no cap set here.
		addressEdit.setMaxLength(30);
		landmarkEdit = (EditCancel) findViewById(R.id.merchant_add_landmark_edit);
		landmarkEdit.setMaxLength(50);
		timeEdit = (EditCancel) findViewById(R.id.merchant_add_time_edit);
		timeEdit.setMaxLength(50);
		phoneEdit = (EditCancel) findViewById(R.id.merchant_add_phone_edit);
		phoneEdit.setMaxLength(50);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		mobileEdit = (EditCancel) findViewById((R.id.merchant_add_mobile_edit));
		mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		emailEdit = (EditCancel) findViewById(R.id.merchant_add_email_edit);
		emailEdit.setMaxLength(50);
		emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		// Hides the map-marker row when the "true" property equals "false"; onClick reads the same
		// property before it opens the map.
		if ("false".equals(appContext.getProperty("true"))) {
			aq.id(R.id.merchant_add_marker_map_layout).gone();
		}
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The area picker reports back through a new intent. A missing id reads as 0, and the
		// button text changes only when both id and name are present.
		areaid = intent.getIntExtra("merchant_choose_area_id", 0);
		areaName = intent.getStringExtra("merchant_choose_area_name");
		// A new intent overwrites the marked coordinates only when it carries lat/lng.
		if (intent.hasExtra("lat")) {
			markmapLat = intent.getStringExtra("lat");
			markmapLng = intent.getStringExtra("lng");
		}
		if (areaid != 0 && areaName != null) {
			areaEdit.setText(areaName);
			aq.id(R.id.merchant_add_check_area_text).invisible();
		}
		// Selected state is copied before the superclass call, and getIntent() is not replaced.
		super.onNewIntent(intent);
	}

	/**
	 * 添加商家信息
	 * 
	 */
	public void saveMerchant() {
		// Values are read into fields first because validate checks the fields, not the widgets.
		name = nameEdit.getStr();
		oname=onameEdit.getStr();
		// Area and category are taken from the button text, so validation checks what is displayed
		// rather than areaid or categoryId.
		area = areaEdit.getText().toString().trim();
		cate = cateEdit.getText().toString().trim();
		address = addressEdit.getStr();
		landmark = landmarkEdit.getStr();
		time = timeEdit.getStr();
		phone = phoneEdit.getStr();
		mobile = mobileEdit.getStr();
		email = emailEdit.getStr();
		if (validate()) {
			// The two paths use different parameter names: "area" vs "areaid", and "introduce" vs
			// "landmark". Only bind sends oname, business hours, classid, type and city; only the
			// other path sends mobile.
			if (source.equals("bind")) {
				String url = URLs.addMerchant();
				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.merchant_submiting));
				HashMap<String, Object> params = new HashMap<String, Object>();
				// The bind path needs a stored "user_instation" user, because its id is always
				// sent.
				User user = (User) appContext.readObject("user_instation");
				params.put("userid", String.valueOf(user.getUserid()));
				params.put("name", name);
				params.put("oname", oname);
				params.put("area", areaid);
				params.put("cateid", categoryId);
				params.put("address", address);
				params.put("introduce", landmark);
				params.put("phone", phone);
				params.put("type", "1");
				params.put("email", email);
				params.put("lat", markmapLat);
				params.put("lng", markmapLng);
				params.put("business", time);
				params.put("classid", classId);
				params.put("city", appContext.getProperty("change_loc_city_id"));
				// Task id 112 makes the handler parse the reply with the nested "ok" format.
				Task ts = new Task(112, params,
						url);
				ApiClient.merchantSave(progressDialog, ts, hander);
			} else {
				String url = URLs.merchantSave();
				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.merchant_submiting));
				HashMap<String, Object> params = new HashMap<String, Object>();
				// On this path the user id is added only for a Sina login; otherwise the request
				// carries no userid.
				if (Util.isSinaLogin(this)) {
					User user = (User) appContext.readObject("user_instation");
					params.put("userid", String.valueOf(user.getUserid()));
				}
				params.put("name", name);
				params.put("areaid", areaid);
				params.put("cateid", categoryId);
				params.put("address", address);
				params.put("landmark", landmark);
				params.put("phone", phone);
				params.put("mobile", mobile);
				params.put("email", email);
				params.put("lat", markmapLat);
				params.put("lng", markmapLng);
				// Task id 10 makes the handler expect a top-level "result" field.
				Task ts = new Task(10, params, url);
				ApiClient.merchantSave(progressDialog, ts, hander);
			}
		}
	}

	/**
	 * Checks run in order, and only the first failure shows its toast. For example, with name "A"
	 * and an empty area, the area message appears and false is returned. Email is optional: empty
	 * passes, and only a non-empty value must pass isEmail.
	 */
	private boolean validate() {
		boolean bool = false;
		if (StringUtils.isEmpty(name)) {
			Toast.makeText(this, getString(R.string.validate_name),
					Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(area)) {
			Toast.makeText(this, getString(R.string.validate_area),
					Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(cate)) {
			Toast.makeText(this, getString(R.string.validate_cate),
					Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(address)) {
			Toast.makeText(this, getString(R.string.validate_address),
					Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(phone)) {
			Toast.makeText(this, getString(R.string.validate_phone),
					Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isEmpty(email) && !StringUtils.isEmail(email)) {
			Toast.makeText(this, getString(R.string.validate_email),
					Toast.LENGTH_SHORT).show();
		} else {
			bool = true;
		}
		return bool;
	}

	/**
	 * Replies from ApiClient arrive here, keyed by msg.what.
	 */
	private Handler hander = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 0：错误提示；10：新增商家结果；112：绑定创建商家结果
			switch (msg.what) {
			case 0:
				// For what 0, msg.obj carries the message text to show.
				String error = (String) msg.obj;
				Toast.makeText(MerchantAddActivity.this, error,
						Toast.LENGTH_SHORT).show();
				break;
			case 10:
				String strData = (String) msg.obj;
				// An empty or null reply is dropped with no message to the user.
				if (strData == null || "".equals(strData)) {
					break;
				}
				try {
					JSONObject jsonObject = new JSONObject(strData);
					// Both "code" and "result" must exist; a missing key throws JSONException and
					// shows the generic add error. Only "result" decides success.
					String code = jsonObject.getString("code");
					String result = jsonObject.getString("result");
					if ("ok".equals(result)) {
						// On success the confirm dialog's button finishes the activity.
						BaseUtils.confirm(MerchantAddActivity.this,
								R.string.merchant_add_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										MerchantAddActivity.this.finish();
									}
								});
					} else {
						ToastUtil.showMessage(MerchantAddActivity.this,
								getString(R.string.add_error));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showMessage(MerchantAddActivity.this,
							getString(R.string.add_error));
				}
				break;
			case 112:
				// strData was declared under case 10; switch cases share one scope, so it is
				// reassigned here.
				strData = (String) msg.obj;
				if (strData == null || "".equals(strData)) {
					break;
				}
				try {
					JSONObject json = new JSONObject(strData);
					// Task 112 nests the status inside an "ok" object and expects the string
					// "200". If "ok" is missing, a JSONException is thrown and the generic add
					// error is shown.
					JSONObject jsonOk = json.getJSONObject("ok");
					String code = jsonOk.getString("code");
					if ("200".equals(code)) {
						BaseUtils.confirm(MerchantAddActivity.this,
								R.string.merchant_add_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										MerchantAddActivity.this.finish();
									}
								});
					} else {
						// 绑定失败,提示
						ToastUtil.showMessage(MerchantAddActivity.this,
								getString(R.string.add_error));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showMessage(MerchantAddActivity.this,
							getString(R.string.add_error));
				}
			}
			// Returning false leaves the message to Handler's own handleMessage as well.
			return false;
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The map picker returns coordinates as strings; the marker button text changes to show a
		// point is set.
		if (requestCode == 1111 && resultCode == RESULT_OK) {
			markmapLat = data.getStringExtra("lat");
			markmapLng = data.getStringExtra("lng");
			aq.id(R.id.merchant_add_marker).text(
					getString(R.string.add_have_marked));
			isMarker = true;
		} else if (requestCode == 1112
				&& resultCode == RESULT_OK) {
			// A missing id or class id reads as 0; the chosen name is shown on the category button
			// and the hint text is cleared.
			categoryId = data.getIntExtra("categoryId", 0);
			categoryName = data.getStringExtra("\u6c7d\u8f66\u670d\u52a1");
			classId = data.getIntExtra("classId", 0);
			aq.id(R.id.merchant_add_cate_edit).text(categoryName);
			aq.id(R.id.merchant_add_check_cate_text).text("");
		}
		// Other request codes and cancelled results change nothing here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.merchant_add_save:
			saveMerchant();
			break;
		case R.id.title_btn_left:
			onBackPressed();
			break;
		case R.id.merchant_add_area_edit:
			// The caller tag is stored both as an app property and as an extra, so the area picker
			// can tell which screen opened it.
			appContext.setProperty("area_tag","MerchantAddActivity");
			Intent intent2 = new Intent(this, ChangeCityActivity.class);
			intent2.putExtra("area_tag", "MerchantAddActivity");
			startActivity(intent2);
			break;
		case R.id.merchant_add_cate_edit:
			// Request code 1112 routes the picked category back to onActivityResult.
			Intent intent_cate = new Intent(this, SelectCateActivity.class);
			startActivityForResult(intent_cate, 1112);
			break;
		case R.id.merchant_add_marker:
			// A marker needs an area first, because the area's region decides whether the map
			// opens.
			if (!StringUtils.isEmpty(areaEdit.getText().toString().trim())) {
				String enable = appContext.getProperty("true");
				AreaService areaService = new AreaService(this);
				areas = areaService.query(areaid);
				String region = areas.getRegion();
				// When region is "1", the click does nothing and shows no message.
				if (!"1".equals(region)) {
					if ("true".equals(enable)) {
						Intent intent = new Intent(this,
								MarkerMapActivity.class);
						// Current coordinates are passed in, so the map opens on the last marked
						// point; before any marking they are null.
						intent.putExtra("lat", markmapLat);
						intent.putExtra("lng", markmapLng);
						startActivityForResult(intent, 1111);
					} else {
						Toast.makeText(this,
								getString(R.string.merchant_marker_no),
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				ToastUtil.showMessage(this, getString(R.string.validate_area));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back, including the title back button, asks for confirmation; only the positive button
		// finishes, and cancel just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.merchant_add_exit))
				.setPositiveButton(getString(R.string.n_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								MerchantAddActivity.this.finish();
							}
						})
				.setNegativeButton(getString(R.string.n_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
