/*
 * Empty ICallback; subclasses override only onSuccess or onFailure, whichever outcome they need.
 */
package com.netease.cm.core.call;

import com.netease.cm.core.failure.Failure;

public class Callback<T> implements ICallback<T> {
    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onFailure(Failure failure) {

    }
}
