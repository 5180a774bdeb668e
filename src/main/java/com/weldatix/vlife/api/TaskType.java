/*
 * Declares the app's integer task codes as constants in an interface, so any class that implements
 * TaskType, such as BaseActivity, can name them without a prefix. Each value is either a literal
 * or the previous constant plus one, and declaration order often differs from numeric order. The
 * constants are compile-time constants, so their numbers are copied into every class that uses
 * them, and changing one means recompiling those classes.
 */
package com.weldatix.vlife.api;

/**
 * TS_ERROR starts at 0 and each constant down to TS_MERCHANT_RIM adds one to the one before it,
 * giving 1 for TS_LOGIN up to 16 for TS_MERCHANT_RIM; a constant inserted inside that chain moves
 * every later value.
 */
public interface TaskType {
    /**
     * 未知，错误
     */
	public static final int TS_ERROR = 0;
    /**
     * 登陆
     */
    public static final int TS_LOGIN = TS_ERROR + 1;
    /**
     * 搜索
     */
    public static final int TS_SEARCH = TS_LOGIN + 1;
    /**
     * 默认分类默认地区数据
     */
    public static final int TS_ESOON = TS_SEARCH + 1;
    /**
     * 路径
     */
    public static final int TS_MAP_ROUTE = TS_ESOON + 1;
    /**
     * 路线周边餐馆
     */
    public static final int TS_MAP_DATA = TS_MAP_ROUTE + 1;
    /**
     * 标签数据
     */
    public static final int TS_AR_DATA = TS_MAP_DATA + 1;
    /**
     * 主页分类数据
     */
    public static final int TS_MAP_CATEGORY_DATA = TS_AR_DATA + 1;
    /**
     * 附近餐馆区域数据
     */
    public static final int TS_MAP_AREA_DATA = TS_MAP_CATEGORY_DATA + 1;
    /**
     * 主页区域数据
     */
    public static final int TS_AREA_MERCHANT_DATA = TS_MAP_AREA_DATA + 1;
    /**
     * 
     * 订餐方式默认
     * 
     */
    public static final int TS_MERCHANT_SAVE = TS_AREA_MERCHANT_DATA + 1;
    /**
     * 默认分类数据
     */
    public static final int TS_CATEGORY_DATA = TS_MERCHANT_SAVE + 1;
    /**
     * 默认区域数据
     * 
     */
    public static final int TS_AREA_DATA = TS_CATEGORY_DATA + 1;

    /**
     * Works out to 12 + 1 = 13, because TS_AREA_DATA ends the preceding run at 12.
     */
    public static final int TS_VERSION = TS_AREA_DATA + 1;
    /**
     * 餐馆保存
     * 
     */
    public static final int TS_MERCHANT_DETAIL = TS_VERSION + 1;
    /**
     * 跟新
     * 
     */
    public static final int TS_UPDATE = TS_MERCHANT_DETAIL + 1;
    /**
     * 喜欢餐馆保存路线
     * 
     */
    public static final int TS_MERCHANT_RIM = TS_UPDATE + 1;
    /**
     * 
     * 专家简介与菜品
     */
    public static final int TS_MERCHANT_CUT = 29;
    /**
     * 
     * 餐馆列表显示序号
     * 
     */
    public static final int TS_MERCHANT_LIST = 31;

    /**
     * 
     * 评论列表
     */
    public static final int TS_MERCHNT = 30;
    /**
     * 
     * 餐馆加载(首次加载序号餐馆。。。)
     */
    public static final int TS_MERCHANT_LOAD_LIST = 32;
    /**
     * 
     * 搜索首页暂无用
     * 
     */
    public static final int TS_SEARCH_ALL = 34;
    /**
     * 搜索分类
     */
    public static final int TS_SEARCH_AREA = 33;
    /**
     * 搜索区域
     * 
     */
    public static final int TS_SEARCH_ALL_ADD = 3444;
    /**
     * 点击分类，显示餐馆列表
     * 
     */
    public static final int TS_SEARCH_CATEGORY_LIST = 35;
    /**
     * 搜索区域餐馆列表
     * 
     */
    public static final int TS_SEARCH_AREA_LIST = TS_SEARCH_CATEGORY_LIST + 1;
    /**
     * 主页餐馆推荐列表 点赞
     * 
     */
    public static final int TS_HOME_MERCHANT_LIST = TS_SEARCH_AREA_LIST + 1;
    /**
     * 主页分类，点击后餐馆列表图
     * 
     */
    public static final int TS_MAP_MERCHANT_LIST = TS_HOME_MERCHANT_LIST + 1;
    /**
     * 附近园区，点击后餐馆列表图
     * 
     */
    public static final int TS_AREA_MERCHANT_LIST = 40;
    /**
     * 
     * 餐馆列表图标
     */
    public static final int TS_CATEGORY_MERCHANT_LIST = 39;
    /**
     * 照片列表
     * 
     */
    public static final int TS_PIC_LIST = 41;
    /**
     * 上传报告
     * 
     */
    public static final int TS_PIC_REPORT = TS_PIC_LIST + 1;

