/*
 * Shows the signed-in user's favorite subjects as a paged list of ten items per page, with a
 * footer that loads the next page when the list is scrolled to its end. Requests go out through
 * ApiClient, and every reply comes back to the single handler below, which tells them apart by
 * message code: 312 for the first page, 313 for further pages, 314 for cancelling a favorite, and
 * 0 for the network-error path. messageList, pageCurrent and pageCount are shared by the scroll
 * listener and the handler. The footer's tag "more_text_tag_ing" marks a page load in flight.
 * initView must run before initData, because the handler and listeners use the views it binds.
 */
package com.weldatix.vlife.view.nlife;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.MySubject;
import com.weldatix.vlife.model.Subject;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.nlife.adapter.MySubjectAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MySubjectActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Footer views: a text and a spinner, added to the list as a non-selectable footer.
	 */
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private View lv_footer;
	// my favorite
	private MySubjectAdapter messageAdapter;
	/**
	 * Row positions in the list index this list directly, so it must stay in step with the
	 * adapter. initListView replaces it and addDataToList appends to it.
	 */
	private ArrayList<MySubject> messageList = new ArrayList<MySubject>();
	private ListView messageLV;
	/**
	 * Set from the "total" in the 312 reply. Until then it is 0, so the scroll listener's
	 * pageCurrent <= pageCount test fails and no further page is requested.
	 */
	private int pageCount;
	private int pageCurrent = 1;

	private int currentScrollCount = 0;
	/**
	 * Chooses the empty-state text in no_data: 1 before any data, 2 when the first page came back
	 * empty, 3 when an error arrives while the list is empty.
	 */
	private int data_flag = 1;

	private LinearLayout no_data_layout;
	private TextView no_data_tv;

	private LinearLayout top_data_layout;

	private LinearLayout no_network_layout;
	private TextView no_network_tv;

	private ProgressDialog progreDialog;

	/**
	 * Filled from the stored user in initData, and stays 0 when no user is stored.
	 */
	private int ueserid;

	MySubject mySubject = new MySubject();

	/**
	 * Row picked for unfavoriting. Set only when the dialog is confirmed, then read both when the
	 * request is built and when the 314 reply removes the row.
	 */
	private int postion = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nlife_my_subject);
		initView();
		// When check() fails, the empty message and the no-network banner take the list's place
		// and no request is sent.
		if (check()) {
			initData();
		} else {
			data_flag = 1;
			no_data();
			no_network(true);
			messageLV.setVisibility(View.GONE);
		}
	}

	@Override
	public void initView() {
		progreDialog = new ProgressDialog(this);
		progreDialog.setMessage(getString(R.string.nlife_like_cancel_ing));
		progreDialog.setCanceledOnTouchOutside(false);

		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.my_like_name));
		aq.id(R.id.title_btn_right1_layout).gone();

		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);

		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);

		messageLV = (ListView) findViewById(R.id.nlife_my_subject_lv);
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		lv_footer.setVisibility(View.GONE); // 初始化设置foot不可见
		// The footer is added before any adapter is set, since older ListView versions accept a
		// footer only then.
		messageLV.addFooterView(lv_footer, null, false);

		messageLV.setOnScrollListener(new AbsListView.OnScrollListener() { // 滚动加载更多
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// 数据下拉加载
						if (view.getLastVisiblePosition() == view.getCount() - 1
								&& !"more_text_tag_ing".equals(lv_foot_more.getTag())) {

							if (check()) {
								currentScrollCount = view.getFirstVisiblePosition();
								// The page number goes up before it is compared. With pageCount 3
								// and pageCurrent 3 it becomes 4, and no request is sent.
								pageCurrent = pageCurrent + 1;
								if (pageCurrent <= pageCount) {

									lv_foot_more.setText(getString(R.string.nlife_loading));
									// The tag is cleared by addDataToList on success, or by the
									// case 0 branch, which also steps pageCurrent back.
									lv_foot_more.setTag("more_text_tag_ing");
									lv_foot_progress.setVisibility(View.VISIBLE);
									lv_footer.setVisibility(View.VISIBLE);

									// 313: load next page
									Task ts_message = new Task(
											313,
											URLs.nlife_my_subject_List(10, pageCurrent, ueserid));
									ApiClient.getDataLifeCache(ts_message, true, 0, handler);
								}
							} else {
								lv_footer.setVisibility(View.VISIBLE);
								lv_foot_more.setText(getString(R.string.nlife_net_no));
								lv_foot_progress.setVisibility(View.GONE);
								lv_foot_more.setTag("more_text_tag_no_network");
							}
						}
					}

					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});

		messageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// The list has no header, so position maps straight to messageList.
				if (view != lv_footer) {
					Intent intent = new Intent(MySubjectActivity.this, ThemeDetailActivity.class);
					MySubject mySubject = messageList.get(position);
					// The favorite's fields are copied into a Subject, the type the detail screen
					// receives, and the city id travels as its own extra.
					Subject subject = new Subject();

					subject.setAddtime(mySubject.getAddtime());
					subject.setClicknum(mySubject.getClicknum());
					subject.setCrcid(mySubject.getCrcid());
					subject.setCscontent(mySubject.getCscontent());
					subject.setCsid(mySubject.getCsid());
					subject.setCsmerid(mySubject.getCsmerid());
					subject.setCsname(mySubject.getCsname());
					subject.setCspic(mySubject.getCspic());
					intent.putExtra("nlife_city_id", mySubject.getCityid());
					intent.putExtra("nlife_subject", subject);
					startActivity(intent);
				}
			}

		});

		messageLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				AlertDialog.Builder builder = new AlertDialog.Builder(MySubjectActivity.this);
				builder.setMessage(getString(R.string.nlife_like_cancel))
						.setPositiveButton(getString(R.string.n_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										postion = position;
										cancelFavorite();
									}
								})
						.setNegativeButton(getString(R.string.n_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
				builder.create().show();

				// Returning true consumes the long press, so the item click does not also open the
				// detail screen.
				return true;
			}
		});

		// Starting state: the list is hidden and the "no data yet" text shows until the first page
		// arrives.
		messageLV.setVisibility(View.GONE);
		data_flag = 1;
		no_data();
		no_network_layout.setVisibility(View.GONE);
	}

	public void cancelFavorite() {
		if (check()) {
			String url = URLs.nlife_subjectDetail(messageList.get(postion).getCsid(),ueserid,URLs.getUUID(),2);
			// 314: cancel favorite
			Task task = new Task(314, url);
			// The progress dialog, with its cancelling message, stays up while the request runs;
			// the reply arrives as message 314.
			ApiClient.getDataProgressDialog(progreDialog, task, handler);
		} else {
			Toast.makeText(this, getString(R.string.nlife_net_no), Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public void initData() {
		// With no stored user, no request is made and the initial empty message stays.
		User user = (User) appContext.readObject("user_instation");
		if (user != null) {
			ueserid = user.getUserid();
			top_data_layout.setVisibility(View.VISIBLE);

			// 312: load first page
			Task ts_message = new Task(312,
					URLs.nlife_my_subject_List(10, pageCurrent, ueserid));
			ApiClient.getDataLifeCache(ts_message, true, 0, handler);
		}
	}

	private void no_data() {
		if (data_flag == 1) {
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		} else if (data_flag == 2) {
			no_data_tv.setText(getString(R.string.nlife_like_subject_no));
		} else {
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);
	}

	private void no_network(boolean flag) {
		if (flag) {
			no_network_tv.setText(getString(R.string.nlife_net_no));
		} else {
			no_network_tv.setText(getString(R.string.nlife_net_error));
		}
		no_network_layout.setVisibility(View.VISIBLE);
		// The banner hides itself after three seconds if it is still showing.
		handler.postDelayed(new Runnable() { // 等待3秒后消失
			@Override
			public void run() {
				if (no_network_layout.isShown()) {
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3 * 1000);
	}

	@Override
	public void getData() {

	}

	/**
	 * Replaces the list and builds a new adapter. An empty reply leaves the list hidden and shows
	 * data_flag 2's text.
	 */
	private void initListView(String obj) {
		top_data_layout.setVisibility(View.GONE);
		messageList = MySubject.parseList(obj);

		if (messageList.isEmpty()) {
			data_flag = 2;
			no_data();
		} else {
			no_data_layout.setVisibility(View.GONE);
			messageLV.setVisibility(View.VISIBLE);
			messageAdapter = new MySubjectAdapter(this);
			messageAdapter.setSujectList(messageList);
			messageLV.setAdapter(messageAdapter);
		}
	}

	private void addDataToList(String messageAdd) {
		ArrayList<MySubject> currentListAdd = MySubject.parseList(messageAdd);
		messageList.addAll(currentListAdd);
		lv_foot_more.setTag(null);
		lv_footer.setVisibility(View.GONE);
		// Once the last page is in, for example page 3 of 3, the footer is removed so no further
		// load can start.
		if (pageCurrent >= pageCount) {
			messageLV.removeFooterView(lv_footer);
		}
		messageAdapter.notifyDataSetChanged();
	}

	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String obj = (String) msg.obj;
				top_data_layout.setVisibility(View.GONE);
				// A failed page load steps the counter back, so the next scroll asks for the same
				// page again.
				if ("more_text_tag_ing".equals(lv_foot_more.getTag())) {
					pageCurrent = pageCurrent - 1;
					lv_foot_more.setTag(null);
				}
				no_network(false);
				if (messageList.isEmpty()) {
					messageLV.setVisibility(View.GONE);
					data_flag = 3;
					no_data();
				}
				lv_footer.setVisibility(View.VISIBLE);
				lv_foot_progress.setVisibility(View.GONE);
				lv_foot_more.setText(getString(R.string.nlife_net_error));
				break;
			case 312:
				String messageStr = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(messageStr);
					JSONObject resultObj = jsonObject.optJSONObject("result");
					if (jsonObject.optInt("code") != 300) {
						if (Integer.parseInt(resultObj.getString("total")) == 0) {
						}
					}
					// Rounds the page count up: a total of 25 gives 3 pages, and a total of 30
					// gives 3. If parsing throws, pageCount keeps its old value and the list is
					// still built from the reply.
					if (Integer.parseInt(resultObj.getString("total")) % 10 == 0) {
						pageCount = Integer.parseInt(resultObj.getString("total")) / 10;
					} else {
						pageCount = Integer.parseInt(resultObj.getString("total")) / 10 + 1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				initListView(messageStr);
				break;
			case 313:
				String messageAdd = (String) msg.obj;
				addDataToList(messageAdd);
				break;
			
			case 314:
				String cancel_like = (String) msg.obj;
				try {
					JSONObject jsonObj = new JSONObject(cancel_like);
					// The row at postion is removed only when code is 200 and vlike is "1"; any
					// other vlike shows the failure toast.
					if (jsonObj.getInt("code") == 200) {
						String slike = jsonObj.getJSONObject("result").getString("vlike");
						if ("1".equals(slike)) {
							messageList.remove(postion);
							messageAdapter.notifyDataSetChanged();
							Toast.makeText(MySubjectActivity.this,
									getString(R.string.nlife_like_cancel_ok),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MySubjectActivity.this,
									getString(R.string.nlife_like_cancel_error),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage also run, as Handler.Callback
			// defines.
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's left button acts as the back button.
		case R.id.title_btn_left:
			onBackPressed();
			break;
		}

	}

}
