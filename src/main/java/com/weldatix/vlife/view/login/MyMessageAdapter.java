/*
 * Binds each message to a newly inflated row that shows its title, content, converted time and
 * either the merchant name or an image marker. When a message has an image, the file is downloaded
 * and shown in the row. The activity passes its list through setList before it attaches the
 * adapter, and it calls changeImageVisable on row clicks. That method reads the holder stored as
 * the row's tag and remembers the last clicked row so that row can be collapsed.
 */
package com.weldatix.vlife.view.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.ImageUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.MyMessage;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MyMessageAdapter extends BaseAdapter {
	private ArrayList<MyMessage> messageList;
	private Context context;
	class MessageHolder {
		TextView titleTxt;
		TextView contentTxt;
		ImageView contentImg;
		TextView timeTxt;
		TextView mernameTxt;
		ImageView allImg;
	}
	//记住上次看的那一项  
    private int mLastPosition;  
    //点亮  
    private View mLastView;  
	
	public MyMessageAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference, so items added to it later are shown after
	 * notifyDataSetChanged; it must be called before getCount.
	 */
	public void setList(ArrayList<MyMessage> messageList) {
		this.messageList = messageList;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the message.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new row and a new holder.
		final MessageHolder mh = new MessageHolder();
		final View view = LayoutInflater.from(context).inflate(R.layout.my_message_items, null);
		mh.titleTxt = ((TextView) view.findViewById(R.id.my_message_items_title));
		mh.contentTxt = ((TextView) view.findViewById(R.id.my_message_items_content));
		mh.contentImg = ((ImageView) view.findViewById(R.id.my_message_items_image));
		mh.timeTxt = ((TextView) view.findViewById(R.id.my_message_items_time));
		mh.mernameTxt = ((TextView) view.findViewById(R.id.my_message_items_mername));
		mh.allImg = ((ImageView) view.findViewById(R.id.my_message_items_all));

		// Tag用于后面点击事件 
		view.setTag(mh);

		mh.titleTxt.setText(messageList.get(position).getTitle());
		mh.contentTxt.setText(messageList.get(position).getPcontent());
		// The text is parsed in the device zone, and its fields are then reread as GMT and printed
		// in the device zone, so 10:00:00 shows as 18:00:00 on a device at UTC+8; if parsing
		// fails, the layout's own time text stays.
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = format1.parse(messageList.get(position).getAddttime());
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			GregorianCalendar ca = new GregorianCalendar(TimeZone.getTimeZone("GMT 00:00"));
			ca.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(TimeZone.getDefault());
			mh.timeTxt.setText(format.format(ca.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mh.mernameTxt.setText(messageList.get(position).getMername());
		final int p = position;
		mh.mernameTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailsActivity_v4.class);
				intent.putExtra("merid", messageList.get(p).getMerid()+"");
				context.startActivity(intent);
			}
		});
		AQuery aq = new AQuery(view);
		String picUrl = messageList.get(position).getPimage();

		// A non-empty image URL shows the marker instead of the merchant name and downloads the
		// image to a file made by createPicFile; the bitmap is set only when the callback gets a
		// file.
		if(picUrl != null && !"".equals(picUrl)){
			mh.allImg.setVisibility(View.VISIBLE);
			mh.mernameTxt.setVisibility(View.GONE);
			
			
			aq.download(picUrl, BaseUtils.createPicFile(picUrl), new AjaxCallback<File>() {
				
				@Override  
			    public void callback(String url, File file, AjaxStatus status) {  
			        if (file != null) {
			        	Bitmap bitmap = ImageUtils.getBitmapByFile(file);
						mh.contentImg.setImageBitmap(bitmap);
			        }  
			    }  
			});
			
		}else{
			mh.allImg.setVisibility(View.INVISIBLE);
			mh.mernameTxt.setVisibility(View.VISIBLE);
		}
		return view;
	}  
	/**
	 * Works only when the message at the clicked position has an image; if a different row was
	 * clicked before and its merchant name is visible, that row is collapsed back to its marker
	 * first.
	 */
	public void changeImageVisable(View view, int position){
		  String picUrl = messageList.get(position).getPimage();
		  boolean canTouch = false;
		  if(picUrl != null && !"".equals(picUrl)){
				canTouch = true;
			}
		  if(mLastView != null && mLastPosition!=position) { 
			  MessageHolder mh =(MessageHolder)mLastView.getTag();
			  if(canTouch){
				  switch (mh.mernameTxt.getVisibility()) {
					case View.VISIBLE:	
						//已经显示了的图片隐藏
						mh.contentImg.setVisibility(View.GONE);
						mh.mernameTxt.setVisibility(View.GONE);
						mh.allImg.setVisibility(View.VISIBLE);
						break;
					}
			  }
		  }
		  mLastPosition=position;  
		  mLastView=view;
		  MessageHolder mh =(MessageHolder)view.getTag();
		  if(canTouch){
			  // Toggles between GONE and VISIBLE; any other visibility of the image leaves the row
			  // as it is.
			  switch (mh.contentImg.getVisibility()) {
				case View.VISIBLE:	
					//已经显示了的图片隐藏
					mh.contentImg.setVisibility(View.GONE);
					mh.mernameTxt.setVisibility(View.GONE);
					mh.allImg.setVisibility(View.VISIBLE);
					break;
				case View.GONE:				
					mh.contentImg.setVisibility(View.VISIBLE);
					mh.mernameTxt.setVisibility(View.VISIBLE);
					mh.allImg.setVisibility(View.GONE);
					break;
			}
		  }
	}
}
