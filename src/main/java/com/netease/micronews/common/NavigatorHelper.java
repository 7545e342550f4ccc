/*
 * Central navigation entry points: each public goto method builds the target screen's arguments
 * and opens it. It does so either by starting a specific activity with an Intent, or by passing a
 * fragment class name, tag and Bundle to SingleFragmentActivity.Builder so one generic host
 * activity can show many fragments. Most entry points first pass through checkRepeat, which shares
 * one static timestamp across all of them, so a second navigation of any kind within 500 ms of the
 * last attempt is dropped. Deep links arrive as a SchemeBean, either inside an Intent extra under
 * SCHEME or passed directly, and navigatorByScheme routes them to inner variants that skip that
 * check.
 */
package com.netease.micronews.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.netease.cm.core.log.NTLog;
import com.netease.micronews.R;
import com.netease.micronews.base.fragment.BaseWebFragment;
import com.netease.micronews.biz.account.LoginFragment;
import com.netease.micronews.biz.comment.CommentFragment;
import com.netease.micronews.biz.common.SingleFragmentActivity;
import com.netease.micronews.biz.debug.DebugFragment;
import com.netease.micronews.biz.discovery.TopicListFragment;
import com.netease.micronews.biz.feed.FeedAndCommentsFragment;
import com.netease.micronews.biz.homepage.HomePageFragment;
import com.netease.micronews.biz.launch.LaunchActivity;
import com.netease.micronews.biz.main.MainActivity;
import com.netease.micronews.biz.media.PicPreviewActivity;
import com.netease.micronews.biz.mine.MineInfoFragment;
import com.netease.micronews.biz.mine.MyFollowFragment;
import com.netease.micronews.biz.publish.PublishActivity;
import com.netease.micronews.biz.settings.FeedbackFragment;
import com.netease.micronews.biz.settings.SettingsFragment;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.common.CommonUtils;
import com.netease.micronews.business.scheme.SchemeBean;
import com.netease.publisher.PublisherManager;
import com.netease.publisher.bean.AccountInfo;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.Serializable;
import java.util.ArrayList;

public class NavigatorHelper {

    /**
     * Keys for Intent extras and fragment argument Bundles; SCHEME carries a SchemeBean,
     * IS_AUTO_PLAY carries a boolean, and the rest carry plain strings.
     */
    public static final String SCHEME = "scheme";
    public static final String GROUPID = "groupId";
    public static final String GROUPNAME = "groupName";
    public static final String DOCID = "docid";
    public static final String TID = "tid";
    public static final String IS_AUTO_PLAY = "is_auto_play";
    public static final String REPLYID = "replyid";
    public static final String COMMENTID = "commentid";

    private static final String TAG = "NavigatorHelper";
    /**
     * 防止快速点击跳转多个页面
     */
    private static long lastTime = 0;
    /**
     * Debounce window in milliseconds compared against lastTime in checkRepeat; a gap of exactly
     * 500 still counts as a repeat because the test is strictly greater than.
     */
    private static final int MIN_INTERVAL = 500;

    /**
     * Opens the URL in a BaseWebFragment hosted by SingleFragmentActivity with the action bar
     * shown; the URL travels under the literal key "URL", not one of the constants above, and
     * nothing happens when checkRepeat rejects the call.
     */
    public static void gotoWebView(Activity activity, String url) {
        if (checkRepeat()) {
            String fragmentName = BaseWebFragment.class.getName();
            String fragmentTag = BaseWebFragment.class.getName();
            Bundle fragmentArgu = new Bundle();
            fragmentArgu.putString("URL", url);
            new SingleFragmentActivity.Builder()
                    .fragmentName(fragmentName)
                    .fragmentTag(fragmentTag)
                    .actionBarVisibility(View.VISIBLE)
                    .fragmentArgs(fragmentArgu).build(activity);
        }
    }

