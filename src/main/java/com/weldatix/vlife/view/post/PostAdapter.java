/*
 * Adapts a list of posts to a RecyclerView, mixing status header rows with post rows for
 * promotions, classified ads and events. getItemViewType turns each item's exact class into a type
 * code, onCreateViewHolder inflates a post or header layout for it, and onBindViewHolder fills
 * title, time, text and an optional image. The list is the object the caller passes in, so the
 * fragment's additions show here after a notify, and removals here change the caller's list. Taps
 * on post rows open the matching detail screen with the item as a serialized extra; mHandler shows
 * server replies for deletes.
 */
package com.weldatix.vlife.view.post;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Events;
import com.weldatix.vlife.model.Promotion;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.Item;
import com.weldatix.vlife.model.card.SectionItem;
import com.weldatix.vlife.view.login.SalesDetailActivity;
import com.weldatix.vlife.view.login.VlifeMsgDetailActivity;
import com.weldatix.vlife.view.login.TypeAdDetailActivity_v4;

import java.util.List;

import org.json.JSONObject;




public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder>{

    private List<Item> mPosts;
    /**
     * Index removed from mPosts when a delete succeeds in mHandler.
     */
    private int mPosition;

    /**
     * Type codes returned by getItemViewType; the first three share values with the fragment's
     * ptype constants and SECTION marks header rows.
     */
    public final static int PROMOTION = 0;
    public final static int CLASSIFIED_AD = 1;
    public final static int EVENT = 2;
    public final static int SECTION = 3;

    private final User mUser;
    private AQuery aq;

    private Context mContext;

    /**
     * Handles replies on the thread that constructs the adapter. what 0 shows a server error
     * toast; what 81 reads a JSON object whose code 200 means the delete succeeded.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                    Toast.makeText(mContext, mContext.getString(R.string.server_disabled), Toast.LENGTH_SHORT).show();
                    break;
                case 81:
                    try {
                        // obj must be a String; any other type throws ClassCastException, caught
                        // below.
                        JSONObject jsObject = new JSONObject((String) msg.obj);
                        int code = jsObject.getInt("code");

                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                        switch (code) {
                            case 200:
                                dialog.setTitle(mContext.getString(R.string.post_form_deleted));
                                String message = mContext.getString(R.string.post_form_deleted_msg);
                                dialog.setMessage(message);
                                dialog.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                // Removed before the dialog is shown, with notifyItemRemoved so
                                // only that row animates out and later rows shift up by one.
                                mPosts.remove(mPosition);
                                notifyItemRemoved(mPosition);
                                break;
                            default:
                                // Failed deletes show the returned code in the title and keep the
                                // item.
                                dialog.setTitle(mContext.getString(R.string.post_form_delete_failed) + ": " + code);
                                dialog.setMessage(mContext.getString(R.string.server_disabled));
                                dialog.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                break;
                        }
                        dialog.show();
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

    /**
     * Common base so one adapter type covers both row kinds; static since it needs nothing from
     * the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Inner, not static, so the click handler can read mPosts and mContext.
     */
    public class PostViewHolder extends ViewHolder {
        protected TextView mTitleView;
        protected TextView mPostTime;
        protected TextView mDetailView;
        protected ImageView mImageView;

        public PostViewHolder(View v) {
            super(v);

            mTitleView = (TextView) v.findViewById(R.id.my_post_item_title);
            mPostTime = (TextView) v.findViewById(R.id.my_post_item_time);
            mDetailView = (TextView) v.findViewById(R.id.my_post_item_detail);
            mImageView = (ImageView) v.findViewById(R.id.my_post_item_pic);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so removals
                    // and inserts since binding do not open the wrong item; NO_POSITION appears
                    // while the row is being removed or laid out again.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Headers are skipped. Ads open TypeAdDetailActivity_v4, promotions
                    // SalesDetailActivity and events VlifeMsgDetailActivity.
                    if (!mPosts.get(position).isSection()) {
                        // Exact class comparison, so a subclass of these types opens nothing.
                        Class c = mPosts.get(position).getClass();
                        if (c.equals(TypeAd.class)) {
                            Intent detailIntent = new Intent(mContext, TypeAdDetailActivity_v4.class);
                            Bundle detailBundle = new Bundle();
                            detailBundle.putSerializable("typead", (TypeAd)mPosts.get(position));
                            detailIntent.putExtras(detailBundle);
                            mContext.startActivity(detailIntent);
                        } else if (c.equals(Promotion.class)) {
                            Intent detailIntent = new Intent(mContext, SalesDetailActivity.class);
                            Bundle detailBundle = new Bundle();
                            detailBundle.putSerializable("promotion", (Promotion)mPosts.get(position));
                            detailIntent.putExtras(detailBundle);
                            mContext.startActivity(detailIntent);
                        } else if (c.equals(Events.class)) {
                            Intent detailIntent = new Intent(mContext, VlifeMsgDetailActivity.class);
                            Bundle detailBundle = new Bundle();
                            detailBundle.putSerializable("events", (Events)mPosts.get(position));
                            detailIntent.putExtras(detailBundle);
                            mContext.startActivity(detailIntent);
                        }
                    }

                }
            });
        }
    }

    public class SectionViewHolder extends ViewHolder {
        protected TextView mSectionView;

        public SectionViewHolder(View v) {
            super(v);

            // Header rows carry no click action.
            v.setOnClickListener(null);
            mSectionView = (TextView) v.findViewById(R.id.list_item_section_text);
        }
    }

    public PostAdapter(Context context, List<Item> posts, User user) {
        mPosts = posts;
        mContext = context;
        mUser = user;
        // aq is built on the context only and pointed at each holder's ImageView when binding.
        aq = new AQuery(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        ViewHolder holder;

        // Every code other than the three post types, including -1 for unknown classes, gets the
        // header layout.
        switch (viewType) {
            case PROMOTION:
            case CLASSIFIED_AD:
            case EVENT:
                // Promotions, ads and events share one row layout; only the bound data differs.
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.my_post_item, viewGroup, false);
                holder = new PostViewHolder(view);
                break;
            case SECTION:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_section, viewGroup, false);
                holder = new SectionViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_section, viewGroup, false);
                holder = new SectionViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are checked first; otherwise the exact runtime class decides, and any other
        // class yields -1, which binds nothing.
        if (mPosts.get(position).isSection()) {
            return SECTION;
        } else {
            Class c = mPosts.get(position).getClass();
            if (c.equals(TypeAd.class)) {
                return CLASSIFIED_AD;
            } else if (c.equals(Promotion.class)) {
                return PROMOTION;
            } else if(c.equals(Events.class)) {
                return EVENT;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // Switches on the holder's type, which onCreateViewHolder paired with the same layout, so
        // each cast matches both the holder and the item at this position.
        switch (viewHolder.getItemViewType()) {
            case PROMOTION:
                PostViewHolder promotionViewHolder = (PostViewHolder) viewHolder;
                Promotion promotion = (Promotion) mPosts.get(position);
                promotionViewHolder.mTitleView.setText(promotion.getTitle());
                promotionViewHolder.mPostTime.setText(promotion.getAddtime());
                promotionViewHolder.mDetailView.setText(promotion.getPcontent());

                // Both branches set visibility because holders are recycled: a row without an
                // image may reuse one that showed an image, and the reverse. The AQuery call
                // enables memory and file caching, with no target width or fallback and a 1:1
                // aspect ratio.
                if (promotion.getPimage() != null && !promotion.getPimage().isEmpty())
                    aq.id(promotionViewHolder.mImageView).image(promotion.getPimage(), true, true, 0, 0, null, 0, 1.0f).visible();
                else
                    aq.id(promotionViewHolder.mImageView).gone();
                break;
            case CLASSIFIED_AD:
                PostViewHolder adViewHolder = (PostViewHolder) viewHolder;
                TypeAd ad = (TypeAd)mPosts.get(position);
                adViewHolder.mTitleView.setText(ad.getTitle());
                adViewHolder.mPostTime.setText(ad.getAddtime());
                adViewHolder.mDetailView.setText(ad.getPcontent());

                if (ad.getPimage() != null && !ad.getPimage().isEmpty())
                    aq.id(adViewHolder.mImageView).image(ad.getPimage(), true, true, 0, 0, null, 0, 1.0f).visible();
                else
                    aq.id(adViewHolder.mImageView).gone();
                break;
            case EVENT:
                PostViewHolder eventViewHolder = (PostViewHolder) viewHolder;
                Events event = (Events)mPosts.get(position);
                eventViewHolder.mTitleView.setText(event.getTitle());
                eventViewHolder.mPostTime.setText(event.getAddtime());
                eventViewHolder.mDetailView.setText(event.getPcontent());

                if (event.getPimage() != null && !event.getPimage().isEmpty())
                    aq.id(eventViewHolder.mImageView).image(event.getPimage(), true, true, 0, 0, null, 0, 1.0f).visible();
                else
                    aq.id(eventViewHolder.mImageView).gone();
                break;
            case SECTION:
                SectionViewHolder sectionViewHolder = (SectionViewHolder) viewHolder;
                SectionItem sectionItem = (SectionItem)mPosts.get(position);
                // The title is one of the fragment's status divider strings.
                sectionViewHolder.mSectionView.setText(sectionItem.getTitle());
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts header rows as well as posts, which the fragment's paging check relies on.
        return mPosts.size();
    }

}
