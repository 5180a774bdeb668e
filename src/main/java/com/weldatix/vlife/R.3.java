package com.weldatix.vlife;

/**
 * Generated resource class R; the nested id class holds resource identifier constants.
 */
public final class R {

	public static final class id {
		public static final int myScroll = 0x7f0c03bb;

		public static final int my_account_checkin = 0x7f0c0408;

		public static final int my_account_circle = 0x7f0c0411;

		public static final int my_account_favorite = 0x7f0c0406;

		public static final int my_account_lay01 = 0x7f0c0403;

		public static final int my_account_like = 0x7f0c040f;

		public static final int my_account_login_layout = 0x7f0c0416;

		public static final int my_account_login_yes_layout = 0x7f0c0405;

		public static final int my_account_message = 0x7f0c0414;

		public static final int my_account_review = 0x7f0c040d;

		public static final int my_account_review_nolabel = 0x7f0c040b;

		public static final int my_account_suggest = 0x7f0c0418;

		public static final int my_account_suggest_rlay = 0x7f0c0417;

		public static final int my_account_vlife_message = 0x7f0c0419;

		public static final int my_message_items_all = 0x7f0c041e;

		public static final int my_message_items_content = 0x7f0c0318;

		public static final int my_message_items_image = 0x7f0c0319;

		public static final int my_message_items_mername = 0x7f0c041d;

		public static final int my_message_items_time = 0x7f0c031a;

		public static final int my_message_items_title = 0x7f0c0317;

		public static final int my_message_lv = 0x7f0c041c;

		public static final int my_money_list = 0x7f0c0302;

		public static final int my_name_txt = 0x7f0c02fe;

		public static final int my_post_item_detail = 0x7f0c042f;

		public static final int my_post_item_pic = 0x7f0c0430;

		public static final int my_post_item_time = 0x7f0c042e;

		public static final int my_post_item_title = 0x7f0c042d;

		public static final int my_post_recycler_view = 0x7f0c0263;

		public static final int my_review_content = 0x7f0c0530;

		public static final int my_review_item_addtime = 0x7f0c0534;

		public static final int my_review_item_img = 0x7f0c0531;

		public static final int my_review_item_product_grid = 0x7f0c0533;

		public static final int my_review_item_product_layout = 0x7f0c0532;

		public static final int my_review_item_star = 0x7f0c052e;

		public static final int my_review_name = 0x7f0c052d;

		public static final int my_review_price = 0x7f0c052f;

		public static final int my_review_product_name = 0x7f0c0431;

		public static final int myaccount_default_btn = 0x7f0c0360;

		public static final int n_account_exit = 0x7f0c0402;

		public static final int n_around_ad_close = 0x7f0c044a;

		public static final int n_around_ad_fram = 0x7f0c0448;

		public static final int n_around_ad_img = 0x7f0c0489;

		public static final int n_around_ad_no = 0x7f0c044b;

		public static final int n_around_bus = 0x7f0c0443;

		public static final int n_around_classify = 0x7f0c0442;

		public static final int n_around_content = 0x7f0c02f9;

		public static final int n_around_current_loaction = 0x7f0c0447;

		public static final int n_around_current_loaction_tv = 0x7f0c0446;

		public static final int n_around_current_location_layout = 0x7f0c0445;

		public static final int n_around_filter_layout = 0x7f0c0441;

		public static final int n_around_img_good = 0x7f0c0459;

		public static final int n_around_img_lucky = 0x7f0c045a;

		public static final int n_around_item_distance_tv = 0x7f0c0452;

		public static final int n_around_item_logo_img = 0x7f0c044d;

		public static final int n_around_item_money_tv = 0x7f0c0456;

		public static final int n_around_item_moneys_tv = 0x7f0c0455;

		public static final int n_around_item_name = 0x7f0c0451;

		public static final int n_around_item_oname = 0x7f0c0453;

		public static final int n_around_item_slogin_tv = 0x7f0c0457;

