/*
 * Adapter for the yellow-page category grids that turns each HomeDataV4 into a cell with an image
 * and a name. The constructor keeps the given list (or an empty one for null), captures the device
 * locale once and creates an AQuery helper. getView reuses a recycled cell's tagged ViewHolder,
 * loads the image through AQuery from getImg, and picks the label by the stored locale. getItem
 * returns the item itself, which click handlers cast back to HomeDataV4.
 */
package com.weldatix.vlife.view.yellowpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.HomeDataV4;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YellowPageRootAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeDataV4> mDataList;
    private AQuery aq;
    private Locale mLocale;

    public YellowPageRootAdapter(Context c, ArrayList<HomeDataV4> listdata) {
        mContext = c;
        if (listdata == null) {
            mDataList = new ArrayList<HomeDataV4>();
        } else {
            mDataList = listdata;
        }
        // The locale is read once here, so a change of locale after construction shows only in a
        // newly built adapter.
        mLocale = mContext.getResources().getConfiguration().locale;
        aq = new AQuery(mContext);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.yellow_root_hot_item, null);
            mViewHolder.img = (ImageView) convertView.findViewById(R.id.hot_category_image);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.hot_category_name);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        aq.id(mViewHolder.img).image(mDataList.get(position).getImg());

        // Chinese-language locales show the trimmed name: as is for CN, and through
        // StringUtils.change for other countries. All other languages show getEname.
        if (mLocale.getLanguage().equals("zh")) {
            aq.id(mViewHolder.name).text(mLocale.getCountry().equals("CN") ? mDataList.get(position).getName().trim() : StringUtils.change(mDataList.get(position).getName().trim()));
        } else {
            aq.id(mViewHolder.name).text(mDataList.get(position).getEname());
        }
        return convertView;
    }

    class ViewHolder {

        ImageView img;
        TextView name;

    }

}
