package com.weldatix.vlife;

public final class R {

    public static final class drawable {

        public static final int coupons_details_share = 0x7f0200dc;

        public static final int coupons_details_show = 0x7f0200dd;

        public static final int coupons_details_tel = 0x7f0200de;

        public static final int coupons_details_top_back = 0x7f0200df;

        public static final int coupons_details_xiang = 0x7f0200e0;

        public static final int coupons_details_yin = 0x7f0200e1;

        public static final int coupons_details_zhe = 0x7f0200e2;

        public static final int coupons_detais_botoom_left_back = 0x7f0200e3;

        public static final int coupons_head_back = 0x7f0200e4;

        public static final int coupons_map_bottom_back = 0x7f0200e5;

        public static final int coupons_map_bottom_left = 0x7f0200e6;

        public static final int coupons_map_bottom_left_heightlight = 0x7f0200e7;

        public static final int coupons_map_bottom_left_normal = 0x7f0200e8;

        public static final int coupons_map_bottom_pop_line = 0x7f0200e9;

        public static final int coupons_map_bottom_right = 0x7f0200ea;

        public static final int coupons_map_bottom_right_heightlight = 0x7f0200eb;

        public static final int coupons_map_bottom_right_normal = 0x7f0200ec;

        public static final int coupons_map_bottom_select = 0x7f0200ed;

        public static final int coupons_map_bottom_select_heightlight = 0x7f0200ee;

        public static final int coupons_map_bottom_select_normal = 0x7f0200ef;

        public static final int coupons_map_bottom_select_pop = 0x7f0200f0;

        public static final int coupons_map_bottom_select_pop_bottom = 0x7f0200f1;

        public static final int coupons_map_bottom_select_pop_bottom_normal = 0x7f0200f2;

        public static final int coupons_map_bottom_select_pop_button_buttom_hightlight = 0x7f0200f3;

        public static final int coupons_map_bottom_select_pop_button_middle_hightlight = 0x7f0200f4;

        public static final int coupons_map_bottom_select_pop_button_top_hightlight = 0x7f0200f5;

        public static final int coupons_map_bottom_select_pop_button_top_normal = 0x7f0200f6;

        public static final int coupons_map_bottom_select_pop_middle = 0x7f0200f7;

        public static final int coupons_map_bottom_select_pop_middle_normal = 0x7f0200f8;

        public static final int coupons_map_bottom_select_pop_top = 0x7f0200f9;

        public static final int coupons_map_disane = 0x7f0200fa;

        public static final int coupons_map_pop_back = 0x7f0200fb;

        public static final int coupons_map_select_bottom = 0x7f0200fc;

        public static final int coupons_middle_pop_upboxbg = 0x7f0200fd;

        public static final int coupons_middle_pop_upboxbg1_heightlight = 0x7f0200fe;

        public static final int coupons_middle_pop_upboxbg1_nomral = 0x7f0200ff;

        public static final int coupons_sort_category_img = 0x7f020100;

        public static final int coupons_sort_category_pressed_img = 0x7f020101;

        public static final int coupons_sort_color_0_ = 0x7f020102;

        public static final int coupons_sort_color_1_ = 0x7f020103;

        public static final int coupons_sort_line = 0x7f020104;

        public static final int coupons_sort_sort_img = 0x7f020105;

        public static final int coupons_sort_sort_pressed_img = 0x7f020106;

        public static final int coupons_sort_text_color_ = 0x7f020107;

        public static final int deposit_button = 0x7f020108;

        public static final int detail_bus = 0x7f020109;

        public static final int detail_car = 0x7f02010a;

        public static final int detail_foot = 0x7f02010b;

        public static final int detail_home = 0x7f02010c;

        public static final int detail_menu = 0x7f02010d;

        public static final int detail_menu_hightlight = 0x7f02010e;

        public static final int detail_menu_normal = 0x7f02010f;

        public static final int detail_more_right = 0x7f020110;

        public static final int detail_picture = 0x7f020111;

        public static final int detail_set_btn = 0x7f020112;

        public static final int detail_share = 0x7f020113;

        public static final int details_bottom_collect_favorite = 0x7f020114;

        public static final int details_bottom_collect_hightlight = 0x7f020115;

