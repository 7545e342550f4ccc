package im.yixin.sdk.api;

/** Stand-in for the Yixin SDK's response base. */
public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
