/*
 * Tests of the SDK entry point that sends media requests to the Quarorix app as an intent.
 * installApp registers a package with the given version code in Robolectric's package manager,
 * then creates the API for app id "app42". imageReq wraps an image object in a media message with
 * a description, tags and transaction "img1". The tests read the started activity from the shadow
 * application to see whether and how the request went out.
 */
package com.quarorix.sdk.openapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class QuarorixAPITest {

    private final Application app = RuntimeEnvironment.getApplication();

    private IQuarorixAPI installApp(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.quarorix.android";
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        return QuarorixAPIFactory.createQuarorixAPI(app, "app42");
    }

    /**
     * The caller supplies the image; refusesIncompleteRequests shows that a request without a uri
     * or data is refused.
     */
    private static SendMessageToQuarorix.Req imageReq(QuarorixImageObject image) {
        QuarorixMediaMessage message = new QuarorixMediaMessage();
        message.mediaObject = image;
        message.description = "sunset";
        message.tags = new String[]{"sky"};
        SendMessageToQuarorix.Req req = new SendMessageToQuarorix.Req();
        req.transaction = "img1";
        req.message = message;
        return req;
    }

    @Test
    public void sendsImageToInstalledApp() {
        IQuarorixAPI api = installApp(26);
        QuarorixImageObject image = new QuarorixImageObject();
        image.imageUri = Uri.parse("content://pics/1");

        assertTrue(api.sendRequest(imageReq(image)));

        Intent it = shadowOf(app).getNextStartedActivity();
        assertEquals("com.quarorix.android.activity.TabHomeActivity", it.getComponent().getClassName());
        assertEquals("android.intent.action.quarorix.sdk.send", it.getAction());
        assertEquals("image/jpg", it.getType());
        assertEquals("app42", it.getStringExtra("extra_sdk_appid"));
        // The SDK reports its own version, 1000, here, separate from the app's version code of 26.
        assertEquals(1000, it.getIntExtra("extra_sdk_version", 0));
        assertEquals("img1", it.getStringExtra("extra_sdk_transation"));
        assertEquals(image.imageUri, it.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("sunset", it.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[]{"sky"}, it.getStringArrayExtra("extra_sdk_tags"));
        // Starting an activity from the application context rather than an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((it.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void refusesIncompleteRequests() {
        IQuarorixAPI api = installApp(26);
        ShadowApplication shadowApp = shadowOf(app);

        SendMessageToQuarorix.Req noMessage = new SendMessageToQuarorix.Req();
        noMessage.transaction = "img1";
        // There are three refusals in turn: no message, an empty transaction, and an image with
        // neither a uri nor data. None of them may start an activity.
        assertFalse(api.sendRequest(noMessage));

        QuarorixImageObject image = new QuarorixImageObject();
        image.imageData = new byte[]{1};
        SendMessageToQuarorix.Req noTransaction = imageReq(image);
        noTransaction.transaction = "";
        assertFalse(api.sendRequest(noTransaction));

        assertFalse(api.sendRequest(imageReq(new QuarorixImageObject())));
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void instancesShareOneDialogThread() {
        QuarorixAPIFactory.createQuarorixAPI(app, "app42");
        // Creating a second instance must not add another thread with the dialog thread's name.
        int threads = dialogThreads();
        QuarorixAPIFactory.createQuarorixAPI(app, "app42");
        assertEquals(threads, dialogThreads());
    }

    @Test
    public void refusesAppBelowVersion26() {
        // Version code 25 is one below the required 26, so the app counts as installed yet
        // unsupported, and the send is refused.
        IQuarorixAPI api = installApp(25);
        QuarorixImageObject image = new QuarorixImageObject();
        image.imageData = new byte[]{1};

        assertTrue(api.isQuarorixAppInstalled());
        assertFalse(api.isQuarorixAppSupportAPI());
        assertFalse(api.sendRequest(imageReq(image)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static int dialogThreads() {
        int count = 0;
        // Counts live threads whose name matches the dialog thread's name.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("QuarorixAPIImpl_HandlerThread".equals(thread.getName())) {
                count++;
            }
        }
        return count;
    }
}
