package im.yixin.sdk.api;

import java.io.Serializable;

/** Stand-in for the Yixin SDK's shared message. */
public class YXMessage implements Serializable {
    public YXMessageData messageData;
    public String title;
    public String description;
    public byte[] thumbData;

    public interface YXMessageData extends Serializable {
    }
}
