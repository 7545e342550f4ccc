/*
 * Asks a remote update service whether a newer app version exists and reports the answer to a
 * caller's listener on the Android main thread. Both public entry points go through
 * checkUpdateInner, which gathers account, device and app details into a query map, sends them
 * through an RxJava chain to the update API, and stores the returned version in mLastUp for
 * checkHasNewVersion to read. Automatic and manual checks differ only in a stored per-version flag
 * lookup. Empty responses and errors reach the listener as null.
 */
package com.netease.micronews.business.halley;

import android.text.TextUtils;

import com.netease.cm.core.Core;
import com.netease.cm.core.utils.DeviceUtils;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.apiservice.ApiService;
import com.netease.micronews.business.base.BBaseApplication;
import com.netease.micronews.business.common.CommonUtils;
import com.netease.micronews.core.config.ConfigManager;
import com.netease.micronews.core.util.SystemUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Single enum constant, so every caller shares one update checker, which remembers the last
 * version offered; the listener is passed per call.
 */
public enum HalleyManager {
    INSTANCE;

    /**
     * Volatile because it is written on the main thread by the subscriber but may be read from any
     * thread through checkHasNewVersion.
     */
    private volatile HalleyUpBeanResp.UpBean mLastUp;

    /**
     * Whether the last check found a newer version.
     */
    public boolean checkHasNewVersion() {
        return mLastUp != null;
    }

    /**
     * Receives null when there is no update, when an automatic check finds a declined version, or
     * when the request fails.
     */
    public interface UpListener {
        void hasUpInfo(HalleyUpBeanResp.UpBean upBean);
    }

    /**
     * Automatic check: applies the stored per-version decline flag before notifying.
     */
    public void autoCheckUpdate(UpListener upListener) {
        checkUpdateInner(upListener, true);
    }

    /**
     * Manual check: always passes any returned version to the listener.
     */
    public void checkUpdate(UpListener upListener) {
        checkUpdateInner(upListener, false);
    }

    private void checkUpdateInner(final UpListener upListener, final boolean auto) {
        // With no subscribeOn, this map step runs on the calling thread.
        Observable.just(auto).map(new Function<Boolean, Map<String, String>>() {
            @Override
            public Map<String, String> apply(@NonNull Boolean auto) throws Exception {

                Map<String, String> queryMap = new HashMap<>();
                // When logged out the key is still sent, with an empty value; the same holds for
                // "d" without a device id.
                queryMap.put("p", AccountController.getInstance().isLogin() ? CommonUtils.encrypt(AccountController.getInstance().getPassport(), true) : "");
                String deviceId = SystemUtils.getDeviceId();
                queryMap.put("d", TextUtils.isEmpty(deviceId) ? "" : CommonUtils.encrypt(deviceId, true));
                queryMap.put("pf", "android");
                // An exception thrown anywhere in this map, such as from encoding, goes to the
                // error consumer, so the listener gets null.
                queryMap.put("v", URLEncoder.encode(SystemUtils.getAppVersion(), "UTF-8"));
                queryMap.put("bd", URLEncoder.encode(SystemUtils.getAppVersionCode(), "UTF-8"));
                queryMap.put("sp", URLEncoder.encode(SystemUtils.getOperatorCode(), "UTF-8"));
                queryMap.put("md", URLEncoder.encode(DeviceUtils.getModel(), "UTF-8"));
                queryMap.put("db", URLEncoder.encode(DeviceUtils.getBrand(), "UTF-8"));
                queryMap.put("mf", URLEncoder.encode(DeviceUtils.getManufacturer(), "UTF-8"));
                queryMap.put("sv", URLEncoder.encode(DeviceUtils.getBuildVersionSDK() + "", "UTF-8"));

                return queryMap;
            }
        }).flatMap(new Function<Map<String, String>, Observable<HalleyUpBeanResp>>() {
            @Override
            public Observable<HalleyUpBeanResp> apply(@NonNull Map<String, String> queryMap) throws Exception {

                // The query map and the shared header map are passed to the update API, whose
                // response continues down the chain.
                return Core.http().service(ApiService.Halley.class).checkUpdate("feather", queryMap, ApiService.buildHeaderMap());
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HalleyUpBeanResp>() {
                    @Override
                    public void accept(HalleyUpBeanResp result) throws Exception {
                        // Set before any decline filtering, so a version the user refused still
                        // makes checkHasNewVersion return true.
                        mLastUp = result == null ? null : result.getUp();
                        if (upListener != null) {
                            if (result != null && result.getUp() != null) {
                                final HalleyUpBeanResp.UpBean upBean = result.getUp();
                                // on automatic checks, a non-forced version the user declined before is not offered again
                                if (auto && !TextUtils.equals("force_update", upBean.getUpgradeType())) {
                                    ConfigManager configManager = new ConfigManager(BBaseApplication.getInstance());
                                    // Defaults to false, so a version with no stored flag counts
                                    // as not refused.
                                    boolean refuse = configManager.getValue(upBean.getVersion(), false);
                                    if (!refuse) {
                                        upListener.hasUpInfo(result.getUp());
                                    } else {
                                        upListener.hasUpInfo(null);
                                    }
                                } else {
                                    upListener.hasUpInfo(result.getUp());
                                }
                            } else {
                                upListener.hasUpInfo(null);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // The error path leaves mLastUp unchanged, so a failed check keeps the result
                    // of the previous one.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (upListener != null) {
                            upListener.hasUpInfo(null);
                        }
                    }
                });
    }

}
