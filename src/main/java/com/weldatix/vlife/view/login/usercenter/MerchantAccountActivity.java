package com.weldatix.vlife.view.login.usercenter;

import android.os.Bundle;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.User;

/**
 * Stands in for the missing merchant account screen of the merchant user centre: the signed-in
 * merchant user's name, e-mail and merchant id.
 */
public class MerchantAccountActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_account);
		initData();
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		User user = (User) appContext.readObject("user_instation");
		if (user != null) {
			aq.id(R.id.merchant_account_name).text(user.getUsername());
			aq.id(R.id.merchant_account_email).text(user.getEmail());
			aq.id(R.id.merchant_account_merid).text(user.getMeruserid());
		}
	}

	@Override
	public void getData() {
	}
}
