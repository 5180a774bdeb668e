/*
 * Binds a JSON array of home list rows to views showing an image and a title, and gives each image
 * a click action that opens a detail screen chosen by the row's ptype. setDataList supplies the
 * array and must be called before the adapter is asked for its count, since list starts out null.
 * getView reuses row views through a ViewHolder stored as the view tag, reads the row at the given
 * position, and rebinds image, title and click listener every time.
 */
package com.weldatix.vlife.view.mainpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Events;
import com.weldatix.vlife.model.Promotion;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.login.SalesDetailActivity;
import com.weldatix.vlife.view.login.TypeAdDetailActivity;
import com.weldatix.vlife.view.login.VlifeMsgDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDataListAdapter extends BaseAdapter{
	private Context context;
	private int itemNum;
	private LayoutInflater inflater;
	/**
	 * Row data; each element is expected to be a JSONObject, as getView casts it.
	 */
	private JSONArray list;
	private int selectItem = -1;

	public HomeDataListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * A null argument becomes an empty array, so getCount returns 0 instead of failing.
	 */
	public void setDataList(JSONArray promotionCateList) {
		if(promotionCateList == null){
			list = new JSONArray();
		}else{
			list = promotionCateList;
		}
	}
	@Override
	public int getCount() {
		return list.length();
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

		// This fresh holder is only used when a new view is inflated; a recycled view replaces it
		// with the one kept in its tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.home_datalist_item, null);

			holder.image = (ImageView)convertView.findViewById(R.id.home_datalist_item_image);
			holder.title = (TextView)convertView.findViewById(R.id.home_datalist_item_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		itemNum = position;
		final AQuery aq = new AQuery(context);
		// If reading the row throws, the row is cleared to an empty title, the placeholder image and
		// no click action.
		try {
			// optInt gives 0 when ptype is absent, so such a row takes the promotion branch; ptype
			// and jsonResult are final locals captured by the listener, so each listener keeps its
			// own row even after the view is recycled for another position.
			final int ptype = (((JSONObject)list.get(itemNum)).optInt("ptype"));
			final JSONObject jsonResult = (JSONObject)list.get(itemNum);
			// ptype 9 is a merchant; other types open promotion, classified ad or event details
			if(ptype == 9){
				aq.id(holder.image)
				.image(((JSONObject)list.get(itemNum)).optString("logo_s"), true,true,0,R.drawable.class_no_image,null,0,0.0f).clicked(new View.OnClickListener(){
					public void onClick(View v) {
						System.out.println("商户详情");
						Intent intent = new Intent(context , DetailsActivity_v4.class);
						// optString yields an empty string when merid is missing, and the extra is
						// always sent as a String.
						intent.putExtra("merid",""+jsonResult.optString("merid"));
						context.startActivity(intent);
					}
				});
				holder.title.setText(((JSONObject)list.get(itemNum)).optString("name"));
			}else{
				aq.id(holder.image)
				.image(((JSONObject)list.get(itemNum)).optString("pimage"), true,true,0,R.drawable.class_no_image,null,0,0.0f).clicked(new View.OnClickListener(){
					public void onClick(View v) {
						if(ptype == 0){
							System.out.println(""+"促销广场");
							Promotion promtionObj = Promotion.parseJSONOBJECT(jsonResult);
							Intent intent = new Intent(context,SalesDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("promotion", promtionObj);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}else if(ptype == 1){
							System.out.println(""+"分类信息");
							TypeAd typead = TypeAd.parseJSONOBJECT(jsonResult);
							Intent intent = new Intent(context , TypeAdDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("typead", typead);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}else if(ptype == 2){
							System.out.println(""+"缤纷活动");
							Events event = Events.parseJSONOBJECT(jsonResult);
							Intent intent = new Intent(context , VlifeMsgDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("events", event);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}

					}
				});
				holder.title.setText(((JSONObject)list.get(position)).optString("title"));
			}

		}catch(Exception e){
			holder.title.setText("");
			aq.id(holder.image).image(R.drawable.class_no_image).clicked(null);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
	}

	public void setSelectItem(int item){
		this.selectItem=item;
	}
}
