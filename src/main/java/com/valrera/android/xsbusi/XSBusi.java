package com.valrera.android.xsbusi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;
import com.valrera.android.xsbusi.service.LuckDrawServiceV4;
import com.valrera.android.xsbusi.service.RedPacketServiceV3;

/**
 * The SDK's start. The game server's address is the app's setting XSBUSI_SERVER, a meta-data of
 * the manifest's application.
 */
public class XSBusi {

    /**
     * The meta-data must be a string ending in "/". Each address is serverUrl + action, such as
     * serverUrl + "gameData".
     */
    private static final String KEY_SERVER = "XSBUSI_SERVER";
    private static final String SP = "xsbusi_sp";

    public static Context context;
    /** The game server's address, ending in "/"; each request action is appended to it. */
    public static String serverUrl;

    /**
     * Must run before any service is made or preferences() is called, because the services read
     * the preferences in their constructors.
     */
    public static void init(Context appContext) {
        // The application context, so keeping it in a static field does not hold an activity.
        context = appContext.getApplicationContext();
        try {
            serverUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(KEY_SERVER);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is looked up here; the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        // Each getService call makes the service, which loads its stored config, and then starts
        // its fetch.
        ServiceManager.getService(GameDataService.class).checkConfigUpdate();
        ServiceManager.getService(RedPacketServiceV3.class).checkConfigUpdate();
        ServiceManager.getService(LuckDrawServiceV3.class).checkConfigUpdate();
        ServiceManager.getService(LuckDrawServiceV4.class).checkConfigUpdate();
    }

    /** The SDK's store in the app's preferences. */
    public static SharedPreferences preferences() {
        // Needs init to have run first; until then context is null.
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE);
    }
}
