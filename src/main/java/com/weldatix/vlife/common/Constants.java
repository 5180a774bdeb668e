/*
 * Holds the app's shared constants: keys for intent extras and stored values, tag strings that
 * mark which screen or login opened a page, numeric codes for sort orders, area levels, push and
 * picture types, activity request codes, page sizes and cache lifetimes in milliseconds. Other
 * classes read them by name, as PushReceiver does with USER_INSTATION and NLIFE_SUBJECT. A value
 * written under a key on one screen is found on another only while both use the same constant.
 * Several constants share one value, so code that compares values rather than names cannot tell
 * them apart.
 */
package com.weldatix.vlife.common;

import android.os.Environment;

/**
 * Every field of an interface is implicitly public, static and final, so the modifiers written
 * here change nothing. Classes reach these values as Constants.NAME, or by bare name if they
 * implement the interface.
 */
public interface Constants {
    //内存
    public static final String PIC = Environment.getExternalStorageDirectory() + "/yellowpage/pic";
    public static final String PIC_Life = Environment.getExternalStorageDirectory() + "/yellowpage/life";
    /**
     * A primitive constant initialised with a literal is inlined into every class that reads it,
     * so changing it requires recompiling those classes, not just this one.
     */
    public static final boolean isjustLoction = true;
    /**
     * These coordinates are boxed Double objects, not compile-time constants, so callers read them
     * at run time and unboxing happens wherever a double is needed.
     */
    public static final Double TEST_LOCATION_LAT = 39.993446706801706;
    public static final Double TEST_LOCATION_LON = 116.47021254232789;
    public static final String TEST_LOCATION_ADDRESS = "示例市示例区示例大厦";
    /**
     * Activity names kept as plain text, for example to tag where a screen was opened from.
     * Renaming the activity class does not update them.
     */
    public static final String COUPONSLIST_ACTIVITY = "CouponsListActivity";
    public static final String CUSTOMMAPACTIVITY = "CustomMapActivity";
    public static final String MERCHANTMAPACTIVITY = "MerchantMapActivity";
    /**
     * Both fields hold the same text, so a receiver comparing against either one matches both.
     */
    public static final String NEWSEARCHHOTACTIVITY = "SearchHotActivity";
    public static final String SEARCHHOTACTIVITY = "SearchHotActivity";

    public static final String SEARCHALLACTIVITY = "SearchAllActivity";

    public static final String MERCHANTLISTACTIVITY = "MerchantListActivity";
    public static final String MERCHANT_ADD_ACTIVITY = "MerchantAddActivity";

    public static final String MERCHANT_MODIFY_ACTIVITY = "MerchantModifyActivity";
    //点击商户详情的来源
    public static final String MERCHANT_DETAIL_FROM = "merchant_detail_from";
    public static final int MERCHANT_DETAIL_FROM_BOUTIQUE = 1;//来自精品推荐
    public static final int MERCHANT_DETAIL_FROM_CARD = 2;//来自商户卡片点击广告
    public static final int MERCHANT_DETAIL_FROM_CIRCLE = 3;//来自商户生活圈点击广告
    public static final int MERCHANT_DETAIL_FROM_SUBJECT = 4;//来自文章详情商家
    public static final int MERCHANT_DETAIL_FROM_FAV = 5;//来自我的收藏
    public static final int MERCHANT_DETAIL_FROM_SEARCH = 6;//来自搜索
    //欢迎页面跳转
    public static final String ISEXIT = "isExit";
    public static final String ISEXIT_TRUE = "true";
    public static final String ISEXIT_FALSE = "false";
    public static final String HOST = "host";
    public static final int ERROR_CODE = 1;
    /**
     * Each login-origin tag is a distinct short string, so a login screen can branch on where it
     * was opened from by string comparison.
     */
    public static final String LABLE_LOGIN_TAG = "lable";//登录来源：个性标签
    public static final String HOME_MAP_LOGIN_TAG = "home_map";
    public static final String INVITE_MY_CODE = "invite_my_code";//我的邀请码
    public static final String MYINFO_LOGIN_TAG = "my_info";//登录来源：个人资料
    public static final String REVIEW_LOGIN_TAG = "review";//登录来源：我的点评
    public static final String FAVORITE_LOGIN_TAG = "favorite";//登录来源：我的收藏
    public static final String CHECKIN_LOGIN_TAG = "checkin";//登录来源：我的签到
    public static final String WRITECHECKIN_UPLOAD_LOGIN_TAG = "writecheckin";//登录来源：写签到——提交
    public static final String MESSAGE_LOGIN_TAG = "message";//登录来源：我的消息
    public static final String UPLOAD_LOGIN_TAG = "upload";//登录来源：上传照片
    public static final String MERCHANT_ADD_LOGIN_TAG = "merchant_add";
    public static final String THEME_DETAIL_LOGIN_TAG = "theme_detail";

