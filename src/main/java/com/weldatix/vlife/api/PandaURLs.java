/*
 * Supplies category pick-lists and builds GET query URLs for a deal-shop service. The name and
 * code getters return new parallel lists, so index i of a name list matches index i of its code
 * list, and a chosen label maps to its code by position. Each URL builder joins URL_API, an action
 * name, the API key and its arguments by plain string concatenation. The builders only return the
 * string and never send a request themselves.
 */
package com.weldatix.vlife.api;

import java.util.ArrayList;

public class PandaURLs {
	
	private static final String URL_SPLITTER = "/";
	public static final String HTTP = "http://";
	public static final String HOST = "api.dazhe88.com";
	private static final String apikey = "YOUR_API_KEY";
 	/**
 	 * Every builder starts from this prefix of scheme, host and a trailing slash, so action names
 	 * are appended with no separator.
 	 */
 	private static final String URL_API = HTTP+HOST+URL_SPLITTER;
 	
 	/* 熊猫 */
 	public static ArrayList<String> getPandaSortName() {
 		 // Seventeen Chinese category labels; the first is the all-categories entry and pairs with
 		 // code 000 in getPandaSortNumber.
 		 ArrayList<String> sortNameList = new  ArrayList<String>();
 		 sortNameList.add("全部分类");
 		 sortNameList.add("西餐");
 		 sortNameList.add("快餐");
 		 sortNameList.add("KTV");
 		 sortNameList.add("咖啡");
 		 sortNameList.add("火锅");
 		 sortNameList.add("自助");
 		 sortNameList.add("影院");
 		 sortNameList.add("酒吧");
 		 sortNameList.add("烧烤");
 		 sortNameList.add("美发");
 		 sortNameList.add("家常");
 		 sortNameList.add("川菜");
 		 sortNameList.add("料理");
 		 sortNameList.add("地方菜");
 		 sortNameList.add("国外");
 		 sortNameList.add("糕点");
		return sortNameList;
 	}
 	
 	public static  ArrayList<String> getPandaSortNumber() {
 		// Every code is a six-digit string except the all-categories entry. Editing this list
 		// without the name list shifts every later pairing.
 		ArrayList<String> sortNumberList = new  ArrayList<String>();
 		sortNumberList.add("000");   //全部分类
 		sortNumberList.add("001005");  //西餐
 		sortNumberList.add("001009");  //快餐
 		sortNumberList.add("002001");  //KTV
 		sortNumberList.add("002002");  //咖啡
 		sortNumberList.add("001001");  //火锅
 		sortNumberList.add("001007");  //自助
 		sortNumberList.add("002008");  //影院
 		sortNumberList.add("002003");  //酒吧
 		sortNumberList.add("001003");  //烧烤
 		sortNumberList.add("002010");  //美发
 		sortNumberList.add("001008");  //家常
 		sortNumberList.add("001017");  //川菜
 		sortNumberList.add("001004");  //料理
 		sortNumberList.add("001043");  //地方菜
 		sortNumberList.add("001044");  //国外
 		sortNumberList.add("001013");  //糕点
		return sortNumberList;
 	}
 	
 
	/* 美国 */
	public static ArrayList<String> getUSsortName() {
		// English labels for a second region, paired by position with getUSsortCode; the first
		// entry pairs with the code xx.
		ArrayList<String> sortNameList = new ArrayList<String>();
		sortNameList.add("All Category");
		sortNameList.add("Fitness & Instruction");
		sortNameList.add("Gas & Service Stations");
		sortNameList.add("Hair Salons");
		sortNameList.add("Massage");
		sortNameList.add("Coffee & Tea");
		sortNameList.add("Desserts");
		sortNameList.add("Do-It-Yourself Food");
		sortNameList.add("Ice Cream & Frozen Yogurt");
		sortNameList.add("Hotels");
		sortNameList.add("American (New)");
		sortNameList.add("American (Traditional)");
		sortNameList.add("Asian Fusion");
		sortNameList.add("Burgers");
		sortNameList.add("Chinese");
		sortNameList.add("Diners");
		sortNameList.add("Fast Food");
		return sortNameList;
	}

