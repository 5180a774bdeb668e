package com.weldatix.vlife.view.login.usercenter;

import com.weldatix.vlife.view.login.ModifyActivity;

/**
 * The merchant user centre's change-password screen, opened once the old password was checked:
 * ModifyActivity without the old-password step.
 */
public class ChangePasswordActivity extends ModifyActivity {

	@Override
	protected boolean needOldPassword() {
		return false;
	}
}
