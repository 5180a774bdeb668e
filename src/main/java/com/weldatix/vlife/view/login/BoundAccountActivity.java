package com.weldatix.vlife.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.view.login.sina.Util;

/**
 * Stands in for the missing bound-accounts screen of MoreActivity: it shows whether a sign-in
 * account is bound (Util.isSinaLogin) and, when none is, its Bind button opens LoginActivity.
 */
public class BoundAccountActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bound_account);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void initView() {
		aq.id(R.id.bound_account_btn).clicked(this);
	}

	@Override
	public void initData() {
		boolean bound = Util.isSinaLogin(this);
		aq.id(R.id.bound_account_state).text(getString(bound ? R.string.bound_account_bound : R.string.NotBind));
		aq.id(R.id.bound_account_btn).visibility(bound ? View.GONE : View.VISIBLE);
	}

	@Override
	public void getData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bound_account_btn) {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
}
