package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (not served by any registry): a request from WeChat.
 */
public class BaseReq {
}
