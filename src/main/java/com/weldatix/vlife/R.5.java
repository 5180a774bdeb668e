package com.weldatix.vlife;

public final class R {

    public static final class drawable {
        public static final int take_edt=0x7f0203fa;
        public static final int take_title_txt=0x7f0203fb;
        public static final int theme_zhezhao=0x7f0203fc;
        public static final int title_back=0x7f0203fd;
        public static final int title_back_hightlight=0x7f0203fe;
        public static final int title_back_normal=0x7f0203ff;
        public static final int title_home=0x7f020400;
        public static final int top_btn_background=0x7f020401;
        public static final int top_titlebar_normal=0x7f020402;
        public static final int travel_b_android=0x7f020403;
        public static final int travel_g_android=0x7f020404;
        public static final int type_ad_img=0x7f020405;
        public static final int unlogin_del=0x7f020406;
        public static final int update_back=0x7f020407;
        public static final int uploadpic_bottom_article_normal=0x7f020408;
        public static final int uploadpic_bottom_everyone=0x7f020409;
        public static final int uploadpic_bottom_everyone_hightlight=0x7f02040a;
        public static final int uploadpic_bottom_everyone_normal=0x7f02040b;
        public static final int uploadpic_bottom_facebook=0x7f02040c;
        public static final int uploadpic_bottom_facebook_hightlight=0x7f02040d;
        public static final int uploadpic_bottom_facebook_normal=0x7f02040e;
        public static final int uploadpic_bottom_qq=0x7f02040f;
        public static final int uploadpic_bottom_qq_hightlight=0x7f020410;
        public static final int uploadpic_bottom_qq_normal=0x7f020411;
        public static final int uploadpic_bottom_sina=0x7f020412;
        public static final int uploadpic_bottom_sina_hightlight=0x7f020413;
        public static final int uploadpic_bottom_sina_normal=0x7f020414;
        public static final int uploadpic_detail_middle_environmental_science=0x7f020415;
        public static final int uploadpic_detail_middle_environmental_science_hightlight=0x7f020416;
        public static final int uploadpic_detail_middle_environmental_science_normal=0x7f020417;
        public static final int uploadpic_detail_middle_other=0x7f020418;
        public static final int uploadpic_detail_middle_other_hightlight=0x7f020419;
        public static final int uploadpic_detail_middle_other_normal=0x7f02041a;
        public static final int uploadpic_detail_middle_product=0x7f02041b;
        public static final int uploadpic_detail_middle_product_hightlight=0x7f02041c;
        public static final int uploadpic_detail_middle_product_normal=0x7f02041d;
        public static final int uploadpic_middle_inputbox_big_normal=0x7f02041e;
        public static final int user_pic=0x7f02041f;
        public static final int v5_0_1_friend_overlay_bg=0x7f020420;
        public static final int void_holder=0x7f020421;
        public static final int wechat_icon=0x7f020422;
        public static final int wechat_icon2=0x7f020423;
        public static final int weibo_icon=0x7f020424;
        public static final int weibosdk_dialog_bg=0x7f020425;
        public static final int weixuanzhogn=0x7f020426;
        public static final int woman=0x7f020427;
        public static final int writereview_middle_addto_hightlight=0x7f020428;
        public static final int writereview_middle_addto_normal=0x7f020429;
        public static final int writereview_middle_arrow_selectproduct_hightlight=0x7f02042a;
        public static final int writereview_middle_arrow_selectproduct_normal=0x7f02042b;
        public static final int writereview_middle_bg_normal=0x7f02042c;
        public static final int writereview_middle_checkmark2_checked=0x7f02042d;
        public static final int writereview_middle_checkmark2_normal=0x7f02042e;
        public static final int writereview_middle_checkmark_normal=0x7f02042f;
        public static final int writereview_middle_inputbox_big_normal=0x7f020430;
        public static final int writereview_middle_inputbox_middle_normal=0x7f020431;
        public static final int writereview_middle_inputbox_middle_normals=0x7f020432;
        public static final int writereview_middle_inputbox_normal=0x7f020433;
        public static final int writereview_middle_inputbox_small_normal=0x7f020434;
        public static final int xuanzhong=0x7f020435;
        public static final int yellowpage_normal = 0x7f020436;
        public static final int yellowpage_selected = 0x7f020437;
        public static final int yp_b_android=0x7f020438;
        public static final int yp_g_android=0x7f020439;
        public static final int zhoubian_moren=0x7f02043a;
    }
    
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f08000b;
        