    /**
     * TS_PIC_LIST is the literal 41 and TS_PIC_REPORT is 42, so this is 43; the chain then gives
     * TS_PIC_UPLOAD 44 and TS_COMMENT 45.
     */
    public static final int TS_SINA_LOGIN = TS_PIC_REPORT + 1;
    /**
     * 上传图片
     * 
     */
    public static final int TS_PIC_UPLOAD = TS_SINA_LOGIN + 1;
    /**
     * 提交评论
     */
    public static final int TS_COMMENT = TS_PIC_UPLOAD + 1;

    public static final int TS_ADD_COMMENT = TS_COMMENT + 1;

    public static final int TS_QQ_LOGIN = TS_ADD_COMMENT + 1;

    /**
     * TS_QQ_LOGIN is 47 and this is 48; no constant takes 49, and the literal TS_REVIEW_LIST
     * resumes at 50.
     */
    public static final int TS_WECHAT_LOGIN = TS_QQ_LOGIN + 1;
    /**
     * 评论列表
     * 
     */
    public static final int TS_REVIEW_LIST = 50;

    /**
     * Literal 52 skips 51, which TS_WRITE_REVIEW takes further down; TS_MY_LABEL then follows as
     * 53.
     */
    public static final int TS_REVIEW_LIST_ADD = 52;
    /**
     * 
     * 评论餐馆
     */
    public static final int TS_MY_LABEL = TS_REVIEW_LIST_ADD + 1;
    /**
     * 行业列表
     * 
     */
    public static final int TS_PRODUCT_TYPE = 61;
    /**
     * 行业列表加载
     * 
     */
    public static final int TS_PRODUCT_ALL = 60;

    /**
     * 62 is one above TS_PRODUCT_TYPE (61); TS_PRODUCT_T follows as 63.
     */
    public static final int TS_PRODUCT_LIST_ADD = 62;
    /**
     * 点赞
     * 
     */
    public static final int TS_PRODUCT_T = TS_PRODUCT_LIST_ADD + 1;
    /**
     * 价格判断
     * 
     */
    public static final int TS_CHECK_ALL = 71;
    /**
     * 写评论
     * 
     */
    public static final int TS_WRITE_REVIEW = 51;
    /**
     * 写评论检查
     * 
     */
    public static final int TS_WRITE_CHECK = 70;
    /**
     * 收藏餐馆
     */
    public static final int TS_FAVORITE = 72;
    /**
     * 收藏列表
     */
    public static final int TS_FAVORITE_LIST = TS_FAVORITE + 1;
    /**
     * 附近餐馆点赞
     * 
     */
    public static final int TS_REVIEW_AROUND = TS_FAVORITE_LIST + 1;
    /**
     * 换一批
     * 
     */
    public static final int TS_refresh_LIST = 38383;

    /**
     * 积分记录
     * */
    public static final int TS_MY_POSTS = 82;

    /**
     * 81 is declared after TS_MY_POSTS (82), one of many places where source order runs against
     * numeric order.
     */
    public static final int TS_POST_SUBMIT = 81;

    /**
     * Starts a short chain: 91 here, then 92 for TS_GET_CPC_DETAIL and 93 for TS_CPC_REFILL.
     */
    public static final int TS_POST_CLICK = 91;

