package com.weldatix.vlife.utils;

import com.weldatix.vlife.model.Area;

/**
 * 获得城市拼音首字母
 * 
 */
public class PinYinUtil {
	
	/**
	 * Returns the first character of ordername; an empty ordername throws.
	 */
	public static String getAlpha(Area area){
		if(area.getName() != "热门城市" && area.getName() != "热门都会区")
			if(area.getName() != "所有城市" && area.getName() != "所有都会区")
				return area.getOrdername().substring(0,1);
			else
				return "";
		else
			return "热";
	}
	
}
