/*
 * Callers use it before each display, download, pause or resume, treating null as a container that
 * can no longer load.
 */
package com.netease.cm.core.module.image.internal.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.netease.cm.core.module.image.internal.ContainerHolder;

/**
 * 根据容器获取绑定其生命周期的RequestManager，容器已失效时返回null，
 * 页面退出或对应生命周期结束时由Glide自动回收资源
 */
public class GlideUtils {

    @SuppressWarnings("deprecation")
    public static RequestManager getRequestManager(ContainerHolder holder) {
        RequestManager requestManager = null;
        android.support.v4.app.Fragment supportFragment = holder.getSupportFragment();
        android.app.Fragment fragment = holder.getFragment();
        // A support Fragment takes precedence, then a framework Fragment, then the Context,
        // matching which single field ContainerHolder set.
        if (supportFragment != null) {
            requestManager = supportFragmentValid(supportFragment) ? Glide.with(supportFragment) : null;
        } else if (fragment != null) {
            requestManager = fragmentValid(fragment) ? Glide.with(fragment) : null;
        } else {
            Context context = holder.getContext();
            // Only an Activity context is checked for validity; any other context falls through to
            // a manager tied to the application.
            if (context instanceof Activity) {
                requestManager = isActivityValid(((Activity) context)) ? Glide.with(context) : null;
            } else {
                //传入ApplicationContext，不绑定生命周期
                requestManager = Glide.with(context);
            }
        }

        return requestManager;
    }

    /**
     * A fragment counts as valid only while it is added, not detached, and its Activity is neither
     * finishing nor destroyed.
     */
    private static boolean supportFragmentValid(@NonNull Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        return !fragment.isDetached() && fragment.isAdded() && activity != null && isActivityValid(activity);
    }

    private static boolean fragmentValid(@NonNull android.app.Fragment fragment) {
        Activity activity = fragment.getActivity();
        return !fragment.isDetached() && fragment.isAdded() && activity != null && isActivityValid(activity);
    }

    private static boolean isActivityValid(@NonNull Activity activity) {
        boolean isFinishing = activity.isFinishing();
        // isDestroyed exists only from API 17, so older versions check isFinishing alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !activity.isDestroyed() && !isFinishing : !isFinishing;
    }

}
