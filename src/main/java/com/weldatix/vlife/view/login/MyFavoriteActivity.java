/*
 * Shows the signed-in user's favorites as a list loaded ten items per page. onResume calls
 * initData, which requests page one as task 171. The shared handler turns the server's total into
 * total_page and builds the list in initListView. Scrolling to the last row requests the next page
 * as task 313, which addDataToList appends, and task code 0 reports a failed request. A long press
 * asks for confirmation, then sends a delete and removes the row locally. The scroll listener and
 * the handler share current_page, total_page, messageList and the footer text's tag.
 */
package com.weldatix.vlife.view.login;

import android.app.AlertDialog;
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

import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.MyFavorite;
import com.weldatix.vlife.model.MyFavoriteList;
import com.weldatix.vlife.model.MySubject;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.login.adapter.FavoriteAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener {
	
	/**
	 * Parsed first-page response; its list becomes messageList.
	 */
	private MyFavoriteList myFavoriteList;
	private ListView messageLV;
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	/**
	 * Replaced by the first page in initListView, appended to by addDataToList and shrunk by
	 * long-press deletes; row positions index into it directly.
	 */
	private ArrayList<MyFavorite> messageList = new ArrayList<MyFavorite>();//数据集合
	private FavoriteAdapter messageAdapter;

	/**
	 * Last page already shown, starting at 1; raised only when a task 313 response arrives.
	 */
	private int current_page = 1;
	/**
	 * Page count derived from the server total in the 171 case; it stays 0 until that response, so
	 * the scroll listener cannot page before it.
	 */
	private int total_page ; 
	private int currentScrollCount = 0 ;
	
	private LinearLayout no_data_layout;
	private TextView no_data_tv;
	private LinearLayout top_data_layout;
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	/**
	 * Chooses the empty-state text in no_data: 1 before loading or without network, 2 for an empty
	 * favorites list, 3 after a failed request.
	 */
	private int data_flag = 1;
	
	/**
	 * Set from the stored user in initData and reused by the scroll listener for later pages.
	 */
	private int ueserid;
    MySubject mySubject = new MySubject();
    private int postion = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite);
		initView();
		
	}
 	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reloads from page one on every resume. When check() fails, the list is hidden and the
    	// first-load empty text and the no-network banner are shown instead.
    	if(check()){
    		initData();
		}else{
			data_flag = 1;
			no_data();
			no_network(true);
			messageLV.setVisibility(View.GONE);
		}
    }

	@Override
	public void initView() {
		
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui).clicked(this);
		aq.id(R.id.top_title_right).text(getString(R.string.n_map)).clicked(this).gone();;
		aq.id(R.id.top_title_txt).text(getString(R.string.my_favorite_title));
		
		no_data_layout = (LinearLayout)findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView)findViewById(R.id.nlife_no_data_tv);
		top_data_layout = (LinearLayout)findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout)findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView)findViewById(R.id.network_no_conn);
		
		messageLV = (ListView) findViewById(R.id.nlife_my_subject_lv);
		// Inflated once and reused; initListView and addDataToList add or remove it as the paging
		// state changes.
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView)lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar)lv_footer.findViewById(R.id.listview_foot_progress);
		lv_footer.setVisibility(View.GONE);
		messageLV.setOnItemLongClickListener(this);
		messageLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Paging starts only when the last adapter position is visible, and that position is
			// the footer once it has been added.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				//滚动到最后一行
				if (view.getLastVisiblePosition() == (view.getCount() - 1)
						) {
					//判断有无网络
					if(check()){
						// The page number is raised only when the next page arrives, and the tag
						// keeps a single page request in flight at a time.
						currentScrollCount = view.getFirstVisiblePosition();
						// With 25 favorites, total_page is 3: reaching the bottom after page 1
						// requests page 2, and nothing is sent while a request is in flight or
						// once current_page reaches 3.
						if (current_page < total_page && !"more_text_tag_ing".equals(lv_foot_more.getTag())) {
							lv_foot_more.setText(getString(R.string.nlife_loading));
							lv_foot_more.setTag("more_text_tag_ing");
							lv_foot_progress.setVisibility(View.VISIBLE);
							lv_footer.setVisibility(View.VISIBLE);
				        	// Page size 10 must match the divisor used in the 171 case to compute
				        	// total_page.
				        	Task ts_message = new Task(313, URLs.myFavorite(ueserid,current_page + 1,10));
	                    	ApiClient.getDataLifeCache(ts_message, true, 0,handler);
						} 
					}else{
						lv_footer.setVisibility(View.VISIBLE);
						lv_foot_more.setText(getString(R.string.no_network));
						lv_foot_progress.setVisibility(View.GONE);
						// A tag other than the loading tag lets a later scroll retry once the
						// network is back.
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
				// Clicks on the footer do nothing; other positions map straight into messageList,
				// and merid is passed as a string extra.
				if (view != lv_footer) {
					Intent intent = new Intent(MyFavoriteActivity.this,DetailsActivity_v4.class);
				 	intent.putExtra("merid", messageList.get(position).getMerid()+"");
					startActivity(intent);
				}
			}
		});
		messageLV.setVisibility(View.GONE);
		data_flag = 1;
		no_data();
		no_network_layout.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// Reset because the 171 response replaces the whole list.
		current_page = 1;
		// Without a stored user no request is sent, and the empty state set in initView stays on
		// screen.
		User user = (User) appContext.readObject("user_instation");
		if(user!=null){
			ueserid = user.getUserid();
			top_data_layout.setVisibility(View.VISIBLE);
	        Task ts_message = new Task(171, URLs.myFavorite(ueserid,current_page,10));
	        ApiClient.getDataLifeCache(ts_message, true, 0,handler);
		}
		
	}

	private void no_data(){
		messageLV.setVisibility(View.GONE);
		// Hides the list in every case; only the text differs by data_flag.
		if(data_flag == 1){
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		}else if(data_flag == 2){
			no_data_tv.setText(getString(R.string.message_no_favorite));
		}else{
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);
	}
	
	private void no_network(boolean flag){
		if(flag){
			no_network_tv.setText(getString(R.string.no_network));
		}else{
			no_network_tv.setText(getString(R.string.network_fail));
		}
		no_network_layout.setVisibility(View.VISIBLE);
		// Hides the banner after three seconds if it is still shown.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(no_network_layout.isShown())
					no_network_layout.setVisibility(View.GONE);
			}
		}, 3000);
	}
	
	@Override
	public void getData() {
		
	}
	
	/**
	 * Bound to the thread that creates the activity and dispatches on task codes: 171 first page,
	 * 313 next page, 0 failure. Any other code, such as 72 from deleteFavorite, matches no case.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * 访问服务器初始加载
			 */
			case 171:
				String messageStr = (String) msg.obj;
                try {
					JSONObject jsonObject=new JSONObject(messageStr);
					JSONObject resultObj = jsonObject.optJSONObject("result");
					if(jsonObject.optInt("code") != 300 && Integer.parseInt(resultObj.getString("total")) == 0){
					}
					// Rounds up: a total of 25 gives 25/10+1 = 3, 30 gives 3, and 0 gives 0. A
					// JSONException leaves the previous total_page in place.
					int total = Integer.parseInt(resultObj.getString("total"));
                	if(total % 10 == 0){
    					total_page  = Integer.parseInt(resultObj.getString("total"))/10;
    				}else{
    					total_page  = Integer.parseInt(resultObj.getString("total"))/10 +1;
    				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
               	// Runs even when the parse above failed, so the list is rebuilt from whatever
               	// MyFavoriteList.parseList returns.
               	initListView(messageStr);
				break;
			
			/**
			 * 上拉刷新  
			 */
			case 313:
				String messageAdd = (String) msg.obj;
				// The counter and the tag change before appending, so the next scroll can request
				// the following page.
				current_page = current_page + 1;
				lv_foot_more.setTag(null);
				addDataToList(messageAdd);
				break;
				
			case 0:
				String failMsg = (String) msg.obj;
				top_data_layout.setVisibility(View.GONE);
				no_network(false);
				// With nothing loaded, the failed-request empty text is shown; with rows already
				// on screen, only the footer reports the failure. The cleared tag lets a scroll
				// retry.
				if(messageList.isEmpty()){
					messageLV.setVisibility(View.GONE);
					data_flag = 3;
					no_data();
				}
				lv_footer.setVisibility(View.VISIBLE);
				lv_foot_progress.setVisibility(View.GONE);
				lv_foot_more.setText(getString(R.string.network_fail));
				lv_foot_more.setTag(null);
				
				break;
			}
			return false;
		}
	});
	
	private void initListView(String listJson){
		top_data_layout.setVisibility(View.GONE);
		myFavoriteList = MyFavoriteList.parseList(listJson);
		messageList = myFavoriteList.getList();
		if(messageList.isEmpty()){
			data_flag = 2;
			no_data();
		}else{
			no_data_layout.setVisibility(View.GONE);
			messageLV.setVisibility(View.VISIBLE);
			messageAdapter = new FavoriteAdapter(this);
			messageAdapter.setList(messageList);
			// Removing first keeps repeated reloads from onResume from stacking footers; it is
			// added again only when there is more than one page, so a total of 10 gives no footer.
			messageLV.removeFooterView(lv_footer);
			if(total_page>1){
			    messageLV.addFooterView(lv_footer);
			}
			messageLV.setAdapter(messageAdapter);
		}
	}
	
	/*
	 * 上拉刷新数据显示到页面
	 */
	private void addDataToList(String messageAdd){
		ArrayList<MyFavorite> currentListAdd = MyFavorite.parseList(messageAdd);
		messageList.addAll(currentListAdd);
		lv_footer.setVisibility(View.GONE);
		// Once the last page is appended, for example page 3 of 3, the footer is removed.
		if(current_page>=total_page){
			messageLV.removeFooterView(lv_footer);
		}
		messageAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_title_left:
			onBackPressed();
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position,long arg3) {
		// Long presses on the footer open no dialog.
		if (arg1 == lv_footer) {
			return false;
		}
	     //AlertDialog.Builder 这个类是用来创建Dialog的
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		//设置title
		builder.setTitle(getString(R.string.system_prompt));
		//设置Message显示内容
		builder.setMessage(getString(R.string.favorite_dialog_content));		
		//设置确定按钮及其监听器
		builder.setPositiveButton(getString(R.string.n_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With a network, the server delete is sent and the row is removed locally
				// straight away, without waiting for the reply. Otherwise only a short toast is
				// shown.
				if(BaseUtils.checkNetIsAvailable()){
					deleteFavorite(messageList.get(position).getMerid());
					messageList.remove(position);
					messageAdapter.notifyDataSetChanged();
					dialog.dismiss();
				}else{
					Toast.makeText(MyFavoriteActivity.this,getString(R.string.server_disabled), 0).show();
				}
			}
		});
		//设置取消按钮
		builder.setNegativeButton(getString(R.string.n_cancel), null);
		
		//显示对话框
		builder.show();
		return false;
	}

    /**
     * Sends task 72 to the favorite URL with userid, merid and ftype 1, using the currently stored
     * user.
     */
    private void deleteFavorite(int merid){
    	HashMap<String, Object> params = new HashMap<String, Object>();
		final User user = (User) appContext.readObject("user_instation");
		params.put("userid",user.getUserid());
		params.put("merid",merid);
		params.put("ftype",1);
		Task ts_favorite = new Task(72, params, URLs.addFavorite());
		ApiClient.deleteFavorite(ts_favorite,handler);
    }

}