		public static final int n_around_item_tag = 0x7f0c0458;

		public static final int n_around_item_tag_img = 0x7f0c044e;

		public static final int n_around_pop_lv01 = 0x7f0c045b;

		public static final int n_around_pop_lv02 = 0x7f0c045c;

		public static final int n_around_progress = 0x7f0c044f;

		public static final int n_around_star = 0x7f0c0454;

		public static final int n_boutique = 0x7f0c045e;

		public static final int n_brand_bottom_layout = 0x7f0c0487;

		public static final int n_brand_content = 0x7f0c0486;

		public static final int n_brand_content_item_content = 0x7f0c0470;

		public static final int n_brand_content_item_name = 0x7f0c046f;

		public static final int n_brand_item_layout = 0x7f0c0471;

		public static final int n_brand_name = 0x7f0c0485;

		public static final int n_brand_progress = 0x7f0c0484;

		public static final int n_card_brand_gallery = 0x7f0c044c;

		public static final int n_card_brand_item_content = 0x7f0c047c;

		public static final int n_card_brand_item_logo = 0x7f0c0479;

		public static final int n_card_brand_item_title = 0x7f0c047b;

		public static final int n_card_content = 0x7f0c0476;

		public static final int n_card_imgs = 0x7f0c020e;

		public static final int n_card_imgs_point = 0x7f0c0211;

		public static final int n_card_imgs_v4 = 0x7f0c0218;

		public static final int n_card_imgs_v5 = 0x7f0c0341;

		public static final int n_card_myGallery = 0x7f0c0449;

		public static final int n_change_location_text = 0x7f0c047d;

		public static final int n_changecity_search = 0x7f0c01bf;

		public static final int n_characterdetails_img = 0x7f0c0483;

		public static final int n_characterdetails_imgshow = 0x7f0c0481;

		public static final int n_chatting_history_lv = 0x7f0c04ff;

		public static final int n_city_card_liantong_text = 0x7f0c04f8;

		public static final int n_city_change_gps_city = 0x7f0c0488;

		public static final int n_detail_map_address = 0x7f0c04b6;

		public static final int n_detail_map_bottom_layout = 0x7f0c04b5;

		public static final int n_detail_map_phone = 0x7f0c04b7;

		public static final int n_detail_map_time = 0x7f0c04b8;

		public static final int n_details_back_btn = 0x7f0c050a;

		public static final int n_details_bottom_menu_layout = 0x7f0c04a6;

		public static final int n_details_content = 0x7f0c048b;

		public static final int n_details_favorable_item_progress = 0x7f0c04ab;

		public static final int n_details_label_lay = 0x7f0c04b1;

		public static final int n_details_lable_input_edt = 0x7f0c04b2;

		public static final int n_details_lable_item_name = 0x7f0c04b3;

		public static final int n_details_lable_item_num = 0x7f0c04b4;

		public static final int n_details_map_tv = 0x7f0c0495;

		public static final int n_details_renjunjiage = 0x7f0c048f;

		public static final int n_favorable_item_img = 0x7f0c04aa;

		public static final int n_favorable_item_name = 0x7f0c04a8;

		public static final int n_favorable_item_show = 0x7f0c04af;

		public static final int n_favorable_item_show_lay = 0x7f0c04ae;

		public static final int n_favorable_item_time = 0x7f0c04a9;

		public static final int n_favorable_item_tv = 0x7f0c04ac;

		public static final int n_favorable_item_tv01 = 0x7f0c04ad;

		public static final int n_favorable_item_unshow = 0x7f0c04b0;

		public static final int n_favorable_lv = 0x7f0c04a7;

		public static final int n_mainpager = 0x7f0c04db;

		public static final int n_mainpager_dianjiliang_img = 0x7f0c031c;

		public static final int n_mainpager_dianjiliang_img2 = 0x7f0c032e;

		public static final int n_mainpager_item_abstract_tv = 0x7f0c04f5;