    //发表主题
    public static final String POST_TAG = "post_tag";
    /**
     * The post flag is text, so "0" and the number 0 do not compare equal.
     */
    public static final String IS_POST = "0";
    //二维码扫描
    public static final String WRITE_CHECKIN_TAG = "write_checkin_tag";
    //写点评
    public static final String WRITE_REVIEW_TAG = "write_review_tag";
    //搜索
    public static final String HOTWORD = "hotword";//热词
    public static final String HISTORY = "history";//搜索记录
    /**
     * Keys for the parent and child category chosen in search and for the typed word, stored or
     * passed so a later screen can rebuild the query.
     */
    public static final String SEARCH_CATEGORY_PARENT = "search_category_parent";
    public static final String SEARCH_CATEGORY_CHILD = "search_category_child";
    public static final String SEARCH_WORD = "search_word";
    //添加商户
    public static final String MERCHANT_CHOOSE_AREA_NAME = "merchant_choose_area_name";
    public static final String MERCHANT_CHOOSE_AREA_ID = "merchant_choose_area_id";

    public static final String MAIN_LOGIN_TAG = "main_page";
    public static final String CATEGORY_SHOP = "购物";
    public static final String CATEGORY_HOTEL = "酒店";
    public static final String CATEGORY_FOOD = "美食";
    public static final String CATEGORY_LEISURE = "休闲娱乐";
    public static final String CATEGORY_FILM = "电影院";
    public static final String CATEGORY_OIL = "加油站";
    public static final String CATEGORY_CAR = "汽车服务";
    public static final String US_NAME = "美国";
    public static final String CN_NAME = "中国";
    /**
     * Country ids are held as strings and paired with the display names just above. Callers
     * compare them as text, so "1" and "01" are different.
     */
    public static final String US = "851";
    public static final String CN = "1";
    public static final String USER_INSTATION = "user_instation";
    public static final String COUNTRY_NAME_SEARCH_CODE = "country_name_search_code";//搜索城市对应的国家 code
    //主页对于接口字段
    public static final String HOT = "热";
    //主页列表  地图  未登录情况下 广告 cookie
    public static final String HOME_GUESSYOULIKE_MORE = "home_guessyoulike_more";
    //首页 广告卡片 cookie
    public static final String CARD_IS_SHOW = "card_is_show";
    //Google MAP 是否可用
    public static final String GOOGLE_MAP_ENABLED = "true";
    //更多
    public static final String GENGDUO = "更多";
    //主页国家名字code
    public static final String GOTO_SEARCH_ACTIVITY = "goto_search_activity";
    /**
     * The country code from GPS and the one the user switched to on the home screen are stored
     * under separate keys. Switching does not overwrite the GPS result.
     */
    public static final String GPS_COUNTRY_NAME_CODE = "gps_country_name_code";//GPS get的国家对应的 code
    public static final String CHANGE_COUNTRY_NAME_CODE = "change_country_name_code";//主页切换城市的 国家 code
    //系统广告(启动页和菜单页)
    public static final String ADDTEL_NAME = "name";//详情页面，广告公司名字
    public static final String ADDTEL_ADDRESS = "address";
    public static final String ADDTEL_PHONE = "phone";
    public static final String ADDTEL_WEB = "web";
    public static final String ADDTEL_EMAIL = "email";
    /**
     * Display labels shown to the user, not keys, so changing one changes only the visible text.
     */
    public static final String ALLAREA = "全部地区";//外面的All
    public static final String HOTCITY = "热门城市";
    public static final String HOTAREA = "热点地域";
    public static final String ALLCITY = "所有城市";
    //地图下的广告参数
    public static final String AD_POSCODE = "poscode";
    public static final String AD_POSCODE_MERCHANT_MAP = "index006";
    public static final int AD_POSCODE_MERCHANT_MAP_LOCATION_ID = 6;//首页地图广告 对应id
    public static final int AD_POSCODE_MERCHANT_MAP_COMMON_ID = 7;//常驻
    public static final int AD_POSCODE_MERCHANT_MAP_MERCHANT_ID = 8;//商户广告
    //地图上的广告
    public static final String AD_MERCHANT_MAP_COMMON_AD = "ad_merchant_map_common_ad";//常驻广告条
    public static final String AD_MERCHANT_MAP_LOCATION_AD = "ad_merchant_map_location_ad";//首页位置广告列表
    public static final String AD_MERCHANT_MAP_MERCHANT_AD = "ad_merchant_map_merchant_ad";
    public static final String AD_MERCHANT_MAP_TIME = "ad_merchant_map_time";//广告请求的时间
    public static final String AD_MERCHANT_MAP_LIST = "ad_merchant_map_list";
    public static final String LIST_AD_DEL = "list_ad_del";
    //XML  MODEL
    public final static String AD = "AD";
    public static final String YELP_SHOP = "yelp_shop";
    public static final String TO_PRODUCT = "TOPRODUCT";
    public static final String UPLOAD_PIC = "UPLOADPIC";
    public static final String CATEGORY_MERCHANT_LIST = "category_merchant_list";
    public static final String AREA_MERCHANT_LIST = "area_merchant_list";
    public static final String BRAND = "brand";
    public static final String CARD = "card";
    public static final String PRODUCT = "product";
    public static final String PRODUCT_ID = "pdid";
    public static final String PRODUCT_DETAIL = "product_details";
    public static final String Life_HOME = "lifehome";
    public static final String AREA_MODEL = "area";
    public static final String AREA_LIST = "areaList";
    public static final String AREA_VOICE = "voiceflag";
    public static final String AREA_tAG = "area_tag";
    public static final String CATEGORY = "category";
    public static final String MERCHANT_LIST_KEY = "merchantList";
    public static final String MERCHANT_DETAIL_KEY = "merchant_Detail";
    public static final String DETAIL = "DETAIL";
    /**
     * Two text markers passed with product details to say whether they were opened from a merchant
     * detail ("0") or from the product list ("1").
     */
    public static final String PRODUCT_DETAILS_FROM_DETAIL = "0";
    public static final String PRODUCT_DETAILS_FROM_PRODUCT = "1";
    public static final String COUPONS_DETAIL_TAG = "coupons_detail_share";
    public static final String FILTER_TAG = "filter_pic_tag";
    public static final String SHOP_ID = "shop_id";
    /*********
     * vlife API相关参数
     ********/
    public static final String SERVICE_NAME = "com.weldatix.vlife.app.VlifeService";
    public static final String AREAID = "areaid";
    public static final String CATEGORY_ID = "categoryId";
    public static final String CATEGORY_DEFAULT_KEY_CN = "category_default_key_cn";
    public static final String CATEGORY_DEFAULT_KEY_US = "category_default_key_us";
    public static final String CATEGORY_DEFAULT_KEY = "category_default_key";
    /**
     * Both country defaults use category 10000, and CATEGORY_HOT_VALUE carries the same number as
     * text. An int default must be converted before it is compared with the string form.
     */
    public static final int CATEGORY_DEFAULT_US = 10000;
    public static final int CATEGORY_DEFAULT_CN = 10000;
    public static final String CATEGORY_HOT_VALUE = "10000";
    public static final String IS_SHOWTAG_MORE = "";//是否显示更多标签操作
    /**
     * Storage keys for the chosen sort tab and sort style, kept separately for the US list.
     */
    public static final String SORT_POSITION = "sort_position";//推荐  距离 评分
    public static final String SORT_US_POSITION = "sort_us_position";
    public static final String SORT_STYLE_POSITION = "sort_style_position";
    /**
     * The CHANGE_LOC_ keys hold the place picked on the home screen, the GPS_CURRENT_LOC_ keys the
     * device fix, and the CHANGE_CURRENT_LOC_ keys the user's chosen address. Keeping them apart
     * lets one be restored without losing the others.
     */
    public static final String CHANGE_LOC_ADDRESS_ID = "change_loc_address_id";//home上城市定位地址
    public static final String CHANGE_LOC_CITY_ID = "change_loc_city_id";//home上城市定位城市 ID
    public static final String CHANGE_LOC_CITY_NAME = "change_loc_city_name";//home上城市定位城市 名字
    public static final String CHANGE_LOC_CITY_TAG = "change_loc_city_tag";//home上城市定位 city切换 flag
    public static final String GPS_CURRENT_LOC_ADDRESS = "gps_current_loc_address";//当前定位地址
    public static final String GPS_CURRENT_LOC_LAT = "gps_current_loc_lat";//当前定位纬度
    public static final String GPS_CURRENT_LOC_LON = "gps_current_loc_lon";//当前定位经度
    public static final String GPS_CURRENT_LOC_CITY_NAME = "gps_current_loc_city_name";//当前定位城市名字
    public static final String GPS_CURRENT_LOC_CITY_ID = "gps_current_loc_city_id";//当前定位城市
    public static final String CHANGE_CURRENT_LOC_ADDRESS = "change_current_loc_address";//用户选择的定位地址
    public static final String CHANGE_CURRENT_LOC_LAT = "change_current_loc_lat";//用户选择的地址的纬度
    public static final String CHANGE_CURRENT_LOC_LON = "change_current_loc_lon";//用户选择的地址的经度
    /**
     * Display labels for the US city lists, counterparts of ALLCITY and HOTCITY above.
     */
    public static final String ALLCITY_US = "所有都会区";
    public static final String HOTCITY_US = "热门都会区";
    /**
     * Sort codes are distinct ints 0 to 8: default 0, distance 1, popularity 2, rating 3, then the
     * commented ones 4 to 8. A new order needs an unused number.
     */
    public static final int EVALUATE_SORT = 3;
    public static final int DEFAULT_SORT = 0;
    public static final int DISTANCE_SORT = 1;
    public static final int MOODS_SORT = 2;
    public static final int PRIVILEGE_SORT = 4;//优惠
    public static final int ENV_SORT = 5;//环境
    public static final int SERVICE_SORT = 6;//服务
    public static final int PRICE_ASC_SORT = 7;//人均价格 由低到高
    public static final int PRICE_DESC_SORT = 8;//人均价格由高到低
    public static final String LOGIN_TAG = "login_tag";
    /**
     * Area levels run from 1 (country) to 4. Each level has two names with equal values, for
     * example CITY_LEVEL and AREA_LEVEL_2 are both 2, so either may be used.
     */
    public static final int BUSINESS_LEVEL = 4;//商圈
    public static final int AREA_LEVEL_4 = 4;//地区
    public static final int AREA_LEVEL_3 = 3;//区县
    public static final int AREA_LEVEL = 3;//区县
    public static final int CITY_LEVEL = 2;//市区
    public static final int AREA_LEVEL_2 = 2;//市区
    public static final int AREA_LEVEL_1 = 1;//国家
    public static final int COUNTRY_LEVEL = 1;//国家
    public static final String ISNOTHOT = "0";
    public static final String ISHOT = "1";
    //登录
    public static final String LOGIN_FROM_TAG = "login_from_3_tag";
    public static final String LOGIN_FROM_QQ = "login_from_3_qq";
    public static final String LOGIN_FROM_SINA = "login_from_3_sina";
    public static final String LOGIN_FROM_FACEBOOK = "login_from_3_facebook";
    public static final String LOGIN_FROM_WECHAT = "login_from_3_wechat";
    public static final String LOGIN_FROM_VLIFE = "login_from_3_vlife";
    public static final String QQ_OPENID = "qq_openid";
    //性别
    public static final String MALE = "m";
    public static final String FEMALE = "f";
    public static final String UNKNOWN = "n";
    //常用类型
    public static final String PUSH_MESSAGE_ID = "push_message_id";//状态栏推送ID
    public static final String PUSH_MESSAGE_SUJECT_ID_LIST = "subject_id_list";//状态栏推送文章ID列表
    /**
     * Push type codes are 0 for app, 1 for article and 2 for message. PushReceiver switches on its
     * own literal strings "1" to "6" instead.
     */
    public static final int PUSH_MESSAGE_TYPE_MESSAGE = 2;//状态栏推送 消息   2
    public static final int PUSH_MESSAGE_TYPE_SUBJECT = 1;//状态栏推送文章   1
    public static final int PUSH_MESSAGE_TYPE_APP = 0;//状态栏推送    APP
    public static final String VERSION = "0.0.1";
    public static final String BIANJILANMU = "编辑栏目";
    public static final String GUESSYOULIKE_MORE_TAG = "guessyoulike_more_tag";
    //LIST
    public static final String NLIFE_CITY_ID = "nlife_city_id";
    public static final String NLIFE_SUBJECT = "nlife_subject";
    public static final String NLIFE_DETAIL_SUBJECT = "nlife_detail_subject";
    public static final String NLIFE_SUBJCET_LIKE = "nlife_subject_like";
    public static final String NLIFE_CIRCLE = "nlife_circle";
    public static final String LIKE_COUPONS_TAG = "like_coupons_tag";
    public static final String VOICE = "voice";
    //SYSTEM
    public static final String SYSTEM_CODE = "SYSTEMCODE";
    //对于FEEDBACK
    public static final String FEEDBACK_USERID = "userid";
    public static final String FEEDBACK_CONTENT = "rexplain";
    public static final String FEEDBACK_TYPE = "rtype";
    public static final String FEEDBACK_EMAIL = "feed_email";
    // rtype  需要用在地图上的
    public static final String REPORT_RTYPE = "report_rtype";//rtype
    public static final String REPORT_MERCHANT = "report_merchant";//商户名
    public static final String REPORT_TAG = "report_tag";//判断是report
    public static final String REPORT_TOID = "report_toid";//需要反馈数据的id
    //显示TAG
    public static final String FOCUSEDINDEX = "focusedindex";//TAB选择
    public static final String LEVEL = "level";
    /**
     * Old and new like and message counts are stored under separate keys, so the difference
     * between them can be computed.
     */
    public static final String LIKE_NUM_OLD = "likeNumOld";
    public static final String MESSAGE_NUM_OLD = "messageNumOld";
    public static final String LIKE_NUM = "likeNum";
    public static final String MESSAGE_NUM = "messageNum";
    public static final String CATE_PARENT = "cate_parent";
    public static final String CATE_CHILD = "cate_child";
    public static final String PRODUCT_NAME = "PRODUCT_NAME";
    public static final String PRODUCT_NUM = "PRODUCT_NUM";
    public static final String PHONE = "PHONE";