    /**
     * Passes a null argument Bundle and does not set action bar visibility, leaving it at the
     * builder's default, unlike gotoLogin which hides it.
     */
    public static void gotoDebug(Activity activity) {
        if (checkRepeat()) {
            String fragmentName = DebugFragment.class.getName();
            String fragmentTag = DebugFragment.class.getName();
            Bundle fragmentArgu = null;
            new SingleFragmentActivity.Builder()
                    .fragmentName(fragmentName)
                    .fragmentTag(fragmentTag)
                    .fragmentArgs(fragmentArgu)
                    .build(activity);
        }
    }

    public static void gotoLogin(Activity activity) {
        if (checkRepeat()) {
            String fragmentName = LoginFragment.class.getName();
            String fragmentTag = LoginFragment.class.getName();
            Bundle fragmentArgu = null;
            new SingleFragmentActivity.Builder()
                    .fragmentName(fragmentName)
                    .fragmentTag(fragmentTag)
                    .fragmentArgs(fragmentArgu)
                    .actionBarVisibility(View.GONE)
                    .build(activity);
        }
    }

    public static void gotoMain(Activity activity, SchemeBean schemeBean) {
        if (checkRepeat()) {
            Intent intent = new Intent(activity, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP means that if MainActivity is already in the task, the
            // activities above it are finished and the existing instance receives this Intent
            // through onNewIntent instead of being recreated, so the SCHEME extra reaches it
            // there.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A null bean leaves the extra out entirely, so the receiver sees no SCHEME extra
            // rather than a null one.
            if (schemeBean != null) {
                intent.putExtra(SCHEME, schemeBean);
            }
            activity.startActivity(intent);
        }
    }

    public static void gotoMediaPublish(Activity activity) {
        if (checkRepeat()) {
            // The publisher module is initialised lazily here, on first use, before its activity
            // is started.
            if (!PublisherManager.INSTANCE.isInit()) {
                CommonUtils.initPublisherParameters();
            }
            // The current account's nickname and avatar are packed into an AccountInfo and handed
            // to PublishActivity under "publish_account_bean".
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setName(AccountController.getInstance().getNickname());
            accountInfo.setAvator(AccountController.getInstance().getAvatar());
            Intent intent = new Intent(activity, PublishActivity.class);
            intent.putExtra("publish_account_bean", accountInfo);
            activity.startActivity(intent);
            // Slides the new screen up from the bottom while 0 gives the current activity no exit
            // animation; this call has to follow startActivity to take effect.
            activity.overridePendingTransition(R.anim.slide_in_up, 0);
        }
    }

    public static void gotoMediaSelector(Fragment fragment, int requstCode) {
        if (checkRepeat()) {
            // Opens the Matisse picker from the fragment, so the result returns to that fragment
            // with requstCode; it allows only one image, offers taking a photo through the app's
            // FileProvider authority, and locks the picker to portrait.
            Matisse.from(fragment)
                    .choose(MimeType.ofImage(), true)
                    .theme(R.style.MediaSelector)
                    .showSingleMediaType(true)
                    .countable(true)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.netease.micronews.fileprovider"))
                    .maxSelectable(1)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.8f)
                    .forResult(requstCode);
        }
    }

    /**
     * Starts PicPreviewActivity with the image list, document id, column and position as given,
     * with no bounds check of position against imageList; downloading is always enabled.
     */
    public static void gotoMediaDetail(Activity activity, String docId, String column, ArrayList<String> imageList, int position) {
        if (checkRepeat()) {
            Intent intent = new Intent(activity, PicPreviewActivity.class);
            intent.putExtra("docId", docId);
            intent.putExtra("column", column);
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("images", imageList);
            intent.putExtra("isDownload", true);
            activity.startActivity(intent);
        }
    }


    /**
     * The public entry is debounced, while gotoHomePageInner is also reached from
     * navigatorByScheme, which skips the debounce.
     */
    public static void gotoHomePage(Activity activity, String tid) {
        if (checkRepeat()) {
            gotoHomePageInner(activity, tid);
        }
    }

    private static void gotoHomePageInner(Activity activity, String tid) {
        String fragmentName = HomePageFragment.class.getName();
        // Unlike the web, debug, login and comment screens, the tag comes from the fragment's own
        // getActivityAddTag rather than its class name.
        String fragmentTag = HomePageFragment.getActivityAddTag();
        Bundle fragmentArgu = new Bundle();
        fragmentArgu.putString(TID, tid);
        new SingleFragmentActivity.Builder()
                .fragmentName(fragmentName)
                .fragmentTag(fragmentTag)
                .fragmentArgs(fragmentArgu)
                .build(activity);
    }

