/*
 * Logs the given code at error level under the tag XSSDKDebug.
 */
package com.valrera.android.xsbusi.utils;

import android.util.Log;

public class XSSDKDebug {

    public static void onError(String code) {
        Log.e("XSSDKDebug", code);
    }
}