		public static final int n_mainpager_item_name_tv = 0x7f0c04f4;

		public static final int n_mainpager_item_productshow_img = 0x7f0c04f2;

		public static final int n_mainpager_item_progress = 0x7f0c04f3;

		public static final int n_mainpager_item_read_tv = 0x7f0c04f6;

		public static final int n_mainpager_item_shopname = 0x7f0c031b;

		public static final int n_mainpager_pop_img = 0x7f0c04f7;

		public static final int n_mainpager_pop_up_img = 0x7f0c04f9;

		public static final int n_mainpager_pop_up_text = 0x7f0c04fa;

		public static final int n_merchant_details = 0x7f0c048a;

		public static final int n_message_content = 0x7f0c0505;

		public static final int n_message_date = 0x7f0c0504;

		public static final int n_message_logo = 0x7f0c0501;

		public static final int n_message_lv = 0x7f0c04fc;

		public static final int n_message_name = 0x7f0c0503;

		public static final int n_message_num_tv = 0x7f0c0502;

		public static final int n_my_label_add = 0x7f0c0508;

		public static final int n_my_label_lv = 0x7f0c0506;

		public static final int n_my_label_name = 0x7f0c0507;

		public static final int n_my_label_time = 0x7f0c0509;

		public static final int n_my_recommend_lv = 0x7f0c05a1;

		public static final int n_tel_img = 0x7f0c0496;

		public static final int n_type_ad_lv = 0x7f0c050e;

		public static final int name = 0x7f0c029a;

		public static final int nav_button = 0x7f0c050f;

		public static final int nav_title = 0x7f0c00ca;

		public static final int network_no_conn = 0x7f0c0510;

		public static final int network_no_conn_del = 0x7f0c0511;

		public static final int network_no_conn_layout = 0x7f0c0199;

		public static final int network_no_connection = 0x7f0c0260;

		public static final int new_home_hotcat_more_btnevent = 0x7f0c0213;

		public static final int newcity_city = 0x7f0c043e;

		public static final int newcity_explain = 0x7f0c0439;

		public static final int newcity_location = 0x7f0c043f;

		public static final int newcity_num01 = 0x7f0c043b;

		public static final int newcity_num02 = 0x7f0c043c;

		public static final int newcity_num03 = 0x7f0c043d;

		public static final int newcity_num_btn = 0x7f0c043a;

		public static final int newcity_othercity = 0x7f0c0440;

		public static final int nlife_add_title = 0x7f0c0540;

		public static final int nlife_check_content = 0x7f0c0529;

		public static final int nlife_check_date = 0x7f0c052b;

		public static final int nlife_check_img = 0x7f0c052a;

		public static final int nlife_check_merchant_name = 0x7f0c0527;

		public static final int nlife_check_star = 0x7f0c0528;

		public static final int nlife_circle_detail_content = 0x7f0c051a;

		public static final int nlife_circle_detail_name = 0x7f0c0513;

		public static final int nlife_circle_detail_pic = 0x7f0c0515;

		public static final int nlife_circle_detail_time = 0x7f0c0514;

		public static final int nlife_detail_progress = 0x7f0c0516;

		public static final int nlife_my_check_lv = 0x7f0c0526;

		public static final int nlife_my_circle_lv = 0x7f0c050b;

		public static final int nlife_my_circle_num = 0x7f0c052c;

		public static final int nlife_my_subject_lv = 0x7f0c041b;

		public static final int nlife_no_data = 0x7f0c019c;

		public static final int nlife_no_data_refresh_btn = 0x7f0c0539;

		public static final int nlife_no_data_tv = 0x7f0c0538;

		public static final int nlife_subject_layout_btn = 0x7f0c053a;

		public static final int nlife_subject_merchant_title = 0x7f0c054f;

		public static final int nlife_subject_type_lv = 0x7f0c054b;

		public static final int nlife_subject_type_no_conn_layout = 0x7f0c054d;

