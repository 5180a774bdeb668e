/*
 * Lists the device's phone and SIM contacts and lets the user invite each one by SMS, using the
 * invite code passed in the starting intent under "invite_my_code". Each onResume clears
 * mCustomerList, fills it from the phone contacts provider and then from the SIM provider, and
 * attaches a new ContactsSelectAdapter. That inner adapter has no list of its own and reads the
 * activity's mCustomerList and holderViews fields directly. Tapping a row's invite text opens an
 * ACTION_SENDTO smsto: intent addressed to that contact, with the invitation text prefilled.
 */
package com.weldatix.vlife.view.recommend;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.User;

import java.util.ArrayList;

public class ContactsSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView contactsSelectList;
	private Intent intent;
	private ContactsSelectAdapter contactsSelectAdapter;
	/**
	 * Read once in onCreate; when the extra is absent it is null and the invitation text contains
	 * the word "null".
	 */
	private String invite_my_code;
	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 990:
				String result = (String) msg.obj;
				break;
			}
			return false;
		}
	});

	/**
	 * 电话号码
	 */
	private static final int PHONES_NUMBER_INDEX = 1;

	/**
	 * 手机里面联系人姓名
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	/**
	 * Column order fixes the cursor indices, display name at 0 and number at 1, matching the two
	 * constants above; changing one without the other swaps names and numbers.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };

	/**
	 * Rebuilt on each onResume and read by the adapter by position.
	 */
	private ArrayList<User> mCustomerList = new ArrayList<User>();

	/**
	 * A single holder field shared by all rows; getView assigns it before use, so it only means
	 * the row being bound at that moment.
	 */
	private ContactsListItemViews holderViews;

	int size = 0;
	int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_select);
		// aq is inherited; the left title button closes the screen through onClick, and the right
		// one is hidden.
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui).clicked(this);
		aq.id(R.id.top_title_right).gone();
		aq.id(R.id.top_title_txt).text("联系人");
		contactsSelectList = (ListView) findViewById(R.id.contacts_select_lv);
		contactsSelectList.setOnItemClickListener(this);
		intent = getIntent();
		invite_my_code = intent.getStringExtra("invite_my_code");
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重新读取联系人，避免重复
		mCustomerList.clear();
		// Phone contacts come first, then SIM contacts, all appended to the same list; a contact
		// stored in both places appears twice.
		getPhoneContacts();
		getSIMContacts();
		// A new adapter is built each time instead of notifying the old one, so the list restarts
		// from the reloaded data.
		refreshData();
	}

	/**
	 * 得到手机通讯录联系人信息
	 **/
	private void getPhoneContacts() {
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {// 得到手机号码
				User customer = new User();
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				customer.setUsername(contactName);
				customer.setTel(phoneNumber);
				mCustomerList.add(customer);
			}
			// Closed only when the query returned a cursor; a null result adds nothing.
			phoneCursor.close();
		}
	}

	/**
	 * 得到手机SIM卡联系人人信息
	 **/
	private void getSIMContacts() {
		ContentResolver resolver = getContentResolver();
		// 获取Sims卡联系人
		Uri uri = Uri.parse("content://icc/adn");
		Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				User customer = new User();
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				customer.setUsername(contactName);
				customer.setTel(phoneNumber);
				mCustomerList.add(customer);
			}
			phoneCursor.close();
		}
	}

	private void refreshData() {

		// The constructor ignores its context; the adapter works from the outer activity's fields.
		contactsSelectAdapter = new ContactsSelectAdapter(ContactsSelectActivity.this);
		contactsSelectList.setAdapter(contactsSelectAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			finish();
			break;

		default:
			break;
		}
	}

	class ContactsSelectAdapter extends BaseAdapter {

		public ContactsSelectAdapter(Context context) {
		}

		@Override
		public int getCount() {
			// Reads the activity's list live, so the count follows each reload.
			return mCustomerList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCustomerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ContactsSelectActivity.this).inflate(R.layout.contacts_select_list_item, null);
				holderViews = new ContactsListItemViews();
				holderViews.nameView = (TextView) convertView.findViewById(R.id.contacts_item_name);
				holderViews.TelView = (TextView) convertView.findViewById(R.id.contacts_item_tel);
				holderViews.inviteTv = (TextView) convertView.findViewById(R.id.contacts_item_btn);
				convertView.setTag(holderViews);
			} else {
				holderViews = (ContactsListItemViews) convertView.getTag();
			}
			final User customer = mCustomerList.get(position);
			holderViews.nameView.setText(customer.getUsername());
			holderViews.TelView.setText(customer.getTel());
			holderViews.inviteTv.setText("邀请");
			
			// A new listener is attached on every bind, capturing this row's customer, so a
			// recycled row invites the contact it now shows.
			holderViews.inviteTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// invite_my_code is inserted into the message text unchanged.
					String content="我在参与#V生活#的有奖邀请活动，每邀请一个朋友就可得一笔现金奖励，我的邀请号是："+invite_my_code+"，支持我一下吧！V生活手机APP下载地址：www.download.example";
					// The smsto: uri carries the contact's number, and the sms_body extra prefills
					// the message in the app that handles the intent.
					Uri smsToUri = Uri.parse("smsto:" + customer.getTel());
					Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri);
					it.putExtra("sms_body", content);
					startActivity(it);
				}
			});
			return convertView;
		}
	}

	private final class ContactsListItemViews {
		TextView nameView;
		TextView TelView;
		TextView inviteTv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void getData() {
		
	}

}
