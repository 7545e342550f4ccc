/*
 * Binds one feed entry into a recycled list row: post time, body text, read, like and comment
 * counts, source avatar and subscribe button, then a video player, an image grid or a divider, and
 * an optional highlighted comment. Each bind first resets the media views and clears their
 * listeners, because the same holder is reused for other entries. Taps on child views go through
 * one shared handler. That handler reads the currently bound item and forwards it to the
 * OnFeedItemClickListener set by setOnItemClickListener, so every tap is dropped until a listener
 * is set. When enabled, each bind also reports a docid change to MNGalaxy.
 */
package com.netease.micronews.biz.feed;

import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cm.core.Core;
import com.netease.micronews.R;
import com.netease.micronews.base.MNApplication;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.common.TimeUtils;
import com.netease.micronews.business.entity.FeedExt;
import com.netease.micronews.business.entity.FeedImage;
import com.netease.micronews.business.entity.FeedInfo;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.business.galaxy.MNGalaxy;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.core.glide.transformation.GlideRoundTransform;
import com.netease.micronews.core.util.SystemUtils;
import com.netease.micronews.widget.CustomStatusComp;
import com.netease.micronews.widget.ExpandedViewLayout;
import com.netease.micronews.widget.MNVideoView;
import com.netease.micronews.widget.speeddial.SpeedDialAdapter;
import com.netease.micronews.widget.speeddial.SpeedDialItemBean;
import com.netease.micronews.widget.speeddial.SpeedDialViewLayout;
import com.netease.publisher.common.Utils;

import java.util.ArrayList;
import java.util.List;

public class FeedViewHolder extends BaseRecyclerViewHolder<FeedItem> {
    /**
     * These flags are fixed at construction. They decide whether the subscribe button may appear,
     * whether comment counts are replaced by the empty label, and whether binds report docid
     * changes to MNGalaxy.
     */
    private final boolean mShowSubscribe;
    private final boolean mHideCommentCount;
    private final boolean mSendGalaxyEv;
    /**
     * Receives every forwarded tap; while null, taps are ignored.
     */
    private OnFeedItemClickListener mOnFeedItemClickListener;

    /**
     * Upper bound on width/height for marking an oversized image as big: an image more than three
     * times wider than tall exceeds it.
     */
    private static final float LONG_PIC_RATIO = 3f;

    /**
     * Lower bound of 0.4: an image whose height is more than 2.5 times its width falls below it.
     */
    private static final float LONG_PIC_RATIO_MIN = 2f / 5f;

    /**
     * Body line limit when the entry has attachments; entries without attachments get the plain
     * limit.
     */
    private static final int TEXT_MAX_LINES_RICH = 4;
    private static final int TEXT_MAX_LINES_PLAIN = 7;

    public FeedViewHolder(ViewGroup parent, boolean showSubscribe, boolean hideCommentCount,
                          boolean sendGalaxyEv) {
        // Uses the default feed item layout; the other constructor takes any layout that contains
        // the same child ids.
        this(parent, R.layout.biz_feed_item_layout, showSubscribe, hideCommentCount, sendGalaxyEv);
    }

    public FeedViewHolder(ViewGroup parent, @LayoutRes int layoutId, boolean showSubscribe,
                          boolean hideCommentCount, final boolean sendGalaxyEv) {
        super(parent, layoutId);
        this.mShowSubscribe = showSubscribe;
        this.mHideCommentCount = hideCommentCount;
        this.mSendGalaxyEv = sendGalaxyEv;

        // This runs after field initializers, so onClickListener is already assigned here. Every
        // listed child shares it and is told apart by view id.
        setOnChildClickListener(R.id.iv_feed_item_avatar, onClickListener);
        setOnChildClickListener(R.id.tv_feed_item_name, onClickListener);
        setOnChildClickListener(R.id.bt_feed_subscribe, onClickListener);
        setOnChildClickListener(R.id.tv_feed_item_like, onClickListener);
        setOnChildClickListener(R.id.bt_feed_item_more, onClickListener);
        setOnChildClickListener(R.id.tv_feed_item_comment, onClickListener);
        setOnChildClickListener(R.id.tv_feed_item_video_view, onClickListener);
    }