		public static final int nlife_subject_type_no_conn_txt = 0x7f0c054e;

		public static final int nlife_subject_type_progress_layout = 0x7f0c054c;

		public static final int nlife_suject_merchant_fram = 0x7f0c0542;

		public static final int nlife_suject_merchant_list = 0x7f0c0543;

		public static final int nlife_suject_merchant_no_net = 0x7f0c0545;

		public static final int nlife_suject_merchant_progress = 0x7f0c0544;

		public static final int nlife_suject_user_fram = 0x7f0c0546;

		public static final int nlife_suject_user_list = 0x7f0c0547;

		public static final int nlife_suject_user_no_net = 0x7f0c0549;

		public static final int nlife_suject_user_progress = 0x7f0c0548;

		public static final int nlife_themedetail_merchant_list = 0x7f0c0553;

		public static final int nlife_top_data_progress_layout = 0x7f0c019a;

		public static final int nlife_top_data_tv = 0x7f0c0555;

		public static final int nlife_top_data_tv_progress = 0x7f0c0554;

		public static final int no = 0x7f0c047e;

		public static final int no_comment = 0x7f0c051c;

		public static final int no_data = 0x7f0c0262;

		public static final int none = 0x7f0c013e;

		public static final int normal = 0x7f0c0159;

		public static final int number = 0x7f0c0561;

		public static final int number_balance = 0x7f0c05ed;

		public static final int number_click = 0x7f0c05ee;

		public static final int number_cpc = 0x7f0c05ef;

		public static final int nw_detail = 0x7f0c00cb;

		public static final int nwview = 0x7f0c00cc;

		public static final int open = 0x7f0c018c;

		public static final int open_graph = 0x7f0c0151;

		public static final int order_description = 0x7f0c042a;

		public static final int order_img = 0x7f0c0422;

		public static final int order_item_card_view = 0x7f0c0421;

		public static final int order_list_recycler_view = 0x7f0c042c;

		public static final int order_merName = 0x7f0c0428;

		public static final int order_pic = 0x7f0c042b;

		public static final int order_time = 0x7f0c0429;

		public static final int order_total_price = 0x7f0c0426;

		public static final int other_btn = 0x7f0c00cd;

		public static final int other_menu_group = 0x7f0c00ce;

		public static final int page = 0x7f0c0152;

		public static final int page_guide_btn = 0x7f0c04d7;

		public static final int page_guide_cicle = 0x7f0c04d1;

		public static final int page_guide_vp = 0x7f0c04d0;

		public static final int payment_address_edit = 0x7f0c01af;

		public static final int payment_address_text = 0x7f0c01ae;

		public static final int payment_cancel_btn = 0x7f0c01b1;

		public static final int payment_email_edit = 0x7f0c01ad;

		public static final int payment_email_text = 0x7f0c01ac;

		public static final int payment_item_cash = 0x7f0c055f;

		public static final int payment_item_name = 0x7f0c055d;

		public static final int payment_item_num = 0x7f0c055e;

		public static final int payment_name_edit = 0x7f0c01a9;

		public static final int payment_name_text = 0x7f0c01a8;

		public static final int payment_submit_btn = 0x7f0c01b0;

		public static final int payment_tel_edit = 0x7f0c01ab;

		public static final int payment_tel_text = 0x7f0c01aa;

		public static final int pic_detail_img = 0x7f0c056b;

		public static final int pic_detail_layout = 0x7f0c0560;

		public static final int pic_detail_report_txt = 0x7f0c056a;

		public static final int pic_num = 0x7f0c040e;

		public static final int pic_report_group = 0x7f0c00cf;

		public static final int pic_report_item1 = 0x7f0c00d0;

		public static final int pic_report_item2 = 0x7f0c00d1;

		public static final int pic_report_item3 = 0x7f0c00d2;

		public static final int pic_report_item4 = 0x7f0c00d3;

