/*
 * A single shared entry point for push. init stores the intent service class name. On a new thread
 * it then creates at most one vendor controller, chosen in the order Xiaomi, EMUI, Flyme, plus the
 * GT and HY controllers, and after that prunes old dedupe records. startPush, stopPush and remore
 * forward to whichever controller fields are set. Those fields are written on init's thread and
 * read on other threads. needShowPushByUniqueId keeps one string set per day key in the "sp_push"
 * preferences to tell whether an id is new today. startPushIntentService starts the stored service
 * class by name.
 */
package com.netease.push.newpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.netease.push.newpush.controller.PushController;
import com.netease.push.newpush.controller.PushGTController;
import com.netease.push.newpush.controller.PushHWController;
import com.netease.push.newpush.controller.PushHYController;
import com.netease.push.newpush.controller.PushMZController;
import com.netease.push.newpush.controller.PushXMController;
import com.netease.push.newpush.service.NtesPushIntentService;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 推送入口方法
 */
public class NtesPushManager {

    public static final String TAG = "NtesPushManager";

    public static final String PLATFORM_HW = "platform_hw";
    public static final String PLATFORM_HY = "platform_hy";
    public static final String PLATFORM_XM = "platform_xm";
    public static final String PLATFORM_GT = "platform_gt";
    public static final String PLATFORM_MZ = "platform_mz";

    public static final String ACTION_MESSAGE_RECEIVED = "com.netease.push.MESSAGE_RECEIVED";  //收到透传消息
    public static final String ACTION_REGISTRATION_ID = "com.netease.push.REGISTRATION";       //收到推送的注册ID
    public static final String ACTION_NOTIFICATION_OPENED = "com.netease.push.NOTIFICATION_OPENED";   //点击通知栏
    public static final String ACTION_NOTIFICATION_RECEIVED = "com.netease.push.NOTIFICATION_RECEIVED";

    public NtesPushBuilder mBuilder;

    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String EXTRA_REGISTRATION_ID = "extra_registration_id";
    public static final String EXTRA_PLATFORM = "EXTRA_PLATFORM";

    /**
     * Compared with the ro.build.hw_emui_api_level system property in isEMUI.
     */
    private static final int EMUI_API_LEVEL = 9;
    /**
     * The minimum versionCode of the com.huawei.hwid package that isEMUI accepts.
     */
    private static final int EMUI_VERSION_HWID = 20401300;

    private PushController mHYPushController;
    private PushController mXMPushController;
    private PushController mGTPushController;
    private PushController mMZPushController;
    private PushController mHWPushController;
    private SimpleDateFormat mFormat;
    private SharedPreferences mSharedPrefs;
    /**
     * volatile lets getInstance's double-checked locking publish a fully built instance to other
     * threads.
     */
    private static volatile NtesPushManager sMNtesPushManager;
    public static final String SP_PUSH = "sp_push";
    /**
     * 30 days in milliseconds, which is 2,592,000,000. The 30L keeps the product in long, because
     * it is above the int maximum of 2,147,483,647.
     */
    private static final long PARAM_EXPIRE_TIME = 30L * 24 * 60 * 60 * 1000;

    public static NtesPushManager getInstance() {
        if (sMNtesPushManager == null) {
            synchronized (NtesPushManager.class) {
                if (sMNtesPushManager == null) {
                    sMNtesPushManager = new NtesPushManager();
                }
            }
        }
        return sMNtesPushManager;
    }

