package com.eldedor.android.mediation;

public final class R {

	public static final class drawable {
		public static final int dvc_close = 2131230948;
		public static final int empty_icon = 2131230949;

		// for custom strip banner
		public static final int feed_strip_label_background = 2131230954;
		public static final int full_screen_home_confirm_bg = 2131230963;
		public static final int full_screen_home_cancel_bg = 2131230962;
		public static final int full_screen_home_round_icon_bg = 2131230964;
		public static final int full_screen_home_top_bg = 2131230965;

		/**
		 * @Description: material theme button background
		 */
		public static final int material_btn_bg = 2131231000;
		public static final int transparent_material_bg = 2131231110;
		/**
		 * background of cta
		 */
		public static final int transparent_material_cta_bg = 2131231111;

		public static final int ad_choice = 2131230827;
		public static final int material_tag_bg = 2131231002;
		public static final int white_material_cta_bg = 2131231124;
		public static final int white_material_bg = 2131231123;

		public static final int full_screen_confirm_bg = 2131230959;
		public static final int full_screen_cancel_bg = 2131230958;
		public static final int full_screen_cta_bg = 2131230960;
		public static final int full_screen_exit_cancal_bg = 2131230961;

		/**
		 * keyboard banner 顶部标签
		 */
		public static final int ime_keyboard_banner_ad_tag = 2131230989;

		public static final int touchpal_icon_blue = 2131231108;
		public static final int touchpal_icon_white = 2131231109;

		public static final int blue_pill_cta_bg = 2131230858;

		public static final int bg_dialog_style_small_v2_cta = 2131230848;

		/**
		 * white cta button background
		 */
		public static final int white_pill_cta_bg = 2131231125;
	}

	public static final class dimen {
		public static final int one_dp = 2131165463;

		/**
		 * tag margin
		 */
		public static final int tag_margin = 2131165481;

		/**
		 * width of min button
		 */
		public static final int min_button_width = 2131165446;
		public static final int min_button_height = 2131165445;

		/**
		 * width of max button
		 */
		public static final int max_button_width = 2131165444;

		/**
		 * for Ad 、CTA button
		 */
		public static final int button_width = 2131165276;
		public static final int button_height = 2131165275;

		/**
		 * radius of icon corner
		 */
		public static final int icon_corner = 2131165399;
		public static final int tag_radius = 2131165482;

		/**
		 * ad_choice margin
		 */
		public static final int ad_choice_margin = 2131165262;
		/**
		 * Facebook ad_choice size
		 */
		public static final int facebook_ad_choice_size = 2131165365;

		/**
		 * for custom hanging string
		 */
		public static final int hanging_string_width = 2131165390;