        public static final int details_bottom_collect_normal = 0x7f020116;

        public static final int details_bottom_evaluation_hightlight = 0x7f020117;

        public static final int details_bottom_evaluation_hightlight2 = 0x7f020118;

        public static final int details_bottom_evaluation_normal = 0x7f020119;

        public static final int details_bottom_picture_hightlight = 0x7f02011a;

        public static final int details_bottom_picture_normal = 0x7f02011b;

        public static final int details_bottom_share_hightlight = 0x7f02011c;

        public static final int details_bottom_share_normal = 0x7f02011d;

        public static final int details_bottom_signin_hightlight = 0x7f02011e;

        public static final int details_bottom_signin_normal = 0x7f02011f;

        public static final int details_bottom_tital1_normal = 0x7f020120;

        public static final int details_bottom_tital_hightlight = 0x7f020121;

        public static final int details_bottom_tital_normal = 0x7f020122;

        public static final int details_checkin_light = 0x7f020123;

        public static final int details_checkin_nomal = 0x7f020124;

        public static final int details_checkin_tab = 0x7f020125;

        public static final int details_cut_light = 0x7f020126;

        public static final int details_cut_nomal = 0x7f020127;

        public static final int details_cut_tab = 0x7f020128;

        public static final int details_introduce_light = 0x7f020129;

        public static final int details_introduce_nomal = 0x7f02012a;

        public static final int details_introduce_tab = 0x7f02012b;

        public static final int details_middle_arrow_hightlight = 0x7f02012c;

        public static final int details_middle_arrow_normal = 0x7f02012d;

        public static final int details_middle_background2_normal = 0x7f02012e;

        public static final int details_middle_background_short_normal = 0x7f02012f;

        public static final int details_middle_background_title_normal = 0x7f020130;

        public static final int details_middle_bus_hightlight = 0x7f020131;

        public static final int details_middle_bus_normal = 0x7f020132;

        public static final int details_middle_call1_normal = 0x7f020133;

        public static final int details_middle_call2 = 0x7f020134;

        public static final int details_middle_call2_hightlight = 0x7f020135;

        public static final int details_middle_call2_normal = 0x7f020136;

        public static final int details_middle_car_hightlight = 0x7f020137;

        public static final int details_middle_car_normal = 0x7f020138;

        public static final int details_middle_checkin_hightlight = 0x7f020139;

        public static final int details_middle_checkin_normal = 0x7f02013a;

        public static final int details_middle_home_hightlight = 0x7f02013b;

        public static final int details_middle_home_normal = 0x7f02013c;

        public static final int details_middle_line_normal = 0x7f02013d;

        public static final int details_middle_walk_hightlight = 0x7f02013e;

        public static final int details_middle_walk_normal = 0x7f02013f;

        public static final int details_product_light = 0x7f020140;

        public static final int details_product_nomal = 0x7f020141;

        public static final int details_product_tab = 0x7f020142;

        public static final int details_review_light = 0x7f020143;

        public static final int details_review_nomal = 0x7f020144;

        public static final int details_review_tab = 0x7f020145;

        public static final int dis_02 = 0x7f020146;

        public static final int error_no_result = 0x7f020147;

        public static final int event_discuss = 0x7f020148;

        public static final int extend = 0x7f020149;

        public static final int extend_button = 0x7f02014a;

        public static final int favorate_selec = 0x7f02014b;

        public static final int favorite = 0x7f02014c;

        public static final int favorite2_check = 0x7f02014d;

        public static final int favorite_check = 0x7f02014e;

        public static final int favorite_v4 = 0x7f02014f;

        public static final int feature_b_android = 0x7f020150;

        public static final int feature_g_android = 0x7f020151;

        public static final int filter_btn_radio = 0x7f020152;

        public static final int filter_carton_checked = 0x7f020153;

        public static final int filter_carton_normal = 0x7f020154;

        public static final int filter_carton_radio = 0x7f020155;

        public static final int filter_eclosion_checked = 0x7f020156;

        public static final int filter_eclosion_normal = 0x7f020157;

        public static final int filter_eclosion_radio = 0x7f020158;

        public static final int filter_haha_checked = 0x7f020159;

        public static final int filter_haha_normal = 0x7f02015a;

        public static final int filter_haha_radio = 0x7f02015b;