        public static final int BasicTextSize=0x7f08000c;

        public static final int ChattingContentMinHeight=0x7f08000d;

        public static final int ConversationItemHeight=0x7f08000e;

        public static final int LargeAvatarSize=0x7f08000f;

        public static final int LargeTextSize=0x7f080010;

        public static final int LargestTextSize=0x7f080011;

        public static final int PreferenceItemHeight=0x7f080012;

        public static final int SmallTextSize=0x7f080013;

        public static final int SmallerTextSize=0x7f080014;

        public static final int TitleTextSize=0x7f080015;
        public static final int activity_vertical_margin=0x7f080016;

        public static final int bottom_tab_font_size=0x7f080017;

        public static final int bottom_tab_padding_drawable=0x7f080018;

        public static final int bottom_tab_padding_up=0x7f080019;

        public static final int cardview_compat_inset_shadow=0x7f08001a;

        public static final int cardview_default_elevation=0x7f08001b;

        public static final int cardview_default_radius=0x7f08001c;

        public static final int cate_height_42=0x7f080000;

        public static final int cate_height_50=0x7f080001;

        public static final int cate_width_42=0x7f080002;

        public static final int cate_width_50=0x7f080003;

        public static final int com_facebook_likeboxcountview_border_radius=0x7f08001d;

        public static final int com_facebook_likeboxcountview_border_width=0x7f08001e;

        public static final int com_facebook_likeboxcountview_caret_height=0x7f08001f;

        public static final int com_facebook_likeboxcountview_caret_width=0x7f080020;

        public static final int com_facebook_likeboxcountview_text_padding=0x7f080021;

        public static final int com_facebook_likeboxcountview_text_size=0x7f080022;

        public static final int com_facebook_likeview_edge_padding=0x7f080023;

        public static final int com_facebook_likeview_internal_padding=0x7f080024;

        public static final int com_facebook_likeview_text_size=0x7f080025;

        public static final int com_facebook_profilepictureview_preset_size_large=0x7f080026;

        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f080027;

        public static final int com_facebook_profilepictureview_preset_size_small=0x7f080028;

        public static final int com_facebook_share_button_compound_drawable_padding=0x7f080029;

        public static final int com_facebook_share_button_padding_bottom=0x7f08002a;

        public static final int com_facebook_share_button_padding_left=0x7f08002b;

        public static final int com_facebook_share_button_padding_right=0x7f08002c;

        public static final int com_facebook_share_button_padding_top=0x7f08002d;

        public static final int com_facebook_share_button_text_size=0x7f08002e;

        public static final int com_facebook_tooltip_horizontal_padding=0x7f08002f;

        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f080030;

        public static final int list_padding=0x7f080031;

        public static final int padding_large=0x7f080008;

        public static final int padding_medium=0x7f080009;

        public static final int padding_small=0x7f08000a;

        public static final int shadow_width=0x7f080032;

        public static final int size26=0x7f080033;

        public static final int size28=0x7f080034;

        public static final int size30=0x7f080035;

        public static final int size32=0x7f080036;

        public static final int size34=0x7f080037;

        public static final int size36=0x7f080038;

        public static final int slidingmenu_offset=0x7f080039;

        public static final int slidingmenu_offset_large=0x7f08003a;

        public static final int text_size_12=0x7f08003b;

        public static final int text_size_14=0x7f08003c;

        public static final int text_size_16=0x7f08003d;

        public static final int text_size_18=0x7f08003e;

        public static final int text_size_20=0x7f08003f;

        public static final int text_size_22=0x7f080040;

