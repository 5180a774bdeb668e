package com.weldatix.vlife;

public final class R {

    public static final class xml {
        public static final int app_tracker = 0x7f050000;
        public static final int ecommerce_tracker = 0x7f050001;
        public static final int global_tracker = 0x7f050002;
    }
    public static final class style {
        public static final int CardView = 0x7f090002;
        public static final int CardView_Dark = 0x7f090003;
        public static final int CardView_Light = 0x7f090004;
        public static final int ChattingUIAvatarFrom = 0x7f090005;
        public static final int ChattingUIAvatarTo = 0x7f090006;
        public static final int ChattingUIContent = 0x7f090007;
        public static final int ChattingUISenderText = 0x7f090008;
        public static final int ChattingUISplit = 0x7f090009;
        public static final int ChattingUIText = 0x7f09000a;
        public static final int Dialog = 0x7f09000b;
        public static final int Dialog_Fullscreen = 0x7f09000c;
        public static final int FF = 0x7f09000d;
        public static final int FW = 0x7f09000e;
        public static final int ListStyleButtonChild = 0x7f09000f;
        public static final int ListStyleButtonParent = 0x7f090010;
        public static final int ListView = 0x7f090011;
        public static final int MMBlock = 0x7f090012;
        public static final int MMBody = 0x7f090013;
        public static final int MMBriefText = 0x7f090014;
        public static final int MMEditText = 0x7f090015;
        public static final int MMFontTipInList = 0x7f090016;
        public static final int MMFontTitleInList = 0x7f090017;
        public static final int MMFooter = 0x7f090018;
        public static final int MMHeightWidght = 0x7f090019;
        public static final int MMInsideBody = 0x7f09001a;
        public static final int MMLabelSplit = 0x7f09001b;
        public static final int MMLine = 0x7f09001c;
        public static final int MMLineEditPass = 0x7f09001d;
        public static final int MMLineEditText = 0x7f09001e;
        public static final int MMListItem = 0x7f09001f;
        public static final int MMListView = 0x7f090020;
        public static final int MMMultiLineEditText = 0x7f090021;
        public static final int MMScroll = 0x7f090022;
        public static final int MMSplit = 0x7f090023;
        public static final int MMTheme_Basic = 0x7f090000;
        public static final int MMTitle = 0x7f090024;
        public static final int MMTitleButton = 0x7f090025;
        public static final int MMTwoViewWidget = 0x7f090026;
        public static final int MMWidthWidght = 0x7f090027;
        public static final int MMWidthWidghtBtn = 0x7f090028;
        public static final int MessengerButton = 0x7f090029;
        public static final int MessengerButtonText = 0x7f090030;
        public static final int MessengerButtonText_Blue = 0x7f090031;
        public static final int MessengerButtonText_Blue_Large = 0x7f090032;
        public static final int MessengerButtonText_Blue_Small = 0x7f090033;
        public static final int MessengerButtonText_White = 0x7f090034;
        public static final int MessengerButtonText_White_Large = 0x7f090035;
        public static final int MessengerButtonText_White_Small = 0x7f090036;
        public static final int MessengerButton_Blue = 0x7f09002a;
        public static final int MessengerButton_Blue_Large = 0x7f09002b;
        public static final int MessengerButton_Blue_Small = 0x7f09002c;
        public static final int MessengerButton_White = 0x7f09002d;
        public static final int MessengerButton_White_Large = 0x7f09002e;
        public static final int MessengerButton_White_Small = 0x7f09002f;
        public static final int NavPage = 0x7f090037;
        public static final int NavPageH = 0x7f090038;
        public static final int PopupAnimation = 0x7f090039;
        public static final int PopupAnimation2 = 0x7f09003a;
        public static final int PopupWindowAnimation = 0x7f09003b;
        public static final int PopupWindowAnimation_left = 0x7f09003c;
        public static final int PopupWindowAnimation_right = 0x7f09003d;
        public static final int ShadowText = 0x7f09003e;
        public static final int TabTitleStyle = 0x7f09003f;
        public static final int ThemeOrientation = 0x7f090040;
        public static final int WF = 0x7f090041;
        public static final int WW = 0x7f090042;
        public static final int addissmisAnimation = 0x7f090043;
        public static final int com_facebook_button = 0x7f090044;
        public static final int com_facebook_button_like = 0x7f090045;
        public static final int com_facebook_button_send = 0x7f090046;
        public static final int com_facebook_button_share = 0x7f090047;
        public static final int com_facebook_loginview_default_style = 0x7f090048;
        public static final int com_facebook_loginview_silver_style = 0x7f090049;
        public static final int content = 0x7f09004a;
        public static final int coupons_details_txt = 0x7f09004b;
        public static final int coupons_details_txt2 = 0x7f09004c;
        public static final int detail_introduce_text_content = 0x7f09004d;
        public static final int detail_introduce_text_tag = 0x7f09004e;
        public static final int detail_text = 0x7f09004f;
        public static final int download_img = 0x7f090050;
        public static final int expandable_style = 0x7f090051;
        public static final int filterListStyle = 0x7f090052;
        public static final int filterStyle = 0x7f090053;
        public static final int filterpicGroup = 0x7f090054;
        public static final int filterpicLastGroup = 0x7f090055;
        public static final int filterpicText = 0x7f090056;
        public static final int gridview_style = 0x7f090057;
        public static final int loading_small = 0x7f090001;
        public static final int main_tab_bottom = 0x7f090058;
        public static final int main_tab_bottom222 = 0x7f090059;
        public static final int main_tab_bottom_v4 = 0x7f09005a;
        public static final int merchant_add_edit = 0x7f09005b;
        public static final int merchant_add_edit_arrow = 0x7f09005c;
        public static final int merchant_add_edit_del = 0x7f09005d;
        public static final int merchant_add_label = 0x7f09005e;
        public static final int merchant_add_label_img = 0x7f09005f;
        public static final int merchant_detail_item_tag = 0x7f090060;
        public static final int merchant_detail_item_text = 0x7f090061;
        public static final int merchant_detail_more = 0x7f090062;
        public static final int merchant_detail_radio_group = 0x7f090063;
        public static final int merchant_detail_radio_group2 = 0x7f090064;
        public static final int merchant_detail_radio_group3 = 0x7f090065;
        public static final int moreTextStyle = 0x7f090066;
        public static final int myAccountTextStyle = 0x7f090067;
        public static final int orientationAnimation = 0x7f090068;
        public static final int padding = 0x7f090069;
        public static final int picGroupStyle = 0x7f09006a;
        public static final int popupwindowAnimation = 0x7f09006b;
        public static final int ratingbar = 0x7f09006c;
        public static final int ratingbarBig = 0x7f09006d;
        public static final int ratingbar_pop = 0x7f09006e;
        public static final int searchBarStyle = 0x7f09006f;
        public static final int tab_ad_type = 0x7f090070;
        public static final int tab_ads_v4 = 0x7f090071;
        public static final int tab_bottom_other = 0x7f090072;
        public static final int tab_card = 0x7f090073;
        public static final int tab_content = 0x7f090074;
        public static final int tab_coupon_v4 = 0x7f090075;
        public static final int tab_coupons = 0x7f090076;
        public static final int tab_home = 0x7f090077;
        public static final int tab_home_v4 = 0x7f090078;
        public static final int tab_life = 0x7f090079;
        public static final int tab_life_circle = 0x7f09007a;
        public static final int tab_more = 0x7f09007b;
        public static final int tab_my = 0x7f09007c;
        public static final int tab_my_v4 = 0x7f09007d;
        public static final int tab_order = 0x7f09007e;
        public static final int tab_search = 0x7f09007f;
        public static final int tab_title = 0x7f090080;
        public static final int tab_yellowpage_v4 = 0x7f090081;
        public static final int tag_items = 0x7f090082;
        public static final int tags = 0x7f090083;
        public static final int tel_txt = 0x7f090084;
        public static final int title_text = 0x7f090085;
        public static final int tooltip_bubble_text = 0x7f090086;
        public static final int uploadpicGroup = 0x7f090087;
        public static final int widget_listview = 0x7f090088;
        public static final int write_review_edit = 0x7f090089;
        public static final int write_review_text = 0x7f09008a;
    }
    public static final class string {
        public static final int CouponNotValid = 0x7f07001c;
        public static final int DoBind = 0x7f07001d;
        public static final int Ensure = 0x7f07001e;
        public static final int InBind = 0x7f07001f;
        public static final int NotBind = 0x7f070020;
        public static final int about_hot_phone = 0x7f070021;
        public static final int about_say_title = 0x7f070022;
        public static final int about_service_title = 0x7f070023;
        public static final int about_title = 0x7f070024;
        public static final int about_version = 0x7f070025;
        public static final int aboutvlife = 0x7f070026;
        public static final int accountSpinnerLabel = 0x7f070027;
        public static final int account_exit = 0x7f070028;
        public static final int account_title = 0x7f070029;
        public static final int action_settings = 0x7f070371;
        public static final int addContactButtonLabel = 0x7f070372;
        public static final int addContactTitle = 0x7f070373;
        public static final int add_address_hint = 0x7f07002a;
        public static final int add_email_hint = 0x7f07002b;
        public static final int add_email_hint2 = 0x7f07002c;
        public static final int add_error = 0x7f07002d;
        public static final int add_have_marked = 0x7f07002e;
        public static final int add_landmark_hint = 0x7f07002f;
        public static final int add_merchant = 0x7f070030;
        public static final int add_merchant_address = 0x7f070031;
        public static final int add_merchant_address2 = 0x7f070032;
        public static final int add_merchant_area = 0x7f070033;
        public static final int add_merchant_call = 0x7f070034;
        public static final int add_merchant_cate = 0x7f070035;
        public static final int add_merchant_choose_area = 0x7f070036;
        public static final int add_merchant_choose_cate = 0x7f070037;
        public static final int add_merchant_choose_phone = 0x7f070038;
        public static final int add_merchant_eeeee = 0x7f070039;
        public static final int add_merchant_email = 0x7f07003a;
        public static final int add_merchant_input_name = 0x7f07003b;
        public static final int add_merchant_mark_map = 0x7f07003c;
        public static final int add_merchant_name = 0x7f07003d;
        public static final int add_merchant_near = 0x7f07003e;
        public static final int add_merchant_oname = 0x7f07003f;
        public static final int add_merchant_phone = 0x7f070040;
        public static final int add_merchant_phone_email = 0x7f070041;
        public static final int add_merchant_thank = 0x7f070042;
        public static final int add_merchant_unmark_map = 0x7f070043;
        public static final int add_merchant_update = 0x7f070044;
        public static final int add_name_hint = 0x7f070045;
        public static final int add_phone_hint = 0x7f070046;
        public static final int ads_coupon_title = 0x7f070047;
        public static final int allAccounts = 0x7f07036c;
        public static final int all_city = 0x7f070048;
        public static final int all_txt = 0x7f070049;
        public static final int app_back = 0x7f07004a;
        public static final int app_canceling = 0x7f07004b;
        public static final int app_continue = 0x7f07004c;
        public static final int app_copyright = 0x7f07004d;
        public static final int app_default = 0x7f07004e;
        public static final int app_delete = 0x7f07004f;
        public static final int app_down_show_nexttime = 0x7f070050;
        public static final int app_download = 0x7f070051;
        public static final int app_download_finish = 0x7f070052;
        public static final int app_download_update_package = 0x7f070053;
        public static final int app_downloading = 0x7f070054;
        public static final int app_emoji = 0x7f070055;
        public static final int app_empty_string = 0x7f070056;
        public static final int app_en = 0x7f070057;
        public static final int app_error = 0x7f070058;
        public static final int app_error_message = 0x7f070059;
        public static final int app_field_card = 0x7f07005a;
        public static final int app_field_location = 0x7f07005b;
        public static final int app_field_mobile = 0x7f07005c;
        public static final int app_field_pic = 0x7f07005d;
        public static final int app_field_qquin = 0x7f07005e;
        public static final int app_field_smiley = 0x7f07005f;
        public static final int app_field_text = 0x7f070060;
        public static final int app_field_username = 0x7f070061;
        public static final int app_field_video = 0x7f070062;
        public static final int app_field_voice = 0x7f070063;
        public static final int app_field_weibo = 0x7f070064;
        public static final int app_find = 0x7f070065;
        public static final int app_finish = 0x7f070066;
        public static final int app_id = 0x7f070067;
        public static final int app_ignore_it = 0x7f070068;
        public static final int app_install = 0x7f070069;
        public static final int app_lang_sys = 0x7f07006a;
        public static final int app_loading_data = 0x7f07006b;
        public static final int app_name = 0x7f07006c;
        public static final int app_new = 0x7f07006d;
        public static final int app_nextstep = 0x7f07006e;
        public static final int app_no = 0x7f07006f;
        public static final int app_ok = 0x7f070070;
        public static final int app_pic = 0x7f070071;
        public static final int app_prevstep = 0x7f070072;
        public static final int app_recommend_update = 0x7f070073;
        public static final int app_run_code_error = 0x7f070074;
        public static final int app_save = 0x7f070075;
        public static final int app_send = 0x7f070076;
        public static final int app_sending = 0x7f070077;
        public static final int app_set = 0x7f070078;
        public static final int app_update_package_notify = 0x7f070079;
        public static final int app_version = 0x7f07007a;
        public static final int app_video = 0x7f07007b;
        public static final int app_voice = 0x7f07007c;
        public static final int app_waiting = 0x7f07007d;
        public static final int app_yes = 0x7f07007e;
        public static final int app_zh_CN = 0x7f07007f;
        public static final int app_zh_TW = 0x7f070080;
        public static final int area_us_end = 0x7f070081;
        public static final int banner_ad_unit_id = 0x7f070374;
        public static final int boundaccount_title = 0x7f070082;
        public static final int boutique_no_product = 0x7f070083;
        public static final int boutique_recommend = 0x7f070084;
        public static final int card = 0x7f070085;
        public static final int card_not_open_city = 0x7f070086;
        public static final int change_location = 0x7f070087;
        public static final int change_password = 0x7f070088;
        public static final int change_password_fail = 0x7f070089;
        public static final int change_password_hint = 0x7f07008a;
        public static final int change_password_hint2 = 0x7f07008b;
        public static final int change_password_success = 0x7f07008c;
        public static final int channel_name = 0x7f070375;
        public static final int check_no_data = 0x7f07008d;
        public static final int checkin_edit_hint = 0x7f07008e;
        public static final int checkin_ing = 0x7f07008f;
        public static final int checkin_no_result = 0x7f070090;
        public static final int checkin_share_content_complex_qq = 0x7f070091;
        public static final int checkin_share_content_complex_sina = 0x7f070092;
        public static final int checkin_share_content_simple_qq = 0x7f070093;
        public static final int checkin_share_content_simple_sina = 0x7f070094;
        public static final int checkin_title = 0x7f070095;
        public static final int checkining = 0x7f070096;
        public static final int china = 0x7f070097;
        public static final int chinacall = 0x7f070098;
        public static final int chinaservicemail = 0x7f070099;
        public static final int choose_location = 0x7f07009a;
        public static final int choose_produce = 0x7f07009b;
        public static final int choose_sub_type = 0x7f07009c;
        public static final int choose_upload_1 = 0x7f07009d;
        public static final int choose_upload_2 = 0x7f07009e;
        public static final int choose_upload_3 = 0x7f07009f;
        public static final int choose_upload_5 = 0x7f0700a0;
        public static final int choose_yout_label = 0x7f0700a1;
        public static final int choujiang = 0x7f0700a2;
        public static final int classified_ads_v4 = 0x7f0700a3;
        public static final int clear_search_history = 0x7f0700a4;
        public static final int click_balance = 0x7f0700a5;
        public static final int click_total = 0x7f0700a6;
        public static final int click_unit = 0x7f0700a7;
        public static final int click_valid = 0x7f0700a8;
        public static final int collect = 0x7f0700a9;
        public static final int com_facebook_image_download_unknown_error = 0x7f070012;
        public static final int com_facebook_internet_permission_error_message = 0x7f070013;
        public static final int com_facebook_internet_permission_error_title = 0x7f070014;
        public static final int com_facebook_like_button_liked = 0x7f070376;
        public static final int com_facebook_like_button_not_liked = 0x7f070377;
        public static final int com_facebook_loading = 0x7f070015;
        public static final int com_facebook_loginview_cancel_action = 0x7f070016;
        public static final int com_facebook_loginview_log_in_button = 0x7f070017;
        public static final int com_facebook_loginview_log_in_button_long = 0x7f070378;
    }
    public static final class styleable {
        public static final int CardView_cardBackgroundColor = 0;
        public static final int CardView_cardCornerRadius = 1;
        public static final int CardView_cardElevation = 2;
        public static final int CardView_cardMaxElevation = 3;
        public static final int CardView_cardPreventCornerOverlap = 5;
        public static final int CardView_cardUseCompatPadding = 4;
        public static final int CardView_contentPadding = 6;
        public static final int CardView_contentPaddingBottom = 10;
        public static final int CardView_contentPaddingLeft = 7;
        public static final int CardView_contentPaddingRight = 8;
        public static final int CardView_contentPaddingTop = 9;
        public static final int FancyCoverFlow_actionDistance = 5;
        public static final int FancyCoverFlow_maxRotation = 3;
        public static final int FancyCoverFlow_scaleDownGravity = 4;
        public static final int FancyCoverFlow_unselectedAlpha = 0;
        public static final int FancyCoverFlow_unselectedSaturation = 1;
        public static final int FancyCoverFlow_unselectedScale = 2;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int Panel_animationDuration = 0;
        public static final int Panel_closedHandle = 4;
        public static final int Panel_linearFlying = 2;
        public static final int Panel_openedHandle = 3;
        public static final int Panel_position = 1;
        public static final int PercentLayout_Layout_layout_aspectRatio = 9;
        public static final int PercentLayout_Layout_layout_heightPercent = 1;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
        public static final int PercentLayout_Layout_layout_marginPercent = 2;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
        public static final int PercentLayout_Layout_layout_widthPercent = 0;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int SlideMenu_Layout_layout_role = 0;
        public static final int SlideMenu_primaryShadowDrawable = 2;
        public static final int SlideMenu_primaryShadowWidth = 0;
        public static final int SlideMenu_secondaryShadowWidth = 1;
        public static final int SlideMenu_sencondaryShadowDrawable = 3;
        public static final int SlideMenu_slideDirection = 4;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SmoothButton_transitionDrawable = 0;
        public static final int SmoothButton_transitionDrawableLength = 1;
        public static final int SmoothButton_transitionTextColorDown = 3;
        public static final int SmoothButton_transitionTextColorUp = 2;
        public static final int TagsViewGroup_horizontalSpacing = 1;
        public static final int TagsViewGroup_minRows = 2;
        public static final int TagsViewGroup_verticalSpacing = 0;
        public static final int TouchListView_dragndrop_background = 3;
        public static final int TouchListView_expanded_height = 1;
        public static final int TouchListView_grabber = 2;
        public static final int TouchListView_normal_height = 0;
        public static final int TouchListView_remove_mode = 4;
        public static final int com_facebook_like_view_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_foreground_color = 0;
        public static final int com_facebook_like_view_horizontal_alignment = 5;
        public static final int com_facebook_like_view_object_id = 1;
        public static final int com_facebook_like_view_object_type = 2;
        public static final int com_facebook_like_view_style = 3;
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_login_text = 1;
        public static final int com_facebook_login_view_logout_text = 2;
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_preset_size = 0;
        public static final int[] CardView = {
                0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
                0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
                0x7f010009, 0x7f01000a, 0x7f01000b
        };
        public static final int[] FancyCoverFlow = {
                0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
                0x7f010010, 0x7f010011
        };
        public static final int[] LoadingImageView = {
                0x7f010012, 0x7f010013, 0x7f010014
        };
        public static final int[] Panel = {
                0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
                0x7f010019
        };
        public static final int[] PercentLayout_Layout = {
                0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
                0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
                0x7f010022, 0x7f010023
        };
        public static final int[] RecyclerView = {
                0x010100c4, 0x7f010024, 0x7f010025, 0x7f010026,
                0x7f010027
        };
        public static final int[] SignInButton = {
                0x7f010028, 0x7f010029, 0x7f01002a
        };
        public static final int[] SlideMenu = {
                0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
                0x7f01002f
        };
        public static final int[] SlideMenu_Layout = {
                0x7f010030
        };
        public static final int[] SlidingMenu = {
                0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
                0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
                0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
                0x7f01003d, 0x7f01003e
        };
        public static final int[] SmoothButton = {
                0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042
        };
        public static final int[] TagsViewGroup = {
                0x7f010043, 0x7f010044, 0x7f010045
        };
        public static final int[] TouchListView = {
                0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
                0x7f01004a
        };
        public static final int[] com_facebook_like_view = {
                0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e,
                0x7f01004f, 0x7f010050
        };
        public static final int[] com_facebook_login_view = {
                0x7f010051, 0x7f010052, 0x7f010053
        };
        public static final int[] com_facebook_profile_picture_view = {
                0x7f010054, 0x7f010055
        };

    }
}
