/*
 * Shared constants for handing content to another app: its package and activity names, a send
 * intent action, intent extra keys, an SDK version value and the two ends of a download URL.
 */
package com.quarorix.sdk.util;

public interface QuarorixConstants {
	
	String HOME_ACTIVITY_NAME = "com.quarorix.android.activity.TabHomeActivity";
	String POST_ACTIVITY_NAME = "com.quarorix.android.activity.PostActivity";
	String ACTION_SDK_SEND = "android.intent.action.quarorix.sdk.send";
	String QUARORIX_PACKAGE_NAME = "com.quarorix.android";
	String EXTRA_SDK_TRANSACTION = "extra_sdk_transation";
	String EXTRA_SDK_VERSION = "extra_sdk_version";
	String EXTRA_SDK_APPID = "extra_sdk_appid";
	String EXTRA_SDK_TAGS="extra_sdk_tags";
	String EXTRA_SDK_IMAGE_DATA = "extra_sdk_image_data";
	int VALUE_SDK_VERSION = 1000;
	String QUARORIX_DOWNLOAD_URL_PREFIX = "http://www.quarorix.com/app/QRCodedownload?act=qb";
	String QUARORIX_DOWNLOAD_URL_POSTFIX = "_20140805_01";

}
