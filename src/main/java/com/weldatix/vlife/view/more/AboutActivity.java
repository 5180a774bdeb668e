/*
 * Builds the about screen: a title bar with a back button, a label with the installed version
 * name, and three tappable entries. onCreate sets the layout before initView, so the view ids
 * initView looks up already exist. The phone entry opens a confirm dialog that hands the shown
 * number to the dialer. The other two entries start AboutService and AboutSay.
 */
package com.weldatix.vlife.view.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
	}
	
	@Override
	public void getData() {
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui).clicked(this);
		// The right title button gets a background and this listener but is then hidden with gone,
		// so it takes no space and cannot be tapped.
		aq.id(R.id.top_title_right).background(R.drawable.n_around_map).clicked(this).gone();
		aq.id(R.id.top_title_txt).text(getString(R.string.about_title));
		
		try {
			// Flags 0 asks for no extra package data, since only versionName is read. Any
			// exception falls back to a fixed version string.
			PackageInfo pInfo = AboutActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
			aq.id(R.id.app_version).text(getString(R.string.app_version) + pInfo.versionName);
		} catch (Exception e) {
			aq.id(R.id.app_version).text(getString(R.string.app_version) + "v2.8.2");
		}
		aq.id(R.id.about_usacall).clicked(this);
		aq.id(R.id.about_service).clicked(this);
		aq.id(R.id.about_say).clicked(this);
	}

	@Override
	public void initData() {	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.about_usacall:
				// The number is read from about_tel2 at tap time. It is final because the dialog's
				// anonymous listener captures it.
				final String phone2 = aq.id(R.id.about_tel2).getText().toString();
				AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
	            builder2.setTitle(getString(R.string.merchant_tel_ok))
	                    .setPositiveButton(getString(R.string.n_ok), new DialogInterface.OnClickListener() {
	                                @Override
	                                public void onClick(DialogInterface dialog, int which) {
	                                	// ACTION_DIAL only opens the dialer with the tel: number
	                                	// filled in, and the user still places the call.
	                                	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone2));
	                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                    startActivity(intent);
	                                }
	                            }).setNegativeButton(getString(R.string.n_cancel), null).create().show();
				break;
			case R.id.about_service:
				Intent intent = new Intent(this,AboutService.class);
				startActivity(intent);
				break;
			case R.id.about_say:
				Intent intent2 = new Intent(this,AboutSay.class);
				startActivity(intent2);
				break;
			case R.id.top_title_left:
				finish();
				break;
			default:
				break;
		}
	}
}
