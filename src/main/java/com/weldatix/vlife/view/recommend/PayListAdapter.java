/*
 * Shows invitation bills, each with its bill id, invite count and an exchange button, and tracks
 * locally which bills have been exchanged. setList must be called before the adapter is used,
 * since it supplies messageList and seeds paymentidList with 0 for every bill id, while setNum
 * marks one bill with 1. A row counts as exchanged when either that local flag or the bill's own
 * status is 1. Otherwise its button sends message 10001 carrying the bill to the handler given in
 * the constructor.
 */
package com.weldatix.vlife.view.recommend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatix.vlife.R;
import com.weldatix.vlife.model.InvitePayList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的V币适配器
 */
public class PayListAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	/**
	 * 兑换集合
	 */
	private ArrayList<InvitePayList> messageList;
	/**
	 * Bill id to local exchanged flag. Example: setList with bill 42 stores 42→0; setNum(42)
	 * stores 42→1, and the next getView draws that row as exchanged.
	 */
	private HashMap<Integer, Integer> paymentidList = new HashMap<Integer, Integer>();

	public PayListAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setList(ArrayList<InvitePayList> messageList) {
		this.messageList = messageList;
		// put overwrites existing keys, so calling setList again resets every listed bill to 0,
		// including those marked by setNum.
		for (int i = 0; i < messageList.size(); i++) {
			this.paymentidList.put(messageList.get(i).getInvite_bill_id(), 0);
		}
	}
	public void setNum(int bill_id) {
		this.paymentidList.put(bill_id, 1);
	}

	@Override
	public int getCount() {

		// messageList is null until setList has been called.
		return messageList.size();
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
		final ViewHolder mh = new ViewHolder();
		// A new row is inflated on every call and convertView is ignored, so an exchanged row
		// never inherits a click listener from an earlier row.
		View view = LayoutInflater.from(context).inflate(R.layout.paymentlist_item, null);
		mh.titleTxt = (TextView) view.findViewById(R.id.payment_item_name);
		mh.numTxt = (TextView) view.findViewById(R.id.payment_item_num);
		mh.cashTxt = (TextView) view.findViewById(R.id.payment_item_cash);
		view.setTag(mh);

		final InvitePayList invitepay = messageList.get(position);
		// Appending "" passes a String to setText, which would otherwise read an int as a resource
		// id.
		mh.titleTxt.setText(invitepay.getInvite_bill_id()+"");
		mh.numTxt.setText(invitepay.getInvite_number()+"");

		// The Integer from get is unboxed, so the bill id must be a key put by setList or setNum.
		if (paymentidList.get(invitepay.getInvite_bill_id()) == 1 || invitepay.getStatus() == 1) {
			mh.cashTxt.setText("已兑换");
			mh.cashTxt.setTextColor(context.getResources().getColor(R.color.lightgrey));
		} else {
			mh.cashTxt.setText("兑换");
			mh.cashTxt.setTextColor(context.getResources().getColor(R.color.recom_press));
			// Only rows not yet exchanged get a listener; exchanged rows show grey text and do
			// nothing on tap.
			mh.cashTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The adapter does not change any state here; the handler's owner receives the
					// InvitePayList in obj with what 10001.
					Message msg = new Message();
					msg.obj = invitepay;
					msg.what = 10001;
					handler.sendMessage(msg);
				}
			});
		}
		return view;
	}

	class ViewHolder {
		/**
		 * 标题名称
		 */
		TextView titleTxt;
		/**
		 * 记录数量
		 */
		TextView numTxt;
		/**
		 * 兑换
		 */
		TextView cashTxt;
	}

}
