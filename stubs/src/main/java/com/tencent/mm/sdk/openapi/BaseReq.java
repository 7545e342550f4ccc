package com.tencent.mm.sdk.openapi;

import java.io.Serializable;

/** Stand-in for the old WeChat SDK's request base. */
public abstract class BaseReq implements Serializable {
    public String transaction;
}
