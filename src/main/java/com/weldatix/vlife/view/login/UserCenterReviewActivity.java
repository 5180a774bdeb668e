/*
 * Hosts a UserCenterReviewFragment inside the user_review_container of the review layout.
 */
package com.weldatix.vlife.view.login;

import android.app.Activity;
import android.os.Bundle;

import com.weldatix.vlife.R;

public class UserCenterReviewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_review_activity);
		// Adding the fragment only on first creation prevents a duplicate after recreation, when
		// the fragment manager restores the existing one.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.user_review_container, new UserCenterReviewFragment()).commit();
		}
	}
}
