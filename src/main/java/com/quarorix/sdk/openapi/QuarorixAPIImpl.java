/*
 * Checks whether the target package is installed and new enough, then sends an image share as an
 * explicit intent built from the request and the caller's app id. If the package is missing or its
 * version code is below 26, it returns false and posts a non-cancelable dialog to a shared
 * background looper offering a download page. Both checks go through one package lookup that
 * returns null for an absent package, and each public check turns any exception into false.
 */
package com.quarorix.sdk.openapi;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.quarorix.sdk.openapi.SendMessageToQuarorix.Req;
import com.quarorix.sdk.util.SDKLogger;

import java.util.List;

public class QuarorixAPIImpl implements IQuarorixAPI {

    private Context mContext;
    private String mAppId;

    /**
     * Only the first instance creates the thread and handler; later instances reuse them, while
     * each posted dialog still uses its own instance's context.
     */
    protected QuarorixAPIImpl(Context context, String appId) {
	mContext = context;
	mAppId = appId;

	// Dialogs are posted to one background looper, shared by all instances, rather than the
	// caller's thread.
	if (handlerThread == null) {
	    handlerThread = new HandlerThread("QuarorixAPIImpl_HandlerThread");
	    handlerThread.start();
	    mHandler = new Handler(handlerThread.getLooper());
	}
    }

    public String getAppId() {
	return mAppId;
    }

    @Override
    public boolean isQuarorixAppInstalled() {
	SDKLogger.i(QuarorixAPIImpl.class, "isQuarorixAppInstalled");

	try {
	    if (getQuarorixAppPackageInfo() != null) {
		return true;
	    }

	} catch (Exception e) {
	    SDKLogger.e(QuarorixAPIImpl.class, "error when isQuarorixAppInstalled", e);
	}

	return false;
    }

    @Override
    public boolean isQuarorixAppSupportAPI() {
	SDKLogger.i(QuarorixAPIImpl.class, "isQuarorixAppSupportAPI");

	try {
	    PackageInfo p = getQuarorixAppPackageInfo();
	    // Version code 26 is the minimum accepted; an installed version code of 25 gives false, so
	    // sendRequest shows the update dialog.
	    if (p != null && p.versionCode >= 26) {
		return true;
	    }
	} catch (Exception e) {
	    SDKLogger.e(QuarorixAPIImpl.class, "error when isQuarorixAppInstalled", e);
	}
	return false;
    }

    /**
     * NameNotFoundException is caught here, so an absent package yields null; other exceptions
     * reach the callers' catch blocks.
     */
    private PackageInfo getQuarorixAppPackageInfo() {
	SDKLogger.i(QuarorixAPIImpl.class, "getQuarorixAppPackageInfo");

	PackageInfo pi = null;

	try {
	    pi = mContext.getPackageManager().getPackageInfo("com.quarorix.android", PackageManager.GET_SIGNATURES);
	} catch (PackageManager.NameNotFoundException e) {
	    SDKLogger.i(QuarorixAPIImpl.class, "error when getQuarorixAppPackageInfo: " + e.getMessage());
	}

	return pi;
    }