        public static final int top_height=0x7f080041;
        public static final int weibosdk_dialog_bottom_margin=0x7f080004;
        public static final int weibosdk_dialog_left_margin = 0x7f080005;
        public static final int weibosdk_dialog_right_margin=0x7f080006;
        public static final int weibosdk_dialog_top_margin=0x7f080007;
    }
    public static final class color {
        public static final int BgColor = 0x7f0b0000; 
	public static final int ConversationVoiceTextColor=0x7f0b0001;
	
	public static final int a2z_back = 0x7f0b0002;
	
        public static final int accent=0x7f0b0003;
        public static final int ad_color = 0x7f0b0004;

        public static final int azShowColor = 0x7f0b0005;

        public static final int balloon_item_title=0x7f0b0006;

        public static final int black=0x7f0b0007;

        public static final int blue=0x7f0b0008;

        public static final int cardview_dark_background=0x7f0b0009;

        public static final int cardview_light_background=0x7f0b000a;

        public static final int cardview_shadow_end_color=0x7f0b000b;

        public static final int cardview_shadow_start_color=0x7f0b000c;

        public static final int cate_tab_color=0x7f0b0088;

        public static final int cate_tab_hot_color = 0x7f0b0089;

        public static final int com_facebook_blue=0x7f0b000d;

        public static final int com_facebook_button_background_color=0x7f0b000e;

        public static final int com_facebook_button_background_color_disabled=0x7f0b000f;

        public static final int com_facebook_button_background_color_pressed=0x7f0b0010;

        public static final int com_facebook_button_like_background_color_selected=0x7f0b0011;

        public static final int com_facebook_button_login_silver_background_color=0x7f0b0012;

        public static final int com_facebook_button_login_silver_background_color_pressed=0x7f0b0013;

        public static final int com_facebook_button_send_background_color=0x7f0b0014;

        public static final int com_facebook_button_send_background_color_pressed=0x7f0b0015;

        public static final int com_facebook_likeboxcountview_border_color=0x7f0b0016;

        public static final int com_facebook_likeboxcountview_text_color=0x7f0b0017;

        public static final int com_facebook_likeview_text_color=0x7f0b0018;

        public static final int com_facebook_share_button_text_color=0x7f0b0019;

        public static final int common_google_signin_btn_text_dark=0x7f0b008a;

        public static final int common_google_signin_btn_text_dark_default=0x7f0b001a;

        public static final int common_google_signin_btn_text_dark_disabled=0x7f0b001b;

        public static final int common_google_signin_btn_text_dark_focused=0x7f0b001c;

        public static final int common_google_signin_btn_text_dark_pressed=0x7f0b001d;

        public static final int common_google_signin_btn_text_light=0x7f0b008b;

        public static final int common_google_signin_btn_text_light_default=0x7f0b001e;

        public static final int common_google_signin_btn_text_light_disabled=0x7f0b001f;

        public static final int common_google_signin_btn_text_light_focused=0x7f0b0020;

        public static final int common_google_signin_btn_text_light_pressed=0x7f0b0021;

        public static final int content_backgroud_color = 0x7f0b0022;

        public static final int coupons_detail_txt_pressed = 0x7f0b0023;

        public static final int coupons_sort_0=0x7f0b0024;

        public static final int coupons_sort_1=0x7f0b0025;

        public static final int coupons_sort_pressed = 0x7f0b0026;

        public static final int coupons_sort_text_normal=0x7f0b0027;

        public static final int coupons_sort_text_pressed = 0x7f0b0028;

        public static final int darkgrey=0x7f0b0029;

        public static final int detail_address = 0x7f0b002a;

        public static final int detail_content = 0x7f0b002b;

        public static final int detail_cut_name = 0x7f0b002c;

        public static final int detail_more=0x7f0b002d;

        public static final int detail_name=0x7f0b002e;

        public static final int detail_slogon=0x7f0b002f;

        public static final int detail_tab=0x7f0b008c;

        public static final int detail_tab_bottom=0x7f0b008d;

        public static final int detail_tab_bottom_normal = 0x7f0b0030;

        public static final int detail_tab_normal=0x7f0b0031;

        public static final int detail_tab_pressed=0x7f0b0032;

        public static final int divider = 0x7f0b0033;

        public static final int filter_list1 = 0x7f0b0034;

        public static final int filter_list1_pressed=0x7f0b0035;

        public static final int filter_list2 = 0x7f0b0036;

        public static final int filter_list2_pressed = 0x7f0b0037;

        public static final int grey=0x7f0b0038;

        public static final int hot_normal_bg = 0x7f0b0039;

        public static final int hot_pressed_bg=0x7f0b003a;

        public static final int icons = 0x7f0b003b;

        public static final int ithink_btn=0x7f0b008e;

        public static final int ithink_heightlight=0x7f0b003c;

        public static final int ithink_normal=0x7f0b003d;

        public static final int lightgrey=0x7f0b003e;

        public static final int lightransparent = 0x7f0b003f;

        public static final int like_content = 0x7f0b0040;

        public static final int like_tab_color=0x7f0b008f;

        public static final int like_tab_color_normal = 0x7f0b0041;

        public static final int like_tab_color_press=0x7f0b0042;

        public static final int listitem_black=0x7f0b0043;

        public static final int login_sina_layout_normal = 0x7f0b0044;

        public static final int login_sina_layout_pressed = 0x7f0b0045;

        public static final int merchant_add_input = 0x7f0b0046;

        public static final int merchant_add_label = 0x7f0b0047;

        public static final int merchant_add_label_text = 0x7f0b0048;

        public static final int merchant_add_no_marker = 0x7f0b0049;

        public static final int merchant_add_select = 0x7f0b004a;

        public static final int merchant_add_select_selected = 0x7f0b004b;

        public static final int mm_list_textcolor_one=0x7f0b0090;

        public static final int mm_list_textcolor_two=0x7f0b0091;

        public static final int mm_merchant_add_maker=0x7f0b0092;

        public static final int mm_merchant_add_text=0x7f0b0093;

        public static final int mm_more=0x7f0b0094;

        public static final int mm_tab_btn=0x7f0b0095;

        public static final int mm_title_btn_text=0x7f0b0096;

        public static final int more_normal = 0x7f0b004c;

        public static final int more_pressed=0x7f0b004d;

        public static final int n_around_gray = 0x7f0b004e;

        public static final int n_around_light_gray = 0x7f0b004f;

        public static final int n_black = 0x7f0b0050;

        public static final int n_dark_blue=0x7f0b0051;

        public static final int n_gray=0x7f0b0052;

        public static final int n_light_black = 0x7f0b0053;

        public static final int n_light_dark=0x7f0b0054;

        public static final int n_lightdark_gray = 0x7f0b0055;

        public static final int n_red=0x7f0b0056;

        public static final int n_tv_bg_01=0x7f0b0057;

        public static final int n_tv_bg_02 = 0x7f0b0058;

        public static final int n_tv_bg_03 = 0x7f0b0059;

        public static final int n_type_ad_tv = 0x7f0b005a;

        public static final int n_yellow = 0x7f0b005b;

        public static final int navpage = 0x7f0b005c;

        public static final int new_app_bg_color = 0x7f0b005d;

        public static final int new_home_hotcat_text_color = 0x7f0b005e;

        public static final int new_home_hotcat_title_bgcolor=0x7f0b005f;

        public static final int new_home_list_bgcolor=0x7f0b0060;

        public static final int new_title_text_color = 0x7f0b0061;

        public static final int nlife_subject_type_color=0x7f0b0097;

        public static final int nlife_subject_type_heightlight = 0x7f0b0062;

        public static final int nlife_subject_type_normal = 0x7f0b0063;

        public static final int none = 0x7f0b0064;

        public static final int normal_bg = 0x7f0b0065;

        public static final int pic_detail_report_text=0x7f0b0098;

        public static final int possible_result_points=0x7f0b0066;

        public static final int pressed_bg = 0x7f0b0067;

        public static final int primary=0x7f0b0068;

        public static final int primary_dark=0x7f0b0069;

        public static final int primary_light=0x7f0b006a;

        public static final int primary_text=0x7f0b006b;
        public static final int recom_press = 0x7f0b006c;
        public static final int red=0x7f0b006d;
        public static final int result_view=0x7f0b006e;
        public static final int search_cate_bg = 0x7f0b006f;
        public static final int search_item_bg = 0x7f0b0070;
        public static final int secondary_text=0x7f0b0071;
        public static final int semitransparent = 0x7f0b0072;
        public static final int slite_grey = 0x7f0b0073;
        public static final int textColor=0x7f0b0074;
        public static final int textColor2=0x7f0b0075;
        public static final int textColor_search=0x7f0b0076;
        public static final int toa_bg=0x7f0b0077;
        public static final int toasterro=0x7f0b0078;
        public static final int transparent=0x7f0b0079;
        public static final int v4Black=0x7f0b007a;

        public static final int v4Black60=0x7f0b007b;

        public static final int v4GrayBg=0x7f0b007c;

        public static final int v4Red=0x7f0b007d;

        public static final int vLifeBlue=0x7f0b007e;

        public static final int vLifeGrayBg=0x7f0b007f;

        public static final int vLifeGrayText=0x7f0b0080;

        public static final int vLifeRed=0x7f0b0081;

        public static final int vLifeSkyBlue=0x7f0b0082;

        public static final int viewfinder_frame=0x7f0b0083;

        public static final int viewfinder_laser=0x7f0b0084;

        public static final int viewfinder_mask=0x7f0b0085;

        public static final int white=0x7f0b0086;

        public static final int yellow=0x7f0b0087;
    }
    public static final class attr {
        public static final int actionDistance=0x7f010011;

        public static final int animationDuration=0x7f010015;

        public static final int auxiliary_view_position=0x7f01004f;

        public static final int behindOffset=0x7f010034;

        public static final int behindScrollScale=0x7f010036;

        public static final int behindWidth=0x7f010035;

        public static final int buttonSize=0x7f010028;

        public static final int cardBackgroundColor=0x7f010001;

        public static final int cardCornerRadius=0x7f010002;

        public static final int cardElevation=0x7f010003;

        public static final int cardMaxElevation=0x7f010004;

        public static final int cardPreventCornerOverlap=0x7f010006;

        public static final int cardUseCompatPadding=0x7f010005;

        public static final int circleCrop=0x7f010014;

        public static final int closedHandle=0x7f010019;

        public static final int colorScheme=0x7f010029;

        public static final int confirm_logout=0x7f010051;

        public static final int contentPadding=0x7f010007;

        public static final int contentPaddingBottom=0x7f01000b;

        public static final int contentPaddingLeft=0x7f010008;

        public static final int contentPaddingRight=0x7f010009;

        public static final int contentPaddingTop=0x7f01000a;

        public static final int dragndrop_background=0x7f010049;

        public static final int expanded_height=0x7f010047;

        public static final int fadeDegree=0x7f01003c;

        public static final int fadeEnabled=0x7f01003b;

        public static final int foreground_color=0x7f01004b;

        public static final int grabber=0x7f010048;

        public static final int horizontalSpacing=0x7f010044;

        public static final int horizontal_alignment=0x7f010050;

        public static final int imageAspectRatio=0x7f010013;

        public static final int imageAspectRatioAdjust=0x7f010012;

        public static final int is_cropped=0x7f010055;

        public static final int layoutManager=0x7f010024;

        public static final int layout_aspectRatio=0x7f010023;

        public static final int layout_heightPercent=0x7f01001b;

        public static final int layout_marginBottomPercent=0x7f010020;

        public static final int layout_marginEndPercent = 0x7f010022;

        public static final int layout_marginLeftPercent=0x7f01001d;

        public static final int layout_marginPercent=0x7f01001c;

        public static final int layout_marginRightPercent=0x7f01001f;

        public static final int layout_marginStartPercent=0x7f010021;

        public static final int layout_marginTopPercent=0x7f01001e;

        public static final int layout_role=0x7f010030;

        public static final int layout_widthPercent=0x7f01001a;

        public static final int linearFlying = 0x7f010017;

        public static final int login_text=0x7f010052;

        public static final int logout_text=0x7f010053;

        public static final int maxRotation=0x7f01000f;

        public static final int minRows=0x7f010045;

        public static final int mode=0x7f010031;

        public static final int normal_height=0x7f010046;

        public static final int object_id = 0x7f01004c;

        public static final int object_type=0x7f01004d;

        public static final int openedHandle=0x7f010018;

        public static final int position=0x7f010016;

        public static final int preset_size=0x7f010054;

        public static final int primaryShadowDrawable=0x7f01002d;

        public static final int primaryShadowWidth=0x7f01002b;

        public static final int remove_mode=0x7f01004a;

        public static final int reverseLayout=0x7f010026;

        public static final int scaleDownGravity=0x7f010010;

        public static final int scopeUris=0x7f01002a;

        public static final int secondaryShadowWidth=0x7f01002c;

        public static final int selectorDrawable=0x7f01003e;

        public static final int selectorEnabled=0x7f01003d;

        public static final int sencondaryShadowDrawable=0x7f01002e;

        public static final int shadowDrawable=0x7f010039;

        public static final int shadowWidth=0x7f01003a;

        public static final int slideDirection=0x7f01002f;

        public static final int slideMenuStyle=0x7f010000;

        public static final int spanCount=0x7f010025;

        public static final int stackFromEnd=0x7f010027;

        public static final int style=0x7f01004e;

        public static final int touchModeAbove=0x7f010037;

        public static final int touchModeBehind=0x7f010038;

        public static final int transitionDrawable=0x7f01003f;

        public static final int transitionDrawableLength=0x7f010040;

        public static final int transitionTextColorDown=0x7f010042;

        public static final int transitionTextColorUp=0x7f010041;
        public static final int unselectedAlpha = 0x7f01000c;
        public static final int unselectedSaturation=0x7f01000d;
        public static final int unselectedScale=0x7f01000e;
        public static final int verticalSpacing=0x7f010043;
        public static final int viewAbove=0x7f010032;
        public static final int viewBehind=0x7f010033;
    }    
    public static final class array {
        public static final int preference_entries_iat_engine=0x7f0a0000;
        public static final int preference_values_iat_engine=0x7f0a0001;
        public static final int sort_name=0x7f0a0002;
    }    
    public static final class anim {
        public static final int anim_dialog_hide=0x7f040000;
        public static final int anim_dialog_hide2=0x7f040001;
        public static final int anim_dialog_show=0x7f040002;
        public static final int anim_dialog_show2=0x7f040003;
        public static final int imganimation=0x7f040004;
        public static final int imganimationdissmis=0x7f040005;
        public static final int in_left_to_right=0x7f040006;
        public static final int in_right_to_left=0x7f040007;
        public static final int ithink_anim = 0x7f040008;
        public static final int map_anim = 0x7f040009;
        public static final int n_detail_add_one = 0x7f04000a;

        public static final int n_pop_push_up_in=0x7f04000b;

        public static final int n_pop_push_up_out=0x7f04000c;

        public static final int nlife_push_left_out=0x7f04000d;
        public static final int out_left_to_right=0x7f04000e;
        public static final int out_right_to_left=0x7f04000f;
        public static final int pophidden_anim=0x7f040010;

        public static final int pophidden_left_anim=0x7f040011;

        public static final int pophidden_right_anim=0x7f040012;

        public static final int popshow_anim=0x7f040013;
        public static final int popshow_left_anim=0x7f040014;
        public static final int popshow_right_anim=0x7f040015;

        public static final int push_left_in=0x7f040016;
        public static final int push_left_out=0x7f040017;
        public static final int push_right_in=0x7f040018;
        public static final int push_right_out=0x7f040019;
        public static final int push_up_in=0x7f04001a;

        public static final int push_up_out=0x7f04001b;
        public static final int slide_in_left = 0x7f04001c;
        public static final int slide_in_right=0x7f04001d;
        public static final int slide_left_in=0x7f04001e;
        public static final int slide_left_out=0x7f04001f;
        public static final int slide_out_right=0x7f040020;
        public static final int slide_right_in=0x7f040021;
        public static final int slide_right_out=0x7f040022;
    }
}