        public static final int filter_ice_checked = 0x7f02015c;

        public static final int filter_ice_normal = 0x7f02015d;

        public static final int filter_ice_radio = 0x7f02015e;

        public static final int filter_invert_checked = 0x7f02015f;

        public static final int filter_invert_normal = 0x7f020160;

        public static final int filter_invert_radio = 0x7f020161;

        public static final int filter_light_checked = 0x7f020162;

        public static final int filter_light_normal = 0x7f020163;

        public static final int filter_light_radio = 0x7f020164;

        public static final int filter_molten_checked = 0x7f020165;

        public static final int filter_molten_normal = 0x7f020166;

        public static final int filter_molten_radio = 0x7f020167;

        public static final int filter_oil_checked = 0x7f020168;

        public static final int filter_oil_normal = 0x7f020169;

        public static final int filter_oil_radio = 0x7f02016a;

        public static final int filter_old_checked = 0x7f02016b;

        public static final int filter_old_normal = 0x7f02016c;

        public static final int filter_old_radio = 0x7f02016d;

        public static final int filter_original_checked = 0x7f02016e;

        public static final int filter_original_normal = 0x7f02016f;

        public static final int filter_original_radio = 0x7f020170;

        public static final int filter_relief_checked = 0x7f020171;

        public static final int filter_relief_normal = 0x7f020172;

        public static final int filter_relief_radio = 0x7f020173;

        public static final int filter_softness_checked = 0x7f020174;

        public static final int filter_softness_normal = 0x7f020175;

        public static final int filter_softness_radio = 0x7f020176;

        public static final int food_order_b_android = 0x7f020177;

        public static final int food_order_g_android = 0x7f020178;

        public static final int free_coupon_bg = 0x7f020179;

        public static final int free_coupon_logo = 0x7f02017a;

        public static final int gerenbg = 0x7f02017b;

        public static final int grabber = 0x7f02017c;

        public static final int guanggao_bg = 0x7f02017d;

        public static final int guanggao_close = 0x7f02017e;

        public static final int guide_btn = 0x7f02017f;

        public static final int guide_btn_click = 0x7f020180;

        public static final int guide_button = 0x7f020181;

        public static final int guide_img_five = 0x7f020182;

        public static final int guide_img_four = 0x7f020183;

        public static final int guide_img_one = 0x7f020184;

        public static final int guide_img_three = 0x7f020185;

        public static final int guide_img_two = 0x7f020186;

        public static final int guide_index = 0x7f020187;

        public static final int guide_index_select = 0x7f020188;

        public static final int home_ad_close = 0x7f020189;

        public static final int home_b_android = 0x7f02018a;

        public static final int home_bottom_asearch_normal1 = 0x7f02018b;

        public static final int home_central_aiwen = 0x7f02018c;

        public static final int home_central_hong = 0x7f02018d;

        public static final int home_central_huang = 0x7f02018e;

        public static final int home_central_huodong = 0x7f02018f;

        public static final int home_central_lan = 0x7f020190;

        public static final int home_central_lv = 0x7f020191;

        public static final int home_central_shoucang = 0x7f020192;

        public static final int home_central_xinxi = 0x7f020193;

        public static final int home_central_zhuanfa = 0x7f020194;

        public static final int home_g_android = 0x7f020195;

        public static final int home_ithink_bottom = 0x7f020196;

        public static final int home_middle__pop_upboxbg = 0x7f020197;

        public static final int home_middle__pop_upboxtelephone = 0x7f020198;

        public static final int home_middle_arrow = 0x7f020199;

        public static final int home_middle_arrow_hightlight = 0x7f02019a;

        public static final int home_middle_arrow_normal = 0x7f02019b;

        public static final int home_middle_northandsouth_normal = 0x7f02019c;

        public static final int home_middle_person_normal = 0x7f02019d;

        public static final int home_middle_pin_highlight = 0x7f02019e;

        public static final int home_middle_pin_normal = 0x7f02019f;

        public static final int home_middle_pin_vip = 0x7f0201a0;

        public static final int home_middle_pop_upboxbg1 = 0x7f0201a1;

        public static final int home_middle_pop_upboxbg1_hightlight = 0x7f0201a2;