    /**
     * 充值记录
     * */
    public static final int TS_GET_CPC_DETAIL = TS_POST_CLICK + 1;
    public static final int TS_CPC_REFILL = TS_GET_CPC_DETAIL + 1;
    /**
     * 摇钱记录
     */
    public static final int TS_GRAB_MONEY = 117;

    /**
     * These three count down, 116, 115 and 114. Together with TS_ORDER_LISTS 110, the TS_BIND
     * codes 111 to 113, TS_GRAB_MONEY 117 and the TS_LUCKY codes 118 and 119, they fill 110 to 119
     * without gaps.
     */
    public static final int TS_RESET_PASSWORD = 116;
    public static final int TS_UPDATE_PASSWORD = 115;
    public static final int TS_CHECK_PASSWORD = 114;

    public static final int TS_ORDER_LISTS = 110;
    /**
     * 我的绑定
     */
    public static final int TS_BIND = 113;

    /**
     * 添加绑定账户
     */
    public static final int TS_BIND_SEARCH = 111;
    /**
     * 添加绑定账户
     */
    public static final int TS_BIND_ADD = TS_BIND_SEARCH + 1;
    /**
     * 抢红包
     */
    public static final int TS_LUCKY_LIST = 118;

    /**
     * 150 stands apart from the 110 to 119 block it is declared inside.
     */
    public static final int TS_SYSTEM_CODE = 150;

    public static final int TS_LUCKY_GET = 119;
    /**
     * 百度经纬度和地址
     */
    public static final int TS_CURRENT_LOCATION = 107;

    /**
     * 替换经纬度和地址
     */
    public static final int TS_GEO_CODE_BAIDU_ADDRESS = 109;

    /**
     * Csv经纬度和地址
     */
    public static final int TS_GEO_CODE_CSV_ADDRESS = 108;

    /**
     * 离线数据
     */
    public static final int TS_GEO_CODE_ADDRESS = 106;

    /**
     * 餐馆列表
     */
    public static final int TS_AREA_DETAIL_DATA = 105;
    /**
     * 餐馆列表
     */
    public static final int TS_CATEGORY_DETAIL_DATA = 104;

    /**
     * 103; the literals from TS_FEEDBACK_SAVE 101 up to TS_GEO_CODE_BAIDU_ADDRESS 109 each take
     * one value once, declared mostly from high to low.
     */
    public static final int TS_MERCHANT_PIC = 103;

    public static final int TS_FEEDBACK_SAVE = 101;

    public static final int TS_MERCHANT_TIMEOUT = 342;

    /**
     * Unlike its neighbours it has no TS_ prefix, but it is an int code in the same 101 to 109
     * range.
     */
    public static final int MERCHANT_ERROR = 102;

    public static final int TS_CONTENT_TIMEOUT = 343;

    /**
     * Evaluates to 343 + 1 = 344, the same value as TS_SEARCH_HOT on the next line, so comparing
     * codes cannot tell these two apart.
     */
    public static final int TS_COMMENT_TIMEOUT = TS_CONTENT_TIMEOUT + 1;

    public static final int TS_SEARCH_HOT = 344;
    // 搜索热词
    public static final int TS_MY_SUBJECT_ADD = 313;
    // 我的合辑

    public static final int TS_MY_CIRCLE = 310;
    // 我参与的圈子

    public static final int TS_MY_CIRCLE_ADD = TS_MY_CIRCLE + 1;
    // 加载我参与的圈子
    public static final int TS_MY_SUBJECT = TS_MY_CIRCLE_ADD + 1;
    // 加载我的合辑
    public static final int TS_MESSAGE_ACT = 901;
    // 我的消息活动

    public static final int TS_NLIFE_SUBJECT_LIST = 302;
    // 合辑列表;

    public static final int TS_NLIFE_CIRCLE_LIST = 301;
    // 加载圈子列表

    public static final int TS_NLIFE_ADD_LIKE = 307;
    // 加点赞

    public static final int TS_NLIFE_ADD_LIKE_LOGIN = TS_NLIFE_ADD_LIKE + 1;
    // 加登陆状态下点赞

    public static final int TS_NLIFE_QUERY_LIKE = 306;
    // 检测是否赞过

    public static final int TS_NLIFE_USER_LIST = 305;
    // 加载用户信息

