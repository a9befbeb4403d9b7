package com.valrera.android.sdk.utils;

import wechat.WeChatAuth;

/** The SDK's side of WeChat login. */
public class WxHandler {

    /**
     * onWxBindSuccess comes only after the user has been stored through UnityNative.
     */
    public interface WXLoginResultCallback {
        void onWxBindSuccess();

        void onWxBindError(String msg);
    }

    /** Asks WeChat for an authorisation code; empty when WeChat gives none. */
    public static String requestAuthCode() {
        return WeChatAuth.requestCode();
    }
}
