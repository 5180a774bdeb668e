/*
 * Shows one event on a full page, using the Events object that the list adapter puts into the
 * intent under the key events. onCreate does all the work: it fills the title, abstract, dates,
 * image and the phone, address and email lines, hiding each line whose value is empty. It then
 * wires taps to dialling, a map search, an email composer, the share screen and the merchant page.
 * It ends by sending an analytics screen view named FunEventsDetailScreen. The top-left title
 * button is the only view routed to the activity's own onClick, which closes the screen.
 */
package com.weldatix.vlife.view.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Events;
import com.weldatix.vlife.utils.MyDateFormat;
import com.weldatix.vlife.utils.TextUtil;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.share.ShareActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class VlifeMsgDetailActivity extends BaseActivity implements View.OnClickListener {

    private Events events;
    private int merid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_type_ad_item_detail);

        // The activity must be started with an Events extra under this key; without it events is
        // null and the next line fails.
        events = (Events) getIntent().getSerializableExtra("events");
        // Throws NumberFormatException if the event's merid is not a decimal integer.
        merid = Integer.parseInt(events.getMerid());
        aq.id(R.id.top_title_right).gone();
        aq.id(R.id.top_title_txt).text(events.getMername());
        // Clicks on the top-left button go to onClick below, which finishes the activity.
        aq.id(R.id.top_title_left).clicked(this);

        final TextView topTitleTV = (TextView) findViewById(R.id.top_title_txt);

        TextUtil.setMarqueeTextView(topTitleTV, events.getMername());

        TextView titleTxt = (TextView) findViewById(R.id.type_ad_item_name_tv);
        TextView contentTxt = (TextView) findViewById(R.id.type_ad_item_abstract_tv);
        ImageView contentImg = (ImageView) findViewById(R.id.type_ad_item_productshow_img);
        TextView timeTxt = (TextView) findViewById(R.id.type_ad_item_time_tv);

        TextView emailText = (TextView) findViewById(R.id.ad_detail_email);
        TextView phoneText = (TextView) findViewById(R.id.ad_detail_phone);
        TextView addressText = (TextView) findViewById(R.id.ad_detail_address);

        TextView merchantNameText = (TextView) findViewById(R.id.type_ad_item_merchantname_tv);

        LinearLayout timeLayout = (LinearLayout) findViewById(R.id.type_ad_item_time_layout);

        ImageView shareImg = (ImageView) findViewById(R.id.type_ad_item_share);


        titleTxt.setText(events.getTitle());
        contentTxt.setText(events.getPcontent());

        // Unlike the list row, each contact line is hidden on its own, and the email line exists
        // only on this screen; isEmpty is called directly, so these values must be non-null.
        if (!events.getPhone().isEmpty()) {
            phoneText.setText(events.getPhone());
        } else {
            phoneText.setVisibility(View.GONE);
        }

        if (!events.getAddress().isEmpty()) {
            addressText.setText(events.getAddress());
        } else {
            addressText.setVisibility(View.GONE);
        }

        if (!events.getEmail().isEmpty()) {
            emailText.setText(events.getEmail());
        } else {
            emailText.setVisibility(View.GONE);
        }

        final String deadlineFormat = getResources().getString(R.string.n_deadline);

        // The time row is always shown here, and the #A and #B placeholders in the resource string
        // are replaced by the formatted begin and end dates.
        timeLayout.setVisibility(View.VISIBLE);
        timeTxt.setText(deadlineFormat.replace("#A", MyDateFormat.formate2(events.getBdate())).replace("#B", MyDateFormat.formate2(events.getEdate())));

        // Same fixed merchant id check as the list row, showing a fixed prompt in place of the
        // merchant name.
        if ("1002131751".equals(events.getMerid())) {
            merchantNameText.setText("点击查看更多活动详情...");
        } else {
            merchantNameText.setText(events.getMername());
        }

        String picUrl = events.getPimage();
        contentImg.setVisibility(View.VISIBLE);
        if (picUrl != null && !("").equals(picUrl)) {
            // Unlike the list row, the last argument is Float.MAX_VALUE instead of the fixed
            // 0.46875 height-to-width ratio.
            aq.id(contentImg).image(picUrl, true, true, 0, 0, null, -2,
                    Float.MAX_VALUE);
        } else {
            contentImg.setVisibility(View.GONE);
        }

        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dials at once and needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + events.getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // If no app handles the geo URI, startActivity throws and a short toast shows
                    // the merchant_nomap string.
                    String geo = "geo:0,0?q=" + events.getAddress();
                    Uri uri = Uri.parse(geo);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(
                            VlifeMsgDetailActivity.this,
                            VlifeMsgDetailActivity.this.getString(R.string.merchant_nomap),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The message/rfc822 type steers the chooser toward mail apps; the body starts
                // with three blank lines before the sent-from text, leaving room to type above it.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{events.getEmail()});
                i.putExtra(Intent.EXTRA_SUBJECT, "RE: " + events.getTitle());
                i.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + VlifeMsgDetailActivity.this.getString(R.string.sent_from_vlife));
                startActivity(Intent.createChooser(i, VlifeMsgDetailActivity.this.getString(R.string.merchant_send_email)));
            }
        });

        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VlifeMsgDetailActivity.this, ShareActivity.class);
                intent.setType("text/plain");
                String contentDetails = Html.fromHtml(events.getPcontent()).toString();
                // Same share payload as the list row: HTML stripped, text cut to 100 characters,
                // image taken only from the cache.
                if (contentDetails.length() > 100) {
                    contentDetails = contentDetails.substring(0, 100);
                }
                String events_url = "http://www.events.example/crc/info/?id=" + events.getId();
                intent.putExtra(Intent.EXTRA_SUBJECT, events.getTitle());
                intent.putExtra("url", events_url);
                intent.putExtra("image", aq.getCachedImage(events.getPimage(), 100));
                intent.putExtra("details", contentDetails);
                intent.putExtra(Intent.ACTION_CHOOSER, "life");
                startActivity(intent);
            }
        });

        merchantNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no list-style check here, so any merid other than 0 opens the merchant
                // page.
                if (!"0".equals(events.getMerid())) {
                    Intent intent = new Intent(VlifeMsgDetailActivity.this, DetailsActivity_v4.class);
                    intent.putExtra("merid", "" + events.getMerid());
                    startActivity(intent);
                }
            }
        });


        // Sends one screen-view hit each time onCreate runs.
        AppContext application = (AppContext) getApplication();
        Tracker t = application.getTracker(AppContext.TrackerName.APP_TRACKER);
        t.setScreenName("FunEventsDetailScreen");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Left empty, since all setup runs in onCreate.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void getData() {

    }

    /**
     * Handles only the top-left title button registered in onCreate; the other views have their
     * own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_left:
                finish();
                break;

            default:
                break;
        }
    }
}