		public static final int pic_report_item5 = 0x7f0c00d4;

		public static final int pic_report_item6 = 0x7f0c00d5;

		public static final int pic_report_item7 = 0x7f0c00d6;

		public static final int pic_report_no = 0x7f0c00d7;

		public static final int pic_report_txt = 0x7f0c00d8;

		public static final int pic_report_yes = 0x7f0c00d9;

		public static final int picmemo = 0x7f0c0566;

		public static final int pictitle = 0x7f0c0562;

		public static final int post_add_picture = 0x7f0c0573;

		public static final int post_container = 0x7f0c0168;

		public static final int post_form_address = 0x7f0c0577;

		public static final int post_form_avatar = 0x7f0c056c;

		public static final int post_form_city = 0x7f0c0574;

		public static final int post_form_content = 0x7f0c0572;

		public static final int post_form_email = 0x7f0c0578;

		public static final int post_form_end_date = 0x7f0c057d;

		public static final int post_form_from = 0x7f0c057a;

		public static final int post_form_login_info = 0x7f0c056d;

		public static final int post_form_merchant = 0x7f0c056f;

		public static final int post_form_merchant_name = 0x7f0c0570;

		public static final int post_form_phone = 0x7f0c0576;

		public static final int post_form_search_merchant = 0x7f0c0571;

		public static final int post_form_start_date = 0x7f0c057c;

		public static final int post_form_submit = 0x7f0c057e;

		public static final int post_form_title = 0x7f0c056e;

		public static final int post_form_to = 0x7f0c057b;

		public static final int post_form_type = 0x7f0c0575;

		public static final int post_form_validation_date = 0x7f0c0579;

		public static final int preview_view = 0x7f0c062b;

		public static final int price = 0x7f0c0563;

		public static final int primaryMenu = 0x7f0c0149;

		public static final int product_choose_check = 0x7f0c00da;

		public static final int product_choose_num = 0x7f0c00db;

		public static final int product_choose_zan = 0x7f0c00dc;

		public static final int product_gallery = 0x7f0c0585;

		public static final int product_grid = 0x7f0c0582;

		public static final int product_has_result = 0x7f0c03db;

		public static final int product_img = 0x7f0c0583;

		public static final int product_list_content = 0x7f0c03e1;

		public static final int product_list_money = 0x7f0c03e0;

		public static final int product_list_name = 0x7f0c03de;

		public static final int product_list_num = 0x7f0c03df;

		public static final int product_name = 0x7f0c0584;

		public static final int product_no_result = 0x7f0c03dd;

		public static final int product_num = 0x7f0c03dc;

		public static final int product_status = 0x7f0c0425;

		public static final int product_tab_cold = 0x7f0c00dd;

		public static final int product_tab_drinks = 0x7f0c00de;

		public static final int product_tab_group = 0x7f0c00df;

		public static final int product_tab_hot = 0x7f0c00e0;

		public static final int product_tab_sweet = 0x7f0c00e1;

		public static final int product_type = 0x7f0c0423;

		public static final int product_type_1 = 0x7f0c0588;

		public static final int product_type_2 = 0x7f0c058a;

		public static final int product_type_3 = 0x7f0c058c;

		public static final int product_type_4 = 0x7f0c058e;

		public static final int progressBar = 0x7f0c01ea;

		public static final int progressBarText = 0x7f0c01eb;

		public static final int progress_layout = 0x7f0c051b;

		public static final int promotion_ads = 0x7f0c0580;

		public static final int push_circle_num = 0x7f0c0413;

		public static final int push_message_num = 0x7f0c040a;

		public static final int push_vlifemsg_num = 0x7f0c041a;

		public static final int quit = 0x7f0c00e2;

		public static final int radio_btn_1 = 0x7f0c05ce;

		public static final int ratingBar2 = 0x7f0c04c0;

		public static final int ratingBar3 = 0x7f0c04c8;

		public static final int recommend_contact_layout = 0x7f0c059d;

