/*
 * newInstance stores the title and items in the fragment arguments, so they survive when the
 * fragment is recreated. onCreateDialog builds an AlertDialog list from those arguments and places
 * its window at the bottom of the screen.
 */
package com.netease.micronews.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;

/**
 * 底部选项列表，点击一项回调其位置后关闭
 */
public class BottomDialog extends DialogFragment {

    private static final String TITLE = "title";
    private static final String ITEMS = "items";

    /**
     * Kept in a field, not in the arguments, so after recreation it is null until set again, and
     * clicks then do nothing.
     */
    private OnClickListener mListener;

    public static BottomDialog newInstance(String title, String[] items) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putStringArray(ITEMS, items);
        BottomDialog dialog = new BottomDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(TITLE))
                .setItems(getArguments().getStringArray(ITEMS), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // which is the clicked item's index in the items array, counting from
                            // 0.
                            mListener.click(which);
                        }
                    }
                })
                .create();
        // Moves the window from the default centre position to the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    public interface OnClickListener {
        void click(int position);
    }
}
