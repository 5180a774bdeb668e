/*
 * Hosts the list of the user's posts and controls back navigation: if the topmost back-stack entry
 * is named "Form", the user must confirm before leaving it, and the activity finishes once its
 * last entry is popped.
 */
package com.weldatix.vlife.view.post;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.weldatix.core.utils.BaseUtils;
import com.weldatix.vlife.R;

public class MyPostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        // Added only on a fresh start, so recreation does not add a second list; the "List" name
        // gives onBackPressed an entry to read.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .addToBackStack("List")
                    .add(R.id.post_container, new MyPostActivityFragment())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        final FragmentManager fragmentManager = getFragmentManager();
        final int backStackSize = fragmentManager.getBackStackEntryCount();
        String tag =  fragmentManager.getBackStackEntryAt(backStackSize - 1).getName();
        if (tag.equals("Form")) {
            BaseUtils.confirm(MyPostActivity.this, R.string.review_exit_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fragmentManager.popBackStack();
                    // backStackSize was read before the pop, so 1 means nothing is left and the
                    // activity closes rather than showing an empty container.
                    if (backStackSize == 1) {
                        finish();
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            fragmentManager.popBackStack();
            if (backStackSize == 1) {
                finish();
            }
        }
    }

}
