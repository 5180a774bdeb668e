/*
 * Shows the message thread between the current user and one merchant: it loads server pages,
 * appends new text or photo messages, and deletes one message on long press. Requests go out as
 * Task objects through ApiClient, and replies come back to mHandler keyed by what-code: 301 for a
 * page, 802 for a send and 980 for a delete. Every path converges on mChattingList, which the
 * adapter renders and which is rebuilt from page 1 whenever a push broadcast arrives. The photo
 * flow runs through the camera or gallery, then FilterPicActivity, before the picture is added as
 * a message.
 */
package com.weldatix.vlife.view.login;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.DateUtil;
import com.weldatix.core.utils.ImageUtils;
import com.weldatix.core.utils.SDCardUtil;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Chatting;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.service.ChattingService;
import com.weldatix.vlife.utils.ImageUtil;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.login.adapter.ChattingAdapter;
import com.weldatix.vlife.view.nlife.widget.PullToRefreshListView;
import com.weldatix.vlife.view.pic.FilterPicActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views must exist before the list listeners and the data load use them, so onCreate calls
 * initView, initListView and initData in that order.
 */
public class ChattingActivity extends BaseActivity implements View.OnClickListener {

	private Chatting chat;
	private PullToRefreshListView mLifeLv;
	/**
	 * chattingList holds only the most recently fetched page. mChattingList accumulates every
	 * loaded page plus locally sent messages and is the list the adapter shows.
	 */
	private ArrayList<Chatting> chattingList, mChattingList;
	private User user;
	private String url;
	private ChattingService chatService;
	/**
	 * This counter is reset in initData and advanced only by getDataBase. The server page number
	 * is held separately in page.
	 */
	private int pageSize = 1;
	private ChattingAdapter mChattingAdapter;
	private EditText  mContentET;
	private BroadcastReceiver br;
	/**
	 * Each locally added message takes the next value from here as a temporary id, so the first
	 * one sent gets 10000001.
	 */
	private int chattingId = 10000000;
	private File mCurrentPhotoFile;
	/**
	 * This is the server page currently requested, at 10 messages per page.
	 */
	private int page = 1;


