/*
 * Holds a merchant list and a user list as two tabs inside a TabActivity, each started from its
 * own Intent. A radio group switches the tabs by tag, and on each change the chosen button's text
 * turns blue, rgb(0, 160, 234), while the other turns grey, rgb(130, 130, 130). Tapping the
 * add-like text shows a short toast.
 */
package com.weldatix.vlife.view.nlife;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.vlife.R;

public class LifeRightActivity extends TabActivity implements View.OnClickListener {
    /**
     * Each constant serves as both the tab tag and the indicator label of its tab.
     */
    public static final String TAB_MERCHANT = "merchant";
    public static final String TAB_USER = "user";
    TabHost tabHost;
    private TabHost.TabSpec spec = null;

    private RadioGroup radioGroup;

    private TextView add_like;

    private RadioButton merchantBtn;
    private RadioButton userBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nlife_subject_right_menu);
        merchantBtn = (RadioButton) findViewById(R.id.life_right_choose_merchant);
        userBtn = (RadioButton) findViewById(R.id.life_right_choose_user);
        radioGroup = (RadioGroup) findViewById(R.id.life_right_choose);
        add_like = (TextView) findViewById(R.id.life_right_add_like);

        // The two radio buttons also receive clicks here, but onClick only handles the add-like
        // view, so tab switching comes from the group's checked-change listener.
        add_like.setOnClickListener(this);
        merchantBtn.setOnClickListener(this);
        userBtn.setOnClickListener(this);

        // 实例化
        tabHost = this.getTabHost();
        // 实例化一个Intent

        Intent intent = new Intent(LifeRightActivity.this,
                MerchantListActivity.class);
        // 再实例化一个TabSpec
        spec = tabHost.newTabSpec(TAB_MERCHANT);
        // The tab's content is MerchantListActivity, started through this Intent.
        spec.setContent(intent).setIndicator(TAB_MERCHANT);
        // 将TabSpec添加至TabHost中
        tabHost.addTab(spec);
        Intent userIntent = new Intent(LifeRightActivity.this,
                UserListActivity.class);
        spec = tabHost.newTabSpec(TAB_USER);
        spec.setContent(userIntent).setIndicator(TAB_USER);
        tabHost.addTab(spec);

        // Both setDefaultTab calls point at the merchant tab, index 0, and setCurrentTab(0) then
        // shows it.
        setDefaultTab(0);
        setDefaultTab(TAB_MERCHANT);

        tabHost.setCurrentTab(0);

        // The listener fires only when the checked button changes, so the starting text colours
        // come from the layout.
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                        // Each branch switches the tab and highlights the chosen button's text.
                        case R.id.life_right_choose_merchant:// 选中商户
                            tabHost.setCurrentTabByTag(TAB_MERCHANT);
                            userBtn.setTextColor(Color.rgb(130, 130, 130));
                            merchantBtn.setTextColor(Color.rgb(0, 160, 234));
                            break;
                        case R.id.life_right_choose_user: // 选中用户
                            tabHost.setCurrentTabByTag(TAB_USER);
                            merchantBtn.setTextColor(Color.rgb(130, 130, 130));
                            userBtn.setTextColor(Color.rgb(0, 160, 234));
                            break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.life_right_add_like:
            // The toast text comes from the string resource n_addme.
            Toast.makeText(LifeRightActivity.this,
                    getString(R.string.n_addme), Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
