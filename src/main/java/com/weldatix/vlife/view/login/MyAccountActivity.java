/*
 * Account screen whose back button closes it and whose change-password row opens ModifyActivity;
 * initData and getData do nothing here.
 */
package com.weldatix.vlife.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccount);

		initView();

	}


	@Override
	public void initView() {
		aq.id(R.id.title_btn_right1_layout).gone();
		aq.id(R.id.title_btn_right2).gone();
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_txt1).text(getString(R.string.my_account_title));
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.myAccount_modifypassword_layout).clicked(this);
	}

	

	@Override
	public void initData() {
		

	}

	@Override
	public void getData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myAccount_modifypassword_layout:
			Intent intent = new Intent(this, ModifyActivity.class);
			startActivity(intent);
			break;
		case R.id.title_btn_left:
			// finish() closes this screen straight away, without calling onBackPressed as other
			// screens do.
			finish();
			break;
		default:
			break;
		}
	}



}