    public static final String ISFIRST = "isFirst";

    public static final int ALL_AREA_ID = -1;//全部地区

    /**
     * Page sizes passed to list requests. PER_PAGE_COUNT matches PAGE_COUNT_10.
     */
    public static final int PAGE_COUNT_20 = 20;
    public static final int PAGE_COUNT_15 = 15;
    public static final int PAGE_COUNT_10 = 10;
    public static final int PAGE_COUNT_5 = 5;
    public static final int PAGE_COUNT_1000 = 1000;
    public static final int PER_PAGE_COUNT = 10;//一页多少条
    /**
     * Durations in milliseconds held as int. One day is 1000*60*60*24 = 86,400,000, ten days
     * (CACHE_TIME) is 864,000,000 and five days is 432,000,000. Any span beyond about 24.8 days
     * exceeds Integer.MAX_VALUE (2,147,483,647) and wraps negative, so longer spans need long
     * arithmetic.
     */
    public static final int CACHE_TIME_ONEDAY = (1000 * 60 * 60 * 24);
    public static final int CACHE_TIME_FOR_1 = (1000 * 60 * 60 * 24);
    public static final int CACHE_TIME_FIVE_DAY = (1000 * 60 * 60 * 24 * 5);
    public static final int CACHE_TIME_FOR_8_HOUR = (1000 * 60 * 60 * 8);
    public static final int CACHE_TIME = (1000 * 60 * 60 * 24 * 10);

