package com.weldatix.vlife.view.nlife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Circle;
import com.weldatix.vlife.model.MyCircle;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.utils.StringKeyValue;
import com.weldatix.vlife.view.nlife.adapter.MyCircleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the circles the signed-in user follows, ten per page, and loads further pages when the
 * user scrolls to the end. Long-pressing a row offers to unfollow that circle.
 */
public class MyCircleActivity extends BaseActivity implements View.OnClickListener{
	private ListView messageLV;
	private LinearLayout no_data_layout;
	private TextView no_data_tv;
	private LinearLayout top_data_layout;
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	private MyCircleAdapter messageAdapter;
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private ArrayList<MyCircle> messageList=new ArrayList<MyCircle>();
	private int pageCurrent = 1;
	private int pageCount;
	private User user;
	private int ueserid;
	private int currentScrollCount = 0;
	private int data_flag = 1;
	private int postion=0;
	HashMap<String, String> hashMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nlife_my_circle);
		initView();
		if(check())
			initData();
		else
		{
			data_flag = 1;
			no_data();
			no_network(true);
			messageLV.setVisibility(View.GONE);
		}
	}

	@Override
	public void getData() {

	}
	@Override
	public void initView(){
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.my_circle_name));
		aq.id(R.id.title_btn_right1_layout).gone();
		no_data_layout=(LinearLayout)findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView)findViewById(R.id.nlife_no_data_tv);
		top_data_layout = (LinearLayout)findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout)findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView)findViewById(R.id.network_no_conn);
		messageLV=(ListView) findViewById(R.id.nlife_my_circle_lv);
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		lv_footer.setVisibility(View.GONE);
		messageLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer once it has been added, so this fires when the
				// footer or the last row is visible and no load-more is in progress.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)
						&& !"more_text_tag_ing".equals(lv_foot_more.getTag())) {
					if (check()) {
						currentScrollCount = view.getFirstVisiblePosition();
						// pageCurrent is advanced before the bound check, and the request uses the
						// advanced value. Page 1 comes from task 310 in initData.
						pageCurrent++;
						if (pageCurrent <= pageCount) {
							lv_foot_more.setText(getString(R.string.nlife_loading));
							lv_foot_more.setTag("more_text_tag_ing");
							lv_foot_progress.setVisibility(View.VISIBLE);
							lv_footer.setVisibility(View.VISIBLE);
							// Task id 311 makes the handler append the rows in addDataToList
							// instead of replacing the list.
							Task ts_message=new Task(311,URLs.nlife_my_circle_List(10,pageCurrent,ueserid));
							ApiClient.messageList(ts_message, handler);
						}
					}
					else {
						lv_footer.setVisibility(View.VISIBLE);
						lv_foot_more.setText(getString(R.string.nlife_net_no));
                       
						lv_foot_progress.setVisibility(View.GONE);
						lv_foot_more.setTag("more_text_tag_no_network");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		messageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				// The footer sits after the data rows, so any other position indexes messageList
				// directly.
				if(view != lv_footer){

					Intent intent = new Intent(MyCircleActivity.this, SubjectActivity.class);
					MyCircle myCircle=messageList.get(position);
					Circle circle=new Circle();
					circle.setAddtime(myCircle.getAddtime());
					circle.setCityid(myCircle.getCityid());
					circle.setClicknum(myCircle.getClicknum());
					circle.setCrcid(myCircle.getCrcid());
					circle.setCrclogo(myCircle.getCrclogo());
					circle.setCrcmerid(myCircle.getCrcmerid());
					circle.setCrcname(myCircle.getCrcname());
					circle.setCscontent(myCircle.getCscontent());
					circle.setCsid(myCircle.getCsid());
					circle.setCsmerid(myCircle.getCsmerid());
					circle.setCsname(myCircle.getCsname());
					circle.setCspic(myCircle.getCspic());
					circle.setCstypestr(myCircle.getCstypestr());
					circle.setCtype(myCircle.getCtype());
					circle.setIfhot(myCircle.getIfhot());
					intent.putExtra("nlife_city_id", myCircle.getCityid());
					intent.putExtra("nlife_circle", circle);
					
					// 如果大于 0 ，用服务器取数，相减
					String circle_num = appContext.getProperty("subject_num");
					if(circle_num != null && !circle_num.equals("0")&&hashMap.containsKey(""+circle.getCrcid())){
						// Subtracts this circle's count from the stored subject_num and clamps the
						// result at 0. With subject_num "5" and "3" stored for this circle the
						// result is "2". With "2" and "3" it becomes "0".
						if((Integer.valueOf(circle_num)-Integer.valueOf(hashMap.get(""+circle.getCrcid())))>0){
							appContext.setProperty("subject_num", ""+(Integer.valueOf(circle_num)-Integer.valueOf(hashMap.get(""+circle.getCrcid()))));
						}else{
							appContext.setProperty("subject_num", "0");
						}

						// Drops this circle's entry and saves the map so the adapter, which shares
						// hashMap, no longer shows it, and the count is not subtracted a second
						// time.
						hashMap.remove(""+circle.getCrcid());
						appContext.setProperty("subject_id_list", StringKeyValue.parseMap(hashMap));
						messageAdapter.notifyDataSetChanged();

					}
					startActivity(intent);

				}
			}
		});
		messageLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int postions, long arg3) {
				// the footer is not a circle entry
				if(arg1 == lv_footer){
					return false;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyCircleActivity.this);
				builder.setMessage(getString(R.string.nlife_favorite_cancel))
						.setPositiveButton(getString(R.string.n_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// The position is kept in a field because delLike removes
										// that row only when the asynchronous 307 reply arrives.
										postion=postions;
										cancelLike();
										
									}
								})
						.setNegativeButton(getString(R.string.n_cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
				builder.create().show();
				
				return false;
			
			} 
		});
		messageLV.setVisibility(View.GONE);
		data_flag = 1;
		no_data();
		no_network_layout.setVisibility(View.GONE);
	}
	private void cancelLike(){
		if(check()){
			// The final argument 2 requests cancellation of the follow.
			String nlife_circleAddOrCancel = URLs.nlife_circleAddOrCancel(messageList.get(postion).getCrcid(), user.getUserid(), 2);
			Task ts_add = new Task(307,nlife_circleAddOrCancel);
			ApiClient.addLike(ts_add, handler);
		}else{
			Toast.makeText(MyCircleActivity.this, getString(R.string.nlife_net_no), Toast.LENGTH_SHORT).show();
		}
	
	}

	@Override
	public void initData() {
		user = (User) appContext.readObject("user_instation");
		if (user != null) {
			// A follow count of 0 skips the request and shows the no-favourites message directly.
			if (user.getFollownum() == 0) {
				data_flag = 2;
				no_data();
				top_data_layout.setVisibility(View.GONE);
			}else
			{
				top_data_layout.setVisibility(View.VISIBLE);
				ueserid = user.getUserid();
				Task ts_message=new Task(310,URLs.nlife_my_circle_List(10,pageCurrent,ueserid));
				ApiClient.messageList(ts_message, handler);
				}
			
		}
		String subject_num_item = appContext.getProperty("subject_id_list");
		if(StringUtils.isEmpty(subject_num_item)){
			// Falls back to "0@0" so parseString always receives a non-empty value when nothing
			// has been stored yet.
			subject_num_item = "0@0";
		}
		hashMap = StringKeyValue.parseString(
				subject_num_item);
	}

	/**
	 * data_flag picks the empty-state text: 1 is the initial text, 2 means no followed circles,
	 * and any other value is shown after a network error.
	 */
	private void no_data() {
		if (data_flag == 1) {
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		} else if(data_flag == 2) {
			no_data_tv.setText(getString(R.string.nlife_favorite_no));
		}else{ 
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);
	}

	private void no_network(boolean flag) {
		if (flag) {
			no_network_tv.setText(getString(R.string.nlife_net_no));
		}
		else
		{
			no_network_tv.setText(getString(R.string.nlife_net_error));
		}
		no_network_layout.setVisibility(View.VISIBLE);
		// The banner hides itself after 3 seconds if it is still showing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (no_network_layout.isShown()) {
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3000);
	}
	/**
	 * Created while the activity is constructed, so messages are handled on the UI thread and may
	 * touch views.
	 */
	Handler handler =new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 311:
				String messageAdd = (String) msg.obj;
				addDataToList(messageAdd);
				break;
			case 310:
				String messageStr=(String)msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(messageStr);
					JSONObject resultObj = jsonObject.optJSONObject("result");
					if (300 != jsonObject.optInt("code")) {
						if (Integer.parseInt(resultObj.getString("total")) == 0) {
						}
					}
					// 计算页数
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
			// A failed request. The empty-state view replaces the list only when nothing has
			// loaded yet. Otherwise the rows stay and the footer shows the error.
			case 0:
				if ("more_text_tag_ing".equals(lv_foot_more.getTag())) {
					pageCurrent -= 1;
					lv_foot_more.setTag(null);
				}
				top_data_layout.setVisibility(View.GONE);
				no_network(false);
				if(messageList.isEmpty()){
					messageLV.setVisibility(View.GONE);
					data_flag = 3;
					no_data();
				}
				lv_footer.setVisibility(View.VISIBLE);
				lv_foot_progress.setVisibility(View.GONE);
				lv_foot_more.setText(getString(R.string.nlife_net_error));
				break;
			case 307:
				String dellikeStr=(String)msg.obj;
				delLike(dellikeStr);
				break;
				
			default:
				break;
			}
			
			return false;
		}
	});
	private void initListView(String   obj){
		top_data_layout.setVisibility(View.GONE);
			 // Replaces the list and builds a new adapter rather than appending, because this runs
			 // only for the first page.
			 messageList=MyCircle.prase(obj);
			if(messageList.isEmpty()){
				 data_flag = 2;
					no_data();
			}else{
			//有数据时显示
				no_data_layout.setVisibility(View.GONE);
				messageLV.setVisibility(View.VISIBLE);
			 messageAdapter=new MyCircleAdapter(this, appContext,hashMap);
			 messageAdapter.setCircleList(messageList);
			 // The footer is added only when there is more than one page, and before setAdapter,
			 // which older ListView versions require.
			 if(pageCount>1){
				 messageLV.addFooterView(lv_footer);
			 }

				messageLV.setAdapter(messageAdapter);
			}
	
	}
	private void addDataToList(String messageAdd) {

		ArrayList<MyCircle> currentListAdd = MyCircle.prase(messageAdd);
		messageList.addAll(currentListAdd);
		lv_foot_more.setTag(null);
		lv_footer.setVisibility(View.GONE);
		// Once the last page has arrived, the footer is removed so no further loads are offered.
		if (pageCurrent >= pageCount) {
			messageLV.removeFooterView(lv_footer);
		}
		messageAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.title_btn_left:onBackPressed();
		break;
		}
		
	}
	private void delLike(String str){
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		try {
			JSONObject addlikeObj = new JSONObject(str);
			String code = addlikeObj.optString("code");
			// Only code "200" is acted on. A followadd of "0" means the server did not cancel the
			// follow, so the row stays.
			if("200".equals(code)){
				JSONObject resultObj = addlikeObj
						.optJSONObject("result");
				String followadd = resultObj.optString("followadd");
				if("0".equals(followadd)){
					Toast.makeText(MyCircleActivity.this,getString(R.string.nlife_favorite_error),
							Toast.LENGTH_SHORT).show();
				}else{
					messageList.remove(postion);
					messageAdapter.notifyDataSetChanged();
					Toast.makeText(MyCircleActivity.this,getString(R.string.merchant_not_favorite_ok),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
}
