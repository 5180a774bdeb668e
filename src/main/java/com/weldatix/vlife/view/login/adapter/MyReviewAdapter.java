/*
 * List adapter that renders a user's reviews, one row per MyReview. Each row shows the merchant
 * name, the star rating, an average price formatted by country, the content text, an optional
 * picture loaded with AQuery, the add time shifted from GMT into the device zone, and a nested
 * grid of favorite products. setSujectList supplies the data and must run before the list reads
 * getCount. Rows reuse inflated views through a LikeHolder kept in the view tag, and each optional
 * part is hidden when its field is empty.
 */
package com.weldatix.vlife.view.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.MyReview;
import com.weldatix.vlife.utils.MyDateFormat;
import com.weldatix.vlife.view.details.MyGridView;
import com.weldatix.vlife.view.product.adapter.FavoriteProductAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class MyReviewAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Null until setSujectList runs, so getCount fails if the list asks first. The given list is
	 * kept by reference.
	 */
	private List<MyReview> list;

	public MyReviewAdapter(Activity cxt) {
		context = cxt;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null argument becomes an empty list so getCount and getView never meet a null list. This
	 * method does not call notifyDataSetChanged.
	 */
	public void setSujectList(List<MyReview> items) {

		if (items == null) {
			list = new ArrayList<MyReview>();

		} else {
			list = items;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the MyReview at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		LikeHolder holder = new LikeHolder();

		// A new row inflates the layout once and caches its children in a LikeHolder tag; a
		// recycled row reads them back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nlife_my_reviwe_item, null);
			holder.nameTxt = (TextView) convertView
					.findViewById(R.id.my_review_name);
			holder.ratingbar = (RatingBar) convertView
					.findViewById(R.id.my_review_item_star);
			holder.priceTxt = (TextView) convertView
					.findViewById(R.id.my_review_price);
			holder.contentTxt = (TextView) convertView
					.findViewById(R.id.my_review_content);
			holder.img = (ImageView) convertView
					.findViewById(R.id.my_review_item_img);
			holder.productLayout = (LinearLayout) convertView
					.findViewById(R.id.my_review_item_product_layout);
			holder.gridView = (MyGridView) convertView
					.findViewById(R.id.my_review_item_product_grid);
			holder.addTimeTxt = (TextView) convertView
					.findViewById(R.id.my_review_item_addtime);
			convertView.setTag(holder);
		} else {
			holder = (LikeHolder) convertView.getTag();
		}
		MyReview myReview = list.get(position);

		holder.nameTxt.setText(myReview.getMername());
		holder.ratingbar.setRating(myReview.getStar());

		String price = myReview.getAverageprice();

		// Each optional section sets visibility in both branches because a recycled row keeps
		// whatever the previous row left shown or hidden.
		if (StringUtils.isEmpty(price) || "0.00".equals(price)) { // 判断 价格
			holder.priceTxt.setVisibility(View.GONE);
		} else {

			holder.priceTxt.setVisibility(View.VISIBLE);

			// Country 1 uses the CN price format, every other country the US one.
			if (myReview.getCountry() == 1) { // 判断是不是中国
				holder.priceTxt.setText("人均:"
						+ MyDateFormat.priceFormateCN(myReview
								.getAverageprice()));
			} else {
				holder.priceTxt.setText("人均:"
						+ MyDateFormat.priceFormateUSA(myReview.getAverageprice()));
			}
		}

		if (StringUtils.isEmpty(myReview.getContent())) { // 判断内容
			holder.contentTxt.setVisibility(View.GONE);
		} else {
			holder.contentTxt.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams params = holder.contentTxt.getLayoutParams();

			// Puts the height back to wrapping its text before the new content goes in.
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.contentTxt.setLayoutParams(params);
			holder.contentTxt.setText(myReview.getContent());
		}
		
		
		// The decoded default drawable is passed as the preset image, and AQuery loads the picture
		// with memory and file caching.
		Bitmap present = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.result_list_default);
		AQuery aq = new AQuery(context);
		
		if (StringUtils.isEmpty(myReview.getPic_s())) { // 判断图片显示
			holder.img.setVisibility(View.GONE);
		} else {
			
			holder.img.setVisibility(View.VISIBLE);
			aq.id(holder.img).image(myReview.getPic_s(),
					true, true, 0, 0, present, 0, 0.8f);
		}

		// The add time is parsed as local wall-clock text, its fields are copied into a GMT
		// calendar, and the result is formatted in the device zone, so the stored text is read as
		// GMT: a stored 08:00:00 shows as 16:00:00 on a GMT+8 device.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			String addTime = myReview.getAddtime();
			date = sdf.parse(addTime);

			Calendar cal = Calendar.getInstance();
			cal.setTime(date);

			GregorianCalendar ca = new GregorianCalendar(TimeZone.getTimeZone("GMT 00:00"));
			ca.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));

			 SimpleDateFormat sdft = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			sdft.setTimeZone(TimeZone.getDefault());
			holder.addTimeTxt.setText(sdft.format(ca.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.addTimeTxt.setText("");
		}

		// Any non-empty favorite string shows the grid, filled by a new adapter over this review's
		// getProductList.
		if (StringUtils.isEmpty(myReview.getFavorite())) { // 判断Product
			holder.productLayout.setVisibility(View.GONE);
		} else {
			holder.productLayout.setVisibility(View.VISIBLE);

			holder.gridView.setHaveScrollbar(false);
			FavoriteProductAdapter favoriteAdapter = new FavoriteProductAdapter(
					context, myReview.getProductList());

			holder.gridView.setAdapter(favoriteAdapter);
		}
		

		return convertView;
	}

	/**
	 * Holds one row's child views and is stored as that row view's tag.
	 */
	class LikeHolder {

		TextView nameTxt; // mername

		RatingBar ratingbar; // star

		TextView priceTxt; // averageprice

		TextView contentTxt; // content

		LinearLayout productLayout;

		MyGridView gridView;

		ImageView img;

		TextView addTimeTxt; // add time
	}

}