        public static final int home_middle_pop_upboxbg1_nomral = 0x7f0201a3;

        public static final int home_middle_pop_upboxbg2 = 0x7f0201a4;

        public static final int home_middle_position = 0x7f0201a5;

        public static final int home_middle_position1 = 0x7f0201a6;

        public static final int home_middle_position2 = 0x7f0201a7;

        public static final int home_middle_position3 = 0x7f0201a8;

        public static final int home_middle_position_hightlight = 0x7f0201a9;

        public static final int home_middle_position_normal = 0x7f0201aa;

        public static final int home_middle_redhot_normal = 0x7f0201ab;

        public static final int home_middle_shape_normal = 0x7f0201ac;

        public static final int home_middle_yourposition1_hightlight = 0x7f0201ad;

        public static final int home_middle_yourposition1_normal = 0x7f0201ae;

        public static final int home_middle_yourposition2_hightlight = 0x7f0201af;

        public static final int home_middle_yourposition2_normal = 0x7f0201b0;

        public static final int home_middle_yourposition3_hightlight = 0x7f0201b1;

        public static final int home_middle_yourposition3_normal = 0x7f0201b2;

        public static final int home_middle_yourposition5_normal = 0x7f0201b3;

        public static final int home_middle_yourposition6_hightlight = 0x7f0201b4;

        public static final int home_mood_ad_head = 0x7f0201b5;

        public static final int home_mood_bg = 0x7f0201b6;

        public static final int home_mood_bg_below = 0x7f0201b7;

        public static final int home_mood_bg_middle = 0x7f0201b8;

        public static final int home_mood_bg_on = 0x7f0201b9;

        public static final int home_mood_black_bg = 0x7f0201ba;

        public static final int home_mood_black_select = 0x7f0201bb;

        public static final int home_mood_close_btn = 0x7f0201bc;

        public static final int home_mood_red_bg = 0x7f0201bd;

        public static final int home_mood_red_select = 0x7f0201be;

        public static final int home_mood_yellow_bg = 0x7f0201bf;

        public static final int home_mood_yellow_select = 0x7f0201c0;

        public static final int home_normal = 0x7f0201c1;

        public static final int home_selected = 0x7f0201c2;

        public static final int home_top_btn_background = 0x7f0201c3;

        public static final int home_top_ithink = 0x7f0201c4;

        public static final int home_top_ithink_hightlight = 0x7f0201c5;

        public static final int home_top_ithink_normal = 0x7f0201c6;

        public static final int home_top_like_btn = 0x7f0201c7;

        public static final int home_top_point_highlight = 0x7f0201c8;

        public static final int home_top_point_normal = 0x7f0201c9;

        public static final int home_top_setup = 0x7f0201ca;

        public static final int home_top_setup_hightlight = 0x7f0201cb;

        public static final int home_top_setup_normal = 0x7f0201cc;

        public static final int home_top_titlebar_normal = 0x7f0201cd;

        public static final int hot01 = 0x7f0201ce;

        public static final int hot02 = 0x7f0201cf;

        public static final int hot03 = 0x7f0201d0;

        public static final int hot04 = 0x7f0201d1;

        public static final int hot05 = 0x7f0201d2;

        public static final int hot06 = 0x7f0201d3;

        public static final int hot07 = 0x7f0201d4;

        public static final int hot08 = 0x7f0201d5;

        public static final int hot_02 = 0x7f0201d6;

        public static final int hot_auto_text_bg = 0x7f0201d7;

        public static final int ic_launcher = 0x7f0201d8;

        public static final int ic_launcher_old = 0x7f0201d9;

        public static final int ic_menu_user_off = 0x7f0201da;

        public static final int ic_pulltorefresh_arrow = 0x7f0201db;

        public static final int icon_ads_detailpage = 0x7f0201dc;

        public static final int icon_contact_detailpage = 0x7f0201dd;

        public static final int icon_contract_detailpage = 0x7f0201de;

        public static final int icon_drive_nivagate_detailpage = 0x7f0201df;

        public static final int icon_email_eventlistpage = 0x7f0201e0;

        public static final int icon_event_detailpage = 0x7f0201e1;

        public static final int icon_expand_detailpage = 0x7f0201e2;

        public static final int icon_life_detailpage = 0x7f0201e3;