    @Override
    public void bindView(FeedItem itemData) {
        // getData() is read before super.bindView, so lastDocid comes from the entry this holder
        // showed before this bind. Either docid is null when the matching item is null.
        if (mSendGalaxyEv) {
            String lastDocid = null;
            if (getData() != null) {
                lastDocid = getData().getDocid();
            }
            String docid = null;
            if (itemData != null) {
                docid = itemData.getDocid();
            }
            MNGalaxy.getInstance().sendEvStartWithAutoSendEnd(lastDocid, docid);
        }
        super.bindView(itemData);
        // A null item or missing feed info returns early, and no view below is touched.
        if (itemData == null) {
            return;
        }
        final FeedInfo feedInfo = itemData.getShortnew_info();
        if (feedInfo == null) {
            return;
        }
        /** 时间 */
        ((TextView) getView(R.id.tv_feed_item_time)).setText(TimeUtils.getFormatDate(feedInfo
                .getPtime()));

        /** 内容 */
        ExpandedViewLayout expandedViewLayout = (ExpandedViewLayout) getView(R.id.tv_feed_item_expandedviewlayout);
        // The digest is preferred. The full content is used only when the digest is null or empty,
        // and the text view is hidden when both are.
        String content = feedInfo.getDigest();
        if (TextUtils.isEmpty(content)) {
            content = feedInfo.getContent();
        }
        expandedViewLayout.setText(content);
        if (TextUtils.isEmpty(content)) {
            expandedViewLayout.setVisibility(View.GONE);
        } else {
            expandedViewLayout.setVisibility(View.VISIBLE);
        }
        // Attachment presence only picks the line limit: 4 lines beside media, 7 for text-only
        // entries.
        if (feedInfo.getAttach() != null && !feedInfo.getAttach().isEmpty()) {
            expandedViewLayout.setMaxLines(TEXT_MAX_LINES_RICH);
        } else {
            expandedViewLayout.setMaxLines(TEXT_MAX_LINES_PLAIN);
        }

        /** 阅读数 */
        getView(R.id.tv_feed_item_read).setVisibility(CommonUtils.checkReadNums(feedInfo
                .getRead_nums()) ? View.VISIBLE : View.INVISIBLE);
        ((TextView) getView(R.id.tv_feed_item_read)).setText(MNApplication.getInstance()
                .getString(R.string.biz_feed_read_num_format, feedInfo.getRead_nums()));

        /** 点赞数 */
        boolean isLiked = AccountController.getInstance().isSupport(feedInfo.getReply_id());
        // Like state comes from the local account record keyed by reply id, not from the stored
        // count.
        getView(R.id.tv_feed_item_like).setSelected(isLiked);
        // Writes back into the model so a locally liked entry never shows zero likes; for example,
        // up_times 0 with isLiked true becomes 1 and is shown through transferCount(1).
        if (isLiked && feedInfo.getUp_times() <= 0) {
            feedInfo.setUp_times(1);
        }
        // Zero or negative counts show the empty-count string instead of a number.
        if (feedInfo.getUp_times() <= 0) {
            ((TextView) getView(R.id.tv_feed_item_like)).setText(R.string.biz_feed_like_count_empty);
        } else {
            ((TextView) getView(R.id.tv_feed_item_like)).setText(CommonUtils.transferCount(feedInfo.getUp_times()));
        }

        /** 评论数 */
        if (feedInfo.getReply_count() > 0 && !mHideCommentCount) {
            ((TextView) getView(R.id.tv_feed_item_comment)).setText(CommonUtils.transferCount(feedInfo.getReply_count()));
        } else {
            ((TextView) getView(R.id.tv_feed_item_comment)).setText(R.string.biz_feed_comment_count_empty);
        }

        /** 订阅 */
        getView(R.id.bt_feed_subscribe).setVisibility(mShowSubscribe ? View.VISIBLE : View.GONE);

        // Without subscribe info, the else branch clears the avatar and name so a reused row does
        // not keep the previous source.
        final SubscribeInfo subscribeInfo = feedInfo.getSubscribe_info();
        if (subscribeInfo != null) {
            Core.image().with(getContext())
                    .load(subscribeInfo.getTopic_icons())
                    .placeholder(R.drawable.biz_base_avatar_placeholder)
                    .transform(new GlideRoundTransform(6))
                    .display((ImageView) getView(R.id.iv_feed_item_avatar));

            ((TextView) getView(R.id.tv_feed_item_name)).setText(subscribeInfo.getTname());

            // Subscription state is looked up by ename in the account controller.
            boolean isSubscribe = AccountController.getInstance().isSubscribe(subscribeInfo.getEname());

            // If not subscribed, the visibility chosen from mShowSubscribe stays and the selected
            // state is reset. If already subscribed, the button is hidden even when mShowSubscribe
            // is true.
            if (!isSubscribe) {
                getView(R.id.bt_feed_subscribe).setSelected(false);
            } else {
                getView(R.id.bt_feed_subscribe).setVisibility(View.GONE);
            }
        } else {
            // A null source still cancels a pending load and shows the placeholder.
            Core.image().with(getContext())
                    .load((String) null)
                    .placeholder(R.drawable.biz_base_avatar_placeholder)
                    .display((ImageView) getView(R.id.iv_feed_item_avatar));
            ((TextView) getView(R.id.tv_feed_item_name)).setText(null);
        }

        /** 视频与图片 */
        FeedExt feedExt = feedInfo.getAttach();
        final SpeedDialViewLayout speedDialViewLayout = (SpeedDialViewLayout) getView(R.id.tv_feed_item_speeddialviewlayout);
        final MNVideoView videoView = (MNVideoView) getView(R.id.tv_feed_item_video_view);
        final ImageView videoCoverView = (ImageView) getView(R.id.tv_feed_item_video_cover_view);
        TextView videoTimeView = (TextView) getView(R.id.tv_feed_item_video_time_view);

        // Reset on every bind: the image grid is emptied, its click listener is removed and the
        // video view is hidden, so the branches below start from a blank state.
        speedDialViewLayout.setVisibility(View.GONE);
        speedDialViewLayout.setDataAndNotify(null);
        speedDialViewLayout.setOnImageClickListener(null);
        videoView.setVisibility(View.GONE);

        // Video takes priority: when video info exists, the image list is not shown even if it is
        // present.
        if (feedExt != null && feedExt.getVideo_info() != null) {
            final String videoCoverUrl = feedExt.getVideo_info().getCover();
            // A video without a cover URL stays hidden.
            if (TextUtils.isEmpty(videoCoverUrl)) {
                videoView.setVisibility(View.GONE);
            } else {
                long time = feedExt.getVideo_info().getLength();
                // The size shown is the SD size converted with the KB unit by
                // CommonUtils.transferByte.
                videoView.setVideoSize(CommonUtils.transferByte(feedExt.getVideo_info().getSize_sd(), CommonUtils.UnitByte.KB));
                // A new status listener is installed on each bind. It reads getData() at tap time,
                // so it uses whichever entry is bound then.
                videoView.setCustomStatusComp(new CustomStatusComp.CustomListener() {
                    @Override
                    public void onShareClicked(View view) {
                        // As with the image click, the share tap is ignored until a listener is set.
                        if (mOnFeedItemClickListener != null) {
                            mOnFeedItemClickListener.onShareClick(FeedViewHolder.this, getData());
                        }
                    }
                });
                // The length is multiplied by 1000 in long arithmetic before formatting; a length
                // of 95 is passed as 95000.
                videoTimeView.setText(Utils.formatVideoDuration(1000 * time));
                Core.image().load(videoCoverUrl).display(videoCoverView);
                videoView.setVisibility(View.VISIBLE);
                // The divider is hidden whenever media is shown and made visible when there is
                // neither video info nor images.
                getView(R.id.view_divider).setVisibility(View.GONE);
            }
        } else if (feedExt != null && feedExt.getImage_info() != null && !feedExt.getImage_info().isEmpty()) {
            speedDialViewLayout.setVisibility(View.VISIBLE);
            getView(R.id.view_divider).setVisibility(View.GONE);
            // Each FeedImage is converted by SpeedDialHelper, which also flags oversized and GIF
            // images.
            List<SpeedDialItemBean> speedDialItemBeanList = new ArrayList<>();
            for (FeedImage feedImage : feedExt.getImage_info()) {
                speedDialItemBeanList.add(SpeedDialHelper.convert(feedImage));
            }
            speedDialViewLayout.setDataAndNotify(speedDialItemBeanList);
            speedDialViewLayout.setOnImageClickListener(new SpeedDialAdapter.OnImageClickListener() {
                @Override
                public void onImageClickListener(ArrayList<String> imageUrlList, int index) {
                    // Image taps are forwarded with the URL list and the tapped index supplied by
                    // the adapter.
                    if (mOnFeedItemClickListener != null) {
                        mOnFeedItemClickListener.onImageClick(FeedViewHolder.this, imageUrlList, index);
                    }
                }
            });
        } else {
            getView(R.id.view_divider).setVisibility(View.VISIBLE);
        }

        /** 热评 */
        if (feedExt != null && feedExt.getHot_comment() != null) {
            getView(R.id.layout_feed_item_hot_comment).setVisibility(View.VISIBLE);
            // The comment content is inserted into a format string resource.
            String text = getContext().getString(R.string.biz_feed_hot_comment_format, feedExt.getHot_comment().getContent());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            // The first four characters of the formatted text get the black color and bold style.
            // The format must produce at least four characters, or setSpan throws.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_black)), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) getView(R.id.tv_feed_item_hot_comment)).setText(spannableStringBuilder);
        } else {
            ((TextView) getView(R.id.tv_feed_item_hot_comment)).setText(null);
            // The text is cleared as well as hidden, so no old span remains when the row is
            // reused.
            getView(R.id.layout_feed_item_hot_comment).setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps before any bind, or with no listener, are dropped.
            if (mOnFeedItemClickListener == null || getData() == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_feed_item_like:
                    mOnFeedItemClickListener.onLikeClick(FeedViewHolder.this, getData());
                    break;
                case R.id.tv_feed_item_comment:
                    mOnFeedItemClickListener.onCommentClick(FeedViewHolder.this, getData());
                    break;
                case R.id.bt_feed_item_more:
                    mOnFeedItemClickListener.onMoreClick(FeedViewHolder.this, getData());
                    break;
                case R.id.bt_feed_subscribe:
                    // Passes the tapped view and the entry's subscribe info, which may be null.
                    mOnFeedItemClickListener.onSubscribeClick(v, getSubscribeInfo());
                    break;
                case R.id.iv_feed_item_avatar:
                case R.id.tv_feed_item_name:
                    SubscribeInfo subscribeInfo = getSubscribeInfo();
                    // Avatar and name share one case; the listener gets the topic id, or null when
                    // there is no subscribe info.
                    mOnFeedItemClickListener.onAvatarClick(subscribeInfo == null ? null : subscribeInfo.getTid());
                    break;
                case R.id.tv_feed_item_video_view:
                    // Video taps pass the view rather than the holder.
                    mOnFeedItemClickListener.onVideoClick(v, getData());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns this for chaining. A replacement takes effect on the next tap, because every handler
     * reads the field at tap time.
     */
    public FeedViewHolder setOnItemClickListener(OnFeedItemClickListener
                                                         onFeedItemClickListener) {
        mOnFeedItemClickListener = onFeedItemClickListener;
        return this;
    }

    /**
     * Null-safe walk from the bound item to its feed info to its subscribe info; returns null if
     * any link is missing.
     */
    private SubscribeInfo getSubscribeInfo() {
        return getData() == null || getData().getShortnew_info() == null ? null :
                getData().getShortnew_info().getSubscribe_info();
    }

    static class SpeedDialHelper {
        static SpeedDialItemBean convert(FeedImage feedImage) {
            SpeedDialItemBean speedDialItemBean = new SpeedDialItemBean();
            speedDialItemBean.setImageUrl(feedImage.getUrl());
            speedDialItemBean.setWidth(feedImage.getWidth());
            speedDialItemBean.setHeight(feedImage.getHeight());
            // The big flag needs both conditions: the image exceeds the screen in width or height,
            // and its width/height ratio is above 3 or below 0.4. For example, 1000x4000 on a
            // 1080x1920 screen exceeds in height with ratio 0.25, so it is big; 2000x1500 exceeds
            // in width but its ratio of 1.33 is in range, so it is not.
            if (feedImage.getWidth() > SystemUtils.getScreenWidth() ||
                    feedImage.getHeight() > SystemUtils.getScreenHeight()) {
                // Float division: a height of 0 can only reach here with a width above the screen
                // width, giving an infinite ratio that counts as big.
                float ratio = ((float) feedImage.getWidth()) / feedImage.getHeight();
                if (ratio > LONG_PIC_RATIO || ratio < LONG_PIC_RATIO_MIN) {
                    speedDialItemBean.setBig(true);
                }
            }
            // GIF detection uses a case-sensitive ".gif" URL suffix; a null URL is not a GIF.
            speedDialItemBean.setGif(feedImage.getUrl() != null && feedImage.getUrl().endsWith(".gif"));
            return speedDialItemBean;
        }
    }
}
