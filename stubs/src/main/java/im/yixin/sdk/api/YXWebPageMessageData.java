package im.yixin.sdk.api;

/** Stand-in for the Yixin SDK's message data of the same name. */
public class YXWebPageMessageData implements YXMessage.YXMessageData {
    public String webPageUrl;
}
