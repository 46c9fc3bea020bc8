package com.alritra.gamesdk.guest;

public final class R {

    private R() {
    }


    /**
     * Attribute declare-styleable constants.
     */
    public static final class styleable {

        /**
         * Attributes of a font entry in a font family; the FontFamilyFont_* constants are offsets into this array.
         */
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 16844143,
                16844144, 2130837663, 2130837671, 2130837672,
                2130837673, 2130837820
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        /**
         * Font provider attributes of a font family; the FontFamily_* constants are offsets into this array.
         */
        public static final int[] FontFamily = {
                2130837665, 2130837666, 2130837667, 2130837668,
                2130837669, 2130837670
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {
        }
    }

    /**
     * Visual style resources.
     */

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624200;
        public static final int TextAppearance_Compat_Notification_Info = 2131624201;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131624202;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624203;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131624204;
        public static final int TextAppearance_Compat_Notification_Media = 2131624205;
        public static final int TextAppearance_Compat_Notification_Time = 2131624206;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131624207;
        public static final int TextAppearance_Compat_Notification_Title = 2131624208;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131624209;
        public static final int Widget_Compat_NotificationActionContainer = 2131624319;
        public static final int Widget_Compat_NotificationActionText = 2131624320;

        private style() {
        }
    }

    /**
     * String resources.
     */

    public static final class string {
        public static final int LoginSDK = 2131558400;
        public static final int PaySDKs = 2131558401;
        public static final int allSdks = 2131558437;
        public static final int app_name = 2131558439;
        public static final int bind_account = 2131558443;
        public static final int buildNumber = 2131558444;
        public static final int buildType = 2131558445;
        public static final int client_default = 2131558448;
        public static final int defaultSDKs = 2131558490;
        public static final int exchange_failed = 2131558492;
        public static final int exchange_success = 2131558493;
        public static final int facebook_app_id = 2131558494;
        public static final int fb_login_protocol_scheme = 2131558495;
        public static final int get_identity_failed = 2131558500;
        public static final int hall_version = 2131558505;
        public static final int id_cannot_null = 2131558510;
        public static final int id_not_match = 2131558511;
        public static final int image_press_error = 2131558512;
        public static final int login_cancel = 2131558515;
        public static final int login_failed = 2131558517;
        public static final int login_status_not_match = 2131558519;
        public static final int login_type_ = 2131558520;
        public static final int main_channel_default = 2131558521;
        public static final int need_login = 2131558529;
        public static final int no_available_account = 2131558530;
        public static final int no_available_token = 2131558531;
        public static final int no_default = 2131558532;
        public static final int no_network = 2131558533;
        public static final int no_pay_type = 2131558534;
        public static final int no_server = 2131558535;
        public static final int no_share_type = 2131558536;
        public static final int no_user_id = 2131558537;
        public static final int order_failed = 2131558547;
        public static final int parameter_error = 2131558548;
        public static final int pay_cancel = 2131558549;
        public static final int pay_error = 2131558550;
        public static final int pay_failed = 2131558551;
        public static final int pay_success = 2131558552;
        public static final int paychannel_default = 2131558553;
        public static final int pkgName = 2131558554;
        public static final int platform = 2131558555;
        public static final int sdkVersion = 2131558564;
        public static final int set_avatar = 2131558566;
        public static final int set_user_info = 2131558567;
        public static final int share_failed = 2131558568;
        public static final int share_success = 2131558569;
        public static final int special_default = 2131558570;
        public static final int status_bar_notification_info_overflow = 2131558589;
        public static final int subGameName = 2131558590;
        public static final int sub_channel_default = 2131558591;
        public static final int switch_account = 2131558592;
        public static final int switch_failed = 2131558593;
        public static final int alritra_pay_properties = 2131558607;
        public static final int alritra_third_properties = 2131558608;
        public static final int ty_appId = 2131558609;
        public static final int ty_appKey = 2131558610;
        public static final int ty_clientId = 2131558611;
        public static final int ty_cloudId = 2131558612;
        public static final int ty_gameId = 2131558613;
        public static final int ty_sdk_version = 2131558614;
        public static final int ty_server_url = 2131558615;
        public static final int versionCode = 2131558616;
        public static final int versionName = 2131558617;

        private string() {
        }
    }

    /**
     * Layout resources.
     */

    public static final class layout {
        public static final int notification_action = 2131361855;
        public static final int notification_action_tombstone = 2131361856;
        public static final int notification_media_action = 2131361857;
        public static final int notification_media_cancel_action = 2131361858;
        public static final int notification_template_big_media = 2131361859;
        public static final int notification_template_big_media_custom = 2131361860;
        public static final int notification_template_big_media_narrow = 2131361861;
        public static final int notification_template_big_media_narrow_custom = 2131361862;
        public static final int notification_template_custom_big = 2131361863;
        public static final int notification_template_icon_group = 2131361864;
        public static final int notification_template_lines_media = 2131361865;
        public static final int notification_template_media = 2131361866;
        public static final int notification_template_media_custom = 2131361867;
        public static final int notification_template_part_chronometer = 2131361868;
        public static final int notification_template_part_time = 2131361869;

