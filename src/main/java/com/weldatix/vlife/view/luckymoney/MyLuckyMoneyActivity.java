/*
 * Loads either the user's sent or received lucky-money records, chosen by the "type" extra, and
 * lets the user redeem the remaining balance. getData sends a GET task with id 127 (sent) or 119
 * (received); mHandler parses the JSON reply, fills the totals and builds a new list adapter.
 * Redeem to points posts task 128 and, on success, subtracts the requested amount from the cached
 * balance. amount_remained is the shared state: only a received reply or a successful redeem sets
 * it, and both redeem paths read it, showing a not-enough message while it is null. Redeem to cash
 * hands the balance to LuckyRedeemActivity when it is above 20.
 */
package com.weldatix.vlife.view.luckymoney;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.weldatix.vlife.model.card.LuckyRecord;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity shows the lucky money sent or received by the user
 */

public class MyLuckyMoneyActivity extends BaseActivity implements View.OnClickListener {

    private HashMap<String, Object> mForm;

    private AppContext appContext;
    private User user;

    private ImageView userLogoImageView;
    private TextView resultTitle, resultAmount, resultQty, amountRemained;
    private RecyclerView mRecordList;
    private MyLuckyMoneyAdapter mAdapter;

    /**
     * Replaced by each successful list reply and shared with the adapter that displays it.
     */
    private ArrayList<LuckyRecord> records;
    private String type;  //my sent ("0") list, otherwise my received list

