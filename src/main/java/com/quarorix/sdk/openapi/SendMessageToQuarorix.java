/*
 * Share request carrying a media message; its toIntent adds description text, tags and a new-task
 * flag to the base transaction extra, but only when a message is set.
 */
package com.quarorix.sdk.openapi;

import android.content.Intent;

public class SendMessageToQuarorix {

    public static class Req extends BaseReq {

	public QuarorixMediaMessage message;

	@Override
	public void toIntent(Intent it) {
	    super.toIntent(it);
	    if (message != null) {
		it.putExtra(Intent.EXTRA_TEXT, message.description);
		it.putExtra("extra_sdk_tags", message.tags);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    }
	}

    }

    private SendMessageToQuarorix() {
    }

}