	public static ArrayList<String> getUSsortCode() {
		// Keep this list in step with getUSsortName; inserting a code without its label misaligns
		// every later index.
		ArrayList<String> sortCodeList = new ArrayList<String>();
		sortCodeList.add("xx");  //全部分类
		sortCodeList.add("fitness");
		sortCodeList.add("servicestations");
		sortCodeList.add("hair");
		sortCodeList.add("massage");
		sortCodeList.add("coffee");
		sortCodeList.add("desserts");
		sortCodeList.add("diyfood");
		sortCodeList.add("icecream");
		sortCodeList.add("hotels");
		sortCodeList.add("newamerican");
		sortCodeList.add("tradamerican");
		sortCodeList.add("asianfusion");
		sortCodeList.add("burgers");
		sortCodeList.add("chinese");
		sortCodeList.add("diners");
		sortCodeList.add("hotdogs");
		return sortCodeList;
	}
	
	
 	

	/* 排序方式 */
	public static ArrayList<String> getSortStyle() {
		// Three Chinese sort-order labels; this class pairs no codes with them.
		ArrayList<String>	sortList = new ArrayList<String>();
		sortList.add("距离最近");
		sortList.add("领取最多");
		sortList.add("折扣最狠");
		return sortList;
	}

	/**
	 * 根据行业代码以及所在地址获取相关信息
	 * 
	 * @param sortnumber 商家行业代码
	 * @param longitude经度
	 * @param latitude纬度
	 * @param distance最大距离
	 * @param pagesize
	 * @param pagenumber
	 */
	public static String findShopIndustryAndPosition(String city, String sortnumber, double longitude, double latitude, int distance, int pagesize, int pagenumber) {
		String action = "findShopIndustryAndPosition.action";
		// Numbers use Java's default string form, so a longitude of 121.47 appears as lng=121.47
		// and a distance of 500 as distance=500.
		return URL_API + action + "?apikey="+apikey+"&city=" + city + "&sortnumber=" + sortnumber + "&lng=" + longitude + "&lat=" + latitude + "&distance="+ distance + "&pagesize=" + pagesize + "&pagenumber=" + pagenumber;
	}

	/**
	 * 通过商家id获取商家详细信息
	 * @param city 城市缩写
	 * @param shopid 商家id
	 */
	public static String findShopOne(String city, int shopid) {
		String action = "findShopOne.action";
		// For example, city sh and shopid 42 give URL_API followed by findShopOne.action?apikey=,
		// then the key, then &city=sh&shopid=42.
		return URL_API + action + "?apikey="+apikey+"&city="+city+"&shopid=" + shopid;
	}

	/**
	 * 根据商家名称获取商家信息
	 * @param city 城市缩写
	 * @param keywords 搜索关键字
	 * @param pageSize
	 * @param pageNumber
	 */
	public static String findShopKey(String city, String keywords, int pageSize, int pageNumber) {
		String action = "findShopKey.action";
		// The query uses lowercase names (pagesize, pagenumber) for the camel-case Java
		// parameters.
		return URL_API + action + "?apikey="+apikey+"&city=" + city + "&keywords=" + keywords + "&pagesize=" + pageSize + "&pagenumber=" + pageNumber;
	}

	/**
	 * 根据距离，商家名称获取商家信息
	 * @param city 城市缩写
	 * @param keywords 搜索关键字
	 * @param pageSize
	 * @param pageNumber
	 */
	public static String findKeyAndPosition(String city, String keywords, int pageSize, int pageNumber) {
		String action = "findShopKey.action";
		// Builds exactly the same string as findShopKey for the same arguments.
		return URL_API + action + "?apikey="+apikey+"&city=" + city + "&keywords=" + keywords + "&pagesize=" + pageSize + "&pagenumber=" + pageNumber;
	}

	/**
	 * 短信转发接口
	 * @param city
	 * @param desmobile
	 * @param shopid
	 */
	public static String message(String city, String desmobile, int shopid) {
		String action = "message.action";
		// desmobile and shopid are inserted as given; the result only names the message.action
		// endpoint and its arguments.
		return URL_API + action + "?apikey="+apikey+"&city=" + city + "&desmobile=" + desmobile + "&shopid=" + shopid;
	}

}
