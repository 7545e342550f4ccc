/*
 * Static helpers for the UI layer. They turn counts and sizes into short strings, build coloured
 * comment and reply text with SpannableStringBuilder, open menus and dialogs, share content,
 * prompt for upgrades and handle a few player and app-wide actions. Methods are independent of
 * each other; the only shared state is the default ConfigManager group, which holds the auto-play
 * flag and the versions declined in the update dialog. doShare fetches content through
 * FeedRepository, maps it to ShareArgs and hands it to ShareManager on the main thread.
 */
package com.netease.micronews.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.MenuRes;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.PopupMenu;

import com.netease.cm.core.extension.videoview.OrientationComp;
import com.netease.cm.core.extension.videoview.VideoView;
import com.netease.micronews.R;
import com.netease.micronews.base.dialog.InputDialog;
import com.netease.micronews.base.dialog.ShareDialog;
import com.netease.micronews.business.account.UserBean;
import com.netease.micronews.business.biz.comment.CommentBean;
import com.netease.micronews.business.biz.feed.FeedInfoBeanResp;
import com.netease.micronews.business.biz.feed.data.FeedRepository;
import com.netease.micronews.business.biz.homepage.HomePageBeanResp;
import com.netease.micronews.business.entity.FeedExt;
import com.netease.micronews.business.entity.FeedInfo;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.FeedVideo;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.business.halley.HalleyUpBeanResp;
import com.netease.micronews.core.CoreApplication;
import com.netease.micronews.core.config.ConfigManager;
import com.netease.micronews.core.util.ToastUtils;
import com.netease.share.base.ShareArgs;
import com.netease.share.base.ShareManager;
import com.netease.share.base.ShareType;

import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 界面层的通用方法：数字与文字格式、弹窗、分享、升级提示、播放设置
 */
public final class CommonUtils {

    /**
     * Preference key for the auto-play flag in the default ConfigManager group, the same group
     * where declined update versions are stored as keys.
     */
    private static final String AUTO_PLAY = "AUTO_PLAY";
    /**
     * Share link bases: the content id (doc) or subscription id (reader) is concatenated onto the
     * end as is.
     */
    private static final String SHARE_DOC_URL = "http://news.example/share/detail.html?id=";
    private static final String SHARE_READER_URL = "http://news.example/share/reader.html?id=";
    private static final int NAME_COLOR = Color.parseColor("#406599");

    /**
     * Each ordinal is the power of 1024 that transferByte uses to reach bytes: KB is 1, so 5 KB
     * becomes 5 × 1024 bytes.
     */
    public enum UnitByte {
        B, KB, MB, GB
    }

    /**
     * 12345 -> "1.2万"，123456789 -> "1.2亿"
     */
    public static String transferCount(long count) {
        // Below 10000, zero and negative counts included, the plain number is returned.
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Example 12345: 12345 / 1e4 = 1.2345, formatted as 1.2, giving 1.2万; exactly 10000 gives
        // 1.0, which oneDecimal trims to 1万.
        return count < 100000000 ? oneDecimal(count / 1e4) + "万" : oneDecimal(count / 1e8) + "亿";
    }

    /**
     * size个unit，按最大的合适单位显示，如2048KB -> "2M"
     */
    public static String transferByte(int size, UnitByte unit) {
        // The conversion to bytes is done in double, so large KB, MB or GB inputs do not overflow
        // int.
        double bytes = size * Math.pow(1024, unit.ordinal());
        String[] names = {"B", "K", "M", "G"};
        int i = 0;
        // Divides by 1024 while the value is at least 1024 and a larger unit remains; G is the
        // cap, so 3072 GB stays 3072G. Trace for 2048 KB: 2097152 bytes, then 2048 (K), then 2
        // (M), printed as 2M.
        while (i < names.length - 1 && bytes >= 1024) {
            bytes /= 1024;
            i++;
        }
        return oneDecimal(bytes) + names[i];
    }

