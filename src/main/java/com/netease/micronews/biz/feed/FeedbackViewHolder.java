/*
 * Shows a panel of selectable reasons for a feed entry and reports the chosen ones. The first bind
 * of an entry marked as feedback fills a FlexboxLayout with one tappable chip per unlike reason
 * and sets the entry's feedbackShown flag. Any later bind of that entry collapses the row to zero
 * size and asks the listener to removeDelay. Selected reasons live as a List<String> in the
 * confirm button's tag, null when nothing is selected, and the button is visible exactly when that
 * tag is non-null. Confirm sends the list to OnFeedbackViewListener; close only notifies it.
 */
package com.netease.micronews.biz.feed;

import android.support.annotation.LayoutRes;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.micronews.R;
import com.netease.micronews.base.MNApplication;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.core.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackViewHolder extends BaseRecyclerViewHolder<FeedItem> {

    private OnFeedbackViewListener mOnFeedbackViewListener;

    public FeedbackViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
        setOnChildClickListener(R.id.feedback_confirm, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The tag cast is unchecked; the tag holds the list built by the chip handlers.
                // Confirm is forwarded only when at least one reason is selected.
                final List<String> reasons = (List<String>) v.getTag();
                if (mOnFeedbackViewListener != null && reasons.size() > 0) {
                    mOnFeedbackViewListener.confirm(FeedbackViewHolder.this, reasons);
                }
            }
        });
        setOnChildClickListener(R.id.feedback_close, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mOnFeedbackViewListener != null) {
                    mOnFeedbackViewListener.close(FeedbackViewHolder.this);
                }
            }
        });
    }

    /**
     * Returns this for chaining.
     */
    public FeedbackViewHolder setOnFeedbackViewListener(OnFeedbackViewListener onFeedbackViewListener) {
        mOnFeedbackViewListener = onFeedbackViewListener;
        return this;
    }

    @Override
    public void bindView(final FeedItem itemData) {
        super.bindView(itemData);
        if (itemData == null || itemData.getShortnew_info() == null) {
            return;
        }
        // The feedbackShown check comes first, so an entry that was shown once is collapsed on
        // rebind instead of refilled.
        if (itemData.isFeedbackShown()) {
            // Zero width and height hide the row while it stays in the adapter.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            FlexboxLayout flexboxLayout = (FlexboxLayout) getView(R.id.feedback_reasons);
            flexboxLayout.removeAllViews();
            getView(R.id.feedback_confirm).setVisibility(View.INVISIBLE);
            getView(R.id.feedback_confirm).setTag(null);
            mOnFeedbackViewListener.removeDelay(this);
        } else if (itemData.isFeedback()) {
            // MATCH_PARENT and WRAP_CONTENT restore a row that was previously collapsed.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            // Clearing the tag and hiding confirm drops any selections from the item previously
            // bound to this holder.
            getView(R.id.feedback_confirm).setVisibility(View.INVISIBLE);
            getView(R.id.feedback_confirm).setTag(null);

            FlexboxLayout flexboxLayout = (FlexboxLayout) getView(R.id.feedback_reasons);
            flexboxLayout.removeAllViews();
            // A null or empty reason list leaves the panel empty but still marks it shown.
            if (itemData.getShortnew_info().getUnlikeReasons() != null && !itemData
                    .getShortnew_info().getUnlikeReasons().isEmpty()) {
                for (String reason : itemData.getShortnew_info().getUnlikeReasons()) {
                    final TextView textView = createNewFlexItemTextView(reason);
                    flexboxLayout.addView(textView);
                }
            }
            itemData.setFeedbackShown(true);
        }
    }

    private TextView createNewFlexItemTextView(String reason) {
        TextView text = new TextView(MNApplication.getInstance());
        text.setGravity(Gravity.CENTER);
        // Only the text before the first "/" is shown, while the full reason is stored in the tag
        // and reported. For example, "a/b" shows "a" and sends "a/b"; a reason without "/" is
        // shown whole.
        text.setText(reason.split("/")[0]);
        text.setTextSize(12);
        text.setTextColor(MNApplication.getInstance().getResources().getColor(R.color.text_black));
        text.setBackgroundResource(R.drawable.biz_feedback_bg);
        text.setTag(reason);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Each tap flips the selected state and recolors the chip: blue when selected,
                // black otherwise.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    ((TextView) view).setTextColor(MNApplication.getInstance().getResources().getColor(R.color.text_blue));
                    // The first selection creates the list; later selections append to the same
                    // list.
                    if (getView(R.id.feedback_confirm).getTag() == null) {
                        List<String> reasons = new ArrayList<>();
                        reasons.add(String.valueOf(view.getTag()));
                        getView(R.id.feedback_confirm).setTag(reasons);
                    } else {
                        List<String> reasons = (List<String>) getView(R.id.feedback_confirm).getTag();
                        reasons.add(String.valueOf(view.getTag()));
                        getView(R.id.feedback_confirm).setTag(reasons);
                    }
                } else {
                    ((TextView) view).setTextColor(MNApplication.getInstance().getResources().getColor(R.color.text_black));
                    if (getView(R.id.feedback_confirm).getTag() != null) {
                        List<String> reasons = (List<String>) getView(R.id.feedback_confirm).getTag();
                        // Removal uses string equality, and emptying the list resets the tag to
                        // null so confirm hides.
                        reasons.remove(String.valueOf(view.getTag()));
                        if (reasons.isEmpty()) {
                            getView(R.id.feedback_confirm).setTag(null);
                        } else {
                            getView(R.id.feedback_confirm).setTag(reasons);
                        }
                    } else {
                        getView(R.id.feedback_confirm).setTag(null);
                    }
                }
                // Confirm visibility follows the tag after every toggle.
                if (getView(R.id.feedback_confirm).getTag() != null) {
                    getView(R.id.feedback_confirm).setVisibility(View.VISIBLE);
                } else {
                    getView(R.id.feedback_confirm).setVisibility(View.INVISIBLE);
                }
            }
        });
        // Padding is 6dp vertical and 15dp horizontal; margins are 6dp left and right, 7dp top and
        // none at the bottom, each converted to pixels and truncated to int.
        int paddingVertical = (int) SystemUtils.dp2px(6);
        int paddingHorizontal = (int) SystemUtils.dp2px(15);
        ViewCompat.setPaddingRelative(text, paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        int horizontalMargin = (int) SystemUtils.dp2px(6);
        int verticalMargin = (int) SystemUtils.dp2px(7);
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
        text.setLayoutParams(params);
        return text;
    }
}
