/*
 * Entry screen for sending lucky money for one merchant. It keeps the merchant id, name, logo and
 * ifcpc from the extras, or placeholders when there are none. Each of its two buttons opens
 * LuckyMoneyDetail with those same values plus a type of "2" for the random-amount packet or "1"
 * for the normal one.
 */
package com.weldatix.vlife.view.luckymoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.User;

import java.util.HashMap;

public class LuckyMoneyRootActivity extends BaseActivity implements View.OnClickListener {
    private AppContext appContext;
    private User user;
    private HashMap<String, Object> mForm;

    private String refillMerId;
    private String refillMerName;
    private String ifcpc;
    private String merLogo;

    // Application meruser id
    private String mMeruserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lucky_money_root);

        appContext = (AppContext) AppContext.getApp().getApplicationContext();
        user = (User) appContext.readObject("user_instation");
        // The stored user must exist here, since getMeruserid is called on it directly.
        mMeruserId = user.getMeruserid();
        if (mForm == null)
            mForm = new HashMap<String, Object>();
        else
            mForm.clear();

        // initView runs before initData here, which works because it only attaches click listeners
        // and reads no extras.
        initView();
        initData();
        getData();
    }

    @Override
    public void initView() {

        aq.id(R.id.lucky_random).clicked(this);
        aq.id(R.id.lucky_normal).clicked(this);

    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            refillMerId = extras.getString("merid");
            refillMerName = extras.getString("mername");
            ifcpc = extras.getString("ifcpc");
            merLogo = extras.getString("merLogo");
        }
        else {
            // Without extras the merchant fields are empty and ifcpc is "0", so LuckyMoneyDetail
            // still receives non-null strings on this path.
            refillMerId = "";
            refillMerName = "";
            merLogo = "http://img.app.example/app_icon_120.png";
            ifcpc = "0";
        }
    }

    @Override
    public void getData() {

    }

    @Override
    public void onClick(View v) {
        // The intent is filled before the switch, so a click from any other view builds it and
        // drops it without starting anything.
        Intent intent = new Intent(appContext, LuckyMoneyDetail.class);
        intent.putExtra("merid", refillMerId);
        intent.putExtra("mername", refillMerName);
        intent.putExtra("ifcpc", ifcpc);
        intent.putExtra("merLogo", merLogo);
        switch (v.getId()) {
            case R.id.lucky_random:// 手气红包
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.lucky_normal:// 普通红包
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
