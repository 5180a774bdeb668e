/*
 * Lists recommended apps. On create it starts a request through ApiClient with task code 181, and
 * the handler parses the String reply with App.parse into the list behind the adapter. A tap opens
 * the tapped app's URL with an ACTION_VIEW intent.
 */
package com.weldatix.vlife.view.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.App;

import java.util.ArrayList;

/**
 * Stands in for the missing "more apps" screen that MoreActivity opens: every recommended app
 * (URLs.appAllList) in AppAdapter's rows; a tap opens the app's url.
 */
public class AppActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView appLv;
	private ArrayList<App> appList = new ArrayList<App>();

	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Other messages are ignored; returning false lets the Handler's own no-op
			// handleMessage run as well.
			if (msg.what == 181 && msg.obj instanceof String) {
				appList = App.parse((String) msg.obj);
				appLv.setAdapter(new AppAdapter(AppActivity.this, appList));
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list);
		initView();
		initData();
	}

	@Override
	public void initView() {
		appLv = (ListView) findViewById(R.id.app_lv);
		appLv.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		ApiClient.getDataCache(new Task(181, URLs.appAllList()), handler);
	}

	@Override
	public void getData() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions match appList because the list view has no header; before the reply arrives
		// there is no adapter, so there are no rows to tap.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(position).getAppurl())));
	}
}
