/*
 * Supplies ViewPager pages, one per Brand in the list, each showing the brand image, name and memo
 * entries. instantiateItem inflates a fresh page, adds it to the pager and returns the view itself
 * as the page key, which isViewFromObject compares by identity and destroyItem removes again.
 * Tapping a page's image opens a merchant's details when the brand's branch string holds a single
 * id, and BrandMerchantActivity otherwise.
 */
package com.weldatix.vlife.view.card;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.card.Brand;
import com.weldatix.vlife.model.card.CardMemo;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;

import java.util.ArrayList;

/**
 * 
 * @Description: 品牌详情adapter
 */
public class BrandViewpageAdapter extends PagerAdapter {
	/**
	 * Holds the page views currently instantiated.
	 */
	ArrayList<View> viewList;
	private ArrayList<Brand> list;// 品牌列表
	private Context mContext;

	public BrandViewpageAdapter(ArrayList<Brand> list, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
		viewList = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		// One page per brand; instantiateItem reads the brand at the same position.
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object o) {
		return arg0 == ((View) o);
	}

	class AHolder {
		ImageView img;
		ProgressBar pb;
		TextView tv;
		LinearLayout lay;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		final Brand brand  = list.get(position);
		AHolder holder = new AHolder();
		View view = null;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.n_characterdetail_item, null);
			holder.img = (ImageView) view
					.findViewById(R.id.n_characterdetails_img);
			holder.pb = (ProgressBar) view.findViewById(R.id.n_brand_progress);
			holder.tv = (TextView) view.findViewById(R.id.n_brand_name);
			holder.lay = (LinearLayout) view.findViewById(R.id.n_brand_content);
			view.setTag(holder);
		} else {
			holder = (AHolder) view.getTag();
		}
		// The image is loaded into holder.img with holder.pb shown as its progress indicator.
		AQuery aq = new AQuery(mContext);
		aq.id(holder.img).progress(holder.pb)
				.image(brand.getBpic(), true, true, 0, 0, null, 0, 0.6f);
		holder.tv.setText(brand.getBname());
		for (CardMemo cardMemo : brand.getBmemo()) {
			LinearLayout relativeLayout = (LinearLayout) LayoutInflater.from(
					mContext).inflate(R.layout.n_brand_content_item, null);
			TextView nameTv = (TextView) relativeLayout
					.findViewById(R.id.n_brand_content_item_name);
			TextView contentTv = (TextView) relativeLayout
					.findViewById(R.id.n_brand_content_item_content);
			// 名称或描述为空时不显示该信息条目
			if (!StringUtils.isEmpty(cardMemo.getName())
					&& !StringUtils.isEmpty(cardMemo.getMemo())) {
				nameTv.setText(cardMemo.getName());
				contentTv.setText(cardMemo.getMemo().trim());
				// Rows stack in the content layout with a 10-pixel bottom margin; only the
				// description text is trimmed.
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mLayoutParams.bottomMargin = 10;
				holder.lay.addView(relativeLayout, mLayoutParams);
			}
		}
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A branch such as "123" has no comma and goes to the details screen as the
				// merchant id; "12,34" or an empty branch opens BrandMerchantActivity, which shows
				// its no-merchant message for the empty case.
				if (!brand.getBranch().contains(",") && !brand.getBranch().equals("")) {
					// 单个商家
					Intent intent = new Intent(mContext,
							DetailsActivity_v4.class);
					intent.putExtra("merid", brand.getBranch());
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							BrandMerchantActivity.class);
					intent.putExtra("brand", brand);
					mContext.startActivity(intent);
				}
			}
		});
		((ViewPager) container).addView(view, 0);
		// Every page view created is appended to viewList, and destroyItem detaches the view
		// from the pager and removes it from viewList.
		viewList.add(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		// Keeps viewList matching the pages still attached to the pager.
		viewList.remove(object);
	}
}
