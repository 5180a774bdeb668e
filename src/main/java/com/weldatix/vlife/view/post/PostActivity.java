package com.weldatix.vlife.view.post;

import android.app.Activity;
import android.os.Bundle;

import com.weldatix.vlife.R;

/**
 * Stands in for the missing new-post screen: like MyPostActivity it hosts the post fragments in
 * R.id.post_container, starting at PostTypeFragment, where the user picks what to post.
 */
public class PostActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_post);
		// After a restore the fragment manager brings back the shown fragment itself.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.post_container, new PostTypeFragment()).commit();
		}
	}
}
