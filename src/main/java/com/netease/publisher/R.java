package com.netease.publisher;

public final class R {
	public static final class layout {
		public static final int media_base_selectorview_layout = 0x7f0a006a;
		public static final int media_detail_footer_layout = 0x7f0a006b;
		public static final int media_detail_header_layout = 0x7f0a006c;
	    public static final int media_detail_item_layout = 0x7f0a006d;
		public static final int media_detail_layout = 0x7f0a006e;
		public static final int media_header_layout = 0x7f0a0071;
		public static final int media_publish_item_layout = 0x7f0a0072;
	    public static final int media_publish_layout = 0x7f0a0073;
		public static final int media_selector_item_layout = 0x7f0a0074;
		public static final int media_selector_layout = 0x7f0a0075;

	}

	public static final class id {
		public  static final int media_detail_footer_done = 0x7f0800b6;
		public  static final int media_detail_footer_order = 0x7f0800b7;
		public  static final int media_detail_header_limg = 0x7f0800b8;
		public  static final int media_detail_header_rsv = 0x7f0800b9;
		public  static final int media_detail_header_rtv = 0x7f0800ba;
		public  static final int media_detail_item_img = 0x7f0800bb;
		public  static final int media_detail_item_video = 0x7f0800bc;
		public  static final int media_detail_item_video_start = 0x7f0800bd;
		public  static final int media_detail_viewpager = 0x7f0800be;
	    public  static final int media_header_ltv = 0x7f0800bf;
		public  static final int media_header_mtv = 0x7f0800c0;
		public  static final int media_header_rtv = 0x7f0800c1;
		public  static final int media_publish_edt = 0x7f0800c2;
		public  static final int media_publish_edt_alter = 0x7f0800c3;
		public  static final int media_publish_item_delete = 0x7f0800c4;
		public  static final int media_publish_item_img = 0x7f0800c5;
		public  static final int media_publish_item_img_shade = 0x7f0800c6;
		public  static final int media_publish_item_start = 0x7f0800c7;
        public  static final int media_publish_recyclerview = 0x7f0800c8;
		public  static final int media_selector_item_duration = 0x7f0800c9;
        public  static final int media_selector_item_img = 0x7f0800ca;
        public  static final int media_selector_item_seletor = 0x7f0800cb;
        public  static final int media_selector_recyclerview = 0x7f0800cc;
        public  static final int media_selectorview_img = 0x7f0800cd;
        public  static final int media_selectorview_number = 0x7f0800ce;
        public  static final int progress_pic_preview = 0x7f0800f5;

	}

	public static final class drawable {
		public static final int media_add = 0x7f0700ce;
		public static final int media_back = 0x7f0700cf;
		public static final int media_camera = 0x7f0700d0;
		public static final int media_close = 0x7f0700d1;
		public static final int media_close_bg = 0x7f0700d2;
		public static final int media_item_deleteview_img = 0x7f0700d3;
		public static final int media_item_selectorview_normal = 0x7f0700d4;
		public static final int media_item_selectorview_selected = 0x7f0700d5;
		public static final int media_item_selectorview_unenable = 0x7f0700d6;
		public static final int media_item_seletorview_img = 0x7f0700d7;
		public static final int media_play = 0x7f0700d8;

	}
	public static final class color {
		public static final int media_camera_bg = 0x7f050067;
		public static final int media_detail_footer_bg = 0x7f050068;
		public static final int media_detail_footer_done_textcolor = 0x7f050069;
		public static final int media_detail_header_bg = 0x7f05006a;
		public static final int media_header_rtv_textcolor = 0x7f05006b;
		public static final int media_item_selector_normal = 0x7f05006c;
		public static final int media_item_selector_selected = 0x7f05006d;
		public static final int media_item_selector_unenable = 0x7f05006e;
		public static final int text_black = 0x7f050085;
		public static final int text_light_gray = 0x7f050089;
		public static final int text_red = 0x7f05008a;
		public static final int text_white = 0x7f05008b;
		
	}
	
	public static final class string {
		public static final int app_name = 0x7f0c0021;
		public static final int publisher_cancel = 0x7f0c00a8;
		public static final int publisher_delete = 0x7f0c00a9;
		public static final int publisher_done = 0x7f0c00aa;
		public static final int publisher_download = 0x7f0c00ab;
		public static final int publisher_publish = 0x7f0c00ac;
		public static final int publisher_publish_edt_hint = 0x7f0c00ad;
		public static final int publisher_publish_title = 0x7f0c00ae;
		public static final int publisher_selected = 0x7f0c00af;
		public static final int publisher_selector_title = 0x7f0c00b0;
	}
}
