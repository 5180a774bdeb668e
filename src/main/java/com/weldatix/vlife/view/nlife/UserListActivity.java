/*
 * Declares an empty activity whose onCreate only calls the superclass, setting no content.
 */
package com.weldatix.vlife.view.nlife;

import android.app.Activity;
import android.os.Bundle;

public class UserListActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
