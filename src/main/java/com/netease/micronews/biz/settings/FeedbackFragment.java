/*
 * A feedback form whose rules live in FeedbackPresenter, which answers through the FeedbackView
 * methods implemented here: counter text, submit button state, toast, dialog and finish. Every
 * edit to the content field is passed to the presenter, and a submit tap passes both the content
 * and the phone fields. The presenter is attached in onViewCreated and detached in onDestroyView.
 * An initial setContent("") sets the counter and the button before any typing.
 */
package com.netease.micronews.biz.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.micronews.R;
import com.netease.micronews.base.fragment.MNBaseFragment;
import com.netease.micronews.base.listener.TextChangedListener;
import com.netease.micronews.business.biz.settings.FeedbackPresenter;
import com.netease.micronews.business.biz.settings.FeedbackView;
import com.netease.micronews.core.util.ToastUtils;

/**
 * 意见反馈：内容（最多1000字）与可选的电话，提交后弹出感谢
 */
public class FeedbackFragment extends MNBaseFragment implements FeedbackView {

    /**
     * Final and created once per fragment instance; attach and detach bracket each view, so one
     * presenter can outlive several views.
     */
    private final FeedbackPresenter mPresenter = new FeedbackPresenter();
    private TextView mCountView;
    private View mSubmitBtn;

    /**
     * Returns "tag_" plus the class's simple name; the action bar update passes this tag as its
     * sender.
     */
    public static String getActivityAddTag() {
        return "tag_" + FeedbackFragment.class.getSimpleName();
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.bf_feedback_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifyActivity(getActivityAddTag(), "UPDATE_ACTIONBAR", true, getString(R.string.biz_feedback_title), false, false);
        // Attached before any listener or the initial setContent below can reach the presenter.
        mPresenter.attach(this);
        final EditText contentView = view.findViewById(R.id.feedback_content);
        final EditText phoneView = view.findViewById(R.id.feedback_phone);
        mCountView = view.findViewById(R.id.feedback_count);
        mSubmitBtn = view.findViewById(R.id.feedback_submit);
        contentView.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is sent after every change, not the difference, so the presenter
                // always sees the full current content.
                mPresenter.setContent(s.toString());
            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone field is sent even when it is empty.
                mPresenter.submit(contentView.getText().toString(), phoneView.getText().toString());
            }
        });
        // Runs only after mCountView and mSubmitBtn are assigned, because the presenter's replies
        // write to them.
        mPresenter.setContent("");
    }

    @Override
    public void onDestroyView() {
        mPresenter.detach();
        super.onDestroyView();
    }

    @Override
    public void setContentCount(int count) {
        // A count of 12 shows "12/" followed by CONTENT_MAX_COUNT.
        mCountView.setText(count + "/" + FeedbackPresenter.CONTENT_MAX_COUNT);
    }

    @Override
    public void setSubmitButtonEnable(boolean enable) {
        mSubmitBtn.setEnabled(enable);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showMessage(getActivity(), msg);
    }

    @Override
    public void showDialog(String msg) {
        // The dialog cannot be cancelled, so its OK button, which closes the activity, is the only
        // way out.
        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void finish() {
        getActivity().finish();
    }
}
