package im.yixin.sdk.api;

import java.io.Serializable;

/** Stand-in for the Yixin SDK's request base. */
public abstract class BaseReq implements Serializable {
    public String transaction;
}
