/*
 * Contract for running one Request's upload and cancelling it.
 */
package com.netease.eggshell.upload;

public interface UploadExecutor {

    void performRequest(Request request);

    void cancel();
}
