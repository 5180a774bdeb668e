/*
 * Backs the left-hand category list of a filter: each row shows a category name, an icon read from
 * the app's assets, and a highlighted or normal background. One selected row is tracked in the
 * static flags array, where 1 marks the selected position and 0 marks the rest. The constructor
 * selects row 0, and setSelectItem moves the mark; the list must redraw to show the change.
 * Because flags is static, every instance shares one array, and the newest constructor decides its
 * size.
 */
package com.weldatix.vlife.view.merchant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.vlife.R;
import com.weldatix.vlife.utils.ImageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FilterLeftAdapter extends BaseAdapter {
    private ArrayList<com.weldatix.vlife.model.Category> list;//左边分类的list
    public static int[] flags;
    private Context mContext;
    private float density;//视屏密度比例

    public FilterLeftAdapter(Context context, ArrayList<com.weldatix.vlife.model.Category> list,float density) {
        this.mContext = context;
        this.density=density;
        this.list = list;
        // The array is sized once here from the list, and getCount reads its length, so rows added
        // to the list after construction are not shown.
        flags = new int[this.list.size()];
        for (int i = 0; i < flags.length; i++) {
            if (i==0) {
                flags[i] = 1;
            } else {
                flags[i] = 0;
            }
        }
    }

    /**
     * Marks only selectItem; an index outside 0..length-1 clears every flag and leaves no row
     * highlighted.
     */
    public void setSelectItem(int selectItem) {
        for (int i = 0; i < flags.length; i++) {
            if (selectItem == i) {
                flags[i] = 1;
            } else {
                flags[i] = 0;
            }
        }
    }

    @Override
    public int getCount() {
        return flags.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A new row is inflated on each call and convertView is not reused, so nothing from an
        // earlier row carries over.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.leftlist_item, null);
        final TextView tv = (TextView) ll.findViewById(R.id.left_list_item_txt);
        tv.setText(list.get(position).getName().trim());
        final ImageView  iv= (ImageView) ll.findViewById(R.id.left_list_item_img);
        iv.setVisibility(View.VISIBLE);
        //动态加载图片
        try {
            InputStream is=null;
            if(position==0){//经定义全部的图片是缓存在list的第一位
                is=mContext.getResources().getAssets().open("cate/results_list_category_middle_allcategories.png");
            }else {
                // Other rows look up an asset named from the category id; for example, id 12 opens
                // cate/12_w.png.
                is=mContext.getResources().getAssets().open("cate/"+list.get(position).getId()+"_w.png");
            }
            if(is==null){//如果图片为空去载入默认的图片
                is=mContext.getResources().getAssets().open("cate/0_w.png");
            }
            Bitmap bitmapOriginal = BitmapFactory.decodeStream(is);
            is.close();
            Bitmap bitmap = null;
            // density / 2 is passed as both scale factors, so a density of 3.0 passes 1.5.
            bitmap = ImageUtil.postScaleBitamp(bitmapOriginal,
                    density / 2, density / 2);
            iv.setImageBitmap(bitmap);
        } catch (IOException e) {
            //如果没有找到图片自己默认打开一张默认图片
            try {
                InputStream is=mContext.getResources().getAssets().open("cate/0_w.png");//其他缓存的缺省图标
                Bitmap bitmapOriginal = BitmapFactory.decodeStream(is);
                is.close();
                Bitmap bitmap = null;
                bitmap = ImageUtil.postScaleBitamp(bitmapOriginal,
                        density / 2, density / 2);
                iv.setImageBitmap(bitmap);
            } catch (IOException e1) {
                // If the fallback asset also fails, the icon keeps whatever the layout gives it
                // and the row is still returned.
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        LinearLayout linearLayout=(LinearLayout)ll.findViewById(R.id.left_list_item_layout);
        if (flags[position] == 1) {
            linearLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.results_list_middle_yellow_leftbg_hightlight));
        } else {
            linearLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.results_list_middle_yellow_leftbg_normal));
        }
        return ll;
    }

}
