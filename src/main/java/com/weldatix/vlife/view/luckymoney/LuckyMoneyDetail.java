/*
 * Sends lucky money from the signed-in user to one merchant. onCreate runs initData before
 * initView, because the title chosen in initView depends on the type read from the intent. onClick
 * requires a non-empty amount and share count, then posts them with the wish as entered. The
 * handler closes the screen only on code 200. Any other code, or a reply it cannot read, shows the
 * server-error toast.
 */
package com.weldatix.vlife.view.luckymoney;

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
 * Stands in for the missing send-lucky-money form of LuckyMoneyRootActivity: for the merchant of
 * the "merid" and "mername" extras and the "type" extra ("1" fixed, "2" random shares) the user
 * gives the total amount, the number of shares and a wish, which go to URLs.sendMoney (userid,
 * merid, type, amount, qty, wish; code 200 means sent).
 */
public class LuckyMoneyDetail extends BaseActivity implements View.OnClickListener {

	/**
	 * The handler matches this code to skip messages from other tasks.
	 */
	private static final int TASK_SEND = 1447;

	private EditText amountEdit, qtyEdit, wishEdit;
	private String merid;
	private String type;

	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != TASK_SEND) {
				return false;
			}
			try {
				// A success returns early. Every other path, parse failures included, falls
				// through to the error toast below.
				if (new JSONObject((String) msg.obj).getInt("code") == 200) {
					Toast.makeText(LuckyMoneyDetail.this, getString(R.string.lucky_sent), Toast.LENGTH_SHORT).show();
					finish();
					return false;
				}
			} catch (Exception ignored) {
			}
			Toast.makeText(LuckyMoneyDetail.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lucky_money_detail);
		initData();
		initView();
	}

	@Override
	public void initView() {
		// Any type other than "1", a missing extra included, gets the random title.
		aq.id(R.id.lucky_detail_title).text(getString("1".equals(type) ? R.string.lucky_normal : R.string.lucky_random));
		aq.id(R.id.lucky_detail_merchant).text(getIntent().getStringExtra("mername"));
		amountEdit = (EditText) findViewById(R.id.lucky_detail_amount);
		qtyEdit = (EditText) findViewById(R.id.lucky_detail_qty);
		wishEdit = (EditText) findViewById(R.id.lucky_detail_wish);
		aq.id(R.id.lucky_detail_send).clicked(this);
	}

	@Override
	public void initData() {
		merid = getIntent().getStringExtra("merid");
		type = getIntent().getStringExtra("type");
	}

	@Override
	public void getData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.lucky_detail_send) {
			return;
		}
		String amount = amountEdit.getText().toString().trim();
		String qty = qtyEdit.getText().toString().trim();
		// Only emptiness is checked. The values go to the server as raw text, so "0" or "abc" pass
		// this check.
		if (amount.length() == 0 || qty.length() == 0) {
			Toast.makeText(this, getString(R.string.refill_choos_amount), Toast.LENGTH_SHORT).show();
			return;
		}
		User user = (User) appContext.readObject("user_instation");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// With no stored user, the request goes out with userid 0.
		params.put("userid", user == null ? 0 : user.getUserid());
		params.put("merid", merid);
		params.put("type", type);
		// Amount and count are trimmed, but the wish is sent untrimmed.
		params.put("amount", amount);
		params.put("qty", qty);
		params.put("wish", wishEdit.getText().toString());
		ApiClient.apiPostNoProgress(new Task(TASK_SEND, params, URLs.sendMoney()), handler);
	}
}
