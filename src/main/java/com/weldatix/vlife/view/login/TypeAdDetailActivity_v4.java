/*
 * Shows a second layout of the TypeAd detail screen. It reads the "typead" extra, fills title,
 * text and picture, hides empty contact rows, and wires call, map, email and share actions, all in
 * one pass through onCreate. Unlike the other detail screen, it shows no publish time,
 * merchant-name row or marquee title, and it closes through the imageView3 control. The same
 * analytics screen view is sent at the end of onCreate.
 */
package com.weldatix.vlife.view.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.view.share.ShareActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TypeAdDetailActivity_v4 extends BaseActivity implements
		OnClickListener {
	private TypeAd typeAd;
	private int merid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_type_ad_item_detail_v4);
		typeAd = (TypeAd) getIntent().getSerializableExtra("typead");
		// The same precondition applies here: getMerid must parse as an int, or creation fails
		// with NumberFormatException.
		merid = Integer.parseInt(typeAd.getMerid());
		aq.id(R.id.top_title_right).gone();
		aq.id(R.id.top_title_left).clicked(this);
		// imageView3 is the control that closes this screen; onClick below handles it.
		aq.id(R.id.imageView3).clicked(this);

		TextView titleTxt = (TextView) findViewById(R.id.type_ad_item_name_tv_v4);
		TextView contentTxt = (TextView) findViewById(R.id.type_ad_item_abstract_tv_v4);
		ImageView contentImg = (ImageView) findViewById(R.id.type_ad_item_productshow_img_v4);
		TextView emailText = (TextView) findViewById(R.id.ad_detail_email_v4);
		TextView phoneText = (TextView) findViewById(R.id.ad_detail_phone_v4);
		TextView addressText = (TextView) findViewById(R.id.ad_detail_address_v4);
		ImageView shareImg = (ImageView) findViewById(R.id.type_ad_item_share_V4);

		titleTxt.setText(typeAd.getTitle());
		contentTxt.setText(typeAd.getPcontent());

		// Phone, address and email must be non-null; empty values hide their rows, and a hidden
		// row never reaches its listener.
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

		getResources().getString(
				R.string.n_type_ad_pulish_date);

		String picUrl = typeAd.getPimage();
		contentImg.setVisibility(View.VISIBLE);
		// A null or empty picture URL hides the image; otherwise AQuery loads it with memory and
		// file caching.
		if (picUrl != null && !"".equals(picUrl)) {
			aq.id(contentImg).image(picUrl, true, true, 0, 0, null,
					-2, Float.MAX_VALUE);
		} else {
			contentImg.setVisibility(View.GONE);
		}

		phoneText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				// Dials immediately through ACTION_CALL, which needs the CALL_PHONE permission.
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ typeAd.getPhone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		addressText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// A geo URI with a q query hands the address text to a maps app; when no app
					// can handle it, the exception is caught and reported with a toast.
					String geo = "geo:0,0?q=" + typeAd.getAddress();
					Uri uri = Uri.parse(geo);
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(TypeAdDetailActivity_v4.this,getString(R.string.merchant_nomap), Toast.LENGTH_SHORT).show();
				}				
			}
		});
		emailText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SEND);
				// The rfc822 type limits the chooser to email apps, and the leading newlines leave
				// room above the sent-from line.
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL,
						new String[] { typeAd.getEmail() });
				i.putExtra(Intent.EXTRA_SUBJECT, "RE: " + typeAd.getTitle());
				i.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + getString(R.string.sent_from_vlife));
				startActivity(Intent.createChooser(i, getString(R.string.merchant_send_email)));
			}
		});

		shareImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TypeAdDetailActivity_v4.this,
						ShareActivity.class);

				intent.setType("text/plain");
				// Markup is stripped first, so the 100-character limit applies to plain text; a
				// 40-character text passes unchanged, while a 300-character one is cut to its
				// first 100.
				String contentDetails = Html.fromHtml(typeAd.getPcontent())
						.toString();
				if (contentDetails.length() > 100) {
					contentDetails = contentDetails.substring(0, 100);
				}
				final String typead_url = "http://www.sample-app.example/crc/info/?id=" + typeAd.getId();
				intent.putExtra(Intent.EXTRA_SUBJECT, typeAd.getTitle());
				intent.putExtra("url", typead_url);
				// The bitmap comes from AQuery's cache at width 100, reusing the picture loaded
				// above.
				intent.putExtra("image", aq.getCachedImage(typeAd.getPimage(), 100));
				intent.putExtra("details", contentDetails);
				intent.putExtra(Intent.ACTION_CHOOSER, "life");
				startActivity(intent);
			}
		});

		AppContext application = (AppContext) getApplication(); // Obtain the
																// shared
																// Tracker
																// instance.
		Tracker mTracker = application.getTracker(AppContext.TrackerName.APP_TRACKER);
		mTracker.setScreenName("TypeAdDetailScreen");
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onClick(View v) {
		// Only imageView3 finishes the activity; every other id falls through unhandled.
		switch (v.getId()) {
			case R.id.imageView3:
				finish();
				break;
		}
	}

	/**
	 * These hooks stay empty because onCreate does all setup.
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
