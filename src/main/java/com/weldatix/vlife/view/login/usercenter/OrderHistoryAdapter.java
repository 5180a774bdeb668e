/*
 * Binds each Order in the list it is given to a my_order_item row. Each row shows a type label and
 * icon, a picture, a status text, a price, the merchant, the time and the order name. The list is
 * kept by reference and read again at each bind and each click. Tapping a row whose type is not
 * "1" opens CouponDetailWebView with that order's voucher id. The given context both loads
 * pictures through AQuery and starts that activity.
 */
package com.weldatix.vlife.view.login.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Order;

import java.util.ArrayList;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Order> orderList;
    private AQuery aq;

    // Provide a suitable constructor (depends on the kind of dataset)
    OrderHistoryAdapter(Context context, ArrayList<Order> orders ) {
        mContext = context;
        orderList = orders;
        aq = new AQuery(mContext);
    }



    /**
     * Looks up the row's eight views once per inflated row, so binding only sets their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mOrderTypeImage;
        ImageView mOrderPic;
        TextView mOrderTypeText;
        TextView mOrderStatus;
        TextView mOrderTotalAmount;
        TextView mOrderMerName;
        TextView mOrderTime;
        TextView mOrderSubtitle;

        public ViewHolder(View v) {
            super(v);
            mOrderTypeImage = (ImageView)v.findViewById(R.id.order_img);
            mOrderPic =  (ImageView)v.findViewById(R.id.order_pic);
            mOrderTypeText = (TextView)v.findViewById(R.id.product_type);
            mOrderStatus = (TextView)v.findViewById(R.id.product_status);
            mOrderTotalAmount = (TextView)v.findViewById(R.id.order_total_price);
            mOrderMerName = (TextView)v.findViewById(R.id.order_merName);
            mOrderTime = (TextView)v.findViewById(R.id.order_time);
            mOrderSubtitle = (TextView)v.findViewById(R.id.order_description);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not captured at bind time, so it follows
                    // the row's current place in the adapter.
                    int position = getAdapterPosition();
                    // Type "1" rows are labelled as orders and open nothing. Any other type, such
                    // as "4", passes its voucher id under the key "id".
                    if (!orderList.get(position).getOrderType().equals("1")) {
                        Intent intent = new Intent(mContext,CouponDetailWebView.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id",orderList.get(position).getVoucherId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public OrderHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_order_item, parent, false);


        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        final Order orderItem = orderList.get(position);
        // Only "1" gets the order label; every other type, "4" included, gets the coupon label.
        if (orderItem.getOrderType().equals("1")) {
            holder.mOrderTypeText.setText(R.string.order);
        } else {
            holder.mOrderTypeText.setText(R.string.main_tab_coupons);
        }

        // The icon is chosen separately from the label: "4" gets the lucky icon, and every other
        // type, "1" included, gets the boutique icon.
        if(orderItem.getOrderType().equals("4"))
            holder.mOrderTypeImage.setImageResource(R.drawable.lucky_icon_v2);
        else holder.mOrderTypeImage.setImageResource(R.drawable.boutique_select);

        // An empty URL skips loading and clears the picture. The two true flags turn on AQuery's
        // memory and file caching for the picture.
        if(!orderItem.getOrderPicUrl().equals("")){
            aq.id(holder.mOrderPic).image(orderItem.getOrderPicUrl(),true,true);
        } else {
            aq.id(holder.mOrderPic).clear();
        }

        // Status strings "0" to "3" map to not used, used, success and refund texts; any other
        // value leaves the text view unchanged.
        switch (orderItem.getOrderStatus()){
            case "0":
                holder.mOrderStatus.setText(R.string.coupon_not_used);
                break;
            case "1":
                holder.mOrderStatus.setText(R.string.coupon_used);
                break;
            case "2":
                holder.mOrderStatus.setText(R.string.order_success);
                break;
            case "3":
                holder.mOrderStatus.setText(R.string.order_refound);
                break;
            default:
                break;
        }

        // The payment value is prefixed with a dollar sign by string concatenation; for example,
        // "12.5" becomes "$12.5".
        String price = "$"+orderItem.getTotalPayment();
        holder.mOrderTotalAmount.setText(price);
        holder.mOrderMerName.setText(orderItem.getMerName());
        holder.mOrderTime.setText(orderItem.getOrderTime());
        holder.mOrderSubtitle.setText(orderItem.getOrderName());

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return orderList.size();
    }
}
