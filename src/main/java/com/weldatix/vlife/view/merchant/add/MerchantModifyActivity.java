/*
 * Lets a user submit corrections to an existing merchant record. The merchant passed in the
 * launching intent pre-fills the name, address, phone, area and category fields, and separate
 * screens supply the area, the category and a map location. An area choice arrives through
 * onNewIntent, while the category and the location come back as activity results under request
 * codes 1112 and 1111. Submitting reads every field, validates them in a fixed order and posts a
 * type 3 request through ApiClient. The JSON reply comes back to the handler as message 10, which
 * either confirms and closes the screen or shows an error toast.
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
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.service.AreaService;
import com.weldatix.vlife.service.CategoryService;
import com.weldatix.vlife.view.city.ChangeCityActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.map.google.MarkerMapActivity;
import com.weldatix.vlife.view.map.widget.EditCancel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantModifyActivity extends BaseActivity implements View.OnClickListener {

	private EditCancel addressEdit;
	private EditCancel landmarkEdit;
	private EditCancel phoneEdit;
	private EditCancel nameEdit;
	private EditCancel emailEdit;
	
	private Button cateEdit;
	private Button areaEdit;
	
	/**
	 * Area id sent as areaid; it starts as the merchant's city and is replaced by an area chosen
	 * through onNewIntent.
	 */
	private int areaid;
	/**
	 * Category id sent as cateid; it starts as the merchant's classid and is replaced by the
	 * category picker's result.
	 */
	private int categoryId;
	/**
	 * Coordinates are kept as strings from the marker screen; they stay null, and are sent as
	 * null, until a location is picked.
	 */
	private String markmapLng;
	private String markmapLat;
	private String categoryName;
	
	/**
	 * Snapshot of the form taken at the start of saveMerchant and read by validate.
	 */
	private String name;
	private String area;
	private String areaName;
	private String cate;
	private String address;
	private String landmark;
	private String phone;
	private String email;
	
	/**
	 * Merchant being corrected, read from the "merchant" extra; when it is null the form starts
	 * empty and no merid is sent.
	 */
	private MerchantDetails merchant;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_modify);
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Dispatches on msg.what: 0 toasts the message text, 10 parses the save reply, and 104 fills
	 * the category button from a category list. Returning false lets the Handler's own
	 * handleMessage run afterwards.
	 */
	private Handler hander = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String task = (String) msg.obj;
				Toast.makeText(MerchantModifyActivity.this, task, Toast.LENGTH_SHORT).show();
				break;
			case 10:
				String strData= (String) msg.obj;
				// A null or empty reply shows nothing at all.
				if (strData != null && !"".equals(strData)) {					
					try {
						JSONObject jo = new JSONObject(strData);
						// getString throws when a key is absent, so a reply missing either code or
						// result falls into the catch and shows the error toast; only a result of
						// ok counts as success.
						jo.getString("code");
						String result = jo.getString("result");
						if ("ok".equals(result)) {
							// On success the screen stays open until the user presses the dialog
							// button, which then finishes it.
							BaseUtils.confirm(MerchantModifyActivity.this, R.string.merchant_modify_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
						} else {
							ToastUtil.showMessage(MerchantModifyActivity.this, getString(R.string.add_error));
						}
					} catch (JSONException e) {
						// Unparseable replies are logged and reported to the user as a failure.
						e.printStackTrace();
						ToastUtil.showMessage(MerchantModifyActivity.this, getString(R.string.add_error));
					}
				}
				break;
			case 104:
				String category_str = (String) msg.obj;
				if (category_str != null && !"".equals(category_str)) {
					ArrayList<Category> categoryList = new ArrayList<Category>();
					categoryList = Category.parseCategory(category_str);
					// Only the first parsed category's name is shown.
					if (!categoryList.isEmpty()) {
						cateEdit.setText(categoryList.get(0).getName());
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void getData() {
		
	}

	@Override
	public void initView() {
		aq.id(R.id.merchant_add_marker).clicked(this);
		aq.id(R.id.top_title_left).clicked(this);
		aq.id(R.id.top_title_txt).text(getString(R.string.add_merchant_update));
		aq.id(R.id.top_title_right).text(getString(R.string.review_submit)).clicked(this);
		
		
		nameEdit = (EditCancel) findViewById(R.id.merchant_add_name_edit);
		nameEdit.setHint(getString(R.string.add_name_hint));
		nameEdit.setMaxLength(50);
		
		areaEdit = (Button) findViewById(R.id.merchant_add_area_edit);
		areaEdit.setOnClickListener(this);
		
		cateEdit = (Button) findViewById(R.id.merchant_add_cate_edit);
		cateEdit.setOnClickListener(this);
		
		addressEdit = (EditCancel) findViewById(R.id.merchant_add_address_edit);
		addressEdit.setHint(getString(R.string.add_address_hint));
		addressEdit.setMaxLength(30);
		
		landmarkEdit = (EditCancel) findViewById(R.id.merchant_add_landmark_edit);
		landmarkEdit.setHint(getString(R.string.add_landmark_hint));
		landmarkEdit.setMaxLength(50);
		
		phoneEdit = (EditCancel) findViewById(R.id.merchant_add_phone_edit);
		// Default phone prefix; initData overwrites it when a merchant is passed.
		phoneEdit.setText("010-");
		phoneEdit.setMaxLength(50);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		
		emailEdit = (EditCancel) findViewById(R.id.merchant_add_email_edit);
		emailEdit.setHint("someone@mail.example");
		emailEdit.setMaxLength(50);
		emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		aq.id(R.id.merchant_add_check_area).clicked(this);
		aq.id(R.id.merchant_add_check_cate).clicked(this);
	}
	
	@Override
	public void initData() {
		merchant = (MerchantDetails) getIntent().getSerializableExtra("merchant");
		if (merchant != null) {
			nameEdit.setText(merchant.getName());
			addressEdit.setText(merchant.getAddress());
			landmarkEdit.setText(""); // the details hold no landmark, so the hint shows
			phoneEdit.setText(merchant.getPhone());
			
			areaid = merchant.getCity();
			categoryId = merchant.getClassid();
			AreaService areaService = new AreaService(this);
			// Zero means no city, so the area button keeps its default text and the check hint
			// stays visible.
			if (areaid != 0) {
				Area area = areaService.query(areaid);
				if (area != null) {
					areaEdit.setText(area.getName());
					aq.id(R.id.merchant_add_check_area_text).invisible();
				}
			}
			
			CategoryService categoryService = new CategoryService(this);
			Category parentCate = null;
			Category subCate = null;
			// The parent comes from cateid and the child from classid; the button shows
			// "parent-child" or whichever one was found, e.g. parent Food and child Noodles give
			// Food-Noodles.
			if (merchant.getCateid() != 0) {
				parentCate = categoryService.query(merchant.getCateid());
			}
			if (merchant.getClassid() != 0) {
				subCate = categoryService.query(merchant.getClassid());
			}
			if (parentCate != null && subCate != null) {
				cateEdit.setText(parentCate.getName() + "-" + subCate.getName());
			} else if (parentCate != null && subCate == null) {
				cateEdit.setText(parentCate.getName());
			} else if (parentCate == null && subCate != null) {
				cateEdit.setText(subCate.getName());
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only a nonzero id together with a name updates the button; otherwise areaid is still
		// overwritten with what the intent carries.
		areaid = intent.getIntExtra("merchant_choose_area_id", 0);
		areaName = intent.getStringExtra("merchant_choose_area_name");
		if (areaid != 0 && areaName != null) {
			areaEdit.setText(areaName);
			aq.id(R.id.merchant_add_check_area_text).invisible();
		}
		super.onNewIntent(intent);
	}
	
	public void saveMerchant(){
		// Area and category are read from the button labels, so validation checks the displayed
		// text, not areaid or categoryId.
		name = nameEdit.getStr();
		area = areaEdit.getText().toString();
		cate = cateEdit.getText().toString();
		address = addressEdit.getStr();
		landmark = landmarkEdit.getStr();
		phone = phoneEdit.getStr();
		email = emailEdit.getStr();
		
		if (validate()) {
			String merchantInsertPath = URLs.merchant_error();
			
			// The dialog is handed to ApiClient with the task; this method does not show or
			// dismiss it.
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.merchant_submiting));
			
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("type", "3"); // 纠错
			if (merchant != null) {
				paramsMap.put("merid", merchant.getMerid());
			}
			paramsMap.put("name", name);
			paramsMap.put("areaid", areaid);
			paramsMap.put("cateid", categoryId);
			paramsMap.put("address", address);
			paramsMap.put("landmark", landmark);
			paramsMap.put("phone", phone);
			paramsMap.put("email", email);
			paramsMap.put("lat", markmapLat);
			paramsMap.put("lng", markmapLng);
			// Sina logins add the stored user's id as a string.
			if (Util.isSinaLogin(this)) {
				User user = (User) appContext.readObject("user_instation");
				paramsMap.put("userid", String.valueOf(user.getUserid()));
			}
			// 10 is the code that the handler's reply branch switches on.
			Task ts = new Task(10, paramsMap, merchantInsertPath);
			ApiClient.merchantSave(progress, ts, hander);
		}
	}
	
	private boolean validate() {
		// Checks run in the order name, area, category, address, phone, email, and only the first
		// failure is toasted. Email is optional but must pass isEmail when it is given, so a blank
		// email passes and "abc" fails.
		boolean flag = false;
		if (StringUtils.isEmpty(name)) {
			Toast.makeText(MerchantModifyActivity.this, getString(R.string.validate_name), Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(area)) {
			Toast.makeText(MerchantModifyActivity.this, getString(R.string.validate_area), Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(cate)) {
			Toast.makeText(MerchantModifyActivity.this, getString(R.string.validate_cate), Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(address)) {
			Toast.makeText(MerchantModifyActivity.this, getString(R.string.validate_address), Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(phone)) {
			Toast.makeText(MerchantModifyActivity.this, getString(R.string.validate_phone), Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isEmpty(email) && !StringUtils.isEmail(email)) {
			Toast.makeText(MerchantModifyActivity.this, getString(R.string.validate_email), Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// 1111 is the map marker screen and 1112 the category picker; cancelled results change
		// nothing.
		if (requestCode == 1111 && resultCode == RESULT_OK) {
			markmapLat = data.getStringExtra("lat");
			markmapLng = data.getStringExtra("lng");
			aq.id(R.id.merchant_add_marker).text(getString(R.string.add_have_marked));
		} else if (requestCode == 1112 && resultCode == RESULT_OK) {
			categoryId = data.getIntExtra("categoryId", 0);
			// The label is read under the same literal key that SelectCateActivity writes, and
			// arrives as parent and child joined by a dash.
			categoryName = data.getStringExtra("汽车服务");
			aq.id(R.id.merchant_add_cate_edit).text(categoryName);
			aq.id(R.id.merchant_add_check_cate_text).text("");
		}
		super.onActivityResult(requestCode, resultCode, data); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			// Routed through onBackPressed so the title-bar back button also asks for
			// confirmation.
			MerchantModifyActivity.this.onBackPressed();
			break;
		case R.id.merchant_add_area_edit:
			{
				// The area tag is set both as an app property and as an extra. The city screen is
				// started without a request code, so its choice never reaches onActivityResult.
				appContext.setProperty("area_tag", String.valueOf("MerchantModifyActivity"));
				Intent intent = new Intent(this,ChangeCityActivity.class);
		        intent.putExtra("area_tag", String.valueOf("MerchantModifyActivity"));
		        startActivity(intent);
			}
			break;
		case R.id.merchant_add_cate_edit:
			{
				Intent intent_cate = new Intent(this,SelectCateActivity.class);
				startActivityForResult(intent_cate, 1112);
			}
			break;
		case R.id.merchant_add_marker:
			{
				Intent intent = new Intent(this, MarkerMapActivity.class);
				startActivityForResult(intent, 1111);
			}
			break;
		case R.id.top_title_right:
			saveMerchant();
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onBackPressed() {
		// Every back press asks first; OK finishes without saving, and Cancel only closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.merchant_add_exit));
		builder.setPositiveButton(getString(R.string.n_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.setNegativeButton(getString(R.string.n_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
