/*
 * Formats a km distance to two decimals, as miles at 0.621 per km only for country "851": 10 gives
 * "6.21mi", any other country "10.00km".
 */
package com.weldatix.vlife.utils;

import java.text.DecimalFormat;

/**
 * country为"851"时返回mi
 * 否则返回km
 * 
 */
public class DistanceFormat {
	/**
	 * 距离单位为km，需要时转换为mi
	 * @param distance
	 * @param country
	 * @return
	 */
	public static String distance(float distance,String country) {
		
		double d = distance * 0.621;
		DecimalFormat df = new DecimalFormat("0.00");
		String dis = "";
		if("851".equals(country)) {
			dis = df.format(d)+"mi";
		}else{
			dis = df.format(distance)+"km";
		}
		
		return dis;
	}
}