	/**
	 * This callback is the single place where network replies re-enter the activity. Code 301
	 * parses a history page, 802 is the send result and 980 is the delete result. Returning false
	 * lets the Handler's own handleMessage run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {

			String nlife_circle_list;
			String message_send;
			String message_del;
			switch (msg.what) {
			case 301:

				nlife_circle_list = (String) msg.obj;
				if (nlife_circle_list != null) {
					// A null payload skips the update entirely, so the list keeps what it already
					// shows.
					chattingList = Chatting
							.prase(nlife_circle_list);
					setData();
				}

				break;
			case 802:

				message_send = (String) msg.obj;
				setSendMessage(message_send);

				break;
			case 980:

				message_del = (String) msg.obj;
				setDelMessage(message_del);

				break;

			case 0:

				String data = (String) msg.obj;

				break;

			default:
				break;
			}
			return false;

		}
	});
	/**
	 * This is the merchant id used in every request, local query and new message. It stays 0 only
	 * until initData assigns it.
	 */
	private int merid = 0;
	private String mername = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_message_chatting);
		mWidth = BaseUtils.getScreenDisplay(ChattingActivity.this).getWidth();
		initView();
		initListView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initData() {
		chatService = new ChattingService(this);
		chattingList = new ArrayList<Chatting>();
		mChattingList = new ArrayList<Chatting>();
		mChattingAdapter = new ChattingAdapter(this, mHandler);
		user = (User) appContext.readObject("user_instation");
		chat = (Chatting) getIntent().getSerializableExtra("chatting");
		// Without a "chatting" extra, the merchant comes from the cached merchant_Detail object.
		// Its id must be a numeric string, or Integer.valueOf throws NumberFormatException.
		if (chat == null) {
			MerchantDetails merchant = (MerchantDetails) appContext
					.readObject("merchant_Detail");
			merid = Integer.valueOf(merchant.getMerid());
			mername = merchant.getName();
			mChattingAdapter.setUser(user.getUserpic(), merchant.getLogo_s(), 0);
		} else {
			merid = chat.getUserid();// 店铺id
			mername = chat.getChatting_user();// 店铺名
			// When admined is 1, the viewer acts for the shop side. The avatars are swapped, and
			// later requests carry the other party's ouserid.
			if (chat.getAdmined() == 1) {
				mChattingAdapter.setUser(chat.getChatting_avatar(),
						chat.getUserpic(), 1);// 店家头像在左
			} else {
				mChattingAdapter.setUser(user.getUserpic(),
						chat.getChatting_avatar(), 0);// 店家头像在右
			}
		}
		pageSize = 1;
		getData();

		// This replaces the generic title that initView set, which is why initView has to run
		// first.
		aq.id(R.id.title_txt1).text(mername);
		
		// 注册广播监听
		br = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// setData appends pages rather than replacing them, so the list and the page
				// counter are reset first; without this, a reload would duplicate every message.
				page = 1;
				mChattingList.clear();
				mChattingAdapter.notifyDataSetChanged();
				getData();
			}
		}; 
		// Each push broadcast reloads the list from the first page. The receiver is unregistered in
		// onDestroy.
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.weldatix.vlife.push");
		registerReceiver(br, filter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (br!=null) {
			// 注销广播监听
			unregisterReceiver(br);
		}
		
	}

	@Override
	public void getData() {
		// The first and last branches build the same URL with other-user 0 and flag 0. Only the
		// admin case passes ouserid with flag 1. Every branch requests 10 items of the current
		// page.
		if (chat == null) {
			url = URLs.message_detail(user.getUserid(), merid, 0 , 0, page, 10);
		} else if (chat.getAdmined() == 1) {
			url = URLs.message_detail(user.getUserid(), merid,
					chat.getOuserid(), 1, page, 10);
		} else {
			url = URLs.message_detail(user.getUserid(), merid, 0,0, page, 10);
		}
		// Task 301 makes the reply arrive in mHandler's case 301, which calls setData.
		Task ts = new Task(301, url);
		ApiClient.getDataLifeCache(ts, true, 0, mHandler);
	}

	public void setData() {

		// count is the total page count, rounded up from Chatting.total: a total of 25 gives 25/10
		// + 1 = 3 pages, and a total of 20 gives exactly 2.
		if (Chatting.total % 10 == 0) {
			count = Chatting.total / 10;
		} else {
			count = Chatting.total / 10 + 1;
		}

		// The new page is merged into everything already loaded, and the merged list is re-sorted
		// with DateSort, so older pages fetched by pulling end up in date order.
		mChattingList.addAll(chattingList);
		mChattingList = Chatting.DateSort(mChattingList);
		mChattingAdapter.setChattingList(mChattingList);
		mLifeLv.setAdapter(mChattingAdapter);
		mChattingAdapter.notifyDataSetChanged();

		// 更新下拉时间
		mLifeLv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
				+ StringUtils.getCurrentDateFormat5());
		// 到页尾
		mLifeLv.setSelection(mChattingList.size() - (page - 1) * 10 - 1);

	}

	@Override
	public void initView() {
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.message_title));
		aq.id(R.id.title_btn_right1_layout).gone();
		
		mLifeLv = (PullToRefreshListView) findViewById(R.id.n_chatting_history_lv);
		mContentET = aq.id(R.id.input_bar_edit).getEditText();
		aq.id(R.id.input_bar_send).clicked(this);
		
	}

	private void initListView() {
		// The dialog stores the clicked position in postion only when the user confirms.
		// delMessage then reads that field.
		mLifeLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ChattingActivity.this);
				builder.setMessage(getString(R.string.m_message_del))
						.setPositiveButton(getString(R.string.n_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										postion = position;
										delMessage();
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
		mLifeLv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull asks for the next older page. If check() fails, page is decremented
				// again, so a failed pull does not skip a page.
				page++;
				if (check()) {
					// Once page passes count, nothing is fetched; the toast says everything is
					// loaded and the refresh header is closed.
					if (page <= count) {
						getData();
					} else {
						Toast.makeText(ChattingActivity.this,
								"已经加载完了", Toast.LENGTH_SHORT).show();
						mLifeLv.onRefreshComplete();
						mLifeLv.setSelection(0);
					}
				} else {
					page--;
					mLifeLv.onRefreshComplete();
					mLifeLv.setSelection(0);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;

		case R.id.input_bar_send:
			// Only a non-empty trimmed text is sent, and only when a network is available.
			// Otherwise the input stays untouched.
			if (!StringUtils.isEmpty(mContentET.getText().toString().trim())){
				
				if (!BaseUtils.checkNetIsAvailable()) {
					Toast.makeText(ChattingActivity.this,getString(R.string.no_network),
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The message is shown at once with its temporary id, and the adapter marks that
				// id as the current pending one.
				chattingId++;
				Chatting item = new Chatting();
				item.setChatting_time(DateUtil.getGMTTime());
				item.setChatting_content(mContentET.getText().toString()
						.trim());
				item.setContent1(mContentET.getText().toString().trim());
				item.setChatting_avatar(user.getUserpic());
				item.setChatting_state(0);
				item.setChatting_user(mername);
				// isLocal is 0 only when the viewer is the admin side. The plain user view and the
				// merchant-detail entry both use 1.
				if (chat == null) {
					item.setIsLocal(1);
				} else if (chat.getAdmined() == 1) {
					item.setIsLocal(0);
				} else {
					item.setIsLocal(1);
				}
				item.setUserid(merid);
				item.setId(chattingId);
				mChattingList.add(item);
				// 发送到服务器
				saveMessage();

				mChattingAdapter.setCurrentId(chattingId);
				/*
				 * 更新聊天记录list
				 */
				mChattingAdapter.setChattingList(mChattingList);
				mChattingAdapter.notifyDataSetChanged();
				// 取到倒数第一个显示
				mLifeLv.setSelection(mChattingList.size() - 1);
				mContentET.setText("");
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * count starts at 10 until the first page reply replaces it with the real page count. postion
	 * is the long-pressed list position, and maxId is the id bound that getDataBase uses.
	 */
	private int count = 10, postion = 0, maxId = 0;

	/**
	 * Prepends messages from the local ChattingService store. On the first call, with pageSize 1
	 * and maxId 0, it reads up to 10 rows under a bound of 10000 and records the first row's id as
	 * maxId, or 10000 if nothing is found. Later calls use that maxId, with an offset of (pageSize
	 * - 1) * 10.
	 */
	private void getDataBase() {
		if (pageSize == 1 && maxId == 0) {
			ArrayList<Chatting> chats = chatService.queryAll(merid, (pageSize - 1) * 10, 10, 10000);
			if (!chats.isEmpty()) {
				mChattingList.addAll(0, chats);
				maxId = chats.get(0).getId();
			} else {
				maxId = 10000;
			}
		}else {
			mChattingList.addAll(0,chatService.queryAll(merid, (pageSize - 1) * 10, 10, maxId));
		}		
		pageSize++;
		mChattingAdapter.setChattingList(Chatting.DateSort(mChattingList));
		mLifeLv.setAdapter(mChattingAdapter);
		mLifeLv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + StringUtils.getCurrentDateFormat5());
		mChattingAdapter.notifyDataSetChanged();
	}

	/**
	 * The adapter shows a progress indicator until the 802 reply arrives. The ms_userid and
	 * admined fields are added only in the admin case, matching how getData builds its URL.
	 */
	private void saveMessage() {
		// 给服务器传
		mChattingAdapter.setProgressBar(true);
		mChattingAdapter.notifyDataSetChanged();
		 HashMap<String, Object> params = new HashMap<String, Object>();
		 params.put("merid", merid);
		 if (chat!=null&&chat.getAdmined()==1) {
			params.put("ms_userid", chat.getOuserid());
			params.put("admined", 1);
		 }
		 params.put("userid", user.getUserid());
		 params.put("content1", mContentET.getText().toString()
				.trim());
		 params.put("cityid", appContext
					.getProperty("change_loc_city_id"));
		String url = URLs.message_send();
		Task ts = new Task(802, params, url);
		// The Task 802 reply is routed to setSendMessage through mHandler.
		ApiClient.writeReview(ts, mHandler);

	}

	private void setSendMessage(String message_send) {
		mChattingAdapter.setProgressBar(false);
		mChattingAdapter.notifyDataSetChanged();
		// Only a reply whose code is 200 is read. Its result.msg fields (msg_id, content, content1
		// and addtime) fill a Chatting, and any parse error is caught and printed.
		try {
			JSONObject jsonObj = new JSONObject(message_send);
			JSONObject resultObj = jsonObj.optJSONObject("result");
			if(jsonObj.optInt("code") == 200){
			JSONObject jsonObject = resultObj.optJSONObject("msg");
			Chatting chatting = new Chatting();
			chatting.setId(jsonObject.optInt("msg_id"));
			chatting.setChatting_content(jsonObject.optString("content"));
			chatting.setContent1(jsonObject.optString("content1"));
			chatting.setChatting_time(jsonObject.optString("addtime"));
			chatting.setChatting_avatar(user.getUserpic());
			chatting.setChatting_state(0);
			chatting.setChatting_user(mername);
			chatting.setIsLocal(1);
			chatting.setUserid(merid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 删除留言返回
	 */
	private void setDelMessage(String message_del) {
		try {
			JSONObject jsonObj = new JSONObject(message_del);
			String code = jsonObj.optString("code");
			if ("200".equals(code)) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void delMessage() {
		// The list position is one ahead of the mChattingList index, so position p maps to index p
		// - 1. The server delete, the local delete and the list removal all use that same index.
		if (check()) {
			String message_del = URLs.message_single_del(mChattingList.get(
					postion - 1).getId());
			Task ts_add = new Task(980, message_del);
			ApiClient.addLike(ts_add, mHandler);
			// 删除本地数据
			chatService.deleteById(mChattingList.get(
					postion - 1).getId());
			
			// The item leaves the screen right away, before the 980 reply comes back.
			mChattingList.remove(postion - 1);
			mChattingAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(ChattingActivity.this,
					getString(R.string.nlife_net_no), Toast.LENGTH_SHORT).show();
		}

	}
	/**************************************** 图片模块 *************************************************/
	
	private String mPath;
	/**
	 * This is the screen width captured in onCreate. Bitmaps are decoded scaled to this width.
	 */
	private int mWidth;
	/**
	 * The decoded picture is kept so it can be recycled before the next decode replaces it.
	 */
	private Bitmap mBitmap ;
	/**
	 * The photo path is stored under CHATING_PIC_PATH, with or without an SD card. The 3023
	 * result reads it back from there.
	 */
	protected void doTakePhoto() {
		try {
			if (SDCardUtil.checkSDCard()) {
				UIHelper.PHOTO_DIR.mkdirs();// 创建照片的存储目录
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR, UIHelper.getPhotoFileName());
				mPath = mCurrentPhotoFile.getPath();
				appContext.setProperty(CHATING_PIC_PATH, mPath);
			}else{
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();// 创建照片的存储目录
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD, UIHelper.getPhotoFileName());
				mPath = mCurrentPhotoFile.getPath();
				appContext.setProperty(CHATING_PIC_PATH, mPath);
			}
				final Intent intent = UIHelper.getTakePickIntent(mCurrentPhotoFile);
				startActivityForResult(intent, 3023);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.review_no_photo),
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Unlike the camera path, this stores no path property. The 3021 result gets the path from the
	 * returned content URI instead.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			if (SDCardUtil.checkSDCard()) {
				UIHelper.PHOTO_DIR.mkdirs();// 创建照片的存储目录
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR, UIHelper.getPhotoFileName());
			}else{
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();// 创建照片的存储目录
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD, UIHelper.getPhotoFileName());
			}
			final Intent intent = UIHelper.getPhotoPickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, 3021);
			
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.review_no_photo),
					Toast.LENGTH_LONG).show();
		}
	}


	private void uploadpic() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.create();
		builder.setTitle(getString(R.string.photo_up));
		builder.setItems(new String[] { getString(R.string.choose_upload_1),
				getString(R.string.choose_upload_2),
				getString(R.string.n_cancel) },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The item indexes follow the array order: 0 takes a photo, 1 opens the
						// gallery and 2 closes the dialog.
						switch (which) {
						case 0:
							// 创建目录
							doTakePhoto();
							break;
						case 1:
							doPickPhotoFromGallery();
							break;
						case 2:
							dialog.dismiss();
							break;
						}

					}

				});
		builder.create().show();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			final Intent intent = new Intent(this,FilterPicActivity.class);
			if (requestCode == 3021) {
				ContentResolver cr = getContentResolver();
				// If the URI cannot be resolved to a path, the method stops with a "no photo"
				// toast.
				String path = ImageUtils.getUriString(data.getData(),cr);
				if (StringUtils.isEmpty(path)) {
					Toast.makeText(ChattingActivity.this,getResources().getString(R.string.review_no_photo) ,
							Toast.LENGTH_SHORT).show();
					return;
				}
				mPath = path;
				if (mBitmap != null) {
					mBitmap.recycle();
				}
				mBitmap = ImageUtil.parseBitmap(mPath, mWidth);
				if (mBitmap == null) {
					Toast.makeText(ChattingActivity.this,getResources().getString(R.string.review_photo_bigger) ,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 释放资源
				if (mBitmap != null) {
					mBitmap.recycle();
				}
				mBitmap = ImageUtil.parseBitmap(mPath, mWidth);
				if (mBitmap == null) {
					Toast.makeText(ChattingActivity.this,getResources().getString(R.string.review_photo_bigger) ,
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 全局
				appContext.setmBitmap(mBitmap);
				intent.putExtra("filter_pic_tag", "write_checkin_tag");
				this.startActivityForResult(intent, CHATING_PIC_REQUEST);
			}else if (requestCode == 3023) {
				// The camera path is read back from the saved property rather than from mPath, so
				// it is still available if the field was lost while the camera was open.
				if (StringUtils.isEmpty(appContext.getProperty(CHATING_PIC_PATH))) {
					Toast.makeText(ChattingActivity.this,getResources().getString(R.string.review_no_photo) ,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 释放资源
				if (mBitmap != null) {
					mBitmap.recycle();
				}
				mBitmap = ImageUtil.parseBitmap(appContext.getProperty(CHATING_PIC_PATH), mWidth);
				if (mBitmap == null) {
					Toast.makeText(ChattingActivity.this,getResources().getString(R.string.review_photo_bigger) ,
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 全局
				appContext.setmBitmap(mBitmap);
				intent.putExtra("filter_pic_tag", "write_checkin_tag");
				this.startActivityForResult(intent, CHATING_PIC_REQUEST);
			}else if (requestCode == CHATING_PIC_REQUEST) {
				// The filter screen returns the processed file path under the "path" extra.
				localPath = data.getStringExtra("path");
				if (!BaseUtils.checkNetIsAvailable()) {
					Toast.makeText(ChattingActivity.this,getString(R.string.no_network),
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// From here the flow mirrors the text send button: a temporary id, a locally shown
				// item, then saveMessage with the current text field.
				chattingId++;
				Chatting item = new Chatting();
				item.setChatting_time(DateUtil.getGMTTime());
				item.setChatting_content(mContentET.getText().toString()
						.trim());
				item.setChatting_avatar(user.getUserpic());
				item.setChatting_state(0);
				item.setChatting_user(mername);
				if (chat == null) {
					item.setIsLocal(1);
				} else if (chat.getAdmined() == 1) {
					item.setIsLocal(0);
				} else {
					item.setIsLocal(1);
				}
				item.setUserid(merid);
				item.setId(chattingId);
				mChattingList.add(item);
				// 发送到服务器
				saveMessage();

				mChattingAdapter.setCurrentId(chattingId);
				/*
				 * 更新聊天记录list
				 */
				mChattingAdapter.setChattingList(mChattingList);
				mChattingAdapter.notifyDataSetChanged();
				// 取到倒数第一个显示
				mLifeLv.setSelection(mChattingList.size() - 1);
			}
		}
	}
	
	private String localPath;
	/**
	 * This value must differ from 3021 and 3023 so that onActivityResult can tell the three
	 * results apart.
	 */
	private static final int CHATING_PIC_REQUEST = 2109;
	/**
	 * This is the application property key that holds the camera photo path between doTakePhoto
	 * and the 3023 result.
	 */
	private static final String CHATING_PIC_PATH = "chating_picPath";


	
}
