package com.valrera.android.xsbusi;

import android.util.Log;

public class XSSdk {

    /** Reports an analytics event with its parameters as JSON. */
    public static void onEvent(String name, String json) {
        // Only writes to the log at info level; nothing is sent anywhere.
        Log.i("XSSdk", name + " " + json);
    }
}
