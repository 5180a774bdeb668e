/*
 * Lists conversations, one row per Chatting entry, each with avatar, title, last content, a
 * friendly time and an unread-count badge. setCircleList must be called before the list asks for
 * the count. Title and avatar depend on the row's admined role. Times are read as GMT and shown in
 * the device zone before being passed to StringUtils.friendly_time.
 */
package com.weldatix.vlife.view.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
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

public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<Chatting> circleList;
	/**
	 * getView reassigns this shared holder at the start of every call, so it always refers to the
	 * row currently being bound.
	 */
	private ViewHolder holder;

	public MessageAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setCircleList(List<Chatting> circleList) {
		this.circleList = circleList;
	}

	@Override
	public int getCount() {
		return circleList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.n_message_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.n_message_logo);
			holder.name = (TextView) convertView.findViewById(R.id.n_message_name);
			holder.content = (TextView) convertView.findViewById(R.id.n_message_content);
			holder.date = (TextView) convertView.findViewById(R.id.n_message_date);
			holder.num = (TextView) convertView.findViewById(R.id.n_message_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Chatting circle = circleList.get(position);
		AQuery aq = new AQuery(context);
		// For admined 1 the title joins the chatting user and the username into a conversation
		// label, and the avatar is the user's picture. Otherwise the title and avatar are the
		// chatting user's name and avatar. The progress view is found by the id
		// R.id.circle_progress.
		if (circle.getAdmined() == 1) {// 如果是商家角色
			holder.name.setText(circle.getChatting_user() + "与" + circle.getUsername() + "的会话");
			aq.id(holder.logo).progress(R.id.circle_progress).image(circle.getUserpic(), true, true, 0, R.drawable.circle_logo_default, null, -2, 1.0F);

		} else {
			holder.name.setText(circle.getChatting_user());
			aq.id(holder.logo).progress(R.id.circle_progress).image(circle.getChatting_avatar(), true, true, 0, R.drawable.circle_logo_default, null, -2, 1.0F);

		}

		holder.content.setText(circle.getChatting_content());
		// 处理时间
		DateFormat date_format_from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// As in the chat rows, the time is read as GMT wall-clock and shown in the device
			// zone. For example, 10:00:00 stored becomes 18:00:00 at GMT+8 before friendly_time
			// formats it.
			Date date = date_format_from.parse(circleList.get(position).getChatting_time());// 得到日期对象
			Calendar cal = Calendar.getInstance();// 把日期对象放到日历里
			cal.setTime(date);
			// 得到时区
			GregorianCalendar ca = new GregorianCalendar(TimeZone.getTimeZone("GMT 00:00"));// GMT
			ca.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(cal.MINUTE), cal.get(cal.SECOND));
			SimpleDateFormat sim_from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sim_from.setTimeZone(TimeZone.getDefault());// 把GMT时间统一转为本地时间
			System.out.println("date==" + sim_from.format(ca.getTime()));
			holder.date.setText(StringUtils.friendly_time(sim_from.format(ca.getTime())));
		} catch (ParseException e) {
			e.printStackTrace();
			// Clearing the text on failure stops a recycled row from keeping the previous
			// conversation's time.
			holder.date.setText("");
		}
		// The badge shows for any nonzero count and is removed from the layout when the count is
		// zero.
		if (circle.getNum() != 0) {
			holder.num.setVisibility(View.VISIBLE);
			holder.num.setText(circle.getNum() + "");
		} else {
			holder.num.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView logo;
		TextView name;
		TextView content;
		TextView date;
		TextView num;
	}
}
