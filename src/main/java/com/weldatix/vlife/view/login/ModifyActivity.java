/*
 * Changes the signed-in user's password in up to two server calls that share one handler. A submit
 * whose two new entries match first posts the old password for checking. Only a check reply with
 * code 200 goes on to update(), and the update reply closes the screen on success. Subclasses that
 * return false from needOldPassword hide the old field and call update() at once. The user is the
 * stored "user_instation" object, which onCreate reads in initData after initView.
 */
package com.weldatix.vlife.view.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.User;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Stands in for the missing change-password screen of MyAccountActivity: the old password is
 * checked first (URLs.checkPassword, "param" and "userid"; ok.code 200 means right), then the new
 * one, typed twice, is stored (URLs.updatePassword, "userid" and "password"; code 200 means done).
 */
public class ModifyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These message codes tell the shared handler which call replied. The check reply nests its
	 * code under "ok", while the update reply has it at the top level.
	 */
	private static final int TASK_CHECK = 114;
	private static final int TASK_UPDATE = 115;

	private EditText oldEdit, newEdit, confirmEdit;
	private User user;

	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				// Any reply that does not parse, or that lacks a key, ends in the catch and shows
				// the failure toast.
				JSONObject json = new JSONObject((String) msg.obj);
				if (msg.what == TASK_CHECK) {
					if (json.getJSONObject("ok").getInt("code") == 200) {
						// Sends the new password as the field holds it now, not as it was at
						// submit.
						update();
					} else {
						toast(R.string.change_password_wrong_old);
					}
				} else if (msg.what == TASK_UPDATE) {
					if (json.getInt("code") == 200) {
						toast(R.string.change_password_success);
						finish();
					} else {
						toast(R.string.change_password_fail);
					}
				}
			} catch (Exception e) {
				toast(R.string.change_password_fail);
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password);
		initView();
		initData();
	}

	/** Whether the old password is asked for and checked here. */
	protected boolean needOldPassword() {
		return true;
	}

	@Override
	public void initView() {
		oldEdit = (EditText) findViewById(R.id.modify_old_password);
		newEdit = (EditText) findViewById(R.id.modify_new_password);
		confirmEdit = (EditText) findViewById(R.id.modify_confirm_password);
		// Read on each call, so a subclass's override decides both whether this field shows and
		// whether onClick asks the server to check it.
		oldEdit.setVisibility(needOldPassword() ? View.VISIBLE : View.GONE);
		aq.id(R.id.modify_submit).clicked(this);
	}

	@Override
	public void initData() {
		user = (User) appContext.readObject("user_instation");
	}

	@Override
	public void getData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.modify_submit) {
			return;
		}
		String password = newEdit.getText().toString();
		// An empty new password, or two entries that differ such as "abc" and "abd", stops here
		// before any request is sent.
		if (password.length() == 0 || !password.equals(confirmEdit.getText().toString())) {
			toast(R.string.change_password_mismatch);
			return;
		}
		if (needOldPassword()) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("param", oldEdit.getText().toString());
			params.put("userid", user.getUserid());
			ApiClient.apiPostNoProgress(new Task(TASK_CHECK, params, URLs.checkPassword()), handler);
		} else {
			update();
		}
	}

	private void update() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", user.getUserid());
		params.put("password", newEdit.getText().toString());
		ApiClient.apiPostNoProgress(new Task(TASK_UPDATE, params, URLs.updatePassword()), handler);
	}

	private void toast(int resId) {
		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}
}
