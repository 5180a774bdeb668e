/*
 * Adapts a list of comments to rows built in code. Each row stacks a grey line with the
 * commenter's name and the comment time over the comment text in black. Row views are reused
 * through a holder kept in the row's tag.
 */
package com.weldatix.vlife.view.nlife.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.vlife.model.Cscomment;

import java.util.ArrayList;

/**
 * Stands in for the missing comment list adapter of ThemeDetailActivity: a row per comment with
 * the commenter's name and time over the comment text.
 */
public class ThemeCommentAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<Cscomment> commentList = new ArrayList<Cscomment>();

	public ThemeCommentAdapter(Context context) {
		this.context = context;
	}

	public void setCommentList(ArrayList<Cscomment> commentList) {
		// Keeps the given list itself, or an empty one for null; the list view shows the change
		// only after notifyDataSetChanged or a new setAdapter.
		this.commentList = commentList == null ? new ArrayList<Cscomment>() : commentList;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return commentList.get(position).getCcid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			// Eight density-independent pixels, e.g. 16 px at density 2.
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			holder = new Holder();
			holder.user = new TextView(context);
			holder.user.setTextColor(Color.GRAY);
			holder.content = new TextView(context);
			holder.content.setTextColor(Color.BLACK);
			row.addView(holder.user);
			row.addView(holder.content);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (Holder) convertView.getTag();
		}
		Cscomment comment = commentList.get(position);
		// A missing user or time becomes an empty string, so the line still shows; with no user it
		// is two spaces followed by the time.
		String name = comment.getUser() == null ? "" : comment.getUser().getUsername();
		String time = comment.getCctime() == null ? "" : comment.getCctime();
		holder.user.setText(name + "  " + time);
		holder.content.setText(comment.getCccontent());
		return convertView;
	}

	private static class Holder {
		TextView user;
		TextView content;
	}
}