    public static void gotoTopicList(Activity activity, String groupId, String groupName) {
        if (checkRepeat()) {
            String fragmentName = TopicListFragment.class.getName();
            String fragmentTag = TopicListFragment.getActivityAddTag();
            Bundle fragmentArgu = new Bundle();
            fragmentArgu.putString(GROUPID, groupId);
            fragmentArgu.putString(GROUPNAME, groupName);
            new SingleFragmentActivity.Builder()
                    .fragmentName(fragmentName)
                    .fragmentTag(fragmentTag)
                    .fragmentArgs(fragmentArgu)
                    .build(activity);
        }
    }

    /**
     * autoPlay travels as IS_AUTO_PLAY; scheme-driven opens through gotoFeedAndCommentsInner
     * always pass false.
     */
    public static void gotoFeedAndComments(Activity activity, String docId, boolean autoPlay) {
        if (checkRepeat()) {
            gotoFeedAndCommentsInner(activity, docId, autoPlay);
        }
    }

    private static void gotoFeedAndCommentsInner(Activity activity, String docId, boolean autoPlay) {
        String fragmentName = FeedAndCommentsFragment.class.getName();
        String fragmentTag = FeedAndCommentsFragment.getActivityAddTag();
        Bundle fragmentArgu = new Bundle();
        fragmentArgu.putString(DOCID, docId);
        fragmentArgu.putBoolean(IS_AUTO_PLAY, autoPlay);
        new SingleFragmentActivity.Builder()
                .fragmentName(fragmentName)
                .fragmentTag(fragmentTag)
                .fragmentArgs(fragmentArgu)
                .build(activity);
    }

    public static void gotoSettings(Activity activity) {
        if (checkRepeat()) {
            String fragmentName = SettingsFragment.class.getName();
            String fragmentTag = SettingsFragment.getActivityAddTag();
            Bundle fragmentArgu = null;
            new SingleFragmentActivity.Builder()
                    .fragmentName(fragmentName)
                    .fragmentTag(fragmentTag)
                    .fragmentArgs(fragmentArgu)
                    .build(activity);
        }
    }

    /**
     * Uses the same GROUPID and GROUPNAME keys as gotoTopicList, but targets MyFollowFragment.
     */
    public static void gotoMyFollow(Activity activity, String groupId, String groupName) {
        if (checkRepeat()) {
            String fragmentName = MyFollowFragment.class.getName();
            String fragmentTag = MyFollowFragment.getActivityAddTag();
            Bundle fragmentArgu = new Bundle();
            fragmentArgu.putString(GROUPID, groupId);
            fragmentArgu.putString(GROUPNAME, groupName);
            new SingleFragmentActivity.Builder()
                    .fragmentName(fragmentName)
                    .fragmentTag(fragmentTag)
                    .fragmentArgs(fragmentArgu)
                    .build(activity);
        }
    }

    /**
     * Hides the action bar, as the login and comment screens do.
     */
    public static void gotoMineInfo(Activity activity) {
        if (checkRepeat()) {
            String fragmentName = MineInfoFragment.class.getName();
            String fragmentTag = MineInfoFragment.getActivityAddTag();
            Bundle fragmentArgu = null;
            new SingleFragmentActivity.Builder()
                    .fragmentName(fragmentName)
                    .fragmentTag(fragmentTag)
                    .fragmentArgs(fragmentArgu)
                    .actionBarVisibility(View.GONE)
                    .build(activity);
        }
    }

    public static void gotoFeedback(Activity activity) {
        if (checkRepeat()) {
            String fragmentName = FeedbackFragment.class.getName();
            String fragmentTag = FeedbackFragment.getActivityAddTag();
            Bundle fragmentArgu = null;
            new SingleFragmentActivity.Builder()
                    .fragmentName(fragmentName)
                    .fragmentTag(fragmentTag)
                    .fragmentArgs(fragmentArgu)
                    .build(activity);
        }
    }

