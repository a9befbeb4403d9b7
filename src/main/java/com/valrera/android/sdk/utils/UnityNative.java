/*
 * Keeps the bound WeChat user in XSBusi's preferences under three keys. Registering writes all
 * three keys together, and unregistering removes all three together. The getters fall back to
 * false and "" when nothing is stored, so they must only be used after XSBusi.init.
 */
package com.valrera.android.sdk.utils;

import com.valrera.android.xsbusi.XSBusi;

/** The WeChat user bound to this app, kept in the app's preferences. */
public class UnityNative {

    private static final String KEY_REGISTER = "wx_register";
    private static final String KEY_NAME = "wx_name";
    private static final String KEY_AVATAR = "wx_avatar";

    public static boolean hasRegister() {
        return XSBusi.preferences().getBoolean(KEY_REGISTER, false);
    }

    public static String getUserWxName() {
        return XSBusi.preferences().getString(KEY_NAME, "");
    }

    public static String getUserWxAvatar() {
        return XSBusi.preferences().getString(KEY_AVATAR, "");
    }

    public static void onRegisterWx(String name, String avatar) {
        // All three values go into one editor, so they are applied together. apply updates the
        // in-memory preferences at once and writes them to disk in the background.
        XSBusi.preferences().edit().putBoolean(KEY_REGISTER, true)
                .putString(KEY_NAME, name).putString(KEY_AVATAR, avatar).apply();
    }

    public static void onUnRegisterWx() {
        // Once the keys are removed, the getters return their defaults again: false and "".
        XSBusi.preferences().edit().remove(KEY_REGISTER).remove(KEY_NAME).remove(KEY_AVATAR).apply();
    }
}
