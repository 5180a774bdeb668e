/*
 * Renders the outcome of opening a lucky-money packet from a LuckyCoupon passed as an intent
 * extra, choosing between an empty-packet view and a coupon card. getData picks the state and
 * stores it in flag, which onClick then reads to decide what the bottom button does: share, open
 * order history or return to the caller. A share that ShareActivity reports back with result 201
 * marks the user as shared, saves them, shows a progress dialog and posts the share to the server
 * with Volley. A 200 reply activates the coupon on screen and stores its voucher id for the use
 * button.
 */
package com.weldatix.vlife.view.luckymoney;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.LuckyCoupon;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.common.DetailWebView;
import com.weldatix.vlife.view.login.usercenter.CouponDetailWebView;
import com.weldatix.vlife.view.login.usercenter.OrderHistoryActivity;
import com.weldatix.vlife.view.share.ShareActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyMoneyResultActivityV2 extends BaseActivity implements View.OnClickListener {

    // 红包核心内容
    private TextView                luckyMerName;            // 商家名称
    private TextView                luckyWish;               // 祝福语

    private CardView                luckyResultCard;         // 红包卡片

    private ImageView               luckyEmptyHolder;        // 空红包封面

    private TextView                luckyCouponId;           // 商家卡片ID
    private TextView                luckyCouponName;         // 代金券名称
    private TextView                luckyCouponStatus;       // 代金券状态

    private Button                  luckyBottomButton;       // 底部大按钮

    private Button                  luckyUseButton;          // 使用代金券按钮

    private Button                  luckyDetailButton;       // 查看代金券详情按钮

    private TextView                luckyHint;               // 提示

    /**
     * Bottom-button mode, set by getData and onActivityResult: 0 shares an inactive coupon, 1
     * opens the coupon list, 2 returns to the caller for another try.
     */
    private int                     flag     = 0;

    private User                    user;

    private AppContext              appContext;

    /**
     * Read in initData from the "luckyCoupon" extra; getData and the click handlers dereference
     * it, so the extra must be supplied.
     */
    private LuckyCoupon             luckyCoupon;

    /**
     * Created in onActivityResult just before the share request and cancelled by both the success
     * and the error callback.
     */
    private ProgressDialog         dialog;

    /**
     * Built on the first request and stopped in onDestroy so no more requests are dispatched once
     * the screen is gone.
     */
    private RequestQueue           requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lucky_result_v2);

        appContext = (AppContext) AppContext.getApp().getApplicationContext();
        user = (User) appContext.readObject("user_instation");

        initData();
        initView();

        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            // 底部按钮的点击事件
            case R.id.lucky_bottom_button:
                // Mode 2 only arises for an empty packet that still has packets left; finishing
                // returns result code 101 to whatever started this screen.
                if (flag == 2) { // 返回
                    setResult(101);
                    finish();
                }
                else if (flag == 0) { // 分享
                    Intent intent_share = new Intent(this, ShareActivity.class);
                    intent_share.setType("text/plain");

                    intent_share.putExtra(Intent.EXTRA_SUBJECT, luckyCoupon.getLuckyShareTitle());
                    intent_share.putExtra("details", luckyCoupon.getLuckyShareDescription());
                    intent_share.putExtra("url", luckyCoupon.getLuckyShareUrl());
                    intent_share.putExtra("image", aq.getCachedImage(luckyCoupon.getLuckyShareImg(), 100));
                    intent_share.putExtra(Intent.ACTION_CHOOSER, "life");

                    // Request code 200 is matched in onActivityResult, where only result 201
                    // counts as a completed share.
                    startActivityForResult(intent_share, 200);
                }
                else if (flag == 1) { // 代金券
                    intent = new Intent(this, OrderHistoryActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.lucky_use:
                // The use button is only visible for an active coupon, whose voucher id comes
                // either with the extra or from the share-success reply.
                intent = new Intent(this, CouponDetailWebView.class);
                bundle = new Bundle();
                bundle.putString("id", luckyCoupon.getVoucherId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.lucky_coupon_detail:
                intent = new Intent(this, DetailWebView.class);
                intent.putExtra("img", luckyCoupon.getLuckyShareImg());
                // The detail page address is built from the coupon id and the stored user's id and
                // name.
                intent.putExtra("url", "https://www.app.example/coupon/detail_purchase/id/" + luckyCoupon.getCouponId() + "/userid/" + user.getUserid() + "/username/" + user.getUsername());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled share, leaves the coupon inactive and flag at 0.
        if(requestCode == 200 && resultCode == 201) {
            // flag moves to 1 at once, before the server answers, while the button text and the
            // use and detail buttons change only on a 200 reply.
            flag = 1;
            // The shared state is saved under the same key onCreate reads the user from, so it
            // persists past this screen.
            user.setIfShared(1);
            appContext.saveObject(user, "user_instation");
            // This shows indeterminate progress with an empty title and message;
            // postLuckyShareSuccess cancels it when the request ends.
            dialog = ProgressDialog.show(
                    this, "",  "",
                    true);
            postLuckyShareSuccess();
        }
    }

    @Override
    public void initView() {
        // Click listeners are attached by id, and the fields below hold the same views so getData
        // can toggle their visibility.
        aq.id(R.id.lucky_bottom_button).clicked(this);
        aq.id(R.id.lucky_use).clicked(this);
        aq.id(R.id.lucky_coupon_detail).clicked(this);

        luckyMerName = (TextView) findViewById(R.id.lucky_mername);
        luckyWish = (TextView) findViewById(R.id.lucky_wish);

        luckyResultCard = (CardView) findViewById(R.id.lucky_card);
        luckyEmptyHolder = (ImageView) findViewById(R.id.lucky_no_lucky);

        luckyBottomButton = (Button) findViewById(R.id.lucky_bottom_button);
        luckyUseButton = (Button) findViewById(R.id.lucky_use);
        luckyDetailButton = (Button) findViewById(R.id.lucky_coupon_detail);

        luckyHint = (TextView) findViewById(R.id.lucky_hint);


    }


    @Override
    public void initData() {
        luckyCoupon = (LuckyCoupon) getIntent().getSerializableExtra("luckyCoupon");
    }

    @Override
    public void getData() {
        // An empty coupon id means the packet held nothing; getCouponId must not return null here.
        if(luckyCoupon.getCouponId().equals("")) { // 没有红包
            luckyResultCard.setVisibility(View.GONE);
            luckyUseButton.setVisibility(View.GONE);
            luckyDetailButton.setVisibility(View.GONE);

            luckyEmptyHolder.setVisibility(View.VISIBLE);

            // For example, an empty result with remain 3 shows the try-again button in mode 2.
            // With remain 0 the bottom button is hidden and the late hint shown, leaving flag at
            // its starting 0 with no button to click.
            if (luckyCoupon.getRemain() > 0) { // 还有红包没有领完
                luckyBottomButton.setVisibility(View.VISIBLE);
                luckyBottomButton.setText(getString(R.string.lucky_try_again));
                luckyHint.setVisibility(View.GONE);
                flag = 2;
            }
            else {
                luckyBottomButton.setVisibility(View.GONE);

                luckyHint.setVisibility(View.VISIBLE);
                luckyHint.setText(getString(R.string.lucky_late_money));
            }
        }
        else { // 有红包
            luckyResultCard.setVisibility(View.VISIBLE);
            luckyEmptyHolder.setVisibility(View.GONE);

            luckyBottomButton.setVisibility(View.VISIBLE);
            // 代金券相关
            aq.id(R.id.lucky_name).text(luckyCoupon.getCouponName());
            aq.id(R.id.lucky_coupon_id).text(luckyCoupon.getCouponId());

            // Status 0 is an inactive coupon that sharing activates, so mode 0 labels the button
            // for sharing; any other status is treated as active, and mode 1 links to the user's
            // coupons.
            if (luckyCoupon.getCouponStatus() == 0) { // 未激活
                luckyHint.setVisibility(View.VISIBLE);
                luckyHint.setText(getString(R.string.lucky_share_hint));

                luckyUseButton.setVisibility(View.GONE);
                luckyDetailButton.setVisibility(View.GONE);
                flag = 0;
                aq.id(R.id.lucky_coupon_status).text(getString(R.string.lucky_no_active));
                luckyBottomButton.setText(getString(R.string.merchant_share2));
            }
            else { // 已激活
                luckyHint.setVisibility(View.GONE);

                luckyUseButton.setVisibility(View.VISIBLE);
                luckyDetailButton.setVisibility(View.VISIBLE);
                flag = 1;
                aq.id(R.id.lucky_coupon_status).text(getString(R.string.lucky_active));
                luckyBottomButton.setText(getString(R.string.user_center_my_coupons));
            }
        }

        // 左上边的商家名字
        luckyMerName.setText(luckyCoupon.getMerName());
        // 红包内含的祝福语
        luckyWish.setText(luckyCoupon.getWish());
    }

    public void postLuckyShareSuccess(){

        // Get the user id
        final int user_id = user.getUserid();
        StringRequest postSystemInfo = new StringRequest(Request.Method.POST,
                URLs.postLuckyShareSuccess(),new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt yields 0 when code is missing, which falls to the default branch and
                    // leaves the coupon inactive.
                    int code = jsonObject.optInt("code");
                    switch(code){
                        case 200:
                            luckyHint.setVisibility(View.GONE);
                            luckyCoupon.setCouponStatus(1);
                            // The voucher id is read from result.share.voucher_id and later sent
                            // by the use button.
                            luckyCoupon.setVoucherId(jsonObject.optJSONObject("result").optJSONObject("share").optString("voucher_id"));
                            aq.id(R.id.lucky_coupon_status).text(getString(R.string.lucky_active));
                            luckyBottomButton.setText(getString(R.string.user_center_my_coupons));

                            luckyUseButton.setVisibility(View.VISIBLE);
                            luckyDetailButton.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
                // This runs whether the parse succeeded or threw JSONException, so the dialog
                // closes on a parsed or unparsable reply.
                dialog.cancel();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or server error the dialog is closed and the coupon stays as it
                // was.
                error.printStackTrace();
                dialog.cancel();

            }

        }
        ){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("merid", luckyCoupon.getMerId());
                params.put("userid", String.valueOf(user_id));
                params.put("qid", luckyCoupon.getqId());
                params.put("coupon_id", luckyCoupon.getCouponId());
                return params;
            }
        };

        // The request queue is created once and reused for later requests.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(postSystemInfo);
    }
}