		public static final int recommend_content_layout_1 = 0x7f0c059c;

		public static final int recommend_content_layout_2 = 0x7f0c05a0;

		public static final int recommend_content_layout_3 = 0x7f0c05a3;

		public static final int recommend_invite_code_edittext = 0x7f0c0596;

		public static final int recommend_invite_my_code_tv = 0x7f0c059b;

		public static final int recommend_invite_verification_edittext = 0x7f0c0597;

		public static final int recommend_lv = 0x7f0c0595;

		public static final int recommend_payment_layout = 0x7f0c05a2;

		public static final int recommend_submit_ver_layout = 0x7f0c05a4;

		public static final int recommend_wchat_layout = 0x7f0c059e;

		public static final int recommendnum = 0x7f0c0565;

		public static final int redeem_webView = 0x7f0c0307;

		public static final int refresh = 0x7f0c00e3;

		public static final int refresh_progress = 0x7f0c05ae;

		public static final int registerBtn = 0x7f0c02f0;

		public static final int restart_preview = 0x7f0c00e4;

		public static final int return_scan_result = 0x7f0c00e5;

		public static final int review_1 = 0x7f0c04bd;

		public static final int review_2 = 0x7f0c04c5;

		public static final int review_add_pic = 0x7f0c0624;

		public static final int review_add_pic_area = 0x7f0c0623;

		public static final int review_aver = 0x7f0c061d;

		public static final int review_aver_tag = 0x7f0c061c;

		public static final int review_big_img_close = 0x7f0c05a6;

		public static final int review_big_img_img = 0x7f0c05a5;

		public static final int review_choose_product = 0x7f0c0622;

		public static final int review_footer = 0x7f0c0607;

		public static final int review_has_result = 0x7f0c03e4;

		public static final int review_img = 0x7f0c0625;

		public static final int review_item_aver = 0x7f0c00e6;

		public static final int review_item_content = 0x7f0c00e7;

		public static final int review_item_favour = 0x7f0c05a7;

		public static final int review_item_img = 0x7f0c00e8;

		public static final int review_item_report = 0x7f0c05a8;

		public static final int review_item_star = 0x7f0c00e9;

		public static final int review_item_time = 0x7f0c00ea;

		public static final int review_item_username = 0x7f0c00eb;

		public static final int review_list = 0x7f0c00ec;

		public static final int review_lose_txt = 0x7f0c061f;

		public static final int review_merchant_list = 0x7f0c0606;

		public static final int review_network_no_connection = 0x7f0c0603;

		public static final int review_nlife_no_data = 0x7f0c0605;

		public static final int review_nlife_top_data_progress_layout = 0x7f0c0604;

		public static final int review_no_result = 0x7f0c03e8;

		public static final int review_num = 0x7f0c040c;

		public static final int review_review_edit = 0x7f0c0620;

		public static final int right = 0x7f0c0141;

		public static final int right_list_item_txt = 0x7f0c00ed;

		public static final int rim_btn = 0x7f0c00ee;

		public static final int rlayout = 0x7f0c041f;

		public static final int rowLayout = 0x7f0c05aa;

		public static final int scrollView1 = 0x7f0c05df;

		public static final int scrollViewUserCenter = 0x7f0c05e6;

		public static final int scrollViewUserCenter_v4 = 0x7f0c0608;

		public static final int search_all_img = 0x7f0c05b3;

		public static final int search_all_lv = 0x7f0c00ef;

		public static final int search_all_mername = 0x7f0c05b5;

		public static final int search_all_name = 0x7f0c05b4;

		public static final int search_all_section_header = 0x7f0c05b7;

		public static final int search_all_separator = 0x7f0c05b6;

		public static final int search_bar_btn = 0x7f0c00f0;

		public static final int search_bar_btnEdt = 0x7f0c00f1;

		public static final int search_bar_btn_layout = 0x7f0c00f2;

