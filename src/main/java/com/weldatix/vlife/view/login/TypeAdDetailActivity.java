/*
 * Displays one TypeAd received through the launching Intent's "typead" extra and turns its contact
 * fields into actions. onCreate does all the work in one pass. It binds text and image and hides
 * each contact row whose value is empty. It then installs click listeners that place a call, open
 * a map query, open an email chooser, open the share screen or open the merchant detail screen.
 * Every listener reads the typeAd field set at creation, so the ad shown never changes for the
 * life of the activity, and a screen-view hit goes to the application's analytics tracker at the
 * end.
 */
package com.weldatix.vlife.view.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.utils.MyDateFormat;
import com.weldatix.vlife.utils.TextUtil;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.share.ShareActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TypeAdDetailActivity extends BaseActivity implements OnClickListener {
	private TypeAd typeAd;
	private int merid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_type_ad_item_detail);
		// The extra must hold a TypeAd; if it is missing, the cast yields null and the next line
		// throws.
		typeAd = (TypeAd) getIntent().getSerializableExtra("typead");
		// getMerid must return a decimal integer string; anything else makes parseInt throw
		// NumberFormatException and the activity fails to start.
		merid = Integer.parseInt(typeAd.getMerid());
		aq.id(R.id.top_title_right).gone();
		aq.id(R.id.top_title_left).clicked(this);
		TextView topTitleTV = (TextView) findViewById(R.id.top_title_txt);
		TextUtil.setMarqueeTextView(topTitleTV, typeAd.getMername());

		TextView titleTxt = (TextView) findViewById(R.id.type_ad_item_name_tv);
		TextView contentTxt = (TextView) findViewById(R.id.type_ad_item_abstract_tv);
		ImageView contentImg = (ImageView) findViewById(R.id.type_ad_item_productshow_img);
		TextView timeTxt = (TextView) findViewById(R.id.type_ad_item_time_tv);
		TextView emailText = (TextView) findViewById(R.id.ad_detail_email);
		TextView phoneText = (TextView) findViewById(R.id.ad_detail_phone);
		TextView addressText = (TextView) findViewById(R.id.ad_detail_address);
		TextView merchantNameText = (TextView) findViewById(R.id.type_ad_item_merchantname_tv);
		LinearLayout timeLayout = (LinearLayout) findViewById(R.id.type_ad_item_time_layout);
		ImageView shareImg = (ImageView) findViewById(R.id.type_ad_item_share);

		titleTxt.setText(typeAd.getTitle());
		contentTxt.setText(typeAd.getPcontent());

		// getPhone, getAddress and getEmail must be non-null; an empty string hides the matching
		// row, so its click listener below can never fire.
		if (!typeAd.getPhone().isEmpty()) {
			phoneText.setText(typeAd.getPhone());
		} else {
			phoneText.setVisibility(View.GONE);
		}

		if (!typeAd.getAddress().isEmpty()) {
			addressText.setText(typeAd.getAddress());
		} else {
			addressText.setVisibility(View.GONE);
		}

		if (!typeAd.getEmail().isEmpty()) {
			emailText.setText(typeAd.getEmail());
		} else {
			emailText.setVisibility(View.GONE);
		}

		String publishDateLabel = getResources().getString(R.string.n_type_ad_pulish_date);
		timeLayout.setVisibility(View.VISIBLE);
		// The label resource is joined directly to the formatted time, so any separator has to be
		// part of the string resource itself.
		timeTxt.setText(publishDateLabel + MyDateFormat.formate(typeAd.getAddtime()));

		// For this one merchant id the name row shows a fixed prompt instead of the merchant name;
		// the click listener below still opens that merchant's details.
		if ("1002131751".equals(typeAd.getMerid())) {		
			merchantNameText.setText("点击查看更多活动详情...");
		} else {
			merchantNameText.setText(typeAd.getMername());
		}

		String picUrl = typeAd.getPimage();

		contentImg.setVisibility(View.VISIBLE);
		// Null and empty URLs both hide the image view; otherwise AQuery loads the picture
		// asynchronously with memory and file caching enabled.
		if (picUrl != null && !"".equals(picUrl)) {
			aq.id(contentImg).image(picUrl, true, true, 0, 0, null, -2, Float.MAX_VALUE);
		} else {
			contentImg.setVisibility(View.GONE);
		}

		phoneText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// requires the CALL_PHONE permission.
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + typeAd.getPhone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		addressText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// The 0,0 coordinates with a q parameter ask a maps app to search for the
					// address text; if no app handles it, startActivity throws and the toast is
					// shown instead.
					String geo = "geo:0,0?q=" + typeAd.getAddress();
					Uri uri = Uri.parse(geo);
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(TypeAdDetailActivity.this, getString(R.string.merchant_nomap), Toast.LENGTH_SHORT).show();
				}
			}
		});
		emailText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type steers the chooser to email apps; the body starts with
				// three blank lines so the user types above the sent-from line.
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { typeAd.getEmail() });
				i.putExtra(Intent.EXTRA_SUBJECT, "RE: " + typeAd.getTitle());
				i.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + getString(R.string.sent_from_vlife));
				startActivity(Intent.createChooser(i, getString(R.string.merchant_send_email)));
			}
		});

		shareImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TypeAdDetailActivity.this, ShareActivity.class);
				intent.setType("text/plain");
				// Markup is stripped before truncation, so the 100-character cap counts visible
				// text: a 250-character description keeps only characters 0 to 99.
				String contentDetails = Html.fromHtml(typeAd.getPcontent()).toString();
				if (contentDetails.length() > 100) {
					contentDetails = contentDetails.substring(0, 100);
				}
				String typead_url = "http://www.sample-app.example/crc/info/?id=" + typeAd.getId();
				intent.putExtra(Intent.EXTRA_SUBJECT, typeAd.getTitle());
				intent.putExtra("url", typead_url);
				// The bitmap is looked up in AQuery's cache at width 100 for the picture already
				// loaded above, rather than being fetched again.
				intent.putExtra("image", aq.getCachedImage(typeAd.getPimage(), 100));
				intent.putExtra("details", contentDetails);
				intent.putExtra(Intent.ACTION_CHOOSER, "life");
				startActivity(intent);
			}
		});
		merchantNameText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A merid of "0" makes the click do nothing; any other value is passed on as a
				// string extra.
				if (!"0".equals(typeAd.getMerid())) {
					Intent intent = new Intent(TypeAdDetailActivity.this, DetailsActivity_v4.class);

					intent.putExtra("merid", typeAd.getMerid() + "");
					startActivity(intent);


				}
			}
		});

		AppContext application = (AppContext) getApplication(); // Obtain the
																// shared
																// Tracker
																// instance.
		Tracker mTracker = application.getTracker(AppContext.TrackerName.APP_TRACKER);
		// This screen and the v4 detail screen report the same screen name, so their views are
		// counted together.
		mTracker.setScreenName("TypeAdDetailScreen");
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onClick(View v) {
		// Only the left title button is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.top_title_left:
			finish();
			break;
		}
	}

	/**
	 * The three BaseActivity hooks stay empty because onCreate performs all setup.
	 */
	@Override
	public void initView() {

	}

	@Override
	public void getData() {

	}

	@Override
	public void initData() {

	}

}