    private NtesPushManager() {
        // Builds the day keys that needShowPushByUniqueId writes and parses them back in
        // deleteExpireMsg, so both must use this pattern.
        mFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * The builder is stored even when claz is null, but then nothing else happens. Any exception
     * while loading or storing the class name is swallowed and skips the thread. Exceptions thrown
     * inside the thread are not caught here.
     */
    public <T extends NtesPushIntentService> void init(final Context context, final NtesPushBuilder builder, Class<T> claz) {
        this.mBuilder = builder;
        if (claz != null) {
            try {
                Class.forName(claz.getName());
                PushUtils.putIntentServiceName(context, claz.getName());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The checks run in order, so a device matching more than one gets only
                        // the first vendor controller.
                        if (isXMDevice(context)) {
                            mXMPushController = new PushXMController(context, builder);
                        } else if (isEMUI(context)) {
                            mHWPushController = new PushHWController(context, builder);
                        } else if (isFlyme()) {
                            mMZPushController = new PushMZController(context, builder);
                        }
                        // GT and HY are created on every device, whatever vendor branch was taken.
                        mGTPushController = new PushGTController(context, builder);
                        mHYPushController = new PushHYController(context, builder);
                        // Pruning runs on this thread after the controllers exist.
                        deleteExpireMsg(context);
                    }
                }).start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Takes the same vendor branch as init, so it must run after init's thread has finished
     * creating the controllers; while the fields are still null nothing starts.
     */
    public void startPush(final Context context) {
        Log.i(TAG, "startPush");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the device checks again rather than storing init's choice. Both use the
                // same tests, so they pick the same branch.
                if (isXMDevice(context)) {
                    if (mXMPushController != null) {
                        mXMPushController.startPush();
                    }
                } else if (isEMUI(context)) {
                    if (mHWPushController != null) {
                        mHWPushController.startPush();
                    }
                } else if (isFlyme()) {
                    if (mMZPushController != null) {
                        mMZPushController.startPush();
                    }
                }
                if (mGTPushController != null) {
                    mGTPushController.startPush();
                }
                if (mHYPushController != null) {
                    mHYPushController.startPush();
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and stops each controller that has been created. The fields stay
     * set, so startPush can use them again.
     */
    public void stopPush() {
        Log.i(TAG, "stopPush");
        if (mXMPushController != null) {
            mXMPushController.stopPush();
        }
        if (mGTPushController != null) {
            mGTPushController.stopPush();
        }
        if (mHYPushController != null) {
            mHYPushController.stopPush();
        }
        if(mHWPushController != null){
            mHWPushController.stopPush();
        }
        if(mMZPushController != null){
            mMZPushController.stopPush();
        }
    }

    /**
     * Calls remove on each created controller. The fields are not cleared afterwards.
     */
    public void remore(){
        Log.i(TAG, "removePush");
        if (mXMPushController != null) {
            mXMPushController.remove();
        }
        if (mGTPushController != null) {
            mGTPushController.remove();
        }
        if (mHYPushController != null) {
            mHYPushController.remove();
        }
        if(mHWPushController != null){
            mHWPushController.remove();
        }
        if(mMZPushController != null){
            mMZPushController.remove();
        }
    }

    /**
     * True if MiPush says to use MIUI push, or if the manufacturer equals "Xiaomi" ignoring case.
     */
    public static boolean isXMDevice(Context context) {
        boolean xmDevice = MiPushClient.shouldUseMIUIPush(context);
        if (!xmDevice) {
            xmDevice = "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        }
        return xmDevice;
    }

    /**
     * Reads the hidden SystemProperties.get by reflection. A missing, empty or non-numeric
     * property fails parseInt, is caught, and leaves the result false. A level of 10 passes the
     * check against 9.
     */
    public static boolean isEMUI(Context context) {
        boolean verIsHW = false;
        try {
            Class<?> clZ = Class.forName("android.os.SystemProperties");
            Method method = clZ.getDeclaredMethod("get", String.class);
            String version = (String) method.invoke(clZ, "ro.build.hw_emui_api_level");
            if (Integer.parseInt(version) >= EMUI_API_LEVEL) {
                verIsHW = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The hwid version only narrows an already positive result. If the package is absent,
        // NameNotFoundException keeps the property's answer. If it is present, versionCode must
        // reach 20401300.
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if (pi != null && verIsHW) {
                if (pi.versionCode >= EMUI_VERSION_HWID) {
                    verIsHW = true;
                } else {
                    verIsHW = false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verIsHW;
    }

    /**
     * Any exception from the Meizu check is treated as not Flyme.
     */
    public static boolean isFlyme() {
        boolean flyme = false;
        try {
            flyme = MzSystemUtils.isBrandMeizu();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flyme;
    }

    /**
     * Keys that parse as yyyy-MM-dd are removed once more than 30 days have passed since local
     * midnight of that day. A key from 31 days ago goes, and one from 29 days ago stays. Keys that
     * do not parse are logged and kept.
     */
    private void deleteExpireMsg(Context context){
        mSharedPrefs = context.getSharedPreferences(SP_PUSH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        Map<String, ?> spMap = mSharedPrefs.getAll();
        if(spMap != null){
            for(Map.Entry<String, ?> entry:spMap.entrySet()){
                String key = entry.getKey();
                Log.d(TAG, "deleteOverTime key = " + key);
                try {
                    Date date = mFormat.parse(key);
                    if(System.currentTimeMillis() - date.getTime() > PARAM_EXPIRE_TIME){
                        Log.d(TAG, "deleteOverTime key = "
                            + (System.currentTimeMillis() - date.getTime()));
                        editor.remove(key);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // apply writes asynchronously, so removals may not be on disk when this returns.
        editor.apply();
    }

    /**
     * The args are joined with no separator, so ("12", "34") gives the id "1234". Returns true
     * only the first time that id is seen under today's key.
     */
    public boolean needShowPushByUniqueId(Context context, String... args) {
        boolean isNeedShow = false;
        mSharedPrefs = context.getSharedPreferences(SP_PUSH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        String unitId = "";
        for(String arg:args){
            unitId += arg;
        }
        // Dedupe is per calendar day: the same id under a new day's key is treated as new again.
        String key = mFormat.format(new Date());
        // copy, the set returned by the preferences must not be modified
        Set<String> spSet = new HashSet<String>(mSharedPrefs.getStringSet(key, new HashSet<String>()));
        Log.d(TAG, "needShowPushByUniqueId unitId = " + unitId);
        // Set.add returns false for an id already present. In that case nothing is written and
        // false is returned.
        if(spSet.add(unitId)){
            editor.putStringSet(key, spSet);
            editor.apply();
            isNeedShow = true;
        }
        return isNeedShow;
    }

    /**
     * Puts the action and the bundle under the extras "action" and "args". If no service name is
     * stored or the class cannot be loaded, no service is started.
     */
    public static void startPushIntentService(Context context, String action, Bundle args) {
        Class c = getPushIntentService(context);
        if (c != null) {
            Intent i = new Intent(context, c);
            i.putExtra("action", action);
            i.putExtra("args", args);
            context.startService(i);
        }
    }

    /**
     * The name comes from what init stored through PushUtils. An empty or missing name returns
     * null without trying to load a class.
     */
    private static Class getPushIntentService(Context c) {
        String intentServiceName = PushUtils.getIntentServiceName(c);
        if (!TextUtils.isEmpty(intentServiceName)) {
            try {
                return Class.forName(intentServiceName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
