/*
 * Base for the app's activities. On creation it builds an AQuery helper, registers the activity
 * with AppManager and keeps the application's AppContext. On destruction it dismisses that helper
 * and hands the activity back to AppManager. Resume and pause are reported to MobclickAgent, and
 * resume also refreshes the cached network type.
 */
package com.weldatix.core.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.weldatix.core.app.AppManager;
import com.androidquery.AQuery;
import com.weldatix.core.net.NetType;
import com.weldatix.core.utils.NetUtils;
import com.weldatix.vlife.api.TaskType;
import com.weldatix.vlife.app.AppContext;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends Activity implements TaskType{

    protected AQuery aq;
    private NetType nt;
    protected AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        aq = new AQuery(this);
        AppManager.getAppManager().addActivity(this);
        // The cast requires the application object to be an AppContext; otherwise a
        // ClassCastException ends onCreate.
        appContext=(AppContext) AppContext.getApp().getApplicationContext();
    }

    /*************************************** 基本方法 ***************************************************/
    @Override
    protected void onResume() {
        super.onResume();
        // The value stored here is kept in nt, but check() queries NetUtils again through nt()
        // instead of reading it.
        nt = NetUtils.checkNet();
        MobclickAgent.onResume(this);//统计时长
	}
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * 获取网络状态信息
     * 
     * @return
     */
    protected NetType nt() {
        nt = NetUtils.checkNet();
        return nt;
    }

    /**
     * Returns false only when the fresh check reports NetType.NONE; every other network type
     * counts as connected.
     */
    protected boolean check() {
        boolean r = true;
        if (NetType.NONE.equals(nt())) {
            r = false;
        }
        return r;
    }

    /*************************************** 在对应事件下,可选择性复写 ***************************************************/

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        aq.dismiss();
        // Pairs with the addActivity call made in init during onCreate.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }


    /*************************************** 对应实现方法 ***************************************************/
    /**
     * 初始化View控件
     */
    public abstract void initView();

    /**
     * 初始化控件数据
     */
    public abstract void initData();

    /**
     * 获取控件数据
     */
    public abstract void getData();
}