    public static final int TS_NLIFE_MERCHNT_LIST = 304;
    // 单店铺加载
    public static final int TS_NLIFE_CIRCLE_DETAIL = 303;

    /**
     * 309 fills the slot between TS_NLIFE_ADD_LIKE_LOGIN (308) and TS_MY_CIRCLE (310).
     */
    public static final int TS_NLIFE_SUBJECT_TYPE_LIST = 309;
    // 取消我的赞

    public static final int TS_NLIFE_CANCEL_LIKE = 314;

    public static final int TS_ASk_NUM = 810;

    public static final int TS_APP = 180;

    public static final int TS_REFRESH_INFO = 190;

    /**
     * 170 begins the 170 to 174 run: TS_MY_FAVORITE 171, TS_MY_MESSAGE_ADD 172, TS_QQ_SHARE 173
     * and TS_MY_FAVORITE_LOADING 174.
     */
    public static final int TS_MY_MESSAGE = 170;
    /**
     * 圈子轮播图
     * */
    public static final int TS_CARD_CITY_IMG = 400;
    /**
     * 我的收藏
     */
    public static final int TS_MY_FAVORITE = 171;
    public static final int TS_MY_MESSAGE_ADD = TS_MY_FAVORITE + 1;

    // 二维码检查
    public static final int TS_NLIFE_CHECK_LIST = 357;

    public static final int TS_NLIFE_CHECK_LIST_ADD = TS_NLIFE_CHECK_LIST + 1;

    public static final int TS_MY_FAVORITE_LOADING = 174;
    // 圈子详情加载

    public static final int TS_NLIFE_MERCHNT_LIST_ADD = 355;

    /**
     * Same literal 355 as TS_NLIFE_MERCHNT_LIST_ADD just above, so the two codes are equal; 356 to
     * 358 go to TS_NLIFE_USER_LIST_ADD and the TS_NLIFE_CHECK_LIST pair.
     */
    public static final int TS_SORT_LIST = 355;
    /**
     * Heads a chain that ends at TS_RECOMMEND_MERCHANT 133: TS_LUCKY_GET_SENT 127, TS_LUCKY_REDEEM
     * 128, TS_LUCKY_ROLLBACK 129 and TS_GET_COUPON 130, then 131 to 133.
     */
    public static final int TS_LUCKY_SEND = 126;
    /**
     * 发现红包
     */
    public static final int TS_LUCKY_GET_SENT = TS_LUCKY_SEND + 1;

    /**
     * 兑换红包
     */
    public static final int TS_LUCKY_REDEEM = TS_LUCKY_GET_SENT + 1;
    /**
     * 返现红包
     */
    public static final int TS_LUCKY_ROLLBACK = TS_LUCKY_REDEEM + 1;

    /**
     * 商家优惠券
     */
    public static final int TS_GET_COUPON = TS_LUCKY_ROLLBACK + 1;
    /**
     * Literal 130, equal to TS_GET_COUPON's chained 126 + 4, and declared in the middle of that
     * chain.
     */
    public static final int TS_MERCHANT_LIST_BOTTOM = 130;
    public static final int TS_REDEEM_COUPON = TS_GET_COUPON + 1;
    public static final int TS_LIKE_COUPONS = TS_REDEEM_COUPON + 1;
    public static final int TS_RECOMMEND_MERCHANT = TS_LIKE_COUPONS + 1;
    /**
     * 广告列表
     */
    public static final int TS_CATE_AD = 120;
    /**
     * 单选列表
     */
    public static final int TS_AREA_AD = 124;
    /**
     * 单选地图
     */
    public static final int TS_DETAIL_AD = 123;
    /**
     * 动态地图
     */
    public static final int TS_MOOD_AD = 122;
    /**
     * 地图餐馆
     */
    public static final int TS_MERCHANT_MAP_AD = 121;
    /**
     * 餐馆附近
     */
    public static final int TS_MAP_MERCHANT_NEAR_HOT = 125;
    
    /**
     * 活动
     */
    public static final int TS_LIFE_COLUMN = 160;

    /* 申请城市 */
    public static final int TS_APPLY_CITY = 801;

    /**
     * 802, next to TS_APPLY_CITY at 801 and TS_SEND_URL at 800.
     */
    public static final int TS_MESSAGE_SEND = 802;

