/*
 * Gives an area's index letter: "热" for the first two fixed names, "" for the next two, otherwise
 * ordername's first character, which must exist.
 */
package com.weldatix.vlife.utils;

import com.weldatix.vlife.model.Area;

/**
 * 获得城市拼音首字母
 * 
 */
public class PinYinUtil {
	
	public static String getAlpha(Area area){
		if(!"热门城市".equals(area.getName()) && !"热门都会区".equals(area.getName()))
			if(!"所有城市".equals(area.getName()) && !"所有都会区".equals(area.getName()))
				return area.getOrdername().substring(0,1);
			else
				return "";
		else
			return "热";
	}
	
}
