/*
 * Plain stand-in for the outside risk-check SDK, which no registry serves: once started for a
 * context, it answers that context's events with a device token (the blackBox), and "" before.
 */
package cn.tongdun.android.shell;

import android.content.Context;

import java.util.UUID;

public class FMAgent {

    public static final String ENV_PRODUCTION = "production";

    private static Context startedContext;
    private static String blackBox = "";

    public static void init(Context context, String env) {
        startedContext = context;
        blackBox = UUID.randomUUID().toString();
    }

    public static String onEvent(Context context) {
        return context != null && context == startedContext ? blackBox : "";
    }
}
