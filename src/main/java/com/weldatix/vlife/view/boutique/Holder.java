package com.weldatix.vlife.view.boutique;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the name, icon and checkbox views of one BoutiqueInflaterAdapter row.
 */
class Holder {
	TextView tv; // 分类名称
	ImageView img; // 分类
	CheckBox cb; // 是否选中
}