    /**
     * Formats with one decimal using Locale.US, so the separator is always '.' and the ".0" check
     * works in any device locale, then drops a trailing ".0": 2.0 gives 2, 1.25 gives 1.3 (half-up
     * rounding).
     */
    private static String oneDecimal(double value) {
        String text = String.format(Locale.US, "%.1f", value);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /**
     * 标清mp4地址，没有时用m3u8；没有视频时为null
     */
    public static String buildVideoUrl(FeedItem item) {
        // A missing link anywhere in the chain item, shortnew_info, attach, video_info gives null.
        if (item == null || item.getShortnew_info() == null || item.getShortnew_info().getAttach() == null
                || item.getShortnew_info().getAttach().getVideo_info() == null) {
            return null;
        }
        FeedVideo video = item.getShortnew_info().getAttach().getVideo_info();
        // An empty mp4 URL falls back to m3u8 just as a null one does, and the m3u8 URL may itself
        // be null.
        return TextUtils.isEmpty(video.getMp4_url()) ? video.getM3u8_url() : video.getMp4_url();
    }

    public static boolean checkReadNums(int readNums) {
        return readNums > 0;
    }

    /**
     * 已删除的评论不能回复
     */
    public static boolean checkInputComment(CommentBean commentBean) {
        return commentBean != null && !commentBean.isDel();
    }

    /**
     * Null when the map or the id is null, or when the id has no entry.
     */
    public static UserBean getUserBean(Map<String, UserBean> users, String userId) {
        return users == null || userId == null ? null : users.get(userId);
    }

    /**
     * "name1 回复 name2: content"，没有name2时"name1: content"，content为空时不带冒号
     */
    public static SpannableStringBuilder buildConntent(String name1, String name2, CharSequence content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(builder, name1);
        if (!TextUtils.isEmpty(name2)) {
            builder.append(" 回复 ");
            appendName(builder, name2);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.append(": ").append(content);
        }
        return builder;
    }

    private static void appendName(SpannableStringBuilder builder, String name) {
        // The span starts at the length recorded before appending, so it covers only this name;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later uncoloured.
        int start = builder.length();
        builder.append(name);
        builder.setSpan(new ForegroundColorSpan(NAME_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 回复内容后接被回复的"//@昵称: 内容"
     */
    public static CharSequence buildReplyConntent(CharSequence content, String quoteNick, CharSequence quoteContent) {
        // The result reads content//@nick: quote, for example ok//@nick: text; only the @nick part
        // carries the name colour.
        SpannableStringBuilder builder = new SpannableStringBuilder(content).append("//");
        appendName(builder, "@" + quoteNick);
        return builder.append(": ").append(quoteContent);
    }

    /**
     * 输入栏里的草稿：红色"[草稿]"前缀
     */
    public static CharSequence buildDraft(String draft) {
        // The red span is set while the builder holds only the prefix; because it is exclusive at
        // its end, it does not spread to the draft appended afterwards.
        SpannableStringBuilder builder = new SpannableStringBuilder("[草稿]");
        builder.setSpan(new ForegroundColorSpan(Color.RED), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder.append(draft);
    }

    public static void copyText(Context context, String text) {
        // The clip label is null; the text replaces the previous primary clip, and a toast
        // confirms the copy.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtils.showMessage(context, R.string.biz_copied);
    }

    public static void showPopupMenu(Context context, View anchor, @MenuRes int menu, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(menu);
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.show();
    }

    public static void showInputDialog(Context context, String hint, String draft, InputDialog.OnInputDialogListener listener) {
        new InputDialog(context, hint, draft, listener).show();
    }

    public static void showShareDialog(Context context, ShareDialog.OnShareItemClick listener) {
        new ShareDialog(context, listener).show();
    }

    /**
     * 分享：docid为空时分享tid的主页，否则分享这条内容；先取内容再交给分享库
     */
    public static void doShare(final Fragment fragment, ShareDialog.ShareItem item, final String tid, final String docid) {
        // The dialog item is mapped to a share channel by constant name, so each ShareItem needs a
        // ShareType of the same name; otherwise valueOf throws here, before any request is made.
        final ShareType type = ShareType.valueOf(item.name());
        Observable<ShareArgs> args;
        // A null or empty docid means the subscription home page of tid is shared instead of a
        // single item.
        if (TextUtils.isEmpty(docid)) {
            args = FeedRepository.getInstance().subsInfoAndFeedList(tid, 0, 1).map(new io.reactivex.functions.Function<HomePageBeanResp, ShareArgs>() {
                @Override
                public ShareArgs apply(HomePageBeanResp resp) {
                    // Only subscribe_info is used: its name becomes the title, its alias the text
                    // and its icons the image, with the link built from tid.
                    SubscribeInfo info = resp.getSubscribe_info();
                    return new ShareArgs().setTitle(info.getTname()).setContent(info.getAlias())
                            .setNetImage(info.getTopic_icons()).setWebUrl(SHARE_READER_URL + tid);
                }
            });
        } else {
            args = FeedRepository.getInstance().feedInfo(docid).map(new io.reactivex.functions.Function<FeedInfoBeanResp, ShareArgs>() {
                @Override
                public ShareArgs apply(FeedInfoBeanResp resp) {
                    FeedInfo info = resp.getShortnew_info();
                    // Title and subscription icon are set only when subscribe_info exists.
                    ShareArgs shareArgs = new ShareArgs().setContent(info.getDigest()).setWebUrl(SHARE_DOC_URL + docid);
                    if (info.getSubscribe_info() != null) {
                        shareArgs.setTitle(info.getSubscribe_info().getTname()).setNetImage(info.getSubscribe_info().getTopic_icons());
                    }
                    // Image precedence follows call order: a video cover replaces the subscription
                    // icon, otherwise the first attached image does; with neither, the icon stays.
                    FeedExt attach = info.getAttach();
                    if (attach != null && attach.getVideo_info() != null) {
                        shareArgs.setNetImage(attach.getVideo_info().getCover());
                    } else if (attach != null && attach.getImage_info() != null && !attach.getImage_info().isEmpty()) {
                        shareArgs.setNetImage(attach.getImage_info().get(0).getUrl());
                    }
                    return shareArgs;
                }
            });
        }
        // Results are delivered on the main thread. When the fragment has no Activity, because it
        // detached during the request, the share is dropped. Any error, whether from the request
        // or from the mapping, shows a failure toast through the application context, which
        // outlives the fragment.
        args.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ShareArgs>() {
            @Override
            public void accept(ShareArgs shareArgs) {
                if (fragment.getActivity() != null) {
                    ShareManager.share(fragment.getActivity(), type, shareArgs, null);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ToastUtils.showMessage(CoreApplication.getInstance(), R.string.biz_share_failed);
            }
        });
    }

    /**
     * 升级提示：非强制升级时"以后再说"记下该版本，自动检查不再提示
     */
    public static void showUpdateVersionDialog(final Activity activity, final HalleyUpBeanResp.UpBean upBean) {
        // Only the exact string force_update makes the dialog forced: it then cannot be cancelled
        // by back or an outside touch and has no later button.
        boolean force = TextUtils.equals("force_update", upBean.getUpgradeType());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.biz_update_title, upBean.getVersion()))
                .setMessage(upBean.getDescription())
                .setCancelable(!force)
                .setPositiveButton(R.string.biz_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the upgrade URL in whichever app handles ACTION_VIEW for it.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upBean.getUrl())));
                    }
                });
        if (!force) {
            builder.setNegativeButton(R.string.biz_update_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The version string itself is the key, stored as true in the default group.
                    new ConfigManager(activity).setValue(upBean.getVersion(), true);
                }
            });
        }
        builder.show();
    }

    /**
     * Wi-Fi下自动播放视频，默认开
     */
    public static boolean isAutoPlay() {
        // Returns true when the key has never been written.
        return new ConfigManager(CoreApplication.getInstance()).getValue(AUTO_PLAY, true);
    }

    /**
     * Writes any boolean key into the same default group that isAutoPlay reads.
     */
    public static void setValue(String key, boolean value) {
        new ConfigManager(CoreApplication.getInstance()).setValue(key, value);
    }

    /**
     * 横屏播放时回到竖屏
     */
    public static void setOrientationPortrait() {
        VideoView videoView = PlayerHelper.videoView();
        if (videoView != null) {
            // The cast requires the component registered under the orientation key to be an
            // OrientationComp.
            OrientationComp comp = (OrientationComp) videoView.component(VideoView.COMPONENT_ORIENTATION);
            comp.setOrientation(OrientationComp.ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 重新从启动页打开应用并结束当前进程
     */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // NEW_TASK together with CLEAR_TASK wipes the existing task, so the launcher activity
        // starts alone; the process is then killed so the app comes back in a fresh process.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