        public static final int icon_life_details_v4 = 0x7f0201e4;

        public static final int icon_location_eventlistpage = 0x7f0201e5;

        public static final int icon_map_eventlistpage = 0x7f0201e6;

        public static final int icon_nlife_detail_v4 = 0x7f0201e7;

        public static final int icon_phone_detailpage = 0x7f0201e8;

        public static final int icon_phone_eventlistpage = 0x7f0201e9;

        public static final int icon_sale_detailpage = 0x7f0201ea;

        public static final int icon_share_eventlistpage = 0x7f0201eb;

        public static final int icon_transportation_nivagate_detailpage = 0x7f0201ec;

        public static final int icon_walk_nivagate_detailpage = 0x7f0201ed;

        public static final int img_name_bg = 0x7f0201ee;

        public static final int info = 0x7f0201ef;

        public static final int infoicon = 0x7f0201f0;

        public static final int init = 0x7f0201f1;

        public static final int input_bar_bg = 0x7f0201f2;

        public static final int input_bar_edit = 0x7f0201f3;

        public static final int input_bar_like = 0x7f0201f4;

        public static final int input_bar_like_hight = 0x7f0201f5;

        public static final int input_bar_send = 0x7f0201f6;

        public static final int input_bar_send_highlight = 0x7f0201f7;

        public static final int input_bar_send_normal = 0x7f0201f8;

        public static final int input_bar_share = 0x7f0201f9;

        public static final int invite_button = 0x7f0201fa;

        public static final int jiazai_wuwangluo = 0x7f0201fb;

        public static final int left_menu = 0x7f0201fc;

        public static final int left_mine_collapse = 0x7f0201fd;

        public static final int left_mine_expand = 0x7f0201fe;

        public static final int left_post = 0x7f0201ff;

        public static final int left_review = 0x7f020200;

        public static final int left_setting = 0x7f020201;

        public static final int left_share = 0x7f020202;

        public static final int left_user = 0x7f020203;

        public static final int life_b_android = 0x7f020204;

        public static final int life_circle_normal = 0x7f020205;

        public static final int life_circle_selected = 0x7f020206;

        public static final int life_g_android = 0x7f020207;

        public static final int life_genduo = 0x7f020208;

        public static final int life_icon = 0x7f020209;

        public static final int life_item_back = 0x7f02020a;

        public static final int life_jiawoguanzhuanniu = 0x7f02020b;

        public static final int life_jiawoguanzhuanniu_highlight = 0x7f02020c;

        public static final int life_liebiao_beijin = 0x7f02020d;

        public static final int life_like = 0x7f02020e;

        public static final int life_magazin_main_go = 0x7f02020f;

        public static final int life_middle_blackbox = 0x7f020210;

        public static final int life_middle_book = 0x7f020211;

        public static final int life_middle_down = 0x7f020212;

        public static final int life_middle_dropdown = 0x7f020213;

        public static final int life_middle_favorite = 0x7f020214;

        public static final int life_middle_go_highlight = 0x7f020215;

        public static final int life_middle_go_normal = 0x7f020216;

        public static final int life_middle_like = 0x7f020217;

        public static final int life_middle_line = 0x7f020218;

        public static final int life_middle_load = 0x7f020219;

        public static final int life_middle_man_highlight = 0x7f02021a;

        public static final int life_middle_man_normal = 0x7f02021b;

        public static final int life_middle_next = 0x7f02021c;

        public static final int life_middle_reserved = 0x7f02021d;

        public static final int life_middle_return = 0x7f02021e;

        public static final int life_middle_return2 = 0x7f02021f;

        public static final int life_middle_ri = 0x7f020220;

        public static final int life_middle_woman_highlight = 0x7f020221;

        public static final int life_middle_woman_normal = 0x7f020222;

        public static final int life_right = 0x7f020223;

        public static final int life_right_add_like = 0x7f020224;

        public static final int life_right_back = 0x7f020225;

        public static final int life_shanghu = 0x7f020226;

        public static final int life_shanghu_highlight = 0x7f020227;

        public static final int life_shanghu_nomal = 0x7f020228;

        public static final int life_shu_xian = 0x7f020229;

        public static final int life_user_highlight = 0x7f02022a;

