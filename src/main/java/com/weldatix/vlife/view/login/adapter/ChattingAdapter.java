/*
 * Binds a list of Chatting messages to chat bubble rows. For each message it picks an outgoing or
 * incoming layout from the viewer role given to setUser and the message's isLocal value.
 * setChattingList must be called before the list asks for the count. setProgressBar and
 * setCurrentId together decide which outgoing message shows a spinner. Each row renders its
 * content as HTML in a WebView, loads an avatar through AQuery, and shows the stored time as GMT
 * converted to the device zone.
 */
package com.weldatix.vlife.view.login.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Chatting;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class ChattingAdapter extends BaseAdapter {

	private Context context;
	private List<Chatting> chattingList;
	/**
	 * 1 selects the merchant view and any other value the customer view; it starts at 0, so the
	 * customer view applies until setUser is called.
	 */
	private int admined=0;
	private String chat, user;
	private boolean isShow = false;
	private String localPath;
	private boolean flag;
	private Handler handler;
	private int chattingId=0;

	public ChattingAdapter(Context context,Handler handler) {
		super();
		this.context = context;
		this.handler = handler;

	}

	public void setChattingList(List<Chatting> chattingList) {
		this.chattingList = chattingList;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	
	public void setUser(String user, String chatting,int admined) {
		this.user = user;
		this.chat = chatting;
		this.admined=admined;
	}


	public void setProgressBar(boolean isShow) {
		this.isShow = isShow;
	}

	@Override
	public int getCount() {
		return chattingList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Chatting chatting = chattingList.get(position);
		// In the merchant view a message with isLocal 0 is the viewer's own; in the customer view
		// any nonzero isLocal is. For example, admined 1 with isLocal 0 gives flag true and the
		// outgoing layout.
		boolean flag=false;
		//商家界面(1),消费者(0) 
		if(this.admined==1){
			//商家界面
			if(chatting.getIsLocal() == 0){
				flag=true;
			}
		}else{
			//客户界面
			if(chatting.getIsLocal() != 0){
				flag=true;
			}
		}
		// convertView is ignored and a fresh layout is inflated for every row, because rows
		// alternate between two layouts and the holder is never stored as a tag. Only the outgoing
		// layout's progress bar is looked up, so pb stays null for incoming rows.
		ViewHolder holder = new ViewHolder();
		if (flag) {// 自己发出的
			holder.flag = true;
			convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_to, null);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.chatting_progress);
		} else {// 别人发来的
			holder.flag = false;
			convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_from, null);
		}
		holder.date = (TextView) convertView.findViewById(R.id.chatting_time_tv);
		holder.content= (WebView) convertView.findViewById(R.id.chatting_content_itv);
		holder.logo = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);

		AQuery aq = new AQuery(context);
		if (flag) {// 自己发出的
			// The spinner shows only while setProgressBar(true) is in effect and this message's id
			// equals the one given to setCurrentId; every other outgoing row hides it.
			if (isShow && chatting.getId() == chattingId) {
				holder.pb.setVisibility(View.VISIBLE);
			} else {
				holder.pb.setVisibility(View.GONE);
			}
			aq.id(holder.logo).image(user, true, true, 0, R.drawable.circle_logo_default, null, -2, 1.0F);

		} else {
			aq.id(holder.logo).image(chat, true, true, 0, R.drawable.circle_logo_default, null, -2, 1.0F);
		}
		holder.content.getSettings();
		// Content is loaded as UTF-8 HTML with no base URL. Colour 0 then makes the WebView
		// transparent over the bubble background.
		holder.content.loadDataWithBaseURL(null, chatting.getContent1(), "text/html", "utf-8", null);
		holder.content.setBackgroundColor(0);
		holder.date.setVisibility(View.VISIBLE);
		DateFormat date_format_from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// The string is parsed in the device zone and its wall-clock fields are copied into a
			// GMT calendar, then formatted back in the device zone, so the stored time is read as
			// GMT. For example, 10:00:00 stored shows as 18:00:00 on a device at GMT+8.
			Date date = date_format_from.parse(chatting.getChatting_time());// 得到日期对象
			Calendar cal = Calendar.getInstance();// 把日期对象放到日历里
			cal.setTime(date);
			// 得到时区
			GregorianCalendar ca = new GregorianCalendar(TimeZone.getTimeZone("GMT 00:00"));// GMT
			ca.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(cal.MINUTE), cal.get(cal.SECOND));
			SimpleDateFormat sim_from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sim_from.setTimeZone(TimeZone.getDefault());// 把GMT时间统一转为本地时间
			holder.date.setText(sim_from.format(ca.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		chatting.getId();

		
		return convertView;

	}
	public void setCurrentId(int chattingId){
		this.chattingId=chattingId;
	}

	class ViewHolder {
		ImageView img;
		boolean flag;
		ImageView logo;
		ProgressBar pb;
		TextView name;
		WebView content;
		TextView date;
	}

}