    public static final String UPADATE = "update";
    public static final int UPADATE_VERSION_CODE = 13533;
    /**
     * Update flags are text, with "0" meaning true and "1" meaning false, so readers compare
     * against these constants rather than the digits' usual sense.
     */
    public static final String UPDATE_TRUE = "0";
    public static final String UPDATE_FALSE = "1";
    public static final String IS_MAP = "is_map";
    public static final String IS_CHANGE = "is_change";

    /**
     * Location-change flags are the text "true" and "false", compared with equals rather than
     * parsed as Boolean.
     */
    public static final String CHANGE_LOC_TRUE = "true";
    public static final String CHANGE_LOC_FALSE = "false";

    public static final String HOME_MERCHANT_LIST = "home_merchant_list";
    public static final String MAP_MERCHANT_LIST = "map_merchant_list";
    public static final String BOUTIQUE_LIST_TOTAL = "boutique_list_total";


    public static final String HOME_URL = "home_url";
    public static final String MERCHANT_URL = "merchant_url";

    /**
     * URL type names. URL_TYPE_AREA shares text with AREAID and MERCHANT_ADD_AREA, and
     * URL_TYPE_MERCHANT with MERCHANTID, so one string serves as more than one key.
     */
    public static final String URL_TYPE_AREA = "areaid";
    public static final String URL_TYPE_CATE = "cateid";
    public static final String URL_TYPE_MERCHANT = "merid";