        private layout() {
        }
    }

    /**
     * Integer resources.
     */

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230722;
        public static final int status_bar_notification_info_maxnum = 2131230727;

        private integer() {
        }
    }

    /**
     * View id resources.
     */

    public static final class id {
        public static final int action0 = 2131165223;
        public static final int action_container = 2131165231;
        public static final int action_divider = 2131165233;
        public static final int action_image = 2131165234;
        public static final int action_text = 2131165241;
        public static final int actions = 2131165242;
        public static final int async = 2131165255;
        public static final int blocking = 2131165263;
        public static final int cancel_action = 2131165275;
        public static final int chronometer = 2131165282;
        public static final int end_padder = 2131165313;
        public static final int forever = 2131165319;
        public static final int icon = 2131165344;
        public static final int icon_group = 2131165345;
        public static final int info = 2131165350;
        public static final int italic = 2131165364;
        public static final int line1 = 2131165369;
        public static final int line3 = 2131165370;
        public static final int media_actions = 2131165374;
        public static final int normal = 2131165395;
        public static final int notification_background = 2131165397;
        public static final int notification_main_column = 2131165398;
        public static final int notification_main_column_container = 2131165399;
        public static final int right_icon = 2131165423;
        public static final int right_side = 2131165424;
        public static final int status_bar_latest_event_content = 2131165454;
        public static final int text = 2131165467;
        public static final int text2 = 2131165468;
        public static final int time = 2131165473;
        public static final int title = 2131165475;

        private id() {
        }
    }

    /**
     * Drawable resources.
     */

    public static final class drawable {
        public static final int notification_action_background = 2131099865;
        public static final int notification_bg = 2131099866;
        public static final int notification_bg_low = 2131099867;
        public static final int notification_bg_low_normal = 2131099868;
        public static final int notification_bg_low_pressed = 2131099869;
        public static final int notification_bg_normal = 2131099870;
        public static final int notification_bg_normal_pressed = 2131099871;
        public static final int notification_icon_background = 2131099872;
        public static final int notification_template_icon_bg = 2131099873;
        public static final int notification_template_icon_low_bg = 2131099874;
        public static final int notification_tile_bg = 2131099875;
        public static final int notify_panel_notification_icon_bg = 2131099877;

        private drawable() {
        }
    }

    /**
     * Dimension resources.
     */

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034220;
        public static final int compat_button_inset_vertical_material = 2131034221;
        public static final int compat_button_padding_horizontal_material = 2131034222;
        public static final int compat_button_padding_vertical_material = 2131034223;
        public static final int compat_control_corner_material = 2131034224;
        public static final int notification_action_icon_size = 2131034266;
        public static final int notification_action_text_size = 2131034267;
        public static final int notification_big_circle_margin = 2131034268;
        public static final int notification_content_margin_start = 2131034269;
        public static final int notification_large_icon_height = 2131034270;
        public static final int notification_large_icon_width = 2131034271;
        public static final int notification_main_column_padding_top = 2131034272;
        public static final int notification_media_narrow_margin = 2131034273;
        public static final int notification_right_icon_size = 2131034274;
        public static final int notification_right_side_padding_top = 2131034275;
        public static final int notification_small_icon_background_padding = 2131034276;
        public static final int notification_small_icon_size_as_large = 2131034277;
        public static final int notification_subtext_size = 2131034278;
        public static final int notification_top_pad = 2131034279;
        public static final int notification_top_pad_large_text = 2131034280;

        private dimen() {
        }
    }

    /**
     * Color resources.
     */

    public static final class color {
        public static final int notification_action_color_filter = 2130968702;
        public static final int notification_icon_bg_color = 2130968703;
        public static final int notification_material_background_media_default_color = 2130968704;
        public static final int primary_text_default_material_dark = 2130968709;
        public static final int ripple_material_light = 2130968714;
        public static final int secondary_text_default_material_dark = 2130968715;
        public static final int secondary_text_default_material_light = 2130968716;

        private color() {
        }
    }

    /**
     * Boolean resources.
     */

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {
        }
    }

    /**
     * Attribute resources.
     */

    public static final class attr {
        public static final int font = 2130837663;
        public static final int fontProviderAuthority = 2130837665;
        public static final int fontProviderCerts = 2130837666;
        public static final int fontProviderFetchStrategy = 2130837667;
        public static final int fontProviderFetchTimeout = 2130837668;
        public static final int fontProviderPackage = 2130837669;
        public static final int fontProviderQuery = 2130837670;
        public static final int fontStyle = 2130837671;
        public static final int fontWeight = 2130837673;

        private attr() {
        }
    }

}
