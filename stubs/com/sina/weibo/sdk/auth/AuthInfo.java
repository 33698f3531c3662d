package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK (not served by any registry): nothing in the app creates one.
 */
public class AuthInfo {
}
