/*
 * Builds one list row per Events item, filling a title, abstract, image, deadline, merchant name
 * and optional phone and address rows, and wiring taps to other screens. The constructor's merid
 * chooses between two row styles: 0 shows the contact rows and the merchant name, and any other
 * value hides them and puts the deadline where the merchant name goes. setList supplies the data
 * that getCount and getView read, so it must run before the list asks for rows. Taps on the title,
 * time row, abstract or image all go through gotoVlifeMsgDetailActivity, which hands the whole
 * Events object to the detail screen.
 */
package com.weldatix.vlife.view.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Events;
import com.weldatix.vlife.utils.MyDateFormat;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.share.ShareActivity;

import java.util.ArrayList;

public class VlifeMsgAdapter extends BaseAdapter {

    /**
     * Backing rows; null until setList is called, and getCount reads its size directly.
     */
    private ArrayList<Events> messageList;
    /**
     * 上下文
     */
    private Context context;
    private String countryCode = "";
    /**
     * 0 selects the row style with contact rows and a merchant link; any other value selects the
     * compact style built in getView.
     */
    private int merid = 0;

    public VlifeMsgAdapter(Context context, String countrycode, int merid) {
        this.context = context;
        this.countryCode = countrycode;
        this.merid = merid;
    }

    /**
     * Replaces the reference without copying it or notifying the list; call notifyDataSetChanged
     * afterwards for a visible list to redraw.
     */
    public void setList(ArrayList<Events> messageList) {
        this.messageList = messageList;
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Events object, so getItem callers receive an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its views looked up on every call, because convertView is
        // overwritten, so earlier rows are not recycled.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(
                R.layout.m_type_ad_item, null);
        holder.titleTxt = (TextView) convertView
                .findViewById(R.id.type_ad_item_name_tv);
        holder.contentTxt = (TextView) convertView
                .findViewById(R.id.type_ad_item_abstract_tv);
        holder.contentImg = (ImageView) convertView
                .findViewById(R.id.type_ad_item_productshow_img);
        holder.timeTxt = (TextView) convertView
                .findViewById(R.id.type_ad_item_time_tv);

        holder.emailText = (TextView) convertView.findViewById(R.id.type_ad_item_email_tv);
        holder.phoneText = (TextView) convertView.findViewById(R.id.type_ad_item_phone_tv);
        holder.merchantNameText = (TextView) convertView.findViewById(R.id.type_ad_item_merchantname_tv);

        holder.phoneImg = (ImageView) convertView.findViewById(R.id.type_ad_item_phone_img);
        holder.emailImg = (ImageView) convertView.findViewById(R.id.type_ad_item_email_img);

        holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.type_ad_item_time_layout);
        holder.phoneLayout = (LinearLayout) convertView.findViewById(R.id.type_ad_item_phone_layout);
        holder.emailLayout = (LinearLayout) convertView.findViewById(R.id.type_ad_item_email_layout);
        holder.line1 = convertView.findViewById(R.id.type_ad_item_line1);
        holder.line2 = convertView.findViewById(R.id.type_ad_item_line2);

        holder.shareImg = (ImageView) convertView.findViewById(R.id.type_ad_item_share);

        // Held as final so each click listener below refers to this row's own event object.
        final Events events = messageList.get(position);

        convertView.setTag(holder);
        holder.titleTxt.setText(messageList.get(position).getTitle());
        holder.titleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoVlifeMsgDetailActivity(events);
            }
        });
        holder.timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoVlifeMsgDetailActivity(events);
            }
        });

        holder.contentTxt.setText(messageList.get(position).getPcontent());

        // The phone row and its divider appear only for a non-empty phone; in the compact style
        // the deadline step hides them again whatever this check decided.
        if (!"".equals(messageList.get(position).getPhone())) {
            holder.phoneLayout.setVisibility(View.VISIBLE);
            holder.line1.setVisibility(View.VISIBLE);
            holder.phoneText.setText(messageList.get(position).getPhone());
            holder.phoneImg.setBackgroundResource(R.drawable.icon_phone_eventlistpage);
        } else {
            holder.phoneLayout.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
        }

        // The layout and text named email here hold the event's address with a map icon, and
        // tapping it opens a map search rather than mail.
        if (!"".equals(messageList.get(position).getAddress())) {
            holder.emailLayout.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
            holder.emailText.setText(messageList.get(position).getAddress());
            holder.emailImg.setBackgroundResource(R.drawable.icon_map_eventlistpage);
        } else {
            holder.emailLayout.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
        }

        // The resource string carries #A and #B placeholders, which are replaced by the formatted
        // begin and end dates.
        final String deadlineFormat = context.getResources().getString(R.string.n_deadline);
        // List style: the deadline row is shown and the merchant name is set, except that one
        // fixed merchant id gets a fixed prompt text instead.
        if (merid == 0) {
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.timeTxt.setText(deadlineFormat.replace("#A", MyDateFormat.formate2(messageList.get(position).getBdate())).replace("#B", MyDateFormat.formate2(messageList.get(position).getEdate())));

            if ("1002131751".equals(messageList.get(position).getMerid())) {
                holder.merchantNameText.setText("点击查看更多活动详情...");
            } else {
                holder.merchantNameText.setText(messageList.get(position).getMername());
            }
        } else {
            // Compact style: all contact rows, dividers and the time row are hidden, overriding
            // the visibility set above, and the merchant name view shows the deadline text
            // instead.
            holder.phoneLayout.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
            holder.emailLayout.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
            holder.timeLayout.setVisibility(View.GONE);
            holder.merchantNameText.setText(deadlineFormat.replace("#A", MyDateFormat.formate2(messageList.get(position).getBdate())).replace("#B", MyDateFormat.formate2(messageList.get(position).getEdate())));
        }

        final AQuery aq = new AQuery(convertView);
        String picUrl = messageList.get(position).getPimage();
        // Reset to VISIBLE before the check so that only the image URL decides visibility.
        holder.contentImg.setVisibility(View.VISIBLE);
        if (picUrl != null && !("").equals(picUrl)) {
            // Cached in memory and on file; the last argument is a height-to-width ratio, so a
            // 640-pixel-wide image view gets 640 × 0.46875 = 300 pixels of height.
            aq.id(holder.contentImg).image(picUrl, true, true, 0, 0, null, -2,
                    0.46875F);
            holder.contentImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoVlifeMsgDetailActivity(events);
                }
            });

        } else {
            holder.contentImg.setVisibility(View.GONE);
        }

        holder.phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ACTION_CALL dials at once and needs the CALL_PHONE permission; NEW_TASK is set
                // because context need not be an Activity.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + events.getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // With 0,0 and q, the address becomes a search query for a map app; if no app
                    // handles the intent, startActivity throws ActivityNotFoundException and the
                    // toast is shown instead.
                    String geo = "geo:0,0?q=" + events.getAddress();
                    Uri mUri = Uri.parse(geo);
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                    context.startActivity(mIntent);
                } catch (Exception e) {
                    Toast.makeText(
                            context,
                            context.getResources().getString(R.string.merchant_nomap),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShareActivity.class);
                intent.setType("text/plain");
                // HTML markup is stripped first, then the text is cut to at most 100 characters
                // for the share screen.
                String contentDetails = Html.fromHtml(events.getPcontent()).toString();
                if (contentDetails.length() > 100) {
                    contentDetails = contentDetails.substring(0, 100);
                }
                String events_url = "http://www.events.example/crc/info/?id=" + events.getId();
                intent.putExtra(Intent.EXTRA_SUBJECT, events.getTitle());
                intent.putExtra("url", events_url);
                // The image comes only from AQuery's cache at a target width of 100, so sharing
                // starts no download.
                intent.putExtra("image", aq.getCachedImage(events.getPimage(), 100));
                intent.putExtra("details", contentDetails);
                // ACTION_CHOOSER is used here as an extra key, not as the intent's action, and the
                // value life is stored under it.
                intent.putExtra(Intent.ACTION_CHOOSER, "life");
                context.startActivity(intent);

            }
        });

        // Over 100 characters keeps the first 95 and adds an ellipsis, so a 150-character abstract
        // shows 98 characters, replacing the text set earlier; the text view is also fixed at 200
        // pixels high.
        if (messageList.get(position).getPcontent().length() > 100) {
            holder.contentTxt.setText(messageList.get(position).getPcontent().substring(0, 95) + "...");

            LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.contentTxt
                    .getLayoutParams();
            params.height = 200;
            holder.contentTxt.setLayoutParams(params);
            holder.contentTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    gotoVlifeMsgDetailActivity(events);
                }
            });

        } else {
            // Short abstracts keep their full text, and the image listener is set again, matching
            // the one set when a URL exists.
            holder.contentTxt.setText(messageList.get(position).getPcontent());
            holder.contentTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    gotoVlifeMsgDetailActivity(events);
                }
            });
            holder.contentImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    gotoVlifeMsgDetailActivity(events);
                }
            });
        }

        holder.merchantNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the merchant page only in list style and only when the event's merid is
                // not 0; the merid is passed on as a string extra.
                if (merid == 0 && !"0".equals(events.getMerid())) {
                    Intent intent = new Intent(context, DetailsActivity_v4.class);
                    intent.putExtra("merid", "" + events.getMerid());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Puts the Events object into the intent as a Serializable under the key events, which
     * VlifeMsgDetailActivity reads back in onCreate.
     */
    private void gotoVlifeMsgDetailActivity(Events e) {
        Intent i = new Intent(context, VlifeMsgDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("events", e);
        i.putExtras(b);
        context.startActivity(i);
    }

    /**
     * Per-row view references; line1 and line2 are the dividers shown and hidden together with the
     * phone and address rows.
     */
    class ViewHolder {
        TextView titleTxt;
        TextView contentTxt;
        ImageView contentImg;
        TextView timeTxt;
        TextView emailText;
        TextView phoneText;
        TextView merchantNameText;
        LinearLayout timeLayout;
        LinearLayout phoneLayout;
        LinearLayout emailLayout;

        ImageView phoneImg;
        ImageView emailImg;

        View line1;
        View line2;
        ImageView shareImg;
    }
}
