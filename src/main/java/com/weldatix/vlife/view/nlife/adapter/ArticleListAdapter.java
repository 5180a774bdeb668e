/*
 * Binds a list of Subject records to rows of article_list_item, showing title, summary text, click
 * count, add time and a picture loaded from the network. The owner hands over the list with
 * setList before the list view asks for rows. getCount, getItem and getView all read that same
 * list. Rows are recycled through a ViewHolder stored in each row's tag, and one AQuery built on
 * the application context loads every picture.
 */
package com.weldatix.vlife.view.nlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Subject;

import java.util.ArrayList;

public class ArticleListAdapter extends BaseAdapter {

	private Context context;
	private AppContext appContext;
	private ArrayList<Subject> articleList;
	private AQuery aq;

	public ArticleListAdapter(Context context) {
		this.context = context;
		// The AQuery is built on the application context, not the passed context, and the same
		// instance is reused for every row.
		this.appContext = (AppContext) AppContext.getApp().getApplicationContext();
		aq = new AQuery(appContext);
	}

	/**
	 * Keeps the caller's list by reference. It must be set before getCount runs, because getCount
	 * calls size on it.
	 */
	public void setList(ArrayList<Subject> list) {
		articleList = list;
	}

	@Override
	public int getCount() {
		return articleList.size();
	}

	@Override
	public Object getItem(int position) {
		return articleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.article_list_item, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.article_title);
			holder.article = (TextView) convertView
					.findViewById(R.id.article_content);
			holder.img = (ImageView) convertView.findViewById(R.id.article_img);

			holder.clickNum = (TextView) convertView
					.findViewById(R.id.article_click_num);
			holder.addTime = (TextView) convertView
					.findViewById(R.id.article_add_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Subject article = (Subject) articleList.get(position);
		holder.title.setText(article.getCsname());
		holder.article.setText(article.getCscontent());
		// The count is turned into a String because setText with an int would be read as a string
		// resource id.
		holder.clickNum.setText(Integer.toString(article.getClicknum()));
		holder.addTime.setText(article.getAddtime());

		aq.id(holder.img).image(article.getCspic(), true, true);

		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView article;//当作摘要看
		TextView clickNum;
		ImageView img;
		TextView addTime;
	}
}