    //status
    public static final int LUCKY_REQUEST = 100;
    public static final int LUCKY_QIANG_AGAIN = 101;
    public static final int LUCKY_SHARE_REQUEST = 200;
    public static final int LUCKY_SHARE_SUCCESS = 201;
    public static final int LUCKY_SHARE_FAIL = 202;

    //合作  对应Activity  requestCode
    public static final int MARKER_MAP_MERCHANT_CODE = 1111;
    public static final int MERCHANT_ADD_CATE_CODE = 1112;
    public static final int MARKER_MAP_MERCHANT_DETAIL_CODE = 1113;

    public static final int BOUTIQUE_CHANGE_CITY = 2222;
    public static final int CHANGE_CITY_SEARCH = 2223;//切换城市的搜索
    public static final int MERCHANT_LIST_MAP = 2224;//MERCHANT LIST changeto MAP


    public static final String MERCHANT_DETAIL_TAG = "merchant_detail";
    public static final String MERCHANT_LIST_TAG = "merchant_list_tag";
    public static final String MERCHANT_ADD_USER = "userid";

    /**
     * Three tag values for the article list's "more" footer: loading, no more items, and no
     * network.
     */
    public static final String NLIFE_MORE_TEXT_TAG_ING = "more_text_tag_ing";
    public static final String NLIFE_MORE_TEXT_TAG_NO = "more_text_tag_no";
    public static final String NLIFE_MORE_TEXT_TAG_NO_NETWORK = "more_text_tag_no_network";

