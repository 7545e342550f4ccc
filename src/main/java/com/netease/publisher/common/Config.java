/*
 * Collects constants shared by the publisher screens: request and result codes for activity
 * results, Intent extra keys, selection limits, file-naming patterns, select-type values and toast
 * formats. The request and result codes are distinct powers of two from 0x1 to 0x20. The three
 * limits are static finals computed from PublisherManager.INSTANCE once, when Config is first
 * initialized, so later changes there are not seen here.
 */
package com.netease.publisher.common;

import com.netease.publisher.PublisherManager;

public class Config {
     // 选图页面和帖子编辑请求码
     public static final int SELECTOR_REQUEST_CODE = 0x00000001;
     //选图页面
     public static final int SELECTOR_RESULT_CODE = 0x00000002;
     // 详情页面
     public static final int DETAIL_REQUEST_CODE = 0x00000004;
     //详情页面
     public static final int DETAIL_RESULT_CODE = 0x00000008;
     // 拍照返回码
     public static final int CAMERA_IMAGE_REQUEST_CODE = 0x00000010;
     // 拍视频返回码
     public static final int CAMERA_VIDEO_REQUEST_CODE = 0x00000020;
     // intent传值单图地址
     public static final String BUNDLE_KEY_IMAGES = "images";
     public static final String BUNDLE_KEY_POSITION = "position";
     public static final String BUNDLE_KEY_COLUMN = "column";
     public static final String BUNDLE_KEY_DOWNLOAD = "isDownload";
     public static final String BUNDLE_KEY_VEDIO = "isVedio";
     public static final String BUNDLE_KEY_DELETE = "isDelete";
     public static final String BUNDLE_KEY_DOCID = "docId";
     public static final String BUNDLE_KEY_IMMEDIATE_EXIT = "immediateExit";
     // 最大可选图数
     public static final int MAX_IMAGE_SELECTED_NUMBER = PublisherManager.INSTANCE.getMaxImageSelectedNumber();
     // 最大可选视频数
     public static final int MAX_VIDEO_SELECTED_NUMBER = PublisherManager.INSTANCE.getMaxVideoSelectedNumber();
     // 照片文描最大字节
     public static final int MAX_EDITTEXT_LENGTH = PublisherManager.INSTANCE.getMaxEditTextLength();
     //摄像头视频质量
     public static final int CAMERA_VIDEO_QUALITY = 1;
     /**
      * Ends with a slash so a file name can be appended directly; this directory plus
      * String.format(FILE_NAME_IMAGE_DEFAULT, "1") yields the path of image_1.jpg inside it.
      */
     public final static String FILE_DIR_DEFAULT = "/sdcard/netease/";
     //图片命名规则
     public static final String FILE_NAME_IMAGE_DEFAULT = "image_%s.jpg";
     //视频命名规则
     public static final String FILE_NAME_VIDEO_DEFAULT = "video_%s.mp4";
     //当前媒体信息默认id
     public static final long LAST_MEDIA_ID_DEFAULT = -1;
     // 未选择类型
     public static final int SELECT_TYPE_NONE = 0x00000001;
     // 选图类型
     public static final int SELECT_TYPE_IMAGE = 0X00000002;
     // 选视频类型
     public static final int SELECT_TYPE_VEDIO = 0X00000003;
     public static final String PUBLISH_BEAN = "PUBLISH_BEAN";
     public static final String PUBLISH_ACCOUNT_BEAN = "publish_account_bean";
     /**
      * Each of these two format strings holds one %d, to be filled by String.format with an
      * integer count.
      */
     public static final String OOMSN_TOAST_IMG = "最多选择%d张照片";
     public static final String OOMSN_TOAST_VIDEO = "最多选择%d个视频";
}
