/*
 * Base request whose transaction id is copied into an intent extra; toBundle writes nothing.
 */
package com.quarorix.sdk.openapi;

import android.content.Intent;
import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;
	
	public void toBundle(Bundle bundle) {
		
	}
	
	public void toIntent(Intent it) {
		it.putExtra("extra_sdk_transation", transaction);
	}

}
