/*
 * Holder for a share payload: media object, title, description and tags; IMediaObject only
 * declares type constants.
 */
package com.quarorix.sdk.openapi;

public class QuarorixMediaMessage {

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public String[] tags;

    public interface IMediaObject {
	static final int TYPE_UNKNOWN = 0;
	static final int TYPE_TEXT = 1;
	static final int TYPE_IMAGE = 2;
    }
}
