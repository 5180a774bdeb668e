/*
 * Binds check-in entries to rows that show the user's name, a star rating, optional text, an
 * optional picture and the check-in time shifted into the device's zone. Rows are recycled through
 * a CheckHolder kept in the view tag.
 */
package com.weldatix.vlife.view.details.checkin;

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
import com.weldatix.vlife.model.Checkin;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CheckinAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<Checkin> myCheckList;

	public CheckinAdapter(Context context, ArrayList<Checkin> myCheckList) {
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
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CheckHolder checkHolder = new CheckHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nlife_my_check_items, null);
			checkHolder.merchantNameTxt = (TextView) convertView
					.findViewById(R.id.nlife_check_merchant_name);
			checkHolder.starBar = (RatingBar) convertView
					.findViewById(R.id.nlife_check_star);

			checkHolder.pic = (ImageView) convertView.findViewById(R.id.nlife_check_img);

			checkHolder.contentTxt = (TextView) convertView
					.findViewById(R.id.nlife_check_content);
			checkHolder.dateTxt = (TextView) convertView
					.findViewById(R.id.nlife_check_date);
			convertView.setTag(checkHolder);
		} else {
			checkHolder = (CheckHolder) convertView.getTag();
		}

		Checkin myCheckin = myCheckList.get(position);

			// The view held in the merchant-name field shows the check-in's user name.
			checkHolder.merchantNameTxt.setText(myCheckin.getUser().getUsername());
			checkHolder.starBar.setRating(myCheckin.getStar());
	
			if (StringUtils.isEmpty(myCheckin.getContent())) {
				checkHolder.contentTxt.setVisibility(View.GONE);
				
			} else {
				checkHolder.contentTxt.setVisibility(View.VISIBLE);
				// The height is reset to WRAP_CONTENT each time, so a recycled row fits the new
				// text.
				ViewGroup.LayoutParams params = checkHolder.contentTxt.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				checkHolder.contentTxt.setLayoutParams(params);
				checkHolder.contentTxt.setText(myCheckin.getContent());
			}

		AQuery aq = new AQuery(context);
		
		if(myCheckin.getPic()!=null&&!"".equals(myCheckin.getPic())) {
			// a recycled row may have hidden the picture
			checkHolder.pic.setVisibility(View.VISIBLE);
			// Float.MAX_VALUE is AQuery's ratio value for keeping the image's own aspect ratio; no
			// preset bitmap is shown while the picture loads.
			aq.id(checkHolder.pic).progress(new ProgressBar(context)).image(myCheckin.getPic(), true, true, 0, 0, null, 0,Float.MAX_VALUE);
		} else 
			aq.id(checkHolder.pic).gone();
		
		// The stored time must match yyyy-MM-dd HH:mm:ss; if parsing fails, the date label is left
		// blank.
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			String addTime = myCheckin.getTime();
			Date date = format1.parse(addTime);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);

			// This ID is not a valid custom zone, so getTimeZone returns GMT. The stored
			// wall-clock fields are therefore read as GMT and then formatted in the device's zone:
			// a stored 12:00:00 shows as 20:00:00 on a device at GMT+8.
			GregorianCalendar ca = new GregorianCalendar(TimeZone.getTimeZone("GMT 00:00"));
			
			ca.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
					cal.get(Calendar.SECOND));

			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

			format.setTimeZone(TimeZone.getDefault());
			checkHolder.dateTxt.setText(format.format(ca.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
			checkHolder.dateTxt.setText("");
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
