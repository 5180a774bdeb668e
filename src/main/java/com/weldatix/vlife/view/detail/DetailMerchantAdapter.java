/*
 * Binds merchant rows for a detail screen. getView inflates or reuses a row with a ViewHolder tag,
 * then fills name, alternate name, average price, star rating, signed badge, distance, and slogan
 * or tag from the Merchant at that position. Each optional field is shown only when its value is
 * present and hidden otherwise, and each branch sets visibility explicitly so a recycled row's
 * earlier state is overwritten. setCircleList must be called before the adapter is attached, since
 * the list is null until then and getCount reads its size.
 */
package com.weldatix.vlife.view.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.utils.DistanceFormat;
import com.weldatix.vlife.utils.MyDateFormat;

import java.util.ArrayList;
import java.util.List;

public class DetailMerchantAdapter extends BaseAdapter{

	private List<Merchant> list;
	
	private Context context;
	private LayoutInflater inflater;
	private boolean isChanged;
	
	public DetailMerchantAdapter(Context context,boolean isChanged) {
		this.context=context;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isChanged=isChanged;
	
	}
	
	
	/**
	 * A null argument becomes an empty list. No change notification is sent here, so the caller
	 * refreshes the view.
	 */
	public void setCircleList(List<Merchant> list){
		if (list==null) {
			this.list=new ArrayList<Merchant>();
		}else {
			this.list=list;
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the Merchant, so a caller needing the object
		// reads it from its own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=new ViewHolder();
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.n_detail_around_item, null);
			holder.name_tv=(TextView)convertView.findViewById(R.id.n_around_item_name);
			holder.slogin_tv=(TextView)convertView.findViewById(R.id.n_around_item_slogin_tv);
			holder.distance=(TextView)convertView.findViewById(R.id.n_around_item_distance_tv);
			holder.price=(TextView)convertView.findViewById(R.id.n_around_item_money_tv);
			holder.pb=(ProgressBar)convertView.findViewById(R.id.n_around_progress);
			holder.pri=(TextView)convertView.findViewById(R.id.n_around_item_moneys_tv);
			holder.star=(RatingBar)convertView.findViewById(R.id.n_around_star);
			holder.img=(ImageView)convertView.findViewById(R.id.n_around_img_good);
			holder.tv=(TextView)convertView.findViewById(R.id.n_around_item_tag);
			holder.oname=(TextView)convertView.findViewById(R.id.n_around_item_oname);
			convertView.setTag(holder);
		}else {
			// A recycled row already holds its ViewHolder as its tag, so the view lookups above
			// run only for freshly inflated rows.
			holder=(DetailMerchantAdapter.ViewHolder)convertView.getTag();
		}
		Merchant merchant=list.get(position);
	
		holder.name_tv.setText(merchant.getName());
		
		// The alternate name appears only when it is non-null, non-empty and differs from the main
		// name; for example, name "Cafe A" with oname "Cafe A" is hidden. The text is cleared when
		// hidden, so a recycled row keeps no old value.
		if (merchant.getOname()!=null&&!"".equals(merchant.getOname())&&!merchant.getName().equals(merchant.getOname())) {
			holder.oname.setText(merchant.getOname());
		   holder.oname.setVisibility(View.VISIBLE);
		}else{
			holder.oname.setVisibility(View.GONE);
			holder.oname.setText("");
		}
		
		String price=merchant.getAverageprice();
		// An empty price or the exact string "0.00" hides both the label and the amount. A value
		// such as "0" or "0.0" is still shown.
		if(StringUtils.isEmpty(price)||"0.00".equals(price)){
			holder.price.setVisibility(View.INVISIBLE);
			holder.pri.setVisibility(View.INVISIBLE);
		}else{
			holder.pri.setVisibility(View.VISIBLE);
			holder.price.setVisibility(View.VISIBLE);
			// Region 1 uses the CN price formatter and every other region the USA one. The
			// per-person label text is the same in both branches.
			if (merchant.getRegion()==1) {
				holder.pri.setText("人均:");
				holder.price.setText(MyDateFormat.priceFormateCN(merchant.getAverageprice()));
			}else {
				holder.pri.setText("人均:");
				holder.price.setText(MyDateFormat.priceFormateUSA(merchant.getAverageprice()));
			}
			
		}
		
	
		holder.star.setRating(merchant.getStar());
		
		if (merchant.getIfsigned()==1) {
			holder.img.setVisibility(View.VISIBLE);
		}else {
			holder.img.setVisibility(View.GONE);
		}
		
		
		
		// A zero or NaN distance hides the field. NaN is caught through its string form because
		// NaN never equals itself numerically; a float NaN concatenated to "" gives "NaN".
		if (merchant.getDistance()==0||merchant.getDistance()==0.0||"NaN".equals(""+merchant.getDistance())) {
			holder.distance.setText(context.getString(R.string.unkown));
			holder.distance.setVisibility(View.INVISIBLE);
		}else {
			 holder.distance.setVisibility(View.VISIBLE);
			float distance_f=merchant.getDistance();
			// The region is passed to the formatter as a string, so region 1 becomes "1".
			holder.distance.setText(DistanceFormat.distance(distance_f, merchant.getRegion()+""));
		}
		
		// A slogan takes precedence over the tag. With a slogan the tag is hidden; without one,
		// the tag shows only if it is non-empty.
		if (!StringUtils.isEmpty(merchant.getSlogan())){
			holder.slogin_tv.setVisibility(View.VISIBLE);
			holder.slogin_tv.setText(merchant.getSlogan());
			holder.tv.setVisibility(View.GONE);
		}else {
			holder.slogin_tv.setVisibility(View.GONE);
			if (merchant.getTag().equalsIgnoreCase("")) {
				holder.tv.setVisibility(View.GONE);
			}else {
				holder.tv.setVisibility(View.VISIBLE);
				holder.tv.setText(merchant.getTag());
			}
		}
		return convertView;
	}

	
	class ViewHolder{
		TextView name_tv;
		TextView distance;
		TextView slogin_tv;
		TextView price;
		TextView pri;
		ProgressBar pb;
		RatingBar star;
		TextView tv;
		TextView oname;
		ImageView  img;
	}
}
