/*
 * Image payload for a media message, held as a Uri, raw bytes, or both.
 */
package com.quarorix.sdk.openapi;

import android.net.Uri;

public class QuarorixImageObject implements QuarorixMediaMessage.IMediaObject {

    public Uri imageUri;
    public byte[] imageData;
}
