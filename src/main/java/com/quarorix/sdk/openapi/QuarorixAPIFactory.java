/*
 * Builds the API implementation, whose constructor is protected, for a context and app id.
 */
package com.quarorix.sdk.openapi;

import android.content.Context;

public class QuarorixAPIFactory {

	public static IQuarorixAPI createQuarorixAPI(Context context, String appId) {
		return new QuarorixAPIImpl(context, appId);
	}
	
}
