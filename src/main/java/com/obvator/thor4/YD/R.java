package com.obvator.thor4.YD;

public final class R {
	public static final class attr {
	}
	public static final class dimen {
		public static final int padding_large = 2131034114;
		public static final int padding_medium = 2131034113;
		public static final int padding_small = 2131034112;
	}
	public static final class drawable {
		public static final int gc_anim_title = 2130837504;
		public static final int gc_arrow_big = 2130837505;
		public static final int gc_arrow_little = 2130837506;
		public static final int gc_arrow_text = 2130837507;
		public static final int gc_center_edit = 2130837508;
		public static final int gc_center_gameshare = 2130837509;
		public static final int gc_center_help = 2130837510;
		public static final int gc_center_look = 2130837511;
		public static final int gc_center_recharge = 2130837512;
		public static final int gc_center_safely = 2130837513;
		public static final int gc_center_save = 2130837514;
		public static final int gc_contract_press = 2130837515;
		public static final int gc_edit_del = 2130837516;
		public static final int gc_exit_share = 2130837517;
		public static final int gc_gamehall = 2130837518;
		public static final int gc_icon_extend = 2130837519;
		public static final int gc_icon_shrink = 2130837520;
		public static final int gc_more_game = 2130837521;
		public static final int gc_notification_icon = 2130837522;
		public static final int gc_recommend_flow_one = 2130837523;
		public static final int gc_recommend_flow_third = 2130837524;
		public static final int gc_recommend_flow_two = 2130837525;
		public static final int gc_share_sina = 2130837526;
		public static final int gc_share_sms = 2130837527;
		public static final int gc_sound_off = 2130837528;
		public static final int gc_sound_on = 2130837529;
		public static final int gc_start_cmcc = 2130837530;
		public static final int gc_start_game = 2130837531;
		public static final int gc_start_login = 2130837532;
		public static final int gc_start_logo = 2130837533;
		public static final int gc_step_focused = 2130837534;
		public static final int gc_step_unfocus = 2130837535;
		public static final int gc_title_arrow = 2130837536;
		public static final int gc_title_logo = 2130837537;
		public static final int gc_user_center = 2130837538;
		public static final int ic_action_search = 2130837539;
		public static final int ic_launcher = 2130837540;
		public static final int icon = 2130837541;
		public static final int pop_up_box_bg = 2130837542;
		public static final int umeng_common_gradient_green = 2130837543;
		public static final int umeng_common_gradient_orange = 2130837544;
		public static final int umeng_common_gradient_red = 2130837545;
	}
	public static final class id {
		public static final int gameview = 2131296256;
		public static final int umeng_common_notification = 2131296261;
		public static final int umeng_common_notification_controller = 2131296258;
		public static final int umeng_common_progress_bar = 2131296263;
		public static final int umeng_common_progress_text = 2131296257;
		public static final int umeng_common_rich_notification_cancel = 2131296260;
		public static final int umeng_common_rich_notification_continue = 2131296259;
		public static final int umeng_common_title = 2131296262;
	}
	public static final class layout {
		public static final int main = 2130903040;
		public static final int umeng_common_download_notification = 2130903041;
	}
	public static final class menu {
		public static final int activity_main = 2131230720;
	}
	public static final class raw {
		public static final int a0 = 2130968576;
		public static final int a1 = 2130968577;
		public static final int a2 = 2130968578;
		public static final int a3 = 2130968579;
		public static final int a4 = 2130968580;
		public static final int a5 = 2130968581;
		public static final int a6 = 2130968582;
		public static final int a7 = 2130968583;
		public static final int a921 = 2130968584;
		public static final int a922 = 2130968585;
		public static final int a923 = 2130968586;
		public static final int a924 = 2130968587;
		public static final int a925 = 2130968588;
		public static final int a926 = 2130968589;
		public static final int a927 = 2130968590;
		public static final int a928 = 2130968591;
		public static final int a929 = 2130968592;
		public static final int a930 = 2130968593;
		public static final int a931 = 2130968594;
		public static final int a932 = 2130968595;
		public static final int a933 = 2130968596;
		public static final int a934 = 2130968597;
		public static final int a935 = 2130968598;
		public static final int a936 = 2130968599;
		public static final int a937 = 2130968600;
		public static final int a938 = 2130968601;
		public static final int a939 = 2130968602;
		public static final int a940 = 2130968603;
		public static final int a941 = 2130968604;
		public static final int a942 = 2130968605;
		public static final int a943 = 2130968606;
		public static final int a944 = 2130968607;
		public static final int a945 = 2130968608;
		public static final int opening_sound = 2130968609;
	}
	public static final class string {
		public static final int app_name = 2131099650;
		public static final int g_class_name = 2131099648;
		public static final int hello = 2131099649;
		public static final int umeng_common_action_cancel = 2131099655;
		public static final int umeng_common_action_continue = 2131099654;
		public static final int umeng_common_action_info_exist = 2131099651;
		public static final int umeng_common_action_pause = 2131099653;
		public static final int umeng_common_download_failed = 2131099660;
		public static final int umeng_common_download_finish = 2131099661;
		public static final int umeng_common_download_notification_prefix = 2131099656;
		public static final int umeng_common_info_interrupt = 2131099652;
		public static final int umeng_common_network_break_alert = 2131099659;
		public static final int umeng_common_patch_finish = 2131099662;
		public static final int umeng_common_start_download_notification = 2131099657;
		public static final int umeng_common_start_patch_notification = 2131099658;
	}
	public static final class style {
		public static final int AppTheme = 2131165184;
	}
}
