/*
 * Feeds a horizontal list of Area names and marks one row as selected. The owner supplies the
 * areas with setAreaList and the selected index with setPostion. For each row, getView compares
 * the row's position to that index to choose a highlighted or normal text colour and background.
 * It then fills in the area name, shown as is under a CN country locale and passed through
 * StringUtils.change otherwise.
 */
package com.weldatix.vlife.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Area;

import java.util.ArrayList;

public class HorizontalAdapter extends BaseAdapter {
    private LayoutInflater inflater ;
    private int postion=0 ;
    private ArrayList<Area> list ;
    private Context context;
    public HorizontalAdapter(Activity c){
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = c ;
    }
    /**
     * A null list is replaced by an empty one, so getCount reports zero. getCount reads the field
     * directly, so this must be called before the adapter is used.
     */
    public  void  setAreaList(ArrayList<Area> list){
        if(list == null)   this.list = new ArrayList<Area>() ;
        else this.list = list ;
    }
    /**
     * Setting the index does not redraw anything by itself; rows show the new highlight only the
     * next time getView runs for them.
     */
    public void setPostion(int postion){
        this.postion = postion ;
    }

    @Override
    public int getCount() {
        return list.size();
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
        HorizontalAdapter.ViewHolder holder = new HorizontalAdapter.ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_horizontal, null);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(holder);
        } else {
            holder = (HorizontalAdapter.ViewHolder) convertView.getTag();
        }
        if(postion == position) {
            holder.nameTxt.setTextColor(Color.parseColor("#00a0ea"));
            holder.nameTxt.setBackgroundResource(R.drawable.n_around_xiala_highlight) ;
        }else {
            holder.nameTxt.setTextColor(Color.parseColor("#595959"));

            holder.nameTxt.setBackgroundResource(R.drawable.n_around_xiala_normal) ;
        }
        if (context.getResources().getConfiguration().locale.getCountry().equals("CN")) {
            holder.nameTxt.setText(list.get(position).getName());
        } else {
            holder.nameTxt.setText(StringUtils.change(list.get(position).getName()));
        }
        return convertView;
    }
    class ViewHolder {
        TextView nameTxt;
    }
}
