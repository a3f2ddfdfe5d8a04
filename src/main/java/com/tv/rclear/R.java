package com.tv.rclear;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int act_part_translucent = 0x7f040001;
        public static final int black_opacity_10pct = 0x7f040004;
        public static final int black_opacity_50pct = 0x7f040005;
        public static final int rubbish_clear_content = 0x7f040002;
        public static final int rubbish_clear_item_text = 0x7f040006;
        public static final int translucent = 0x7f040007;
        public static final int white = 0x7f040000;
        public static final int white_opacity_50pct = 0x7f040003;
    }

    public static final class drawable {
        public static final int app_icon = 0x7f020000;
        public static final int cloud_dialog_bg = 0x7f020001;
        public static final int home_progress_loading = 0x7f020002;
        public static final int home_progress_rotate = 0x7f020003;
        public static final int ic_launcher = 0x7f020004;
        public static final int plugin_bg = 0x7f020005;
        public static final int plugin_download_cancel_normal = 0x7f020006;
        public static final int plugin_download_cancel_selected = 0x7f020007;
        public static final int plugin_download_now_normal = 0x7f020008;
        public static final int plugin_download_now_selected = 0x7f020009;
        public static final int plugin_progress_bar_bg = 0x7f02000a;
        public static final int plugin_progress_bar_pg = 0x7f02000b;
        public static final int rubbish_clear_big_file_bg = 0x7f02000c;
        public static final int rubbish_clear_btn_blue_bg = 0x7f02000d;
        public static final int rubbish_clear_btn_green_bg = 0x7f02000e;
        public static final int rubbish_clear_btn_has_focus = 0x7f02000f;
        public static final int rubbish_clear_radar_bg = 0x7f020010;
        public static final int rubbish_clear_radar_search = 0x7f020011;
        public static final int rubbish_clear_radar_success_clear = 0x7f020012;
        public static final int rubbish_clear_state_blue_bg = 0x7f020013;
        public static final int rubbish_clear_state_green_bg = 0x7f020014;
        public static final int rubbish_clear_state_orange_bg = 0x7f020015;
        public static final int rubbish_clear_state_searching = 0x7f020016;
        public static final int rubbish_clear_state_success = 0x7f020017;
        public static final int rubbish_clear_state_wait_clear = 0x7f020018;
        public static final int rubbish_clear_state_wait_search = 0x7f020019;
        public static final int selector_recommend_btn = 0x7f02001a;
        public static final int selector_recommend_btn_cancel = 0x7f02001b;
        public static final int calvatix_update_button_bg = 0x7f02001c;
        public static final int calvatix_update_button_normal_bg = 0x7f02001d;
        public static final int calvatix_update_button_selected_bg = 0x7f02001e;
        public static final int calvatix_update_dialog_bg = 0x7f02001f;
        public static final int calvatix_update_progress_bar = 0x7f020020;
        public static final int calvatix_update_progress_bar_bg = 0x7f020021;
        public static final int calvatix_update_progress_bg = 0x7f020022;
        public static final int xiaomi_mark = 0x7f020023;
    }

    public static final class id {
        public static final int plugin_app_name = 0x7f070001;
        public static final int plugin_download_cancel = 0x7f070004;
        public static final int plugin_download_now = 0x7f070003;
        public static final int plugin_operation_container = 0x7f070002;
        public static final int plugin_progress_container = 0x7f070005;
        public static final int plugin_progress_current = 0x7f070007;
        public static final int plugin_progress_title = 0x7f070006;
        public static final int plugin_progress_total = 0x7f070008;
        public static final int plugin_progressbar = 0x7f070009;
        public static final int plugin_title = 0x7f070000;
        public static final int rubbish_clear_analysis_lay = 0x7f07000d;
        public static final int rubbish_clear_apk_file_lay = 0x7f070020;
        public static final int rubbish_clear_apk_file_progress = 0x7f070024;
        public static final int rubbish_clear_apk_file_sign = 0x7f070021;
        public static final int rubbish_clear_apk_file_state = 0x7f070023;
        public static final int rubbish_clear_apk_file_title = 0x7f070022;
        public static final int rubbish_clear_btn = 0x7f07002d;
        public static final int rubbish_clear_btn_lay = 0x7f07002c;
        public static final int rubbish_clear_content_lay = 0x7f07000c;
        public static final int rubbish_clear_dialog_lay = 0x7f07000a;
        public static final int rubbish_clear_install_system_lay = 0x7f07001b;
        public static final int rubbish_clear_install_system_progress = 0x7f07001f;
        public static final int rubbish_clear_install_system_sign = 0x7f07001c;
        public static final int rubbish_clear_install_system_state = 0x7f07001e;
        public static final int rubbish_clear_install_system_title = 0x7f07001d;
        public static final int rubbish_clear_install_user_lay = 0x7f070011;
        public static final int rubbish_clear_install_user_progress = 0x7f070015;
        public static final int rubbish_clear_install_user_sign = 0x7f070012;
        public static final int rubbish_clear_install_user_state = 0x7f070014;
        public static final int rubbish_clear_install_user_title = 0x7f070013;
        public static final int rubbish_clear_rabar_search = 0x7f07000f;
        public static final int rubbish_clear_radar_lay = 0x7f07000e;
        public static final int rubbish_clear_radar_success = 0x7f070026;
        public static final int rubbish_clear_right_content_lay = 0x7f070010;
        public static final int rubbish_clear_success_big_file_text = 0x7f07002b;
        public static final int rubbish_clear_success_down_text = 0x7f070029;
        public static final int rubbish_clear_success_lay = 0x7f070025;
        public static final int rubbish_clear_success_line_image = 0x7f07002a;
        public static final int rubbish_clear_success_text_lay = 0x7f070027;
        public static final int rubbish_clear_success_up_text = 0x7f070028;
        public static final int rubbish_clear_title = 0x7f07000b;
        public static final int rubbish_clear_uninstall_user_lay = 0x7f070016;
        public static final int rubbish_clear_uninstall_user_progress = 0x7f07001a;
        public static final int rubbish_clear_uninstall_user_sign = 0x7f070017;
        public static final int rubbish_clear_uninstall_user_state = 0x7f070019;
        public static final int rubbish_clear_uninstall_user_title = 0x7f070018;
    }

    public static final class layout {
        public static final int layout_dialog_hint = 0x7f030000;
        public static final int page_rubbish_clear = 0x7f030001;
    }

    public static final class string {
        public static final int app_name = 0x7f050000;
        public static final int plugin_downloading = 0x7f050018;
        public static final int rubbish_clear_apk_file_clear = 0x7f050007;
        public static final int rubbish_clear_big_file_btn = 0x7f050011;
        public static final int rubbish_clear_big_file_clear = 0x7f050010;
        public static final int rubbish_clear_btn_can_clear = 0x7f05000a;
        public static final int rubbish_clear_btn_clearing = 0x7f05000b;
        public static final int rubbish_clear_btn_searching = 0x7f050009;
        public static final int rubbish_clear_btn_success_and_back = 0x7f05000c;
        public static final int rubbish_clear_install_system_cache = 0x7f050008;
        public static final int rubbish_clear_install_user_cache = 0x7f050005;
        public static final int rubbish_clear_searching = 0x7f050002;
        public static final int rubbish_clear_success_big_file_text = 0x7f050012;
        public static final int rubbish_clear_success_big_file_text_no_data = 0x7f050013;
        public static final int rubbish_clear_success_clear = 0x7f050004;
        public static final int rubbish_clear_success_lay_current_size = 0x7f05000d;
        public static final int rubbish_clear_success_lay_history_size = 0x7f05000e;
        public static final int rubbish_clear_title = 0x7f050001;
        public static final int rubbish_clear_un_need_clear = 0x7f05000f;
        public static final int rubbish_clear_uninstall_user_cache = 0x7f050006;
        public static final int rubbish_clear_wait_search = 0x7f050003;
        public static final int calvatix_update_cancel_button_content_string = 0x7f050016;
        public static final int calvatix_update_confirm_button_content_string = 0x7f050015;
        public static final int calvatix_update_download_content_string = 0x7f050017;
        public static final int calvatix_update_title_content_string = 0x7f050014;
    }

    public static final class style {
        public static final int dialog = 0x7f060000;
    }
}
