/*
 * Feeds a two-level expandable list of areas: each TreeNode supplies one group Area and its child
 * Areas, and group rows can carry an ad image. Callers load nodes with UpdateTreeNode and ads with
 * setAdList. The list widget then calls the count, get and view methods, which read those two
 * lists directly. Both row kinds are inflated from one layout sized by getView; style is applied
 * only on first inflation, while text and ad are rebound on every call. Tapping a group's ad image
 * opens MerchantDetailsActivity with that ad's merchant id in the "merid" extra.
 */
package com.weldatix.vlife.view.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Ad;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.view.details.MerchantDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class AreaTreeViewAdapter extends BaseExpandableListAdapter {
	/**
	 * Row height in pixels; the default 88 is replaced in the constructor.
	 */
	public int ItemHeight = 88;
	/**
	 * Left text indent for child rows; group rows use half of it plus myPaddingLeft, e.g. 20 + (36
	 * >> 1) = 38.
	 */
	public int PaddingLeft = 36;
	private int myPaddingLeft = 20;
	List<TreeNode> treeNodes ;

	/**
	 * Drawn once per adapter in [0, 1). Every group uses it to pick from its own ads, so each area
	 * gets the same relative slot until a new adapter is made.
	 */
	private double random;
	private ArrayList<Ad> adList;

	Context parentContext;

	public AreaTreeViewAdapter(Activity mapAct, Context context) {
		this.treeNodes = new ArrayList<TreeNode>();
		this.adList = new ArrayList<Ad>();
		this.parentContext = context;
		// For example, a 1120-pixel-high screen gives 80-pixel rows. mapAct is used only for this
		// measurement; parentContext is used for inflation and for starting activities.
		ItemHeight = BaseUtils.getScreenDisplay(mapAct).getHeight() / 14;
		random = Math.random();
	}
	
	public ArrayList<Ad> getAdList() {
		return adList;
	}

	public void setAdList(ArrayList<Ad> adList) {
		// Stored by reference; getGroupView filters it by area id each time a group row is bound,
		// so changes show on the next redraw.
		this.adList = adList;
	}

	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	public void UpdateTreeNode(List<TreeNode> nodes) {
		// Replaces the reference rather than copying, so a later RemoveAll clears the caller's
		// list too.
		treeNodes = nodes;

	}

	public void RemoveAll() {
		treeNodes.clear();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	public View getView(Context ctx) {
		// FILL_PARENT width and ItemHeight height; each call inflates a fresh view.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, ItemHeight);
		// 在getChildView() 和getGroupView()中反复使用
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View myView = inflater.inflate(R.layout.all_class_items, null);
		myView.setLayoutParams(params);
		return myView;
	}

	/**
	 * Same as getView, but the caller chooses the height instead of ItemHeight.
	 */
	public View getLastChildView(Context ctx, int Height) {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, Height);
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View myView = inflater.inflate(R.layout.all_class_items, null);
		myView.setLayoutParams(params);
		return myView;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// This fresh holder is filled only when inflating; on recycling it is replaced by the one
		// stored in the view's tag.
		AreaHolder holder = new AreaHolder();

		if (convertView == null) {
			convertView = getView(parentContext);

			holder.areaTxt = (TextView) convertView.findViewById(R.id.list_txt);

			// The indent and grey text are set only at inflation; recycled views keep them and
			// only the text is rebound below.
			holder.areaTxt.setPadding(PaddingLeft, 0, 0, 0);
			holder.areaTxt.setTextColor(Color.rgb(111, 111, 111));

			convertView.setTag(holder);
		} else {
			holder = (AreaHolder) convertView.getTag();
		}

		// Nodes must hold Area objects as children, or this cast fails.
		Area area = (Area) getChild(groupPosition, childPosition);
		
		holder.areaTxt.setText(area.getName());
		
		return convertView;
	}

	public Object getGroup(int groupPosition) {
		return (Object) treeNodes.get(groupPosition).parent;
	}

	public int getGroupCount() {
		return treeNodes.size();
	}
	
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		AreaHolder holder = new AreaHolder();

		if (convertView == null) {
			convertView = getView(parentContext);

			// The orange background, white text and indent are applied only at inflation.
			convertView.setBackgroundColor(Color.rgb(237, 168, 51));
			holder.logoImg = (ImageView) convertView.findViewById(R.id.list_logo);
			holder.areaTxt = (TextView) convertView.findViewById(R.id.list_txt);

			holder.areaTxt.setTextColor(Color.WHITE);
			holder.areaTxt.setPadding(myPaddingLeft + (PaddingLeft >> 1), 0, 0, 0);

			// adImg and logoImg both point to the same list_logo view.
			holder.adImg = (ImageView) convertView.findViewById(R.id.list_logo);
			
			convertView.setTag(holder);
		} else {
			holder = (AreaHolder) convertView.getTag();
		}

		Area area = (Area) getGroup(groupPosition);
		holder.areaTxt.setText(area.getName().toString());

		int areaid = area.getId();
		// Scans the whole ad list on every bind and keeps the ads whose area id matches this
		// group's area id.
		ArrayList<Ad> currentAreaAd = new ArrayList<Ad>();
		for (int i=0; i<adList.size(); i++) {
			Ad ad = adList.get(i);
			if (ad.getAreaid() == areaid) {
				currentAreaAd.add(ad);
			}
		}
		
		AQuery aq = new AQuery(convertView);
		int merid = -1;
		if (currentAreaAd.size() != 0) {
			// Pick one of this area's ads using the adapter's fixed random value
			int current = (int)(random * currentAreaAd.size());
			Ad ad = currentAreaAd.get(current);
			String adImgS = ad.getAdImgS();

			aq.id(holder.adImg).visible();
			// Fixed bounds of 105 by 84 pixels for the ad image.
			holder.adImg.setMinimumHeight(84);
			holder.adImg.setMaxHeight(84);
			holder.adImg.setMaxWidth(105);
			holder.adImg.setMinimumWidth(105);
			// AQuery loads the URL with memory and file caching on and a 0.8 height-to-width
			// ratio.
			aq.id(holder.adImg).image(adImgS, true, true, 0, 0, null, 0, 0.8f);
			
			merid = ad.getMerid();
		} else {
			aq.id(holder.adImg).invisible();
		}
		
		
		// Copied into a final local so the listener captures this bind's value; it stays -1 when
		// the area has no ads.
		final int merid2 = merid;
		// Each bind sets a new listener in place of the old one, so a recycled row opens the
		// merchant of its current ad.
		holder.adImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parentContext, MerchantDetailsActivity.class);
				intent.putExtra("merid", merid2);
				parentContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Cached subviews stored as the row's tag; child rows fill only areaTxt.
	 */
	class AreaHolder {
		ImageView logoImg;
		TextView areaTxt;
		ImageView adImg;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One group: parent is read as the group Area and each entry of childs as a child Area; childs
	 * starts empty.
	 */
	public static class TreeNode {
		public Object parent;
		public List<Object> childs;

		public TreeNode() {
			childs = new ArrayList<Object>();
		}
	}
}
