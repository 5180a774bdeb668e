/*
 * Adapts a list of MerchantPic into grid cells, each showing the picture, the uploader's avatar,
 * the title and the recommend count. A recycled cell keeps its view holder in its tag, so only new
 * cells are inflated and searched. AQuery loads both images with caching and a fixed
 * height-to-width ratio.
 */
package com.weldatix.vlife.view.details.pic;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.MerchantPic;
import com.weldatix.vlife.view.merchant.download.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MerchantPicAdapter extends BaseAdapter{

	private Activity context;
	private List<MerchantPic> merchantPicList;
	private LayoutInflater inflater ;
	private int  width;
	
	ImageLoader imageLoader;
	
	public MerchantPicAdapter(Activity context,List<MerchantPic> merchantPicList,int width){
		this.context=context;
		
		// A null list becomes an empty one, so getCount returns 0 and no cell is requested.
		if(merchantPicList ==null){
			this.merchantPicList =new ArrayList<MerchantPic>();
		}else{
			this.merchantPicList=merchantPicList;
		}
		this.width=width;
		
		 //创建ImageLoader对象
		this.imageLoader = new ImageLoader(context, R.drawable.result_list_default);
		this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return merchantPicList.size();
	}

	@Override
	public Object getItem(int potions) {
		// Returns the position itself, boxed, and not the MerchantPic; item data is read by
		// indexing merchantPicList.
		return potions;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		MerchantPicHolder holder=new MerchantPicHolder();
		
		// Inflates and looks up views only for a new cell, and a recycled cell reuses the holder
		// stored in its tag.
		if(view ==null){
			view=this.inflater.inflate(R.layout.merchant_pic_items, null);
			
			holder.picNameTxt = (TextView)view.findViewById(R.id.merchant_pic_item_name);
			holder.picImg = (ImageView) view.findViewById(R.id.merchant_pic_item_img);
			holder.picNumTxt = (TextView) view.findViewById(R.id.merchant_pic_item_num);
			holder.userImg=(ImageView)view.findViewById(R.id.merchant_pic_item_userhead);
			
			view.setTag(holder);
		}else{
			holder =(MerchantPicHolder) view.getTag();
		}
		
		AQuery aq=new AQuery(this.context);
		
		// Arguments run: memory cache, file cache, target width 0, no fallback, no preset, no
		// animation, aspect ratio 0.75. A 200-pixel-wide cell therefore shows a 150-pixel-high
		// image.
		aq.id(holder.picImg).progress(new ProgressBar(context)).image(merchantPicList.get(position).getPicurl_s(),true,true,0,0,null,0,0.75f);
		// Each MerchantPic needs a non-null user for the avatar URL, and the avatar uses a 0.9
		// height-to-width ratio.
		aq.id(holder.userImg).progress(new ProgressBar(context)).image(merchantPicList.get(position).getUser().getUserpic(),true,true,0,0,null,0,0.9f);
		
		holder.picNameTxt.setText(merchantPicList.get(position).getPictitle());
		// A recommend count of 12 shows as "(12次)".
		holder.picNumTxt.setText("("+merchantPicList.get(position).getRecommendnum()+"次)");
		
		return view;
	}
	
	
	class MerchantPicHolder{
		TextView picNameTxt,picNumTxt;
		ImageView picImg,userImg;
	}
	
}
