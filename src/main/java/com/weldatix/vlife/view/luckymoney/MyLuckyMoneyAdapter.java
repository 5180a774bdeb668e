/*
 * Fills list rows from LuckyRecord objects and opens ShareActivity when a row is tapped. The "0"
 * list type marks sent records: those rows show how many shares were claimed out of the total and
 * a normal or random label, while other rows hide the status and show the getMerName() text. Both
 * kinds show the time and the amount prefixed with "$".
 */
package com.weldatix.vlife.view.luckymoney;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.card.LuckyRecord;
import com.weldatix.vlife.view.share.ShareActivity;

import java.util.ArrayList;

public class MyLuckyMoneyAdapter extends RecyclerView.Adapter<MyLuckyMoneyAdapter.ViewHolder> {

    private ArrayList<LuckyRecord> recordList;
    private Context mContext;
    private AQuery aq;
    private String mListType;  // "0": sent money, otherwise: got money


    public MyLuckyMoneyAdapter(Context context, ArrayList<LuckyRecord> records, String listType) {
        mContext = context;
        // The caller's list is held by reference, so getItemCount, binding and clicks all read the
        // same ArrayList.
        recordList = records;
        aq = new AQuery(mContext);
        mListType = listType;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView mMerName, mAmount, mStatus, mTime;

        public ViewHolder(final View v) {
            super(v);
            mMerName = (TextView) v.findViewById(R.id.merName);
            mAmount = (TextView) v.findViewById(R.id.lucky_amount);
            mStatus = (TextView) v.findViewById(R.id.lucky_status);
            mTime = (TextView) v.findViewById(R.id.lucky_date);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives NO_POSITION when the row is being removed or the
                    // data changed before the next layout; without the check, get(-1) would throw.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    shareFunction(recordList.get(position));
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lucky_my_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LuckyRecord recordItem = recordList.get(position);

        if (mListType.equals("0")) {
            holder.mStatus.setVisibility(View.VISIBLE);
            // Claimed count is total minus remaining: qty "10" with qty_remain "3" shows "7/10".
            // Non-numeric values make Integer.valueOf throw.
            String statueString = String.valueOf(Integer.valueOf(recordItem.getQty()) - Integer.valueOf(recordItem.getQty_remain())) + "/" + recordItem.getQty();
            holder.mStatus.setText(statueString);
            if (recordItem.getType().equals("1"))
                holder.mMerName.setText(R.string.lucky_normal);
            else
                holder.mMerName.setText(R.string.lucky_random);
        }
        else {
            // INVISIBLE, not GONE, keeps the status slot's space, so received rows keep the same
            // layout as sent ones.
            holder.mStatus.setVisibility(View.INVISIBLE);
            holder.mMerName.setText(recordItem.getMerName());
        }

        holder.mTime.setText(recordItem.getAddTime());
        String amount = "$" + recordItem.getAmount();
        holder.mAmount.setText(amount);

    }


    @Override
    public int getItemCount() {
        return recordList.size();
    }

    public void shareFunction(LuckyRecord record) {
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.lucky_title));
        // #A takes getMerId() as is and #B the name after Uri.encode, so "Tea & Co" becomes
        // "Tea%20%26%20Co" and can't break the query.
        String baseUrl = "http://app.example/appurl#moneyDetail?merid=#A&mername=#B";
        intent.putExtra("url", baseUrl.replace("#A",record.getMerId()).replace("#B",Uri.encode(record.getMerName())));
        // Only AQuery's cache is consulted, at target width 100; nothing is downloaded here, so
        // the extra can be null.
        intent.putExtra("image", aq.getCachedImage(record.getMerLogo(),100));
        String content;
        // Sent rows share a fixed message; received rows fill the getMerName() and getAmount()
        // values into its #A and #B placeholders.
        if (mListType.equals("0"))
            content = mContext.getString(R.string.lucky_words);
        else
            content = mContext.getString(R.string.lucky_words2).replace("#A",record.getMerName()).replace("#B",record.getAmount());
        intent.putExtra("details", content);
        intent.putExtra(Intent.ACTION_CHOOSER,"lucky");
        mContext.startActivity(intent);
    }
}
