/*
 * Receives one call's outcome: onSuccess with the result, or onFailure.
 */
package com.netease.cm.core.call;

import com.netease.cm.core.failure.Failure;

public interface ICallback<T> {

    void onSuccess(T result);

    void onFailure(Failure exception);

}
