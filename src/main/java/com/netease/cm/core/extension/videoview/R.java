package com.netease.cm.core.extension.videoview;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f0c0021;
    }

    public static final class layout {
        public static final int core_video_control_view = 0x7f0a005b;
        public static final int core_video_status_view = 0x7f0a005c;
    }

    public static final class id {
        public static final int glide_view_target_tag = 0x7f080072;
        public static final int video_control_bar = 0x7f080167;
        public static final int video_control_btn = 0x7f080168;
        public static final int video_control_duration_text = 0x7f080169;
        public static final int video_control_position_text = 0x7f08016a;
        public static final int video_control_progress_bar = 0x7f08016b;
        public static final int video_control_view_orientation_btn = 0x7f08016c;
        public static final int video_control_view_progress_bar = 0x7f08016d;
        public static final int video_control_view_root = 0x7f08016e;
        public static final int video_status_buffering = 0x7f080171;
        public static final int video_status_end = 0x7f080172;
        public static final int video_status_loading = 0x7f080173;
        public static final int video_status_restart_btn = 0x7f080174;
    }

    public static final class drawable {
        public static final int core_video_control_view_bg = 0x7f0700b2;
        public static final int core_video_control_view_btn_orientation_to_landscape = 0x7f0700b3;
        public static final int core_video_control_view_btn_orientation_to_portrait = 0x7f0700b4;
        public static final int core_video_control_view_btn_pause = 0x7f0700b5;
        public static final int core_video_control_view_btn_restart = 0x7f0700b6;
        public static final int core_video_control_view_btn_start = 0x7f0700b7;
        public static final int core_video_control_view_progress_drawable = 0x7f0700b8;
        public static final int core_video_control_view_progress_thumb = 0x7f0700b9;
        public static final int core_video_loading_ic = 0x7f0700ba;
    }

    public static final class anim {
        public static final int core_video_loading_anim = 0x7f01000c;
    }
}
