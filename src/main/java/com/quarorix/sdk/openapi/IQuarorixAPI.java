/*
 * Contract for checking install state, checking version support and sending a share request.
 */
package com.quarorix.sdk.openapi;

public interface IQuarorixAPI {
	boolean isQuarorixAppInstalled();
	boolean isQuarorixAppSupportAPI();
	boolean sendRequest(SendMessageToQuarorix.Req req);
}
