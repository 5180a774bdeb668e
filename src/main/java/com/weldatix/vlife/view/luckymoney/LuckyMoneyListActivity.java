/*
 * Lists lucky-money merchants for one city. initData asks the server for the first page of up to
 * PAGE_SIZE merchants, passing the stored user's id or 0. The handler passes the reply text to
 * show, which rebuilds two parallel lists of ids and names. The names feed the adapter, and a tap
 * uses the id at the same position to open that merchant's details screen.
 */
package com.weldatix.vlife.view.luckymoney;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stands in for the missing list of merchants that hand out lucky money in the city of the
 * "cityId" extra (URLs.luckyMoneyList, read as result.merchant[]{merid, mername}); a tap opens the
 * merchant's page, where the lucky money is grabbed.
 */
public class LuckyMoneyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final int TASK_LIST = 1423;
	private static final int PAGE_SIZE = 50;

	private ListView listView;
	private TextView emptyView;
	/**
	 * Parallel to names: each index holds the id of the merchant named at that index.
	 */
	private final ArrayList<String> merids = new ArrayList<String>();
	private final ArrayList<String> names = new ArrayList<String>();

	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == TASK_LIST) {
				show((String) msg.obj);
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lucky_money_list);
		initView();
		initData();
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.lucky_money_lv);
		emptyView = (TextView) findViewById(R.id.lucky_money_empty);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		User user = (User) appContext.readObject("user_instation");
		int userid = user == null ? 0 : user.getUserid();
		String cityId = getIntent().getStringExtra("cityId");
		// Only page 1 is requested, so at most 50 merchants are listed.
		ApiClient.getDataNoCache(new Task(TASK_LIST, URLs.luckyMoneyList(cityId, 1, PAGE_SIZE, userid)), handler);
	}

	@Override
	public void getData() {
	}

	private void show(String json) {
		// Both lists are cleared first, so a repeated reply replaces the entries instead of adding
		// to them.
		merids.clear();
		names.clear();
		try {
			JSONArray merchants = new JSONObject(json).getJSONObject("result").getJSONArray("merchant");
			for (int i = 0; i < merchants.length(); i++) {
				JSONObject merchant = merchants.getJSONObject(i);
				merids.add(merchant.getString("merid"));
				names.add(merchant.getString("mername"));
			}
		} catch (Exception e) {
			// Entries read before the failure stay in the lists. The empty view's no-data text
			// shows only when none were read.
			emptyView.setText(getString(R.string.no_data));
		}
		// A fresh adapter over names. With no names, the list shows emptyView.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, DetailsActivity_v4.class);
		intent.putExtra("merid", merids.get(position));
		startActivity(intent);
	}
}