		public static final int search_bar_edtTxt = 0x7f0c00f3;

		public static final int search_bar_v4 = 0x7f0c0363;

		public static final int search_bar_voice = 0x7f0c00f4;

		public static final int search_book_contents_failed = 0x7f0c00f5;

		public static final int search_book_contents_succeeded = 0x7f0c00f6;

		public static final int search_btn = 0x7f0c05af;

		public static final int search_city_item_txt = 0x7f0c00f7;

		public static final int search_city_lv = 0x7f0c00f8;

		public static final int search_content = 0x7f0c02b0;

		public static final int search_hot_place1 = 0x7f0c00f9;

		public static final int search_hot_place2 = 0x7f0c00fa;

		public static final int search_hot_place3 = 0x7f0c00fb;

		public static final int search_hot_place4 = 0x7f0c00fc;

		public static final int search_hot_place5 = 0x7f0c00fd;

		public static final int search_hot_place6 = 0x7f0c00fe;

		public static final int search_hot_place7 = 0x7f0c00ff;

		public static final int search_hot_place8 = 0x7f0c0100;

		public static final int search_hot_search = 0x7f0c05b8;

		public static final int search_item_num = 0x7f0c050d;

		public static final int search_item_txt = 0x7f0c050c;

		public static final int search_list_view = 0x7f0c026e;

		public static final int search_merchant_hot = 0x7f0c0101;

		public static final int search_merchant_slidingdrawer = 0x7f0c0102;

		public static final int search_merchant_slidingdrawer_content = 0x7f0c0103;

		public static final int search_merchant_slidingdrawer_handle = 0x7f0c0104;

		public static final int search_no_data = 0x7f0c05b1;

		public static final int search_progress = 0x7f0c05b0;

		public static final int secondAccountLine = 0x7f0c0165;

		public static final int secondaryMenu = 0x7f0c014a;

		public static final int see_btn = 0x7f0c0105;

		public static final int selected_view = 0x7f0c0106;

		public static final int separator_h = 0x7f0c0427;

		public static final int separator_v = 0x7f0c0424;

		public static final int service_txt = 0x7f0c0163;

		public static final int setting_about = 0x7f0c05ba;

		public static final int setting_alipay = 0x7f0c05be;

		public static final int setting_ar = 0x7f0c05bb;

		public static final int setting_map = 0x7f0c05bc;

		public static final int setting_nav = 0x7f0c05bd;

		public static final int setting_slide_dialog = 0x7f0c05c1;

		public static final int setting_slide_menu = 0x7f0c05c0;

		public static final int setting_slide_search = 0x7f0c05c2;

		public static final int setting_zxing = 0x7f0c05bf;

		public static final int shape = 0x7f0c01bc;

		public static final int shareHomePage = 0x7f0c05c3;

		public static final int share_WeChat = 0x7f0c05c4;

		public static final int share_WeChat_Moments = 0x7f0c05c5;

		public static final int share_facebook = 0x7f0c0107;

		public static final int share_more = 0x7f0c05c7;

		public static final int share_qq = 0x7f0c0108;

		public static final int share_renren = 0x7f0c0109;

		public static final int share_sina = 0x7f0c010a;

		public static final int share_tencent = 0x7f0c010b;

		public static final int share_weibo = 0x7f0c05c6;

		public static final int showRadar = 0x7f0c0635;

		public static final int showZoomBar = 0x7f0c0636;

		public static final int sign = 0x7f0c05ab;

		public static final int slide = 0x7f0c014e;

		public static final int slideLeft = 0x7f0c014f;

		public static final int slideRight = 0x7f0c0150;

		public static final int slidingmenumain = 0x7f0c05c8;

		public static final int small = 0x7f0c015a;

		public static final int sort_spinner = 0x7f0c045d;

		public static final int specialty_button = 0x7f0c0558;

		public static final int spinner_left = 0x7f0c0460;

		public static final int spinner_right = 0x7f0c0461;

	}

}
