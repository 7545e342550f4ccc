package im.yixin.sdk.api;

/** Stand-in for the Yixin SDK's message data of the same name. */
public class YXTextMessageData implements YXMessage.YXMessageData {
    public String text;
}