    /**
     * Walks each running process's package list and returns true as soon as any process lists the
     * target package.
     */
    private boolean isQuarorixRunning() {
	boolean quarorixRunning = false;
	ActivityManager mActivityManager = (ActivityManager) mContext
		.getSystemService(android.content.Context.ACTIVITY_SERVICE);
	List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
	for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
	    int pid = appProcess.pid;
	    String processName = appProcess.processName;

	    SDKLogger.i(QuarorixAPIImpl.class, "processName: " + processName + "  pid: " + pid);

	    String[] pkgNameList = appProcess.pkgList;

	    for (int i = 0; i < pkgNameList.length; i++) {
		String pkgName = pkgNameList[i];
		SDKLogger.i(QuarorixAPIImpl.class, "packageName " + pkgName + " at index " + i + " in process " + pid);
		if ("com.quarorix.android".equals(pkgName)) {
		    quarorixRunning = true;
		    break;
		}
	    }

	    // The inner break only leaves the package loop, so this check ends the outer scan too.
	    if (quarorixRunning) {
		break;
	    }
	}
	return quarorixRunning;
    }

    @Override
    public boolean sendRequest(Req req) {
	SDKLogger.i(QuarorixAPIImpl.class, "sendRequest(SendMessageToQuarorix.Req request)");

	// Installation is checked before version, so a missing app gets the download texts, never the
	// update texts; both paths return false without reading req.
	if (!isQuarorixAppInstalled()) {
	    showDownloadDialog("未安装LOFTER客户端", "LOFTER是一款快速、漂亮、有趣的记录工具", "下载", "取消");
	    return false;
	} else if (!isQuarorixAppSupportAPI()) {
	    showDownloadDialog("当前LOFTER版本过低", "请更新到最新版", "更新", "取消");
	    return false;
	}

	// A null req, null message or empty transaction returns false with no dialog.
	if (req != null) {
	    QuarorixMediaMessage message = req.message;
	    if (message != null && !TextUtils.isEmpty(req.transaction)) {
		return sendRequest(req, message);
	    }
	    return false;
	} else {
	    return false;
	}
    }

    /**
     * Only transactions containing "img" build and start an intent; any other transaction returns
     * true without starting anything.
     */
    private boolean sendRequest(Req req, QuarorixMediaMessage message) {
	SDKLogger.i(QuarorixAPIImpl.class, "sendRequest(SendMessageToQuarorix.Req request,QuarorixMediaMessage message)");
	Intent it = new Intent();
	it.putExtra("extra_sdk_appid", mAppId);
	it.putExtra("extra_sdk_version", 1000);

	// The transaction text selects the request kind; for example "img42" takes the image path.
	if (req.transaction.contains("img")) {
	    QuarorixImageObject media = null;
	    if (message.mediaObject instanceof QuarorixImageObject) {
		media = (QuarorixImageObject) message.mediaObject;
	    }
	    // At least one of the URI or raw bytes must be set; when both are set, both are sent.
	    if (media == null || (media.imageUri == null && media.imageData == null)) {
		return false;
	    }

	    // Running-state detection is disabled; always goes through the SDK entry activity
	    boolean isQuarorixRunning = false;
	    ComponentName componetName = null;
	    if (isQuarorixRunning) {
		it.setAction(Intent.ACTION_SEND);
		componetName = new ComponentName("com.quarorix.android", "com.quarorix.android.activity.PostActivity");
	    } else {
		it.setAction("android.intent.action.quarorix.sdk.send");
		componetName = new ComponentName("com.quarorix.android", "com.quarorix.android.activity.TabHomeActivity");
	    }

	    it.setComponent(componetName);
	    it.setType("image/jpg");
	    if (media.imageUri != null) {
		it.putExtra(Intent.EXTRA_STREAM, media.imageUri);
	    }
	    if (media.imageData != null) {
		it.putExtra("extra_sdk_image_data", media.imageData);
	    }
	    // Called after the fixed extras, so the transaction, description, tags and new-task flag
	    // are layered on top; the new-task flag lets startActivity work from a non-activity
	    // context.
	    req.toIntent(it);
	    mContext.startActivity(it);
	}

	return true;
    }

    /**
     * Static, so one thread and handler serve every instance; they are set in the constructor
     * before any dialog can be posted.
     */
    private static HandlerThread handlerThread;
    private static Handler mHandler;

    private void showDownloadDialog(final String title, final String message, final String positiveButton,
	    final String negativeButton) {
	// The dialog is built and shown on the shared handler thread, not on the caller's thread.
	mHandler.post(new Runnable() {
	    @Override
	    public void run() {
		Dialog dialog = new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
			.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
				// The download link embeds this instance's app id.
				Uri content_url = Uri.parse("http://www.quarorix.com/app/QRCodedownload?act=qb" + mAppId
					+ "_20140805_01");
				Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				dialog.cancel();
			    }
			}).setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			    }
			}).create();
		// Back and outside touches do not dismiss it; only the two buttons close it.
		dialog.setCancelable(false);
		dialog.show();
	    }
	});

    }

}
