/*
 * Creates an account from a trimmed e-mail and a password. onClick checks the e-mail's form and
 * that the password is non-empty, then posts both with act 2 through ApiClient.postLogin. The
 * handler reads the reply's code. On success it parses the same reply into a User, stores it along
 * with a login-source property, and closes the screen, so the caller comes back with the user
 * signed in.
 */
package com.weldatix.vlife.view.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.User;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Stands in for the missing sign-up screen of LoginActivity: e-mail and password go to the login
 * call with act 2, as LoginActivity's own register button sends them. Code 200 signs the new user
 * in (saved as "user_instation", like a login), 302 means the e-mail is taken.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private static final int TASK_REGISTER = 1;

	private EditText emailEdit, passwordEdit;

	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Messages with any other code are left alone.
			if (msg.what != TASK_REGISTER) {
				return false;
			}
			try {
				String result = (String) msg.obj;
				int code = new JSONObject(result).getInt("code");
				if (code == 200) {
					// The whole reply text, not just its code, goes to User.parseUser.
					User user = User.parseUser(result);
					appContext.saveObject(user, "user_instation");
					appContext.setProperty("login_from_3_tag", "login_from_3_vlife");
					finish();
				} else if (code == 302) {
					Toast.makeText(RegisterActivity.this, getString(R.string.login_email_exist), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RegisterActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// A reply that is not JSON or lacks "code" ends here with the same toast as an
				// unknown code.
				Toast.makeText(RegisterActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
	}

	@Override
	public void initView() {
		emailEdit = (EditText) findViewById(R.id.register_email);
		passwordEdit = (EditText) findViewById(R.id.register_password);
		aq.id(R.id.register_submit).clicked(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void getData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.register_submit) {
			return;
		}
		// Only the e-mail is trimmed. The password is sent exactly as typed, spaces included.
		String email = emailEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		// One toast covers both failures, so a valid e-mail with an empty password also shows the
		// e-mail message.
		if (!StringUtils.isEmail(email) || password.isEmpty()) {
			Toast.makeText(this, getString(R.string.validate_email), Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, Object> form = new HashMap<String, Object>();
		form.put("act", 2);
		form.put("email", email);
		form.put("password", password);
		ApiClient.postLogin(new Task(TASK_REGISTER, form, URLs.loginUrl()), handler);
	}
}
