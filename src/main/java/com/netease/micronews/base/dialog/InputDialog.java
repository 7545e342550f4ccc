/*
 * A full-width dialog at the bottom of the screen for entering text, which passes its text to one
 * listener in two ways. Tapping send passes the current text to onBtnClick together with the
 * dialog, which stays open. Every dismissal, however it happens, passes whatever text is left to
 * dismiss. A text watcher, plus one explicit check after the draft loads, keeps the send button
 * enabled only while the trimmed text is not empty.
 */
package com.netease.micronews.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.netease.micronews.R;
import com.netease.micronews.base.listener.TextChangedListener;

/**
 * 底部输入框：发送交给监听者（由它关闭），每次关闭都把当前文字作为草稿交回
 */
public class InputDialog extends Dialog {

    /**
     * Both callbacks call the listener without a check, so a null listener throws
     * NullPointerException on the first send tap or dismissal.
     */
    public InputDialog(Context context, String hint, String draft, final OnInputDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.biz_input_dialog_layout);
        final EditText editText = findViewById(R.id.biz_input_dialog_edit);
        final View sendBtn = findViewById(R.id.biz_input_dialog_send);
        editText.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means text made only of spaces, such as "   ", still leaves send
                // disabled.
                sendBtn.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        editText.setHint(hint);
        editText.setText(draft);
        // Puts the cursor after the draft, so a draft "abc" gives a selection at 3 and typing
        // continues from the end.
        editText.setSelection(editText.getText().length());
        // Sets the first enabled state from the loaded draft; an empty draft starts with send
        // disabled.
        sendBtn.setEnabled(!TextUtils.isEmpty(editText.getText().toString().trim()));
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnClick(InputDialog.this, editText.getText().toString());
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This runs on every dismissal, including one the listener triggers after a send,
                // so text that was just sent is also reported here as the draft.
                listener.dismiss(editText.getText().toString());
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Asks for the soft keyboard to be shown when the dialog window appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public interface OnInputDialogListener {
        void onBtnClick(InputDialog dialog, String text);

        void dismiss(String text);
    }
}
