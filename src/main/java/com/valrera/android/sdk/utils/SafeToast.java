package com.valrera.android.sdk.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class SafeToast {

    /** Shows a toast; a toast that can't be shown (no context, no looper) is only logged. */
    public static void show(Context context, String text, int duration) {
        try {
            // Without a Looper on this thread makeText throws; the text then only goes to the log.
            Toast.makeText(context, text, duration).show();
        } catch (RuntimeException e) {
            Log.w("SafeToast", text, e);
        }
    }
}
