/*
 * Lets the user pick a city by typing a search term or tapping an entry from the saved search
 * history, then records the chosen city in app properties and returns RESULT_OK. On creation,
 * initData loads the history and services, then initView binds the list to a SearchCityAdapter
 * over that history. Each text change clears the shown history and, for non-empty text, starts a
 * DataAsyncTask whose result replaces the adapter's list. The historyFlag field tells onItemClick
 * which of the two lists the tapped position refers to, and saveAreaMsg stores the chosen Area
 * before the activity finishes.
 */
package com.weldatix.vlife.view.city;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.service.AreaService;
import com.weldatix.vlife.service.SearchAreaHistoryService;
import com.weldatix.vlife.view.city.adapter.SearchCityAdapter;
import com.weldatix.vlife.view.details.MyListView;

import java.util.ArrayList;

/**
 * [定位搜索地址界面]
 * 
 */
public class SearchAreaActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText searchEdtTxt;
	private Button searchVoiceBtn;
	private Button clearHistoryBtn;
	private MyListView searchCityLv;
	private SearchCityAdapter searchCityAdapter;
	private SearchAreaHistoryService mSearchHistoryService;
	private AreaService areaService;
	private Intent mIntent;
	private SharedPreferences mSharedPreferences;
	/**
	 * Filled from the history service in initData and shown first; it is emptied as soon as the
	 * user edits the search text.
	 */
	private ArrayList<Area> mHistory = new ArrayList<Area>();
	/**
	 * Replaced wholesale by each finished search, never appended to.
	 */
	private ArrayList<Area> mSearchList = new ArrayList<Area>();
	/**
	 * True while the list shows history rows; set to false once any non-empty text is typed, after
	 * which clicks index into mSearchList.
	 */
	private boolean historyFlag = true;
	private String mSearchStr;

	/**
	 * Handles two message codes: 0 shows the String in msg.obj as a toast, and 33 rebuilds the
	 * adapter over mSearchList with the same progress and empty-result handling as
	 * DataAsyncTask.onPostExecute.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				String error = (String) msg.obj;
				Toast.makeText(SearchAreaActivity.this, error,
						Toast.LENGTH_SHORT).show();
				break;
			// 搜索完成，刷新结果列表
			case 33:
				aq.id(R.id.refresh_progress).gone();
				aq.id(R.id.ib).visible();
				if (mSearchList.size() == 0) {
					aq.id(R.id.warning_no_fit_layout).visible();
				} else {
					aq.id(R.id.warning_no_fit_layout).gone();
				}
				searchCityAdapter = new SearchCityAdapter(
						SearchAreaActivity.this, mSearchList);
				searchCityLv.setAdapter(searchCityAdapter);
				searchCityLv.setHaveScrollbar(false);
				searchCityAdapter.notifyDataSetChanged();

				break;
			default:
				break;
			}
			// Returning false lets the Handler go on to its own handleMessage.
			return false;
		}
	});

	class EdtWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// Kept in a field because DataAsyncTask reads it later on a background thread.
			mSearchStr = s.toString();
			// The history rows are cleared from the shared list, so the adapter built on mHistory
			// shows nothing until search results arrive.
			if (mHistory.size() > 0) {
				mHistory.clear();
				searchCityAdapter.notifyDataSetChanged();
				clearHistoryBtn.setVisibility(View.GONE);
			}
			if (mSearchStr.length() > 0) {
				historyFlag = false;
				getData();
			} else {
				// Clearing the text (for example via the ib button) starts no search and only
				// hides the spinner.
				aq.id(R.id.refresh_progress).gone();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_area);
		// initData must run first because initView reads mHistory to size the clear button and to
		// build the adapter.
		initData();
		initView();
	}

	@Override
	public void initView() {
		// 标题栏布局
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_txt1).text(getString(R.string.n_changecity));
		aq.id(R.id.title_btn_right1_layout).gone();
		aq.id(R.id.title_btn_right2).gone();
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.ib).clicked(this);
		// 搜索输入框
		searchEdtTxt = aq.id(R.id.search_bar_edtTxt).getEditText();
		searchEdtTxt.setHint(getString(R.string.search_hint_city));
		searchEdtTxt.addTextChangedListener(new EdtWatcher());
		searchEdtTxt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ENTER key-down with non-empty text hides the keyboard; the search
				// itself is already driven by the text watcher, and returning false lets the key
				// continue to normal handling.
				if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (!"".equals(searchEdtTxt.getText().toString())) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						} else {
							Toast.makeText(SearchAreaActivity.this,
									getString(R.string.search_all_no_result),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				return false;
			}
		});
		// 清除搜索历史按钮
		clearHistoryBtn = aq.id(R.id.clear_area_history_btn).getButton();
		clearHistoryBtn.setOnClickListener(this);
		// 语音搜索按钮
		searchVoiceBtn = aq.id(R.id.search_bar_voice).getButton();
		searchVoiceBtn.setOnClickListener(this);
		// 自定义列表
		searchCityLv = (MyListView) aq.id(R.id.search_city_lv).getView();
		searchCityLv.setHaveScrollbar(false);
		// 判断是否有记录，没有就隐藏清楚历史记录按钮
		if (mHistory.size() == 0) {
			clearHistoryBtn.setVisibility(View.GONE);
		}
		// 搜索历史adapter
		searchCityAdapter = new SearchCityAdapter(this, mHistory);
		searchCityLv.setAdapter(searchCityAdapter);
		searchCityLv.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		mIntent = getIntent();
		mSharedPreferences = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
		// 搜索历史管理
		mSearchHistoryService = new SearchAreaHistoryService(this);
		areaService = new AreaService(this);
		mHistory = mSearchHistoryService.queryAll();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onStart() {
		super.onStart();
		String engine = mSharedPreferences.getString(
				getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));
		String engineDescs[] = getResources().getStringArray(
				R.array.preference_entries_iat_engine);
		String engineTypes[] = getResources().getStringArray(
				R.array.preference_values_iat_engine);

		for (int i = 0; i < engineTypes.length; ++i) {
			if (engineTypes[i].equals(engine)) {
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void getData() {
		// Shows the spinner and hides the clear icon until onPostExecute reverses both.
		aq.id(R.id.refresh_progress).visible();
		aq.id(R.id.ib).gone();
		new DataAsyncTask().execute(null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_area_history_btn:
			// Deletes stored history and empties the in-memory list together so the adapter and
			// storage stay in step.
			mSearchHistoryService.delAll();
			mHistory.clear();
			searchCityAdapter.notifyDataSetChanged();
			clearHistoryBtn.setVisibility(View.GONE);
			break;
		case R.id.title_btn_left:
			onBackPressed();
			break;
		case R.id.ib:
			// Setting empty text fires afterTextChanged, which hides the spinner without
			// searching.
			searchEdtTxt.setText("");
			aq.id(R.id.ib).gone();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 列表条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Area area;
		if (historyFlag) {
			// A history Area gets its region copied from its ordername before saveAreaMsg reads
			// getRegion.
			area = mHistory.get(position);
			area.setRegion(area.getOrdername());
		} else {
			area = mSearchList.get(position);
			// Deleting any entry with the same name before insert keeps one history row per name.
			if (mSearchHistoryService.isExist(area.getName())) {
				mSearchHistoryService.deleteByName(area.getName());
			}
			mSearchHistoryService.insert(area);
		}
		// 隐藏软件键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		saveAreaMsg(area);
		// The result Intent is the one that started this activity, returned unchanged.
		setResult(RESULT_OK, mIntent);
		finish();
	}

	/**
	 * [后台搜索地区]<br/>
	 * 
	 */
	class DataAsyncTask extends AsyncTask<Void, Void, ArrayList<Area>> {

		@Override
		protected ArrayList<Area> doInBackground(Void... params) {
			ArrayList<Area> list = new ArrayList<Area>();
			// A search runs only when the stored code is "1" or "851"; any other value, including
			// none, yields an empty list and so the no-results warning.
			String code = appContext.getProperty("country_name_search_code");
			if ("1".equals(code) || "851".equals(code)) {
				list = areaService.searchByTerm(mSearchStr, code);
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Area> list) {
			mSearchList = list;
			aq.id(R.id.refresh_progress).gone();
			aq.id(R.id.ib).visible();
			if (mSearchList.size() == 0) {
				aq.id(R.id.warning_no_fit_layout).visible();
			} else {
				aq.id(R.id.warning_no_fit_layout).gone();
			}

			// Reuses the existing adapter instead of creating a new one, so the list's click
			// listener and state stay attached.
			searchCityAdapter.setMerchantList(mSearchList);
			searchCityAdapter.notifyDataSetChanged();
			super.onPostExecute(list);
		}
	}

	/**
	 * Writes the chosen city into the change_* properties only when its id differs from the stored
	 * change_loc_city_id; picking the current city again changes nothing. change_loc_city_tag
	 * becomes "true" when the city also differs from the GPS city id, else "false".
	 */
	public void saveAreaMsg(Area area) {
		if (!appContext.getProperty("change_loc_city_id").equals(
				"" + area.getId())) {
			if (!(appContext.getProperty("gps_current_loc_city_id").equals(""
					+ area.getId()))) {
				appContext.setProperty("change_loc_city_tag", "true");
			} else {
				appContext.setProperty("change_loc_city_tag", "false");
			}
			appContext.setProperty("change_country_name_code",
					"" + area.getRegion());
			appContext.setProperty("change_current_loc_lat", area.getLat());
			appContext.setProperty("change_current_loc_lon", area.getLng());
			appContext.setProperty("change_loc_city_id", "" + area.getId());
			appContext
					.setProperty("change_loc_city_name", "" + area.getName());
			appContext.setProperty("change_country_name_code",
					"" + area.getRegion());
			// The address text depends on region: "1" stores the name as is, "851" stores the
			// trimmed name plus the area_us_end string (name " Austin " gives "Austin" followed by
			// that suffix), and any other region leaves the address untouched.
			if ("1".equals(area.getRegion())) {
				appContext.setProperty("change_current_loc_address",
						area.getName());
			} else if ("851".equals(area.getRegion())) {
				appContext
						.setProperty("change_current_loc_address",
								area.getName().trim()
										+ getString(R.string.area_us_end));
			}
		}
	}
}
