/*
 * Tests the invite screen against server rows read through LoginSupport.serverRow. A second test
 * user logs in, and the test waits for that user's own code and for the captcha code the server
 * keeps for this device. It then submits an empty code, an unknown code and a valid code in turn;
 * only the valid one creates an invites row. The payout dialog's details are then checked through
 * the invite info API.
 */
package com.weldatix.vlife.view.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Invite friends: a friend's code with the captcha, the payout details. */
public class InviteFriendsTest extends AppTest {

	@Test
	public void aFriendsCodeCountsForTheFriendAndAWrongCodeIsRefused() throws Exception {
		AppContext app = AppContext.getApp();
		app.setProperty("change_loc_city_id", "853");
		// The precondition is that user 2 has no invites row, so any row found later comes from
		// this test.
		assertNull("bob has used no code yet", LoginSupport.serverRow("invites", "invitee", 2));
		LoginSupport.login("bob@mail.example", "bob123");
		RecommActivity screen = open(RecommActivity.class, new Intent());
		TextView mine = screen.findViewById(R.id.recommend_invite_my_code_tv);
		waitUntil("bob's code", () -> mine.getText().toString().endsWith("VL0074"));
		waitUntil("the captcha", () -> captcha() != null);

		EditText code = screen.findViewById(R.id.recommend_invite_code_edittext);
		EditText check = screen.findViewById(R.id.recommend_invite_verification_edittext);
		// An empty code is refused at once with a toast, before the captcha matters.
		screen.findViewById(R.id.recommend_submit_ver_layout).performClick();
		assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
		code.setText("VL9999");
		// The captcha answer is taken from the server's own row, so only the invite code decides
		// the outcome.
		check.setText(captcha());
		screen.findViewById(R.id.recommend_submit_ver_layout).performClick();
		waitUntil("the refusal", () -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(LoginSupport.serverRow("invites", "invitee", 2));

		// The captcha entry from the refused try is kept; only the code changes.
		code.setText("VL0037");
		screen.findViewById(R.id.recommend_submit_ver_layout).performClick();
		waitUntil("the acceptance", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The row names user 1 as inviter, the owner of the code entered; longValue copes with
		// whatever Number type the row holds.
		assertEquals(1L, ((Number) LoginSupport.serverRow("invites", "invitee", 2).get("inviter")).longValue());

		screen.findViewById(R.id.recommend_payment_layout).performClick();
		Dialog shown = ShadowDialog.getLatestDialog();
		((EditText) shown.findViewById(R.id.payment_name_edit)).setText("Bob Lee");
		((EditText) shown.findViewById(R.id.payment_tel_edit)).setText("9725550002");
		((EditText) shown.findViewById(R.id.payment_email_edit)).setText("bob@mail.example");
		((EditText) shown.findViewById(R.id.payment_address_edit)).setText("1 Main St, Dallas");
		shown.findViewById(R.id.payment_submit_btn).performClick();
		// Polls the info API until the name typed in the dialog comes back as bill_truename.
		waitUntil("the details kept", () -> "Bob Lee".equals(answer(URLs.invite_viewinfo(2)).optJSONObject("result")
				.optJSONArray("viewinfo").optJSONObject(0).optString("bill_truename")));
	}

	/** The check code that the captcha picture shows this device. */
	static String captcha() {
		// The row is keyed by this device's UUID and returns null until the server has made a
		// code, which is what the wait polls for.
		Map<String, Object> device = LoginSupport.serverRow("devices", "ud", URLs.getUUID());
		return device == null ? null : (String) device.get("vcode");
	}

	static JSONObject answer(String url) {
		try {
			// Checked exceptions are rethrown unchecked with the URL as message, so a failure
			// inside a wait lambda names the request.
			return new JSONObject(AppTest.get(url));
		} catch (Exception e) {
			throw new IllegalStateException(url, e);
		}
	}
}
