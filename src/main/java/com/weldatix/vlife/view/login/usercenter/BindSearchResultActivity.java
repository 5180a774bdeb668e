/*
 * Screen that searches for merchants the user can bind to and lists the matches. onCreate builds a
 * form from the stored country and city properties, the saved user's id and the searchName extra,
 * then passes it to ApiClient.bindSearch with a progress dialog and the handler. The handler
 * parses the JSON reply: a code 200 fills results, which initRecyclerView shows through
 * BindSearchResultAdapter, while an empty list or a failed reply shows the no-data panel.
 */
package com.weldatix.vlife.view.login.usercenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.BindSearchResult;
import com.weldatix.vlife.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindSearchResultActivity extends BaseActivity implements View.OnClickListener {
	private HashMap<String, Object> mPostForm;
	private String mUserId;
	private User mUser;
	private LinearLayout no_data_layout;
	private TextView no_data_tv;
	private String searchName;
	private ArrayList<BindSearchResult> results;
	private RecyclerView mResultList;
	private BindSearchResultAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list);
		// Makes sure the form is empty before getData fills it.
		if (mPostForm == null) {
			mPostForm = new HashMap<String, Object>();
		} else {
			mPostForm.clear();
		}
		// Order matters: initView finds the views that the handler later updates, and initData
		// sets mUserId and searchName, which getData puts into the form.
		initView();
		initData();
		getData();

	}

	@Override
	public void initView() {
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_btn_right2).gone();
		aq.id(R.id.title_btn_left).gone();

		aq.id(R.id.title_txt1).text(getString(R.string.user_center_bind_merchant));
		aq.id(R.id.title_btn_right1).text(getString(R.string.user_center_add_mer));		
		aq.id(R.id.title_btn_right1).clicked(this);
		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		
		mResultList = (RecyclerView) findViewById(R.id.order_list_recycler_view);
		LinearLayoutManager linearLayoutMgr = new LinearLayoutManager(this);
		linearLayoutMgr.setOrientation(LinearLayoutManager.VERTICAL);
		mResultList.setLayoutManager(linearLayoutMgr);

	}

	@Override
	public void initData() {
		// Expects a saved User under this key; its numeric id is sent as text.
		mUser = (User) appContext.readObject("user_instation");
		mUserId = Integer.toString(mUser.getUserid());
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			searchName=bundle.getString("searchName");
		}

	}

	@Override
	public void getData() {
		mPostForm.put("countryid", appContext.getProperty("change_country_name_code"));
		mPostForm.put("cityid", appContext.getProperty("change_loc_city_id"));
		mPostForm.put("uid", mUserId);
		mPostForm.put("name", searchName);

		// Request code 111 must match the case in handler, which reads the JSON reply string from
		// msg.obj.
		Task ts = new Task(111, mPostForm, URLs.getBindSearchResult());
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.app_loading_data));
		ApiClient.bindSearch(progressDialog, ts, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_right1:
			UIHelper.bindMerchantAdd(this,"bind");
			break;
		default:
			break;
		}
	}

	/**
	 * Built with the activity on the main thread, so replies are handled there and may touch
	 * views.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int message = msg.what;
			switch (message) {
			case 111:
				try {
					JSONObject jsonObj = new JSONObject((String) msg.obj);
					int code = jsonObj.getInt("code");
					// result and merchant_bind_list are read before the code check, so a reply
					// missing them goes to the catch. On a non-200 code or an exception, results
					// keeps its earlier value (null on the first load), and the no-data panel
					// shows.
					JSONObject bindMerchant = jsonObj.getJSONObject("result");
					JSONArray result = bindMerchant.getJSONArray("merchant_bind_list");
					switch (code) {
					case 200:
						results = BindSearchResult.parseByArray(result);
						initRecyclerView();
						break;
					default:
						initRecyclerView();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					initRecyclerView();
				}

			}
			// Returning false lets the Handler run its own handleMessage too.
			return false;
		}
	});

	/**
	 * Builds a new adapter over results each time and passes the country property that bind
	 * requests use.
	 */
	private void initRecyclerView(){
		if (results == null || results.isEmpty()) {
			no_data();
		} else {
			no_data_layout.setVisibility(View.GONE);
			mResultList.setVisibility(View.VISIBLE);
			mAdapter = new BindSearchResultAdapter(this,results,mUserId,appContext.getProperty("change_country_name_code"));
			mResultList.setAdapter(mAdapter);
		}		
	}
	
	
	private void no_data() {
		mResultList.setVisibility(View.GONE);
		no_data_tv.setText(getString(R.string.user_center_no_mer));
		no_data_layout.setVisibility(View.VISIBLE);
	}	

}
