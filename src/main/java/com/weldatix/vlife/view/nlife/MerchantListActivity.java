/*
 * Shows the merchant tab's screen, which only finds its ListView, while initData and getData do
 * nothing.
 */
package com.weldatix.vlife.view.nlife;

import android.os.Bundle;
import android.widget.ListView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;

public class MerchantListActivity extends BaseActivity {
    ListView merchantLV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nlife_merchant_list);
        initData();
        initView();
    }

    @Override
    public void initView() {
        // The ListView is found but gets no adapter here.
        merchantLV = (ListView) findViewById(R.id.life_merchant_list);
    }

    @Override
    public void initData() {

    }

    @Override
    public void getData() {

    }

}
