/*
 * A share sheet at the bottom of the screen that builds one row per ShareItem constant, in
 * declaration order, and reports each tap to the listener with the dialog and the chosen item.
 * Adding a constant with its string resource adds a row, and nothing else needs to change. The
 * cancel button is the only control here that dismisses the dialog itself.
 */
package com.netease.micronews.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.micronews.R;

/**
 * 底部分享面板：每个分享目标一个按钮，点击回调（由调用方关闭）
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context, final OnShareItemClick listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.biz_share_dialog_layout);
        LinearLayout items = findViewById(R.id.share_dialog_items);
        // The loop variable is final, so each click listener keeps its own constant instead of the
        // last one in the loop.
        for (final ShareItem item : ShareItem.values()) {
            // Inflating against the container without attaching gives the row the container's
            // layout params; the row is then attached explicitly below. The item layout's root
            // must be a TextView or this cast throws.
            TextView itemView = (TextView) LayoutInflater.from(context).inflate(R.layout.biz_share_dialog_item_layout, items, false);
            itemView.setText(item.label);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShareItemClick(ShareDialog.this, item);
                }
            });
            items.addView(itemView);
        }
        findViewById(R.id.share_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 分享目标，名称与share模块的ShareType一致
     */
    public enum ShareItem {
        /**
         * The order of the constants decides the order of the rows in the sheet.
         */
        WEIXIN(R.string.biz_share_weixin),
        WEIXIN_TIMELINE(R.string.biz_share_weixin_timeline),
        SINA(R.string.biz_share_sina),
        YIXIN(R.string.biz_share_yixin),
        YIXIN_TIMELINE(R.string.biz_share_yixin_timeline);

        /**
         * A string resource id that is passed straight to setText for the row's label.
         */
        @StringRes
        final int label;

        ShareItem(@StringRes int label) {
            this.label = label;
        }
    }

    public interface OnShareItemClick {
        void onShareItemClick(DialogInterface dialog, ShareItem item);
    }
}
