/*
 * Shows a QQ login screen whose title bar keeps only the title text and a back button. It reads
 * the "login_tag" extra from the launching intent and prepares a progress dialog.
 */
package com.weldatix.vlife.view.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;

public class Oauth_qq extends BaseActivity implements View.OnClickListener {

    private String loginTag;
    private Intent intent;

    private static final String SCOPE = "all";
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauth_qq);
        // The login_tag extra is read before the views are set up.
        initData();
        initView();
    }

    @Override
    public void initView() {
        aq.id(R.id.title_txt2).gone();
        aq.id(R.id.title_btn_right1_layout).gone();
        aq.id(R.id.title_btn_right2).gone();
        aq.id(R.id.title_txt1).text(getString(R.string.n_loginqq));
        aq.id(R.id.title_btn_left).clicked(this);

        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.n_reloading));
        // Touching outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initData() {
        intent = getIntent();
        loginTag = intent.getStringExtra("login_tag");

    }

    @Override
    public void getData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                // The back button closes the screen without setting a result.
                finish();
                break;
            default:
                break;
        }
    }

}
