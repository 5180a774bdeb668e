/*
 * Shows one coupon and lets a logged-in user claim it or open its voucher. onCreate reads the
 * coupon id and, when logged in, the stored user, then requests the coupon; the reply fills
 * couponDetail and the views, which stay invisible until then. The action button sends a
 * logged-out user to login, opens the share screen for an unclaimed coupon, or opens the voucher
 * page for a claimed one. A claim is started from onResume through getCoupon, and its reply
 * arrives in mHandler. couponDetail's voucher id, empty meaning unclaimed, is the state these
 * paths read and change.
 */
package com.weldatix.vlife.view.coupon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.common.Constants;
import com.weldatix.vlife.model.CouponListItem;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.detail.FreeCouponActivity;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.share.ShareActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up and hidden in initView; setData makes both visible once the coupon has arrived.
     */
    LinearLayout couponBody;
    RelativeLayout couponHead;

    String couponId;
    /**
     * Set from the detail reply; an empty voucher id makes the button claim, any other value makes
     * it open the voucher.
     */
    CouponListItem couponDetail;
    /**
     * Created on the first claim and reused afterwards.
     */
    private HashMap<String, Object> mPostForm;
    /**
     * Created on the first getData call, then stopped and dropped in onDestroy.
     */
    private RequestQueue mRequestQueue;
    /**
     * Stays null for a logged-out visit, so getData sends user id 0.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_detail_layout);
        initData();
        // getData only queues the request; Volley delivers the reply on the main thread after
        // onCreate returns, so initView has already found couponHead and couponBody by the time
        // setData uses them.
        getData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored flag is cleared before claiming so a later resume does not claim again, and a
        // claim is made only while no voucher is held.
        if(appContext.getProperty("").equals("ok")){
            appContext.setProperty("","");
            if(couponDetail.getVoucherid().equals("")){
                getCoupon();
            }
        }
        if(appContext.getProperty("").equals("ok")){
            appContext.setProperty("","");
            if(couponDetail.getVoucherid().equals("")){
                getCoupon();
            }
        }

    }

    @Override
    public void initView() {
        aq.id(R.id.title_txt2).gone();
        aq.id(R.id.title_btn_right2).gone();
        aq.id(R.id.title_btn_right1_layout).gone();
        aq.id(R.id.title_txt1).text(getString(R.string.main_tab_coupons));
        couponHead = (RelativeLayout) findViewById(R.id.coupon_detail_head);
        couponBody = (LinearLayout) findViewById(R.id.coupon_detail_body);
        couponHead.setVisibility(View.INVISIBLE);
        couponBody.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        // The coupon id comes from the launching intent's "id" extra and is used only to build the
        // detail URL.
        couponId = getIntent().getStringExtra("id");

        // The stored user is loaded only when logged in and not already set.
        if(Util.isSinaLogin(this) && user == null){
            user = (User) appContext.readObject("user_instation");
        }
    }

    @Override
    public void getData() {
        int userid = 0;
        if (user != null)
        {
            userid = user.getUserid();
        }

        String url =URLs.getCouponDetail(couponId,userid);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                         couponDetail= CouponListItem.parseItem(response);
                         setData();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged: the head and body stay invisible and the
                // buttons never get a click handler.
                error.printStackTrace();
            }
        });
        // The queue is made once and reused if getData runs again.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        mRequestQueue.add(jsonRequest);
    }

    @Override
    public void onDestroy() {
        // Stopping the queue ends its dispatch threads together with the activity.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    public void setData(){
        aq.id(R.id.coupon_mer_text).text(couponDetail.getMername());
        aq.id(R.id.coupon_name_text).text(couponDetail.getTitle());
        aq.id(R.id.coupon_description).text(couponDetail.getDescription());
        aq.id(R.id.coupon_mername).text(couponDetail.getMername());
        // The sold count replaces every #A in the string resource.
        aq.id(R.id.coupon_redeem_number).text(getString(R.string.coupon_redeem_total).replace("#A",couponDetail.getSold()));
        aq.id(R.id.coupon_mer_logo).image(couponDetail.getImageurl(), true, true);
        // The back and action buttons get their click handler only here, so neither reacts before
        // the coupon has loaded and onClick can rely on couponDetail being set.
        aq.id(R.id.title_btn_left).clicked(this);
        // An empty voucher id shows the claim label, any other value the view label; mHandler and
        // onActivityResult later switch the label the same way.
        aq.id(R.id.coupon_action_button).text(couponDetail.getVoucherid().isEmpty()? getString(R.string.coupon_action_qiang):getString(R.string.coupon_action_view));
        couponHead.setVisibility(View.VISIBLE);
        couponBody.setVisibility(View.VISIBLE);
        aq.id(R.id.coupon_action_button).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                this.finish();
                break;
            case R.id.coupon_action_button:
                // Not logged in: the button opens login with this screen's tag (login comes back
                // here) instead of sharing or showing the voucher.
                if(!Util.isSinaLogin(this)) {
                    Intent intentReview = new Intent(appContext, LoginActivity.class);
                    intentReview.putExtra("login_tag", Constants.COUPONS_DETAIL_TAG);
                    startActivity(intentReview);
                } else {
                    // An unclaimed coupon opens the share screen rather than claiming directly.
                    if(couponDetail.getVoucherid().isEmpty()){
                        Intent intent_share = new Intent(appContext,ShareActivity.class) ;
                        // The link ends with the coupon id, e.g. id 57 gives a link ending in
                        // couponList.57.
                        String merchant_url = "http://coupons.example/appurl#couponList."+couponDetail.getCouponId();
                        String shortDescription ="";
                        // Descriptions over 100 characters are cut to their first 100, e.g. 250
                        // characters become 100; shorter ones pass unchanged.
                        if(couponDetail.getDescription().length()>100){
                            shortDescription = couponDetail.getDescription().substring(0,100);
                        } else {
                            shortDescription = couponDetail.getDescription();
                        }
                        intent_share.setType("text/plain");
                        intent_share.putExtra(Intent.EXTRA_SUBJECT, couponDetail.getTitle());
                        intent_share.putExtra("url", merchant_url);
                        intent_share.putExtra("image", aq.getCachedImage(couponDetail.getImageurl(),100));
                        intent_share.putExtra("details",shortDescription);
                        intent_share.putExtra(Intent.ACTION_CHOOSER,"life");
                        startActivity(intent_share);
                    }else{
                        showCouponPage();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Claims for the stored user (a login made from this screen included); needs couponDetail.
     * Task id 130 must match the case in mHandler, or the reply is ignored.
     */
    private void getCoupon(){
        user = (User) appContext.readObject("user_instation");
        // Clearing the reused form keeps values from an earlier claim out of this one.
        if (mPostForm == null) {
            mPostForm = new HashMap<String, Object>();
        } else {
            mPostForm.clear();
        }
        mPostForm.put("userid", user.getUserid());
        mPostForm.put("coupon_id",couponDetail.getCouponId());
        mPostForm.put("username",user.getUsername());
        Task couponTask = new Task(130,mPostForm,
                URLs.getFreeCoupon());

        // The dialog goes to ApiClient.bindSearch together with the task and mHandler, which
        // receives the reply.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.app_loading_data));
        ApiClient.bindSearch(progressDialog, couponTask,
                mHandler);
    }

    private void showCouponPage(){
        // The voucher page gets the merchant name, the title and both ids; request code 101 lets
        // onActivityResult pick out its result.
        Intent intent = new Intent(this,FreeCouponActivity.class) ;
        intent.putExtra("merName",couponDetail.getMername());
        intent.putExtra("couponTitle",couponDetail.getTitle());
        intent.putExtra("couponId",couponDetail.getCouponId());
        intent.putExtra("couponVoucherId",couponDetail.getVoucherid());
        startActivityForResult(intent,101);// 101 for coupon page type
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 101 && resultCode == RESULT_OK){
            // A missing result extra counts as 404, so an OK return without one also resets the
            // coupon to unclaimed.
            int result = data.getIntExtra("result",404);
            if(result == 404 ){
                // With the voucher id cleared, the next tap opens the share screen instead of the
                // voucher page.
                couponDetail.setVoucherid("");
                aq.id(R.id.coupon_action_button).text(getString(R.string.coupon_action_qiang));

            }
        }
    }

    /**
     * Built as a field on the main thread, so its callback runs on that thread and may touch
     * views.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only what 130 matches the claim task; any other message is ignored.
                case 130:
                {
                    String couponData = (String) msg.obj;
                    // A null or empty reply, a code other than "200" or unparsable JSON leaves the
                    // coupon unclaimed and tells the user nothing.
                    if(couponData != null && !"".equals(couponData)){
                        try {
                            JSONObject jsonObject = new JSONObject(couponData);
                            if(jsonObject.getString("code").equals("200")){
                                // A successful claim stores the new voucher id, relabels the
                                // button and opens the voucher page at once.
                                couponDetail.setVoucherid(jsonObject.getString("voucher_id"));
                                aq.id(R.id.coupon_action_button).text(getString(R.string.coupon_action_view));
                                showCouponPage();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // extra here.
            return false;
        }
    });



}