		public static final int activity_padding = 2131165261;
		public static final int ad_corner = 2131165263;
		public static final int ad_no_padding = 2131165264;
		public static final int ad_padding = 2131165265;
		public static final int ad_progress_size = 2131165266;
		public static final int ad_tag_text_size = 2131165267;
		public static final int album_media_padding = 2131165268;
		public static final int banner_60_wider_cta_cta_height = 2131165269;
		public static final int banner_60_wider_cta_height = 2131165270;
		public static final int bar_description_text_size = 2131165271;
		public static final int bar_title_text_size = 2131165272;
		public static final int corner = 2131165308;
		public static final int dialog_style_ad_padding = 2131165349;
		public static final int dialog_style_button_height = 2131165350;
		public static final int dialog_style_margin_bottom = 2131165351;
		public static final int dialog_style_margin_top = 2131165352;
		public static final int dialog_style_small_icon_margin = 2131165353;
		public static final int dialog_style_small_v2_ad_padding = 2131165354;
		public static final int dialog_style_small_v2_margin_bottom = 2131165355;
		public static final int dialog_style_small_v3_icon_width = 2131165356;
		public static final int dialog_style_text_small_size = 2131165357;
		public static final int feeds_banner_ad_image_height = 2131165369;
		public static final int feeds_button_padding = 2131165370;
		public static final int feeds_button_text_large_size = 2131165371;
		public static final int feeds_button_text_size = 2131165372;
		public static final int feeds_cta_text_size = 2131165373;
		public static final int feeds_strip_ad_image_height = 2131165374;
		public static final int feeds_strip_ad_image_width = 2131165375;
		public static final int feeds_strip_height = 2131165376;
		public static final int feeds_strip_v2_ad_description = 2131165377;
		public static final int feeds_strip_v2_ad_height = 2131165378;
		public static final int feeds_strip_v2_ad_image_height = 2131165379;
		public static final int feeds_strip_v2_ad_image_width = 2131165380;
		public static final int feeds_strip_v2_ad_title = 2131165381;
		public static final int feeds_text_size = 2131165382;
		public static final int feeds_title_text_size = 2131165383;
		public static final int full_screen_home_icon_radius = 2131165384;
		public static final int full_screen_icon_corner = 2131165385;
		public static final int full_screen_mopub_height = 2131165386;
		public static final int full_screen_mopub_width = 2131165387;
		public static final int half_icon_large_size = 2131165389;
		public static final int icon_large_size = 2131165405;
		public static final int icon_size = 2131165406;
		public static final int ime_keyboard_banner_cta_height = 2131165410;
		public static final int ime_keyboard_banner_cta_height_60 = 2131165411;
		public static final int ime_keyboard_banner_cta_width = 2131165412;
		public static final int ime_keyboard_banner_cta_width_60 = 2131165413;
		public static final int ime_keyboard_banner_height = 2131165414;
		public static final int ime_keyboard_banner_height_56 = 2131165415;
		public static final int ime_keyboard_banner_height_60 = 2131165416;
		public static final int ime_keyboard_banner_icon_size = 2131165417;
		public static final int ime_keyboard_banner_tag_size = 2131165418;
		public static final int ime_keyboard_banner_tag_size_56 = 2131165419;
		public static final int interstitial_button_height = 2131165420;
		public static final int interstitial_button_text_size = 2131165421;
		public static final int interstitial_description_size = 2131165422;
		public static final int interstitial_icon_size = 2131165423;
		public static final int interstitial_title_size = 2131165424;
		public static final int large_button_height = 2131165432;
		public static final int mopub_opt_out_icon_size = 2131165447;
		public static final int small_button_height = 2131165467;
		public static final int small_button_padding = 2131165468;
		public static final int small_button_width = 2131165469;
		public static final int small_feeds_cta_text_size = 2131165470;
		public static final int small_feeds_text_size = 2131165471;
		public static final int small_feeds_title_text_size = 2131165472;
		public static final int tag_height = 2131165480;
		public static final int tag_width = 2131165483;

	}

	public static final class attr {
		public static final int hadesCornerOnLeftBottom = 2130968814;
		public static final int hadesCornerOnLeftTop = 2130968815;
		public static final int hadesCornerOnRightBottom = 2130968816;
		public static final int hadesCornerOnRightTop = 2130968817;
		public static final int hadesCornerRadius = 2130968818;
		/**
		 * fit type
		 */
		public static final int sdkFitType = 2130968997;

		public static final int sdkMediaStyle = 2130968998;
	}

	public static final class styleable {
		public static final int[] MaterialImageView = {
				attr.hadesCornerOnLeftBottom, attr.hadesCornerOnLeftTop,
				attr.hadesCornerOnRightBottom, attr.hadesCornerOnRightTop,
				attr.hadesCornerRadius };

		public static final int MaterialImageView_hadesCornerOnLeftBottom = 0;
		public static final int MaterialImageView_hadesCornerOnLeftTop = 1;
		public static final int MaterialImageView_hadesCornerOnRightBottom = 2;
		public static final int MaterialImageView_hadesCornerOnRightTop = 3;
		public static final int MaterialImageView_hadesCornerRadius = 4;

		public static final int[] MaterialMediaView = {
				attr.hadesCornerOnLeftBottom, attr.hadesCornerOnLeftTop,
				attr.hadesCornerOnRightBottom, attr.hadesCornerOnRightTop,
				attr.hadesCornerRadius, attr.sdkFitType, attr.sdkMediaStyle };
		public static final int MaterialMediaView_hadesCornerOnLeftBottom = 0;
		public static final int MaterialMediaView_hadesCornerOnLeftTop = 1;
		public static final int MaterialMediaView_hadesCornerOnRightBottom = 2;
		public static final int MaterialMediaView_hadesCornerOnRightTop = 3;
		public static final int MaterialMediaView_hadesCornerRadius = 4;
		public static final int MaterialMediaView_sdkFitType = 5;
		public static final int MaterialMediaView_sdkMediaStyle = 6;
	}

	public static final class id {

		public static final int title_bar = 2131296766;
		public static final int title = 2131296764;
		public static final int description = 2131296440;
		public static final int tag_layout = 2131296748;
		public static final int tag = 2131296747;

		public static final int cta_text = 2131296430;
		public static final int cta = 2131296428;

		public static final int icon = 2131296524;
		public static final int action = 2131296273;

		public static final int brand = 2131296341;
		public static final int ad_choice = 2131296297;
		public static final int brand_icon = 2131296342;

