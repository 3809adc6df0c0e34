package com.umeng.union;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int umeng_btn_blue = 0x7f070306;
        public static final int umeng_dl_bg_shape = 0x7f070307;
        public static final int umeng_dl_btn_bg = 0x7f070308;
        public static final int umeng_ntf_pb = 0x7f070309;
        public static final int umeng_pb = 0x7f07030a;
        public static final int umeng_splash_skip = 0x7f07030b;
        public static final int umeng_union_close = 0x7f07030c;
        public static final int umeng_union_close2 = 0x7f07030d;
        public static final int umeng_union_dl_done = 0x7f07030e;
        public static final int umeng_union_dl_down_arrow = 0x7f07030f;
        public static final int umeng_union_dl_icon = 0x7f070310;
        public static final int umeng_union_dl_pause = 0x7f070311;
        public static final int umeng_union_dl_refresh = 0x7f070312;
        public static final int umeng_union_dl_resume = 0x7f070313;
        public static final int umeng_union_error = 0x7f070314;
        public static final int umeng_union_fi_close = 0x7f070315;
        public static final int umeng_union_fi_mark = 0x7f070316;
        public static final int umeng_union_lp_back = 0x7f070317;
        public static final int umeng_union_lp_close = 0x7f070318;
        public static final int umeng_union_mark = 0x7f070319;
        public static final int umeng_union_mark2 = 0x7f07031a;
        public static final int umeng_union_mark3 = 0x7f07031b;
        public static final int umeng_union_sound_off = 0x7f07031c;
        public static final int umeng_union_sound_on = 0x7f07031d;
        public static final int umeng_union_splash_action = 0x7f07031e;
        public static final int umeng_union_splash_shake = 0x7f07031f;

        private drawable() {
        }
    }

    public static final class id {
        public static final int u_push_notification_banner_image = 0x7f080642;
        public static final int u_push_notification_content = 0x7f080643;
        public static final int u_push_notification_icon = 0x7f080644;
        public static final int u_push_notification_title = 0x7f080645;
        public static final int u_push_notification_top = 0x7f080646;
        public static final int um_dl_app = 0x7f08064e;
        public static final int um_dl_app_perms_layout = 0x7f08064f;
        public static final int um_dl_btm = 0x7f080650;
        public static final int um_dl_btn_action = 0x7f080651;
        public static final int um_dl_btn_close = 0x7f080652;
        public static final int um_dl_divider = 0x7f080653;
        public static final int um_dl_iv_app_icon = 0x7f080654;
        public static final int um_dl_tv_app_name = 0x7f080655;
        public static final int um_dl_tv_app_owner = 0x7f080656;
        public static final int um_dl_tv_app_perms = 0x7f080657;
        public static final int um_dl_tv_app_privacy = 0x7f080658;
        public static final int um_dl_tv_app_time = 0x7f080659;
        public static final int um_dl_tv_app_version = 0x7f08065a;
        public static final int um_dl_web_divider = 0x7f08065b;
        public static final int um_dl_web_ib_back = 0x7f08065c;
        public static final int um_dl_web_layout = 0x7f08065d;
        public static final int um_dl_web_view = 0x7f08065e;
        public static final int um_download_notification_btn = 0x7f08065f;
        public static final int um_download_notification_btn_rl = 0x7f080660;
        public static final int um_download_notification_iv = 0x7f080661;
        public static final int um_download_notification_pg_tv = 0x7f080662;
        public static final int um_download_notification_pgbar = 0x7f080663;
        public static final int um_download_notification_rl = 0x7f080664;
        public static final int um_download_notification_title = 0x7f080665;
        public static final int um_ib_back = 0x7f080666;
        public static final int um_ib_close = 0x7f080667;
        public static final int um_interstitial_bottom = 0x7f080668;
        public static final int um_interstitial_btn_detail = 0x7f080669;
        public static final int um_interstitial_content = 0x7f08066a;
        public static final int um_interstitial_frame = 0x7f08066b;
        public static final int um_interstitial_iv_close = 0x7f08066c;
        public static final int um_interstitial_iv_logo = 0x7f08066d;
        public static final int um_interstitial_tv_content = 0x7f08066e;
        public static final int um_interstitial_tv_title = 0x7f08066f;
        public static final int um_landingpage_error_iv = 0x7f080670;
        public static final int um_landingpage_webview = 0x7f080671;
        public static final int um_pb = 0x7f080672;
        public static final int um_tv_title = 0x7f080673;
        public static final int umeng_fi_close = 0x7f080674;
        public static final int umeng_fi_img = 0x7f080675;
        public static final int umeng_fi_mark = 0x7f080676;
        public static final int umeng_fi_tag_cls1 = 0x7f080677;
        public static final int umeng_fi_tag_cls2 = 0x7f080678;
        public static final int umeng_splash_action = 0x7f080679;
        public static final int umeng_splash_action_layout = 0x7f08067a;
        public static final int umeng_splash_content = 0x7f08067b;
        public static final int umeng_splash_countdown_tv = 0x7f08067c;
        public static final int umeng_splash_mark = 0x7f08067d;
        public static final int umeng_splash_shake = 0x7f08067e;

        private id() {
        }
    }

    public static final class layout {
        public static final int umeng_dl_layout = 0x7f0b01ea;
        public static final int umeng_dl_ntf_layout = 0x7f0b01eb;
        public static final int umeng_dl_simple_layout = 0x7f0b01ec;
        public static final int umeng_dl_web_layout = 0x7f0b01ed;
        public static final int umeng_fi_layout = 0x7f0b01ee;
        public static final int umeng_interstitial_btm_layout = 0x7f0b01ef;
        public static final int umeng_interstitial_layout = 0x7f0b01f0;
        public static final int umeng_ntf_layout = 0x7f0b01f1;
        public static final int umeng_splash_layout = 0x7f0b01f2;
        public static final int umeng_web_layout = 0x7f0b01f3;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f100030;
        public static final int umeng_btn_detail = 0x7f10014a;
        public static final int umeng_dl_app_dev = 0x7f10014b;
        public static final int umeng_dl_app_permissions = 0x7f10014c;
        public static final int umeng_dl_app_privacy = 0x7f10014d;
        public static final int umeng_dl_app_time = 0x7f10014e;
        public static final int umeng_dl_app_ver = 0x7f10014f;
        public static final int umeng_dl_cancel = 0x7f100150;
        public static final int umeng_dl_dlt_msg = 0x7f100151;
        public static final int umeng_dl_dlt_tips = 0x7f100152;
        public static final int umeng_dl_done_tips = 0x7f100153;
        public static final int umeng_dl_err_t = 0x7f100154;
        public static final int umeng_dl_error_tips = 0x7f100155;
        public static final int umeng_dl_install_tips = 0x7f100156;
        public static final int umeng_dl_ok = 0x7f100157;
        public static final int umeng_dl_pause_t = 0x7f100158;
        public static final int umeng_dl_paused_tips = 0x7f100159;
        public static final int umeng_dl_start = 0x7f10015a;
        public static final int umeng_dl_start_t = 0x7f10015b;
        public static final int umeng_dl_task_full = 0x7f10015c;
        public static final int umeng_splash_skip_cd = 0x7f10015d;

        private string() {
        }
    }

    public static final class xml {
        public static final int umeng_file_paths = 0x7f13000e;

        private xml() {
        }
    }
}
