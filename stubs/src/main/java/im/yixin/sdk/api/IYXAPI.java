package im.yixin.sdk.api;

/** Stand-in for the Yixin SDK's API object (see YXAPIFactory). */
public interface IYXAPI {
    boolean registerApp();

    void unRegisterApp();

    boolean sendRequest(BaseReq req);

    boolean isYXAppInstalled();
}