    public static final String MERCHANT_PIC_DETAIL = "merchant_pic_detail";//商户详情
    public static final String MERCHANT_PIC_POSTION = "merchant_pic_postion";//商户图片选择的图片
    public static final String MERCHANT_PIC_TAG = "merchant_pic";
    public static final String MERCHANT_PIC_TYPE = "merchant_pic_type";
    /**
     * Picture types are 0 for product, 1 for environment and 2 for other. MERCHANT_PIC_ALL is also
     * 0, so a value of 0 alone cannot show whether "all" or "product" was meant.
     */
    public static final int MERCHANT_PIC_PRODUCT = 0;//商品
    public static final int MERCHANT_PIC_ENVIRONMENT = 1;//环境
    public static final int MERCHANT_PIC_OTHER = 2;//其他
    public static final int MERCHANT_PIC_ALL = 0;//全部

    public static final String MERCHANT_DETAIL_ERROR_TAG = "merchant_ERROR";

    //添加商户的界面选择
    public static final String MERCHANT_ADD_MERID = "merid";
    public static final String MERCHANT_ADD_LAT = "lat";
    public static final String MERCHANT_ADD_LNG = "lng";
    public static final String MERCHANT_ADD_TYPE = "type";
    public static final String MERCHANT_ADD_NAME = "name";
    public static final String MERCHANT_ADD_PHONE = "phone";
    public static final String MERCHANT_ADD_EMAIL = "email";
    public static final String MERCHANT_ADD_CATE = "cateid";
    public static final String MERCHANT_ADD_LANDMARK = "landmark";
    public static final String MERCHANT_ADD_AREA = "areaid";
    public static final String MERCHANT_ADD_ADDRESS = "address";
    public static final String MERCHANT_ADD_MOBILE = "mobile";
    public static final String MERCHANT_ADD_ADDRESS_TEXT = "merchant_add_address";

    public static final String PRODUCT_ALL = "product_all";//筛选图片全部

    public static final String IS_COUPON_READY = "";
    public static final String IS_COMMENT_ADD = "";
    public static final String IS_SHARE_SUCCESS = "";

    public static final String MERCHANT = "merchant";
    /**
     * "merid" is also the literal extra name PushReceiver passes to the merchant detail screen, so
     * it must stay equal to that string.
     */
    public static final String MERCHANTID = "merid";

    public static final String HOME_MERCHANT_URL_KEY = "home_merchant_url_key";
    /**
     * Four tag values, 0 to 3, stored under HOME_MERCHANT_URL_KEY to choose which home merchant
     * URL is used.
     */
    public static final int HOME_MERCHANT_URL_TAG_0 = 0;
    public static final int HOME_MERCHANT_URL_TAG_1 = 1;
    public static final int HOME_MERCHANT_URL_TAG_2 = 2;
    public static final int HOME_MERCHANT_URL_TAG_3 = 3;

    public static final String VERSION_NAME = "version_name";

    public static final String TENCENT = "tencent";


}
