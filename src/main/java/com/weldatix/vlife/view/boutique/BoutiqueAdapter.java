/*
 * Binds a list of Boutique records to rows built from one item layout, reusing inflated rows
 * through a holder kept in each row's tag. The list field starts out null, so setBoutiqueList must
 * be called before getCount is reached. Each row loads a remote logo through AQuery with a
 * progress bar, and shows the name, the memo (hidden when empty), the shop name and a formatted
 * read count.
 */
package com.weldatix.vlife.view.boutique;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.card.Boutique;

import java.util.ArrayList;
import java.util.List;

public class BoutiqueAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Boutique> list;

	public BoutiqueAdapter(Context c) {
		context = c;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null argument becomes an empty list, so getCount then returns 0 instead of failing.
	 */
	public void setBoutiqueList(List<Boutique> list) {
		if (list == null) {
			this.list = new ArrayList<Boutique>();
		} else {
			this.list = list;
		}
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position number itself, not the Boutique stored at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is allocated on every call but is replaced by the tagged one when a
		// recycled row is passed in.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.n_mainpager_item, null);
			holder.productshow_img = (ImageView) convertView
					.findViewById(R.id.n_mainpager_item_productshow_img);
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.n_mainpager_item_name_tv);
			holder.abstract_tv = (TextView) convertView
					.findViewById(R.id.n_mainpager_item_abstract_tv);
			holder.item_shopname = (TextView) convertView
					.findViewById(R.id.n_mainpager_item_shopname);
			holder.read_tv = (TextView) convertView
					.findViewById(R.id.n_mainpager_item_read_tv);
			holder.pb = (ProgressBar) convertView
					.findViewById(R.id.n_mainpager_item_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Boutique circle = list.get(position);
		AQuery aq = new AQuery(context);
		// Both memory and file caching are on, and no target width or fallback is given. The fade
		// comes from imganimation, and a Float.MAX_VALUE ratio keeps the image's own aspect ratio.
		aq.id(holder.productshow_img).progress(holder.pb)
				.image(circle.getElogo(), true, true, 0, 0, null, R.anim.imganimation, Float.MAX_VALUE);
		holder.name_tv.setText(circle.getEname());

		// Only an empty memo hides the abstract line. Visibility is set in both branches because a
		// recycled row keeps the state left by its previous item.
		if (circle.getEmemo().equalsIgnoreCase("")) {
			holder.abstract_tv.setVisibility(View.GONE);
		} else {
			holder.abstract_tv.setVisibility(View.VISIBLE);
			holder.abstract_tv.setText(circle.getEmemo());
		}
		holder.item_shopname.setText(circle.getName());
		//查看次数
		holder.read_tv
				.setText(StringUtils.nlife_clicknum(circle.getRnum(), context));
		return convertView;
	}

	class ViewHolder {
		ImageView productshow_img;// 商品主题图
		TextView name_tv;// 标题

		TextView abstract_tv;// 摘要
		TextView item_shopname;//商户
		TextView read_tv;// 查看次数
		ImageView circle_crclogo;
		ProgressBar pb;
	}

}
