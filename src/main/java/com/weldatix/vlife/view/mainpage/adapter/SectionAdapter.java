/*
 * Builds the home page's list of sections. Each section has a title, a "more" link and up to five
 * image tiles with captions. getView fills the tiles from the section's HomeSectionItem list and
 * hides each slot that has no item. The section type decides where taps lead. The more link opens
 * a list page. A tile tap goes to imageClicked, which opens a page at once for types 3 and 4. For
 * types 0 to 2 it first fetches the item's JSON through a Volley queue built on first use and
 * passes the first entry to showThreadDetail, which opens the detail page.
 */
package com.weldatix.vlife.view.mainpage.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Events;
import com.weldatix.vlife.model.HomeSectionData;
import com.weldatix.vlife.model.HomeSectionItem;
import com.weldatix.vlife.model.Promotion;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.view.aroud.AroundActivity;
import com.weldatix.vlife.view.coupon.CouponDetailActivity;
import com.weldatix.vlife.view.coupon.CouponListActivity;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.login.SalesActivity;
import com.weldatix.vlife.view.login.SalesDetailActivity;
import com.weldatix.vlife.view.login.TypeAdActivity;
import com.weldatix.vlife.view.login.TypeAdDetailActivity;
import com.weldatix.vlife.view.login.VlifeMsgActivity;
import com.weldatix.vlife.view.login.VlifeMsgDetailActivity;
import com.weldatix.vlife.view.order.ShoppingWebviewActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<HomeSectionData> list;
	private AppContext appContext;
	/**
	 * AQuery is bound to the application context rather than to a view, so each image call below
	 * names its target with aq.id(view).
	 */
	private AQuery aq;
	private RequestQueue requestQueue;

	public SectionAdapter(Context context, ArrayList<HomeSectionData> list) {
		mContext = context;
		// Taken from the AppContext singleton; getView reads its choseLanguage property on every
		// bind to pick the section title.
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		aq = new AQuery(appContext);
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but for a recycled row it is replaced by the one
		// stored in the row's tag, so only newly inflated rows use it.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// Every view id is looked up once per inflated row, and the holder is then stored in
			// the tag, so later binds skip findViewById.
			convertView = inflater.inflate(R.layout.home_section_item, null);

			holder.titleView = (TextView) convertView
					.findViewById(R.id.home_section_title);
			holder.more = (TextView) convertView
					.findViewById(R.id.home_promotional_more);

			holder.img0 = (ImageView) convertView
					.findViewById(R.id.home_scroll_item_image0);
			holder.img1 = (ImageView) convertView
					.findViewById(R.id.home_scroll_item_image1);
			holder.img2 = (ImageView) convertView
					.findViewById(R.id.home_scroll_item_image2);
			holder.img3 = (ImageView) convertView
					.findViewById(R.id.home_scroll_item_image3);
			holder.img4 = (ImageView) convertView
					.findViewById(R.id.home_scroll_item_image4);

			holder.txt0 = (TextView) convertView
					.findViewById(R.id.home_scroll_item_title0);
			holder.txt1 = (TextView) convertView
					.findViewById(R.id.home_scroll_item_title1);
			holder.txt2 = (TextView) convertView
					.findViewById(R.id.home_scroll_item_title2);
			holder.txt3 = (TextView) convertView
					.findViewById(R.id.home_scroll_item_title3);
			holder.txt4 = (TextView) convertView
					.findViewById(R.id.home_scroll_item_title4);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listeners below can read this row's section when they fire.
		final HomeSectionData homeData = list.get(position);
		
		String currentLanguage=appContext.getProperty("choseLanguage");
		// The English name is used only when the saved language is English and that name isn't
		// empty; a missing property or an empty English name falls back to the section name.
		if(currentLanguage!=null&&currentLanguage.equals("English")&&!homeData.getSectionEname().equals("")){
			holder.titleView.setText(homeData.getSectionEname());
		}else{
			holder.titleView.setText(homeData.getSectionName());
		}

		// The listener is set again on every bind, so a recycled row's more link always follows
		// the section it now shows.
		holder.more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Types 0 to 2 pass the section's category id as selectedIndex to their own list
				// page, type 3 opens AroundActivity with a tag extra, and type 4 opens the coupon
				// list at index "0"; any other type does nothing.
				switch (homeData.getSectionType()) {
				case 0:
					Intent intentSalesActivityMore = new Intent(mContext,
							SalesActivity.class);
					intentSalesActivityMore.putExtra("selectedIndex",
							homeData.getCateid());
					mContext.startActivity(intentSalesActivityMore);
					break;
				case 1:
					Intent intentMessageMore = new Intent(mContext,
							TypeAdActivity.class);
					intentMessageMore.putExtra("selectedIndex",
							homeData.getCateid());
					mContext.startActivity(intentMessageMore);
					break;
				case 2:
					Intent intentVlifeMsgActivityMore = new Intent(mContext,
							VlifeMsgActivity.class);
					intentVlifeMsgActivityMore.putExtra("selectedIndex",
							homeData.getCateid());
					mContext.startActivity(intentVlifeMsgActivityMore);
					break;
					case 3:
						Intent intent = new Intent(mContext, AroundActivity.class);
						intent.putExtra("guessyoulike_more_tag", "home_guessyoulike_more");
						mContext.startActivity(intent);
					break;
				case 4:
					Intent intentCoupon = new Intent(mContext,CouponListActivity.class);
					intentCoupon.putExtra("selectedIndex", "0");
					mContext.startActivity(intentCoupon);
					break;
				default:
					break;
				}
			}
		});

		// Each slot check below shows its slot when the list is long enough, and otherwise hides
		// it along with every higher slot. Later checks then show again what they can. With 3
		// items, slots 0 to 2 show and slots 3 and 4 are gone. With no items, every slot is gone.
		if (homeData.getDataArray().size() > 0) {
			holder.img0.setVisibility(View.VISIBLE);
			holder.txt0.setVisibility(View.VISIBLE);
			// The final argument is the AQuery ratio, which sizes the view's height from its
			// width, so all five tiles share one shape; void_holder is shown as the fallback.
			aq.id(holder.img0).image(
					homeData.getDataArray().get(0).getImageurl(), true, true, 0,
					R.drawable.void_holder, null, 0, 0.57857144f);
			// The caption always comes from the item's Chinese title field, whatever language
			// property is set.
			holder.txt0.setText(homeData.getDataArray().get(0).getCtitle());
		} else {
			holder.img0.setVisibility(View.GONE);
			holder.txt0.setVisibility(View.GONE);
		}

		if (homeData.getDataArray().size() > 1) {
			holder.img1.setVisibility(View.VISIBLE);
			holder.txt1.setVisibility(View.VISIBLE);
			aq.id(holder.img1).image(
					homeData.getDataArray().get(1).getImageurl(), true, true, 0,
					R.drawable.void_holder, null, 0, 0.57857144f);
			holder.txt1.setText(homeData.getDataArray().get(1).getCtitle());
		} else {
			holder.img1.setVisibility(View.GONE);
			holder.img2.setVisibility(View.GONE);
			holder.img3.setVisibility(View.GONE);
			holder.img4.setVisibility(View.GONE);

			holder.txt1.setVisibility(View.GONE);
			holder.txt2.setVisibility(View.GONE);
			holder.txt3.setVisibility(View.GONE);
			holder.txt4.setVisibility(View.GONE);
		}

		if (homeData.getDataArray().size() > 2) {
			holder.img2.setVisibility(View.VISIBLE);
			holder.txt2.setVisibility(View.VISIBLE);
			aq.id(holder.img2).image(
					homeData.getDataArray().get(2).getImageurl(), true, true, 0,
					R.drawable.void_holder, null, 0, 0.57857144f);
			holder.txt2.setText(homeData.getDataArray().get(2).getCtitle());
		} else {
			holder.img2.setVisibility(View.GONE);
			holder.img3.setVisibility(View.GONE);
			holder.img4.setVisibility(View.GONE);

			holder.txt2.setVisibility(View.GONE);
			holder.txt3.setVisibility(View.GONE);
			holder.txt4.setVisibility(View.GONE);
		}

		if (homeData.getDataArray().size() > 3) {
			holder.img3.setVisibility(View.VISIBLE);
			holder.txt3.setVisibility(View.VISIBLE);
			aq.id(holder.img3).image(
					homeData.getDataArray().get(3).getImageurl(), true, true, 0,
					R.drawable.void_holder, null, 0, 0.57857144f);
			holder.txt3.setText(homeData.getDataArray().get(3).getCtitle());
		} else {
			holder.img3.setVisibility(View.GONE);
			holder.img4.setVisibility(View.GONE);

			holder.txt3.setVisibility(View.GONE);
			holder.txt4.setVisibility(View.GONE);
		}

		if (homeData.getDataArray().size() > 4) {
			holder.img4.setVisibility(View.VISIBLE);
			holder.txt4.setVisibility(View.VISIBLE);
			aq.id(holder.img4).image(
					homeData.getDataArray().get(4).getImageurl(), true, true, 0,
					R.drawable.void_holder, null, 0, 0.57857144f);
			holder.txt4.setText(homeData.getDataArray().get(4).getCtitle());
		} else {
			holder.img4.setVisibility(View.GONE);
			holder.txt4.setVisibility(View.GONE);
		}

		// Each tile listener reads its item by index when tapped, not when bound, and a slot
		// hidden with GONE receives no taps, so its listener doesn't run.
		holder.img0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes the section type, the item's content id and its coupon type; imageClicked
				// reads the coupon type only when the section type is 4.
				imageClicked(homeData.getSectionType(), homeData.getDataArray()
						.get(0).getContentid(), homeData.getDataArray().get(0)
						.getCoupontype());
			}
		});

		holder.img1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imageClicked(homeData.getSectionType(), homeData.getDataArray()
						.get(1).getContentid(), homeData.getDataArray().get(1)
						.getCoupontype());
			}
		});

		holder.img2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imageClicked(homeData.getSectionType(), homeData.getDataArray()
						.get(2).getContentid(), homeData.getDataArray().get(2)
						.getCoupontype());
			}
		});

		holder.img3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imageClicked(homeData.getSectionType(), homeData.getDataArray()
						.get(3).getContentid(), homeData.getDataArray().get(3)
						.getCoupontype());
			}
		});

		holder.img4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imageClicked(homeData.getSectionType(), homeData.getDataArray()
						.get(4).getContentid(), homeData.getDataArray().get(4)
						.getCoupontype());
			}
		});

		return convertView;
	}

	// opens the page for a tapped item; types 0-2 fetch the item details from the server first
	private void imageClicked(int type, String linkid, String subtype) {
		// A URL is built only for types 0 to 2, each from the content id through its own URLs
		// helper; types 3 and 4 open a page without a request.
		String url = "";
		switch (type) {
		case 0:
			// For types 0 to 2 the content id must be an integer string; Integer.parseInt throws
			// NumberFormatException on anything else, before any request is made.
			url = URLs.getPromotion(Integer.parseInt(linkid));
			break;
		case 1:
			url = URLs.getTypeAd(Integer.parseInt(linkid));
			break;
		case 2:
			url = URLs.getEvent(Integer.parseInt(linkid));
			break;
		}

		if (type == 4) {
			// Coupon type "1" opens a web page for the coupon, titled with the coupons tab string;
			// every other coupon type opens the in-app coupon detail page with the id.
			if (subtype.equals("1")) {
				Intent intent_specialty = new Intent(mContext,
						ShoppingWebviewActivity.class);
				Bundle b_specialty = new Bundle();
				b_specialty.putString("title",
						mContext.getString(R.string.main_tab_coupons));
				b_specialty.putString("url",
						"http://coupons.example/appcoupons/detail/id/" + linkid);
				intent_specialty.putExtras(b_specialty);
				mContext.startActivity(intent_specialty);
			} else {
				Intent intent_free_coupon = new Intent(mContext,
						CouponDetailActivity.class);
				intent_free_coupon.putExtra("id", linkid);
				mContext.startActivity(intent_free_coupon);
			}
		} else if (type == 3) {
			// Type 3 opens DetailsActivity_v4 at once, sending the content id as the merid extra.
			Intent intent = new Intent(mContext,DetailsActivity_v4.class);
			intent.putExtra("merid", linkid);
			mContext.startActivity(intent);
		} else {
			// A GET with no body; Volley delivers the reply on the main thread, so the listener
			// can start an activity directly.
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
					url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject sth) {
							// Only a body code of 200 counts; optInt gives 0 when code is missing,
							// so such a reply opens nothing.
							if (sth.optInt("code") == 200) {
								try {
									// getJSONObject throws JSONException when result is missing,
									// and the catch below takes it. The array is looked up under
									// cfad, then events, then prmtmsg, and the first key present
									// wins; with none of them nothing opens.
									JSONObject jsonResult = sth
											.getJSONObject("result");
									JSONArray list = jsonResult
											.optJSONArray("cfad");
									if (list == null) {
										list = jsonResult
												.optJSONArray("events");
									}
									if (list == null) {
										list = jsonResult
												.optJSONArray("prmtmsg");
									}
									if (list == null) {
										return;
									}
									// Only the first entry is used; an empty array makes get(0)
									// throw JSONException, which is caught and printed, so nothing
									// opens.
									JSONObject item = (JSONObject) list.get(0);
									showThreadDetail(item);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Network and server errors are only printed, so the tap opens no
							// page.
							error.printStackTrace();
						}
					});
			// One request queue is built on the first tap and reused after.
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(appContext);
			}
			requestQueue.add(jsonRequest);
		}
	}

	/**
	 * The item's own ptype, not the section type, picks the page: 0 for a promotion, 1 for a type
	 * ad, 2 for an event. Each case parses the item into its model and passes it as a Serializable
	 * extra to the detail page. When parsing throws, the matching list page opens instead, with no
	 * extras.
	 */
	private void showThreadDetail(JSONObject item) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		int mCurrentPosition = Integer.parseInt(item.optString("ptype"));
		switch (mCurrentPosition) {
		case 0:
			try {
				intent = new Intent(mContext, SalesDetailActivity.class);
				Promotion promotion = Promotion.parseJSONOBJECT(item);
				bundle.putSerializable("promotion", promotion);
				intent.putExtras(bundle);
			} catch (Exception e) {
				intent = new Intent(mContext, SalesActivity.class);
			}
			break;
		case 1:
			try {
				intent = new Intent(mContext, TypeAdDetailActivity.class);
				TypeAd typeAd = TypeAd.parseJSONOBJECT(item);
				bundle.putSerializable("typead", typeAd);
				intent.putExtras(bundle);
			} catch (Exception e) {
				intent = new Intent(mContext, TypeAdActivity.class);
			}
			break;
		case 2:
			try {
				intent = new Intent(mContext, VlifeMsgDetailActivity.class);
				Events event = Events.parseJSONOBJECT(item);
				bundle.putSerializable("events", event);
				intent.putExtras(bundle);
			} catch (Exception e) {
				intent = new Intent(mContext, VlifeMsgActivity.class);
			}
			break;
		}
		mContext.startActivity(intent);
	}

	/**
	 * The row's title and more link, plus five tile images with their captions. Slots 0 to 4 match
	 * the first five positions of the section's item list.
	 */
	class ViewHolder {
		TextView titleView;
		TextView more;

		ImageView img0;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;

		TextView txt0;
		TextView txt1;
		TextView txt2;
		TextView txt3;
		TextView txt4;

	}
}