    /**
     * Values are kept as the server's strings; amount_remained stays null until a received-records
     * reply (119) succeeds.
     */
    String totalAmount, totalQty, amount_remained;
    /**
     * Amount from the last redeem-to-points submit, kept so the 128 reply can subtract exactly
     * what was asked for.
     */
    float redeemAmount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lucky_my);

        appContext = (AppContext) AppContext.getApp().getApplicationContext();
        user = (User) appContext.readObject("user_instation");

        if (mForm == null) {
            mForm = new HashMap<>();
        }
        else {
            mForm.clear();
        }

        redeemAmount = 0;

        // initView already dereferences user for the avatar and title, so a missing stored user
        // fails here; initData must set type before getData branches on it.
        initView();
        initData();
        getData();
    }

    @Override
    public void initView() {

        aq.id(R.id.top_title_left).clicked(this);
        aq.id(R.id.top_redeem).clicked(this);

        userLogoImageView = (ImageView) findViewById(R.id.lucky_logo);
        resultTitle = (TextView) findViewById(R.id.my_name_txt);
        resultAmount = (TextView) findViewById(R.id.amount_txt);

        amountRemained = (TextView) findViewById(R.id.money_remained);
        resultQty = (TextView) findViewById(R.id.money_received);

        mRecordList = (RecyclerView) findViewById(R.id.my_money_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecordList.setLayoutManager(layoutManager);

        // ratio 1.0 makes the avatar square and round sets its corner rounding; memCache lets a
        // repeat load of the same picture come from memory.
        ImageOptions options = new ImageOptions();
        options.round = 100;
        options.ratio = 1.0f;
        options.memCache = true;

        aq.id(userLogoImageView).image(user.getUserpic(), options);

        // Resource strings carry an "#A" placeholder that the code replaces by hand; every
        // formatted message here follows the same convention.
        String newTitle = getString(R.string.lucky_total_got);
        newTitle = newTitle.replace("#A", user.getUsername());
        resultTitle.setText(newTitle);
    }

    @Override
    public void initData() {
        // The caller must pass "type": without it, equals throws NullPointerException here. The
        // balance line is hidden for the sent list because only received replies carry a balance.
        type = getIntent().getStringExtra("type");
        if(type.equals("0"))
            aq.id(amountRemained).gone();
    }

    @Override
    public void getData() {
        if (type.equals("0")) {
            // The task id comes back as msg.what, which is how mHandler tells the sent reply (127)
            // from the received reply (119).
            Task submitTask = new Task(127, URLs.getSentMoneyRecord(user.getUserid()));
            ApiClient.apiGetNoProgress(submitTask, mHandler);
        }
        else {
            Task submitTask = new Task(119, URLs.getMoneyRecord(user.getUserid()));
            ApiClient.apiGetNoProgress(submitTask, mHandler);
        }
    }

    /**
     * Handler to handle all the network transactions
     * (119: received records, 127: sent records, 128: redeem)
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        // Returning false lets the Handler's own handleMessage run after this callback; for a
        // plain Handler that does nothing.
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case 119: {
                    try {
                        // msg.obj holds the reply body as a String. Any missing key throws
                        // JSONException, which is only printed, so the labels keep their earlier
                        // text and the list is not rebuilt.
                        JSONObject jsonObj = new JSONObject((String)msg.obj);
                        int code = jsonObj.getInt("code");
                        if (code == 200) {
                            JSONArray resultArray = jsonObj.getJSONObject("result").getJSONArray("qiang");
                            totalQty = jsonObj.getJSONObject("result").getString("total");
                            totalAmount = jsonObj.getJSONObject("result").getString("amount");
                            amount_remained = jsonObj.getJSONObject("result").getString("amount_remained");
                            String newQty = getString(R.string.lucky_qty_total).replace("#A", totalQty);
                            String newAmount = "$" + totalAmount;
                            String newRemain = getString(R.string.lucky_balance).replace("#A", amount_remained);
                            aq.id(resultAmount).text(newAmount);
                            aq.id(resultQty).text(newQty);
                            aq.id(amountRemained).text(newRemain);
                            records = LuckyRecord.paseByArray(resultArray);
                            initRecyclerView();
                        }
                        else {
                            // A non-200 code shows zero totals but leaves amount_remained and any
                            // earlier list as they were.
                            String newQty = getString(R.string.lucky_qty_total).replace("#A", "0");
                            String newAmount = "$0.00";
                            aq.id(resultAmount).text(newAmount);
                            aq.id(resultQty).text(newQty);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 127: {
                    try {
                        JSONObject jsonObjSent = new JSONObject((String)msg.obj);
                        int code = jsonObjSent.getInt("code");
                        if (code == 200) {
                            // The sent reply uses a "hongbao" array and carries no balance, so
                            // amount_remained is not touched here.
                            JSONArray resultArray = jsonObjSent.getJSONObject("result").getJSONArray("hongbao");
                            totalQty = jsonObjSent.getJSONObject("result").getString("total");
                            totalAmount = jsonObjSent.getJSONObject("result").getString("amount");
                            String newQty = getString(R.string.lucky_qty_total).replace("#A", totalQty);
                            String newAmount = "$" + totalAmount;
                            aq.id(resultAmount).text(newAmount);
                            aq.id(resultQty).text(newQty);
                            records = LuckyRecord.paseByArraySent(resultArray);
                            initRecyclerView();
                        }
                        else {
                            String newQty = getString(R.string.lucky_qty_total).replace("#A", "0");
                            String newAmount = "$0.00";
                            aq.id(resultAmount).text(newAmount);
                            aq.id(resultQty).text(newQty);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 128: {
                    try {
                        JSONObject jsonObjRedeem = new JSONObject((String)msg.obj);
                        int code = jsonObjRedeem.getInt("code");
                        if (code == 200) {
                            // amount_remained is non-null here because redeemToPoints returns
                            // early without it. Example: balance "50.0" and a redeem of 12.5 give
                            // 37.5, stored back as "37.5" so the next check uses the new balance.
                            // A non-200 code changes nothing and shows no message.
                            Float newAmount = Float.valueOf(amount_remained) - redeemAmount;
                            amount_remained = newAmount.toString();
                            String newRemain = getString(R.string.lucky_balance).replace("#A", newAmount.toString());
                            aq.id(amountRemained).text(newRemain);

                            // String.valueOf of a float keeps its decimal part: a redeem of 12.5
                            // inserts "12500.0".
                            String successStr = getString(R.string.lucky_redeem_success).replace("#A", String.valueOf(redeemAmount * 1000));
                            Toast.makeText(MyLuckyMoneyActivity.this, successStr, Toast.LENGTH_LONG).show();
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_title_left:
                finish();
                break;
            case R.id.top_redeem: {
                // Item order decides the action: index 0 redeems to points, any other index to
                // cash.
                CharSequence[] action = {getString(R.string.redeem_to_points), getString(R.string.redeem_to_money)};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(action, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            redeemToPoints();
                        }
                        else {
                            redeemToCash();
                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            }

        }
    }

    public void redeemToPoints() {
        // On the sent list no reply ever sets the balance, so this message always shows there.
        if (amount_remained == null) {
            Toast.makeText(this, getString(R.string.lucky_not_enough), Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder passBuilder = new AlertDialog.Builder(this);
        passBuilder.setTitle(R.string.redeem_to_points);
        String message = getString(R.string.lucky_redeem_amount).replace("#A", amount_remained);
        passBuilder.setMessage(message);

        final EditText passInput = new EditText(this);
        // Digits and a decimal point only, with no sign flag, so a minus sign can't be typed;
        // empty or unparseable text makes the OK click return without sending anything.
        passInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        passBuilder.setView(passInput);

        passBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String amount = passInput.getText().toString();
                float amountValue;
                try {
                    amountValue = Float.parseFloat(amount);
                } catch (NumberFormatException e) {
                    return;
                }
                // The check is inclusive: with balance "30", input "30" is sent and "30.01" shows
                // the too-much message.
                if (amountValue <= Float.parseFloat(amount_remained)) {
                    redeemAmount = amountValue;
                    String url = URLs.redeemMoney();
                    HashMap<String, Object> params = new HashMap<>();
                    // The text goes out as typed, not the parsed float, so "07.50" is sent
                    // unchanged.
                    params.put("amount", amount);
                    params.put("userid", user.getUserid());
                    params.put("type", "1");
                    Task ts = new Task(128, params, url);
                    ApiClient.apiPostNoProgress(ts, mHandler);
                }
                else {
                    Toast.makeText(MyLuckyMoneyActivity.this, getString(R.string.lucky_redeem_more), Toast.LENGTH_LONG).show();
                }
            }

        });
        passBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog passDialog = passBuilder.create();


        // Forces the soft keyboard to show whenever the input gains focus inside the dialog
        // window.
        passInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    passDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        passDialog.show();
    }

    public void redeemToCash() {
        // The limit is strict: a balance of "20" shows the not-enough dialog while "20.5" opens
        // the redeem page. A null balance, as on the sent list, always takes the dialog branch.
        if(amount_remained != null && Float.valueOf(amount_remained) > 20) {
            Intent intent_redeem = new Intent(this, LuckyRedeemActivity.class);
            // The balance string goes over unchanged; LuckyRedeemActivity writes it into its page
            // as the total and the amount field's max.
            intent_redeem.putExtra("maxAmount",amount_remained);
            startActivity(intent_redeem);
        }

        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.system_prompt);
            builder.setMessage(R.string.lucky_not_enough)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    /**
     * Each successful reply builds a fresh adapter over the new list, passing type so rows render
     * as sent or received.
     */
    private void initRecyclerView() {
        mRecordList.setVisibility(View.VISIBLE);
        mAdapter = new MyLuckyMoneyAdapter(this, records, type);
        mRecordList.setAdapter(mAdapter);
    }
}
