package com.netease;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f0c0021;
        public static final int hms_abort = 0x7f0c0086;
        public static final int hms_abort_message = 0x7f0c0087;
        public static final int hms_bindfaildlg_message = 0x7f0c0088;
        public static final int hms_bindfaildlg_title = 0x7f0c0089;
        public static final int hms_cancel = 0x7f0c008a;
        public static final int hms_check_failure = 0x7f0c008b;
        public static final int hms_check_no_update = 0x7f0c008c;
        public static final int hms_checking = 0x7f0c008d;
        public static final int hms_confirm = 0x7f0c008e;
        public static final int hms_download_failure = 0x7f0c008f;
        public static final int hms_download_no_space = 0x7f0c0090;
        public static final int hms_download_retry = 0x7f0c0091;
        public static final int hms_downloading = 0x7f0c0092;
        public static final int hms_downloading_new = 0x7f0c0093;
        public static final int hms_install = 0x7f0c0094;
        public static final int hms_install_message = 0x7f0c0095;
        public static final int hms_retry = 0x7f0c0096;
        public static final int hms_update = 0x7f0c0097;
        public static final int hms_update_message = 0x7f0c0098;
        public static final int hms_update_message_new = 0x7f0c0099;
        public static final int hms_update_title = 0x7f0c009a;
    }

    public static final class layout {
        public static final int hms_download_progress = 0x7f0a0065;
        public static final int push_expandable_big_image_notification = 0x7f0a007f;
        public static final int push_expandable_big_text_notification = 0x7f0a0080;
        public static final int push_pure_pic_notification = 0x7f0a0081;
    }

    public static final class id {
        public static final int download_info_progress = 0x7f080058;
        public static final int hms_message_text = 0x7f080073;
        public static final int hms_progress_bar = 0x7f080074;
        public static final int hms_progress_text = 0x7f080075;
        public static final int push_big_bigtext_defaultView = 0x7f0800fa;
        public static final int push_big_bigview_defaultView = 0x7f0800fb;
        public static final int push_big_defaultView = 0x7f0800fc;
        public static final int push_big_notification = 0x7f0800fd;
        public static final int push_big_notification_content = 0x7f0800fe;
        public static final int push_big_notification_date = 0x7f0800ff;
        public static final int push_big_notification_icon = 0x7f080100;
        public static final int push_big_notification_icon2 = 0x7f080101;
        public static final int push_big_notification_title = 0x7f080102;
        public static final int push_big_pic_default_Content = 0x7f080103;
        public static final int push_big_text_notification_area = 0x7f080104;
        public static final int push_pure_bigview_banner = 0x7f080105;
        public static final int push_pure_bigview_expanded = 0x7f080106;
    }

    public static final class drawable {
        public static final int hms_cancel = 0x7f0700c2;
        public static final int stat_sys_third_app_notify = 0x7f0700dd;
    }
}