        public static final int life_user_nomal = 0x7f02022b;

        public static final int life_zhutixiangxi_zhezhao = 0x7f02022c;

        public static final int like_back = 0x7f02022d;

        public static final int like_back_hightlight = 0x7f02022e;

        public static final int like_back_normal = 0x7f02022f;

        public static final int like_coupons = 0x7f020230;

        public static final int like_coupons_normal = 0x7f020231;

        public static final int like_cut_heightlight = 0x7f020232;

        public static final int like_item_img_bg = 0x7f020233;

        public static final int like_merchant = 0x7f020234;

        public static final int like_merchat_heightlight = 0x7f020235;

        public static final int like_merchat_normal = 0x7f020236;

        public static final int like_num_background = 0x7f020237;

        public static final int like_promotion = 0x7f020238;

        public static final int like_promotion_heightlight = 0x7f020239;

        public static final int like_promotion_normal = 0x7f02023a;

        public static final int like_refresh = 0x7f02023b;

        public static final int like_refresh_hightlight = 0x7f02023c;

        public static final int like_refresh_normal = 0x7f02023d;

        public static final int list_hot_selector_color = 0x7f02023e;

        public static final int list_search_selector_bgcolor = 0x7f02023f;

        public static final int list_search_selector_color = 0x7f020240;

        public static final int list_selector_background = 0x7f020241;

        public static final int list_selector_color = 0x7f020242;

        public static final int listview_divider_line = 0x7f020243;

        public static final int listview_item_selector = 0x7f020244;

        public static final int listview_item_selector_bg = 0x7f020245;

        public static final int listview_middle_line = 0x7f020246;

        public static final int location_bar_img = 0x7f020247;

        public static final int location_refresh = 0x7f020248;

        public static final int login_middle_facebook = 0x7f020249;

        public static final int login_middle_inputbox_small_normal = 0x7f02024a;

        public static final int login_middle_land = 0x7f02024b;

        public static final int login_middle_land_hightlight = 0x7f02024c;

        public static final int login_middle_land_normal = 0x7f02024d;

        public static final int login_middle_qq = 0x7f02024e;

        public static final int login_middle_sina = 0x7f02024f;

        public static final int login_wechat = 0x7f020250;

        public static final int logo_l226 = 0x7f020251;

        public static final int logo_l227 = 0x7f020252;

        public static final int logo_l228 = 0x7f020253;

        public static final int logo_l229 = 0x7f020254;

        public static final int logo_l230 = 0x7f020255;

        public static final int logo_l231 = 0x7f020256;

        public static final int logo_l232 = 0x7f020257;

        public static final int logo_l233 = 0x7f020258;

        public static final int logo_l234 = 0x7f020259;

        public static final int logo_l235 = 0x7f02025a;

        public static final int logo_l236 = 0x7f02025b;

        public static final int logo_l241 = 0x7f02025c;

        public static final int logo_l246 = 0x7f02025d;

        public static final int logo_l274 = 0x7f02025e;

        public static final int logo_l275 = 0x7f02025f;

        public static final int logo_l329 = 0x7f020260;

        public static final int logo_l333 = 0x7f020261;

        public static final int logo_s0trans = 0x7f020262;

        public static final int logo_s226 = 0x7f020263;

        public static final int logo_s227 = 0x7f020264;

        public static final int logo_s228 = 0x7f020265;

        public static final int logo_s229 = 0x7f020266;

        public static final int logo_s230 = 0x7f020267;

        public static final int logo_s231 = 0x7f020268;

        public static final int logo_s232 = 0x7f020269;

        public static final int logo_s233 = 0x7f02026a;

        public static final int logo_s234 = 0x7f02026b;

        public static final int logo_s235 = 0x7f02026c;

        public static final int logo_s236 = 0x7f02026d;

        public static final int logo_s534 = 0x7f02026e;

        public static final int lucky_banner = 0x7f02026f;

        public static final int lucky_button_blue = 0x7f020270;

        public static final int lucky_button_red = 0x7f020271;

        public static final int lucky_button_shape = 0x7f020272;

        public static final int lucky_button_white = 0x7f020273;

        public static final int lucky_fold = 0x7f020274;

        public static final int lucky_home_banner = 0x7f020275;
    }
}
