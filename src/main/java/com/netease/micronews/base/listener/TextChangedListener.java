/*
 * A TextWatcher whose three callbacks do nothing, so InputDialog and FeedbackFragment override
 * only afterTextChanged.
 */
package com.netease.micronews.base.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty callbacks; subclasses override what they need.
 */
public class TextChangedListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