    /**
     * Returns true when logged in; otherwise it tries to open the login screen and returns false,
     * so callers should stop their action on false. Because gotoLogin is debounced, the login
     * screen may not open if another navigation happened in the last 500 ms, yet false is still
     * returned.
     */
    public static boolean checkLogin(Activity activity) {
        if (!AccountController.getInstance().isLogin()) {
            gotoLogin(activity);
            return false;
        }
        return true;
    }

    /**
     * lastTime is updated even when the call is rejected, so steady tapping keeps extending the
     * block: with taps at 1000, 1300 and 1700 ms the first passes (gap 1000 from the initial 0),
     * the second fails with a 300 ms gap, and the third fails with 400 ms because it is measured
     * from the rejected tap.
     */
    private static boolean checkRepeat() {
        long currentTime = System.currentTimeMillis();
        boolean checkOk = (currentTime - lastTime) > MIN_INTERVAL;
        lastTime = currentTime;
        return checkOk;
    }

    /**
     * Shows CommentFragment in a non-fullscreen, translucent host with no action bar, which slides
     * up on open and uses slide_out_down when it finishes.
     */
    public static void gotoComment(Activity activity, String replyId, String commentId) {
        if (checkRepeat()) {
            String fragmentName = CommentFragment.class.getName();
            String fragmentTag = CommentFragment.class.getName();
            Bundle fragmentArgu = new Bundle();
            fragmentArgu.putString(REPLYID, replyId);
            fragmentArgu.putString(COMMENTID, commentId);
            new SingleFragmentActivity.Builder()
                    .fragmentName(fragmentName)
                    .fragmentTag(fragmentTag)
                    .fragmentArgs(fragmentArgu)
                    .actionBarVisibility(View.GONE)
                    .setFullscreen(false)
                    .setTranslucent(true)
                    .setFinishAnim(R.anim.slide_out_down)
                    .build(activity);
            // Applies the slide-in to the transition started by build just above, so it must stay
            // directly after it.
            activity.overridePendingTransition(R.anim.slide_in_up, 0);
        }
    }

    /**
     * Reads a SchemeBean from the SCHEME extra, doing nothing for a null Intent or a missing
     * extra; the cast requires anything stored under SCHEME to be a SchemeBean.
     */
    public static void navigatorByScheme(Activity activity, Intent intent) {
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra(SCHEME);
            if (serializable != null) {
                SchemeBean schemeBean = (SchemeBean) serializable;
                navigatorByScheme(activity, schemeBean);
            }
        }
    }

    /**
     * Routes on the host: "doc" opens the feed with comments for the param's docid without
     * auto-play, "reader" opens the home page for the param's tid, and "startup" only logs. Any
     * other host or a null bean is ignored, and because the inner variants are used, scheme
     * navigation is not blocked by the 500 ms debounce.
     */
    public static void navigatorByScheme(Activity activity, SchemeBean schemeBean) {
        if (schemeBean != null) {
            if (TextUtils.equals("startup", schemeBean.getHost())) {
                NTLog.i(TAG, "navigator by scheme startup");
            } else if (TextUtils.equals("doc", schemeBean.getHost())) {
                NTLog.i(TAG, "navigator by scheme doc docid==>>" + schemeBean.getParam().getDocid());
                gotoFeedAndCommentsInner(activity, schemeBean.getParam().getDocid(), false);
            } else if (TextUtils.equals("reader", schemeBean.getHost())) {
                NTLog.i(TAG, "navigator by scheme reader tid==>>" + schemeBean.getParam().getTid());
                gotoHomePageInner(activity, schemeBean.getParam().getTid());
            }
        }
    }

    /**
     * Starts LaunchActivity with the bean under SCHEME even when it is null; this path is not
     * debounced.
     */
    public static void gotoLaunch(Activity activity, SchemeBean schemeBean) {
        Intent intent = new Intent(activity, LaunchActivity.class);
        intent.putExtra(NavigatorHelper.SCHEME, schemeBean);
        activity.startActivity(intent);
    }
}