    /**
     * 消息动态合辑
     * */
    public static final int TS_MESSAGE_MSG = 900;
    public static final int TS_MESSAGE_DEL = 980;//我的点赞
    public static final int TS_FAV_REVIEW = 981;//我的评论

    /**
     * 990 opens a run of literals that continues from 991 to 997 with the TS_INVITE codes.
     */
    public static final int TS_CONTACT = 990;
    // 推广订单
    public static final int TS_INVITE_MY_CODE = 991;
    public static final int TS_INVITE_PAY_LIST = 992;// 账单权限
    public static final int TS_INVITE_ACCEPT = 993;
    public static final int TS_INVITE_VCODE = 994;
    public static final int TS_INVITE_VIEW_INFO = 995;
    public static final int TS_INVITE_EDIT_INFO = 996;
    public static final int TS_INVITE_PAYMENT_NOW = 997;
    public static final int TS_SEND_URL = 800;
    
 // 红包门户
    public static final int GALLERY_RIGHT = 164;
    /**
     * GALLERY_LEFE 163, TS_LIFE_POST 162 and TS_LIFE_FEATURED 161 count down from GALLERY_RIGHT
     * 164 toward TS_LIFE_COLUMN at 160, while 165 to 167 are declared just below.
     */
    public static final int GALLERY_LEFE = 163;
    public static final int TS_LIFE_POST = 162;
    public static final int TS_LIFE_FEATURED = 161;
     //红包门户特惠区添加
    
    public static final int TS_LIFE_FEATURED_ADD = 167;
    //红包门户大家评
    public static final int TS_LIFE_HOME_LIKE_ADD = 166;
    // 红包门户收藏点赞状态增量修复
    public static final int TS_LIFE_HOME_LIKE = 165;
    public static final int TS_QQ_SHARE = 173;

    /**
     * 333 to 341 in this group are consecutive literals; the next two values, 342 and 343, belong
     * to the timeout codes declared earlier.
     */
    public final static int TS_NLIFE_THEMEDETAIL_COMMENT = 333;// 合辑觉得列表加载
    public final static int TS_NLIFE_THEMEDETAIL_ADD_COMMENT = 334;// 合辑觉得内容
                                                                             // 。评论
    public final static int TS_NLIFE_THEMEDETAIL_LOADING_COMMENT = 335;// 加载评论
    public final static int TS_NLIFE_THEMEDETAIL_BOOKMARK = 336;// 加载书签
    public final static int TS_NLIFE_THEMEDETAIL_SEARCH_LIKE = 337;
    public final static int TS_NLIFE_THEMEDETAIL_COMMENT_DETAIL = 338;
    public final static int TS_NLIFE_THEMEDETAIL_MERCHANT_DETAIL = 339;

    public final static int TS_NLIFE_THEMEDETAIL_MERCHANT_loading_DETAIL = 340;

    public final static int TS_NLIFE_MAIN_TAB = 341;
    /**
     * 1000 lies numerically between TS_INVITE_PAYMENT_NOW (997) and TS_FIRST_HOME_DATALIST (1998).
     */
    public final static int TS_NLIFE_TYPE_ERROR = 1000;

    public static final int TS_NLIFE_USER_LIST_ADD = 356;

    // 详情页广告
    public static final int TS_DETAILS_ADLIST = 600;
    /**
     * Paired with TS_DETAILS_ADLIST as 600 and 601.
     */
    public static final int TS_DETAILS_ADLIST_CHECK_EMPTY = 601;

    /**
     * 560 lies between TS_DETAILS_FAVORABLE at 500 and the 600 pair.
     */
    public static final int TS_LIST_AD = 560;

    // 详情页单选店铺
    public static final int TS_DETAILS_FAVORABLE = 500;
    
    /*首页数据*/
    public static final int TS_FIRST_HOME_DATALIST = 1998;
    
    /**
     * 首页广告
     */
    // 分类首页广告
    public static final int TS_TYPE_AD_LIST = 970;
    // 分类首页促销
    public static final int TS_TYPE_PROMO_LIST = 971;
    // 分类首页活动
    public static final int TS_TYPE_EVENT_LIST = 972;

}
