/*
 * Shows a static text read from a bundled asset under a fixed title. The asset depends on the
 * locale's country: exactly "CN" gets about_say.txt, and every other country, including an empty
 * one, gets about_say_tw.txt. Any tap on the registered back button closes the screen.
 */
package com.weldatix.vlife.view.more;

import android.os.Bundle;
import android.view.View;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AboutSay extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_say);
		initView();
	}

	@Override
	public void initView() {
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_btn_right1_layout).gone();
		aq.id(R.id.title_btn_right2).gone();
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.about_say_title));
		try {
			// For example, a zh_CN locale loads about_say.txt, while zh_TW or en_US loads
			// about_say_tw.txt.
			String country=getResources().getConfiguration().locale.getCountry();
			if("CN".equals(country)){
				aq.id(R.id.service_txt).text(converStreamToString(getAssets().open("about_say.txt")));
			}else{
				aq.id(R.id.service_txt).text(converStreamToString(getAssets().open("about_say_tw.txt")));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initData() {
	}

	@Override
	public void getData() {
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Reads the stream in 1024-byte chunks until read returns -1. It decodes the bytes with the
	 * platform default charset and closes the stream in every case. It returns null if a read
	 * throws.
	 */
	public String converStreamToString(InputStream is){
		String str = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int read = -1;
			while((read=is.read(buf)) != -1)
			{
				baos.write(buf, 0, read);
			}
			str = baos.toString();
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}
}
