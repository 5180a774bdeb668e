/*
 * Shows a user's check-ins as rows of nlife_my_check_items: merchant name, star rating, optional
 * text, optional picture and the check-in time. The list is fixed at construction and read by
 * getCount and getView, and each row's CheckHolder lives in its tag. getView hides the text or
 * picture when it is absent. It parses the stored time as "yyyy-MM-dd HH:mm:ss", treats it as GMT
 * and shows it in the device's default zone.
 */
package com.weldatix.vlife.view.nlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.MyCheckin;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MyCheckAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyCheckin> myCheckList;

	public MyCheckAdapter(Context context, ArrayList<MyCheckin> myCheckList) {
		this.context = context;
		this.myCheckList = myCheckList;
	}

	@Override
	public int getCount() {
		return myCheckList.size();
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
		LayoutInflater inflater;
		// The inflater is fetched from the context on every call, but it is only used when no
		// recycled row is given.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CheckHolder checkHolder = new CheckHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nlife_my_check_items, null);
			checkHolder.merchantNameTxt = (TextView) convertView
					.findViewById(R.id.nlife_check_merchant_name);
			checkHolder.starBar = (RatingBar) convertView
					.findViewById(R.id.nlife_check_star);
			checkHolder.pic = (ImageView) convertView
					.findViewById(R.id.nlife_check_img);
			checkHolder.contentTxt = (TextView) convertView
					.findViewById(R.id.nlife_check_content);
			checkHolder.dateTxt = (TextView) convertView
					.findViewById(R.id.nlife_check_date);
			convertView.setTag(checkHolder);
		} else {
			checkHolder = (CheckHolder) convertView.getTag();
		}
		MyCheckin myCheckin = myCheckList.get(position);
		checkHolder.merchantNameTxt.setText(myCheckin.getMername());
		checkHolder.starBar.setRating(myCheckin.getStar());
		// Empty content hides the text view entirely. When the text is shown, its height is reset
		// to WRAP_CONTENT so the view's height follows this entry's text whatever its params held
		// before.
		if (StringUtils.isEmpty(myCheckin.getContent())) {
			checkHolder.contentTxt.setVisibility(View.GONE);
		} else {
			checkHolder.contentTxt.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = checkHolder.contentTxt
					.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			checkHolder.contentTxt.setLayoutParams(params);
			checkHolder.contentTxt.setText(myCheckin.getContent());
		}
		AQuery aq = new AQuery(context);
		// A null or empty picture URL hides the image. Otherwise visible() undoes any GONE left on
		// a recycled row before the picture loads with caching.
		if(myCheckin.getPic()!=null&&!"".equals(myCheckin.getPic())){
			aq.id(checkHolder.pic).visible()
				.progress(new ProgressBar(context)).image(myCheckin.getPic(),true, true, 0, 0,null,0,Float.MAX_VALUE);
		}else{
			aq.id(checkHolder.pic).gone();
		}
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Re-stamp the parsed fields as GMT and show them in the local time zone
		try {
			String addTime = myCheckin.getDatetime();
			Date date = format1.parse(addTime);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// TimeZone.getTimeZone returns GMT for an ID it cannot parse, so this calendar works
			// in GMT either way.
			GregorianCalendar ca = new GregorianCalendar(
					TimeZone.getTimeZone("GMT 00:00"));
			// Copies the wall-clock fields, read in the default zone, into the GMT calendar. For
			// example, 10:00:00 becomes 18:00:00 when shown on a device set to GMT+8.
			ca.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(TimeZone.getDefault());
			checkHolder.dateTxt.setText(format.format(ca.getTime()));
		} catch (ParseException e) {
			// If parsing fails, the date text is cleared.
			checkHolder.dateTxt.setText("");
			e.printStackTrace();
		}
		return convertView;
	}

	class CheckHolder {
		TextView merchantNameTxt;
		RatingBar starBar;
		ImageView pic;
		TextView contentTxt;
		TextView dateTxt;
	}

}