		public static final int inside = 2131296554;
		public static final int inner_active_banner = 2131296553;
		public static final int banner = 2131296326;

		public static final int close = 2131296402;

		/**
		 * for webview progress
		 */
		public static final int progress = 2131296662;
		public static final int webview = 2131296817;

		/**
		 * for album
		 */
		public static final int album = 2131296307;

		/**
		 * mopub opt out icon
		 */
		public static final int opt_out_icon = 2131296629;

		public static final int original = 2131296631;

		/**
		 * for ime keyboard banner
		 */
		public static final int keyboard_banner_ad_tag = 2131296568;
		public static final int crop = 2131296427;
		public static final int cta_shimmer = 2131296429;
		public static final int flurry_brand_logo = 2131296500;

		public static final int banner_frame = 2131296327;

	}

	public static final class string {
		/***
		 * text of tag
		 */
		public static final int ad_tag = 2131689503;
		public static final int ad_yes = 2131689504;
		public static final int ad_no = 2131689501;
		public static final int open_connection = 2131689744;
		public static final int app_name = 2131689524;
		public static final int ad_skip = 2131689502;
	}

	public static final class color {
		/**
		 * for text
		 */
		public static final int ad_action_color = 2131099674;
		public static final int ad_description_color = 2131099676;
		public static final int ad_title_color = 2131099677;

		/**
		 * button color
		 */
		public static final int button_color = 2131099705;
		public static final int button_color_h = 2131099706;

		public static final int native_interstitial_ad_bg = 2131099821;

		public static final int transparent_ad_description_color = 2131099864;
		public static final int transparent_ad_cta_color = 2131099863;
		public static final int transparent_ad_text_color = 2131099865;

		public static final int white_ad_cta_color = 2131099871;
		public static final int white_ad_description_color = 2131099872;
		public static final int white_ad_text_color = 2131099873;
		/**
		 * color of tag text
		 */
		public static final int material_tag_text_color = 2131099820;
		public static final int dialog_style_large_color_primary = 2131099769;
		/**
		 * Feeds strip style color config
		 */
		public static final int feeds_strip_ad_cta_color = 2131099781;
		public static final int feeds_strip_v2_ad_shadow_color = 2131099783;
		public static final int feeds_strip_v2_ad_description_text_color = 2131099782;
		public static final int full_screen_text_color = 2131099788;
	}

	public static final class layout {
		public static final int iron_source_material_layout = 2131427451;
		public static final int media_frame_layout = 2131427474;
		public static final int dvc_material_activity_layout = 2131427422;
		public static final int dvc_popup_layout = 2131427423;

		/**
		 * for full screen material
		 */
		public static final int full_screen_home_layout = 2131427437;
		public static final int full_screen_poster_layout_1 = 2131427438;
		public static final int full_screen_poster_layout_2 = 2131427439;
		public static final int full_screen_brand_area_layout_blue = 2131427435;
		public static final int full_screen_brand_area_layout_white = 2131427436;

		public static final int full_v7_with_large_icon_material_layout = 2131427445;
		public static final int full_v5_with_large_icon_ad_layout = 2131427443;
		public static final int full_v6_material_layout = 2131427444;

		public static final int full_v5_material_layout = 2131427442;
		public static final int full_v2_material_layout = 2131427441;
		public static final int full_bottom_material_layout = 2131427431;

		// feeds strip stylings

		public static final int custom_strip_embedded_material_layout = 2131427394;
		public static final int feeds_strip_layout_60 = 2131427425;

		public static final int feeds_strip_material_layout = 2131427426;

		public static final int feeds_stripe_v2_material_layout = 2131427427;

		public static final int full_screen_ad_layout_5 = 2131427434;
		public static final int full_screen_ad_layout_4 = 2131427433;
		public static final int full_screen_ad_layout_2 = 2131427432;
		public static final int full_screen_tc = 2131427440;

		public static final int dialog_style_small_v4_layout = 2131427421;
		public static final int dialog_style_small_layout = 2131427420;
		public static final int dialog_style_large_cta_layout = 2131427419;

		public static final int ime_keyboard_banner_layout = 2131427449;
		public static final int ime_keyboard_banner_layout_56_b = 2131427450;

		/**
		 * title bar for banner without icon
		 */
		public static final int title_bar_without_icon = 2131427539;
		public static final int title_bar_with_icon = 2131427537;
		/**
		 * title bar with icon and summary
		 */
		public static final int title_bar_with_icon_summary = 2131427538;

	}

	public static final class style {
		public static final int FeedsCardTitleTextStyle = 2131755197;
	}
}
