/*
 * Shows the amount a user just grabbed from a merchant's lucky-money packet and asks them to share
 * it, with the merchant data arriving as intent extras. The share button opens ShareActivity with
 * a link, image and text built from those extras. Afterwards, onResume reads the didShare and
 * shareDidFail flags kept in AppContext, toasts the outcome, clears both flags and closes. Leaving
 * through the back control without a successful share asks for confirmation and then posts a
 * rollback of the claim, whose reply comes back through mHandler under what code 129.
 */
package com.weldatix.vlife.view.luckymoney;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.ImageOptions;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.share.ShareActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyMoneyResultActivity extends BaseActivity implements View.OnClickListener {
    private AppContext appContext;
    private User user;
    private HashMap<String, Object> mForm;

    private String merId;
    private String merName;
    private String merLogo;
    private String memo;
    private String amount;
    private String lmid;
    private String qid;

    private ImageView merLogoImageView;

    private TextView resultTitle;
    private TextView resultSub;
    private TextView resultAmount;

    /**
     * Receives the rollback reply posted by luckyShareFailed; the task id 129 used there is what
     * routes the reply to this case. Returning false lets the message also reach the Handler's own
     * handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 129:
                    String resultString = (String) msg.obj;// 得到的值rollBack
                    try {
                        // A reply that is not JSON or has no integer code lands in the catch, so
                        // no toast is shown and the screen stays open.
                        int code = new JSONObject(resultString).getInt("code");
                        // A 200 reply to the rollback is recorded as a failed share, while 300 and
                        // 201 below are recorded as success; any other code leaves the screen
                        // open.
                        if (code == 200) {
                            Toast.makeText(LuckyMoneyResultActivity.this, getString(R.string.lucky_share_failed),
                                    Toast.LENGTH_LONG).show();
                            appContext.setShareDidFail(true);
                            finish();
                        }
                        if(code == 300){
                            Toast.makeText(LuckyMoneyResultActivity.this, getString(R.string.lucky_share_success),
                                    Toast.LENGTH_LONG).show();
                            appContext.setShareDidFail(false);
                            finish();
                        }
                        if(code == 201){
                            Toast.makeText(LuckyMoneyResultActivity.this, getString(R.string.lucky_share_success),
                                    Toast.LENGTH_LONG).show();
                            appContext.setShareDidFail(false);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lucky_result);

        // AppContext holds the share flags this screen reads and the stored user whose id
        // luckyShareFailed later sends.
        appContext = (AppContext) AppContext.getApp().getApplicationContext();
        user = (User) appContext.readObject("user_instation");
        if (mForm == null)
            mForm = new HashMap<String, Object>();
        else
            mForm.clear();
        // initData must run before initView, because the title, logo and amount texts are built
        // from the extras it reads.
        initData();
        initView();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This only acts when a share flow has set didShare; both flags are reset before finishing
        // so the next result screen starts clean.
        if(appContext.getDidShare()){
            if(appContext.getShareDidFail()){
                Toast.makeText(LuckyMoneyResultActivity.this, getString(R.string.lucky_share_failed), Toast.LENGTH_LONG).show();
            }
            else{
                Toast.makeText(LuckyMoneyResultActivity.this, getString(R.string.lucky_share_success), Toast.LENGTH_LONG).show();
            }
            appContext.setDidShare(false);
            appContext.setShareDidFail(false);
            finish();
        }

    }

    @Override
    public void initView() {

        aq.id(R.id.lucky_share_button).clicked(this);
        aq.id(R.id.top_title_left).clicked(this);

        merLogoImageView = (ImageView) findViewById(R.id.lucky_logo);
        resultTitle = (TextView) findViewById(R.id.lucky_result_title);
        resultSub = (TextView) findViewById(R.id.lucky_result_sub);
        resultAmount = (TextView) findViewById(R.id.lucky_result_money);

        //  显示图片
        ImageOptions options = new ImageOptions();
        // round sets a rounded-corner radius and ratio 1 makes the image as tall as it is wide;
        // memCache keeps the bitmap for shareFunction to reuse.
        options.round = 100;
        options.ratio = 1f;
        options.memCache = true;
        aq.id(merLogoImageView).image(merLogo, options);

        // The #A placeholder in the title resource is swapped for the merchant name; with no
        // extras that is the default name set in initData.
        String newTitle = getString(R.string.lucky_result_title).replace("#A", merName);

        // The amount string is shown as given, so "0.00" becomes "$0.00".
        String newAmount = "$"+this.amount;

        aq.id(resultTitle).text(newTitle);
        aq.id(resultAmount).text(newAmount);

    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            merId = extras.getString("merId");
            merName = extras.getString("merName");
            merLogo = extras.getString("merLogo");
            memo = extras.getString("memo");
            amount = extras.getString("amount");
            lmid = extras.getString("lmid");
            qid = extras.getString("qid");
        } else {
            // Without extras the screen falls back to placeholder merchant data and a zero amount;
            // lmid and qid stay null on this path.
            merId = "";
            merName = "vLife";
            merLogo = "http://img.app.example/app_icon_120.png";
            memo = "恭喜发财，新年快乐！";
            amount = "0.00";
        }
    }

    @Override
    public void getData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_left:
                returnActivity();
                break;
            case R.id.lucky_share_button:
                shareFunction();
                break;
            default:
                break;
        }
    }

    private void returnActivity(){
        // Leaving is silent only after a share that did not fail; otherwise the user must confirm,
        // and confirming rolls the claim back.
        if(appContext.getDidShare() && !appContext.getShareDidFail()){
            finish();
        }
        else{
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(R.string.lucky_share_hint);
            alertDialogBuilder.setPositiveButton(R.string.n_ok,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int id) {
                    luckyShareFailed();
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only closes the dialog, keeping the user on this screen with the
                    // claim intact.
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /*
    *   未分享或分享失败时，回滚领取
    * */
    public void luckyShareFailed(){
        // The rollback identifies the claim by lmid, qid and amount from the extras plus the
        // stored user's id, and its reply is handled by case 129 of mHandler.
        String url = URLs.qiangRollBack();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("lmid", lmid);
        params.put("qid", qid);
        params.put("amount", amount);
        params.put("userid", user.getUserid());
        Task ts = new Task(129, params, url);
        ApiClient.apiPostNoProgress(ts, mHandler);
    }


    public void shareFunction() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.lucky_title));

        // #A takes the raw merchant id and #B the URI-encoded merchant name, so a name such as
        // "Tea House" enters the link as "Tea%20House".
        String baseUrl = "http://app.example/appurl#moneyDetail?merid=#A&mername=#B";
        intent.putExtra("url",baseUrl.replace("#A", merId).replace("#B", Uri.encode(merName)));
        // The logo bitmap from the image cache, requested at width 100, is passed rather than its
        // URL.
        intent.putExtra("image", aq.getCachedImage(merLogo, 100));
        // In the share text, #A becomes the merchant name and #B the amount.
        String content = getString(R.string.lucky_words2).replace("#A",merName).replace("#B",amount);

        intent.putExtra("details", content);
        intent.putExtra(Intent.ACTION_CHOOSER, "lucky");

        // The claim identifiers and amount are passed on to ShareActivity together with the share
        // content.
        intent.putExtra("lmid",lmid);
        intent.putExtra("qid",qid);
        intent.putExtra("amount",amount);
        startActivity(intent);
    }
}
