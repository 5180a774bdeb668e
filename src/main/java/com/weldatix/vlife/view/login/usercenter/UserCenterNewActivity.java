/*
 * Shows the signed-in user's account screen in one of two layouts, chosen by the "isMemberCenter"
 * intent extra: a member-center layout with merchant balance, CPC deposit and merchant settings,
 * or a personal layout with posts, orders, reviews, follows, bookmarks and invites. onCreate loads
 * the cached User, starts the PayPal service and requests CPC details. The shared Handler receives
 * each server reply by its Task code (92 CPC detail, 114 password check, 93 refill report) and
 * fills the merchants list from the CPC reply. A deposit runs from merchant choice to amount
 * choice to the PayPal PaymentActivity and then to onActivityResult, which adds the amount to the
 * chosen merchant's local balance and posts the refill to the server. The refill fields are set by
 * the dialogs and only read later in onActivityResult, so they must be set before the payment
 * starts.
 */
package com.weldatix.vlife.view.login.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.androidquery.callback.ImageOptions;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.login.MyFavoriteActivity;
import com.weldatix.vlife.view.login.MyReviewActivity;
import com.weldatix.vlife.view.luckymoney.LuckyMoneyRootActivity;
import com.weldatix.vlife.view.luckymoney.MyLuckyMoneyActivity;
import com.weldatix.vlife.view.nlife.MySubjectActivity;
import com.weldatix.vlife.view.post.MyPostActivity;
import com.weldatix.vlife.view.recommend.RecommActivity;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCenterNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled only by the code 92 reply and empty until it arrives; while empty, the deposit and
     * lucky-money clicks match neither the one-merchant nor the many-merchant branch, so they do
     * nothing.
     */
    private ArrayList<Merchant> merchants = new ArrayList<Merchant>();
    private AppContext appContext;
    private User user;
    private String mMeruserId;
    private String searchName;
    private Boolean isMemberCenter;
    /**
     * Request parameter map reused across requests: it holds "merid" for the CPC detail request,
     * and is later cleared and refilled with merid, amount and id for the refill report.
     */
    private HashMap<String, Object> mForm;
    /**
     * Amount as a string, parsed both by BigDecimal for the payment and by Float for the local
     * balance; onCreate sets "100.00" and the amount dialog replaces it with a value such as
     * "300".
     */
    private String refillAmount;
    private String refillId;
    private String refillMerid;
    private String refillMername;
    private Float newBalance;
    /**
     * Index into merchants of the merchant being refilled; it stays null until a merchant is
     * picked, and onActivityResult reads it inside a try so a failed lookup only skips the local
     * balance update.
     */
    private Integer merchantPosition;

    /**
     * One static configuration shared by the service start in onCreate and every PaymentActivity
     * launch, set to the production environment.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
            .clientId("YOUR_PAYPAL_CLIENT_ID");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_new);

        appContext = (AppContext) AppContext.getApp().getApplicationContext();
        // Precondition: a User must already be stored under this key, since its merchant user id
        // is read on the next line.
        user = (User) appContext.readObject("user_instation");
        mMeruserId = user.getMeruserid();
        isMemberCenter = false;

        // On a fresh instance the field has no initializer and is null, so a new map is created
        // here.
        if (mForm == null) {
            mForm = new HashMap();
        } else {
            mForm.clear();
        }
        refillAmount = "100.00";

        Intent intent = new Intent(this, PayPalService.class);

        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        // Must be read before initView below, because initView picks which rows to show from this
        // flag.
        isMemberCenter = getIntent().getBooleanExtra("isMemberCenter", false);

        // The service runs for the life of this activity and is stopped in onDestroy.
        startService(intent);

        // Order matters: initView needs user and isMemberCenter, and getData needs mForm and
        // mMeruserId set above.
        initView();
        initData();
        getData();

    }

    @Override
    public void initView() {
        aq.id(R.id.user_center_cpc_deposit).clicked(this);
        aq.id(R.id.user_center_merchantSetting).clicked(this);
        aq.id(R.id.user_center_add_money).clicked(this);
        aq.id(R.id.user_center_my_money).clicked(this);
        aq.id(R.id.user_center_my_posts).clicked(this);
        aq.id(R.id.user_center_my_orders).clicked(this);
        aq.id(R.id.user_center_my_reviews).clicked(this);
        aq.id(R.id.user_center_follow_merchant).clicked(this);
        aq.id(R.id.user_center_bookmark).clicked(this);
        aq.id(R.id.user_center_invite).clicked(this);
        aq.id(R.id.user_center_bind_merchant).clicked(this);
        aq.id(R.id.user_center_change_password).clicked(this);

        // Label text followed by the user's credit count, for example the vpoints string plus
        // "250".
        aq.id(R.id.v_points).text(getString(R.string.vpoints) + Integer.toString(user.getCredits()));


        // A corner rounding of 100 with ratio 1.0 gives a square, rounded avatar, and memCache
        // keeps it in memory after the first load.
        ImageOptions options = new ImageOptions();
        options.round = 100;
        options.ratio = 1.0F;
        options.memCache = true;
        aq.id(R.id.user_pic).image(user.getUserpic(), options);
        aq.id(R.id.user_center_logout).gone();


        // Member mode shows deposit, settings and the account overview and hides the personal
        // rows; personal mode hides the merchant overview, the deposit row and add-money, which
        // stays visible only in member mode.
        if (isMemberCenter) {
            aq.id(R.id.user_center_merchantSetting).visible();
            aq.id(R.id.merchant_account_overview).visible();
            aq.id(R.id.user_center_cpc_deposit).visible();
            aq.id(R.id.user_center_bind_merchant).gone();
            aq.id(R.id.user_center_my_posts).gone();
            aq.id(R.id.user_center_my_orders).gone();
            aq.id(R.id.user_center_my_reviews).gone();
            aq.id(R.id.user_center_follow_merchant).gone();
            aq.id(R.id.user_center_bookmark).gone();
            aq.id(R.id.user_center_invite).gone();
        } else {
            aq.id(R.id.merchant_account_overview).gone();
            aq.id(R.id.user_center_cpc_deposit).gone();
            aq.id(R.id.user_center_add_money).gone();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void getData() {
        // Task code 92 matches the handler case that parses this reply; the reply arrives on
        // handler while the progress dialog is shown.
        mForm.put("merid", mMeruserId);
        Task submitTask = new Task(92, mForm, URLs.cpcDetail());
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.app_loading_data));
        ApiClient.getCpcDetail(progressDialog, submitTask, handler);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.user_center_merchantSetting:
                intent = new Intent(appContext, MerchantAccountActivity.class);
                startActivity(intent);
                break;
            case R.id.user_center_cpc_deposit:
                // More than one merchant opens a chooser; exactly one is used directly; none means
                // the click is ignored.
                if (merchants.size() > 1) {
                    chooseRefillMerid(false);
                } else if (merchants.size() > 0) {
                    refillMerid = merchants.get(0).getMerid();
                    refillMername = merchants.get(0).getName();
                    // Recorded so onActivityResult knows which merchant's balance to increase
                    // after payment.
                    merchantPosition = 0;
                    chooseRefillAmount();
                }
                break;
            case R.id.user_center_bind_merchant:
                bindAction();
                break;
            case R.id.user_center_add_money:
                // Only user type "1" can send lucky money; other users get a prompt whose OK
                // button opens the merchant-binding search.
                if (user.getUsertpye().equals("1")) {
                    intent = new Intent(appContext, LuckyMoneyRootActivity.class);
                    // Same 0/1/many split as the deposit; with many merchants,
                    // chooseRefillMerid(true) builds and starts its own LuckyMoneyRootActivity
                    // intent.
                    if (merchants.size() > 1) {
                        chooseRefillMerid(true);
                    } else if (merchants.size() > 0) {
                        refillMerid = merchants.get(0).getMerid();
                        refillMername = merchants.get(0).getName();
                        intent.putExtra("ifcpc", merchants.get(0).getIfcpc());
                        intent.putExtra("merid", refillMerid);
                        intent.putExtra("mername", refillMername);
                        intent.putExtra("merLogo", merchants.get(0).getLogo_s());
                        startActivity(intent);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.system_prompt);
                    builder.setMessage(R.string.lucky_not_mer);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    bindAction();
                                }

                            });
                    builder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Do nothing but close the dialog
                                    dialog.cancel();
                                }
                            });
                    // Create the AlertDialog
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            case R.id.user_center_my_money:
                if (user.getUsertpye().equals("1")) {
                    // Item order sets the "type" extra: index 0 (sent) becomes "0" and index 1
                    // (received) becomes "1".
                    final CharSequence[] action = {getString(R.string.lucky_sent), getString(R.string.lucky_got)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setItems(action, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intentMy = new Intent(appContext, MyLuckyMoneyActivity.class);
                            intentMy.putExtra("type", Integer.toString(which));
                            startActivity(intentMy);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    // Other users skip the choice and always open the list with type "1", the same
                    // value as the received item above.
                    Intent intentMy = new Intent(appContext, MyLuckyMoneyActivity.class);
                    intentMy.putExtra("type", Integer.toString(1));
                    startActivity(intentMy);
                }
                break;
            case R.id.user_center_my_posts:
                intent = new Intent(appContext, MyPostActivity.class);
                startActivity(intent);
                break;
            case R.id.user_center_my_orders:
                intent = new Intent(appContext, OrderHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.user_center_my_reviews:
                intent = new Intent(appContext, MyReviewActivity.class);
                startActivity(intent);
                break;
            case R.id.user_center_follow_merchant:
                intent = new Intent(appContext, MyFavoriteActivity.class);
                startActivity(intent);
                break;
            case R.id.user_center_bookmark:
                intent = new Intent(appContext, MySubjectActivity.class);
                startActivity(intent);
                break;
            case R.id.user_center_invite:
                intent = new Intent(appContext, RecommActivity.class);
                startActivity(intent);
                break;
            case R.id.user_center_change_password:
                AlertDialog.Builder passBuilder = new AlertDialog.Builder(this);
                passBuilder.setTitle(R.string.modify_password_title);
                final EditText passInput = new EditText(this);
                // Masks the typed characters.
                passInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passBuilder.setView(passInput);
                passBuilder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The entered password is posted with code 114 and no progress
                                // dialog; the handler opens ChangePasswordActivity only when the
                                // reply's ok.code is 200, and any other code leaves the screen
                                // unchanged.
                                String password = passInput.getText().toString();
                                String url = URLs.checkPassword();
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("param", password);
                                params.put("userid", user.getUserid());
                                Task ts = new Task(114, params, url);
                                ApiClient.apiPostNoProgress(ts, handler);
                            }
                        });

                passBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });

                // Create the AlertDialog
                final AlertDialog passDialog = passBuilder.create();
                // Forces the soft keyboard visible once the field takes focus; the dialog is
                // created first so getWindow() is available inside the listener.
                passInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            passDialog.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });
                passDialog.show();
                break;
        }

    }

    /**
     * Asks for a merchant name and opens BindSearchResultActivity with it as "searchName"; the
     * text is passed as typed, including when it is empty.
     */
    private void bindAction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.user_center_search);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        searchName = input.getText().toString();
                        Intent i = new Intent(getApplicationContext(),
                                BindSearchResultActivity.class);
                        i.putExtra("searchName", searchName);
                        startActivity(i);
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });

        // Create the AlertDialog
        final AlertDialog dialog = builder.create();
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        dialog.show();
    }

    /**
     * Routes each reply by msg.what, which equals the Task code used for the request, and expects
     * msg.obj to be a JSON string; any parse or key error is printed and ignored. Returning false
     * lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 114:
                    try {
                        JSONObject jsonObj = new JSONObject((String) msg.obj);
                        // The password-check reply keeps its code inside a nested "ok" object,
                        // while the other replies keep it at the top level.
                        int successc = jsonObj.getJSONObject("ok").getInt("code");
                        switch (successc) {
                            case 200:
                                Intent intent = new Intent(appContext, ChangePasswordActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 92:
                    try {
                        JSONObject jsonObj = new JSONObject((String) msg.obj);
                        int successc = jsonObj.getInt("code");
                        // result.cpc is read before the code is checked, so a reply without it
                        // throws and is skipped whatever its code.
                        JSONArray cpcArray = jsonObj.getJSONObject("result").getJSONArray("cpc");
                        switch (successc) {
                            case 200:
                                // Replaces the whole list; the screen shows only the first
                                // merchant's balance, unit and total clicks.
                                merchants = Merchant.praseForCpc(cpcArray);
                                if (merchants.size() > 0) {
                                    aq.id(R.id.number_balance).text(merchants.get(0).getCpc_amount());
                                    aq.id(R.id.number_cpc).text(merchants.get(0).getCpc_unit());
                                    aq.id(R.id.number_click).text(merchants.get(0).getCpc_total_click());
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The refill report reply is parsed, but every code falls to default, so nothing
                // changes on screen.
                case 93:
                    //paypal callback
                    try {
                        JSONObject jsonObj = new JSONObject((String) msg.obj);
                        int successc = jsonObj.getInt("code");
                        switch (successc) {
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

    });

    private void chooseRefillMerid(final Boolean isLucky) {
        // Names are built in list order, so the tapped index which maps straight to
        // merchants.get(which).
        final CharSequence[] merNames = new CharSequence[merchants.size()];
        for (int i = 0; i < merchants.size(); i++) {
            merNames[i] = merchants.get(i).getName();
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.cpc_refill_choose_mer).setItems(merNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                merchantPosition = which;
                refillMerid = merchants.get(which).getMerid();
                refillMername = merchants.get(which).getName();
                // isLucky picks the flow: false continues to the deposit amount dialog, true opens
                // lucky money for the chosen merchant.
                if (!isLucky) {
                    chooseRefillAmount();
                } else {
                    Intent intent = new Intent(appContext, LuckyMoneyRootActivity.class);
                    intent.putExtra("merid", refillMerid);
                    intent.putExtra("mername", refillMername);
                    intent.putExtra("ifcpc", merchants.get(which).getIfcpc());
                    intent.putExtra("merLogo", merchants.get(which).getLogo_s());
                    startActivity(intent);
                }
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    // cpc refill amounts selection dialog
    private void chooseRefillAmount() {
        // Ten fixed amounts from 100 to 1000 in steps of 100: i = 0 gives "100" and i = 9 gives
        // "1000".
        final CharSequence[] amounts = new CharSequence[10];
        for (int i = 0; i < 10; i++) {
            amounts[i] = Integer.toString((i + 1) * 100);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.refill_choos_amount)
                .setItems(amounts, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        refillAmount = amounts[which].toString();
                        depositButtonAction();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // paypal deposit action
    private void depositButtonAction() {
        // The chosen amount, for example "300", becomes a USD payment with the "sale" intent.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(refillAmount), "USD", getString(R.string.make_deposit),
                "sale");

        Intent intent = new Intent(this, PaymentActivity.class);

        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

        // Request code 0; onActivityResult does not check the request code and acts on resultCode
        // alone.
        startActivityForResult(intent, 0);

    }

    /**
     * Stops the PayPal service started in onCreate.
     */
    public void onDestroy() {
        // Stop service when done
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK carries a confirmation; the payment id is taken from its "response" JSON
        // object.
        if (resultCode == Activity.RESULT_OK) {
            PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            try {
                refillId = confirm.toJSONObject().getJSONObject("response").optString("id");
                try {
                    // Local balance update, for example "50.5" plus "300" gives 350.5, stored back
                    // as "350.5". The on-screen balance text is not refreshed here.
                    newBalance = Float.valueOf(merchants.get(merchantPosition).getCpc_amount()) + Float.valueOf(refillAmount);
                    merchants.get(merchantPosition).setCpc_amount(String.valueOf(newBalance));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.refill_success).setMessage(R.string.refill_confirmation_text);
                alertDialogBuilder.setPositiveButton(R.string.n_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                // Cleared so that only merid, amount and id are sent in the refill report.
                if (mForm == null) {
                    mForm = new HashMap();
                } else {
                    mForm.clear();
                }
                mForm.put("merid", refillMerid);
                mForm.put("amount", refillAmount);
                mForm.put("id", refillId);
                // Code 93 sends the reply to handler case 93.
                Task submitTask = new Task(93, mForm, URLs.cpcRefill());
                ApiClient.postClickResult(submitTask, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            // The user backed out of PayPal, so no refill is recorded.
            Log.i("paymentExample", "The user canceled.");
        } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            // PayPal rejected the payment or configuration extras before starting.
            Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        }
    }

}
