/*
 * A Robolectric run that starts the game server, creates MainActivity and prints the visible view
 * tree as an indented outline. A view line is printed for each view with an id, text or picture,
 * and selected tab buttons are marked. The server is stopped even if the run fails.
 */
package com.galsavio.android.crazyonetwo.shell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrera.android.xsbusi.TestSupport;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric, with the game-server stand-in running, and prints what its first
 * screen shows. Run by the README's start command; left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server starts first, because MainActivity.onCreate sends the SDK's config requests
        // through XSBusi.init.
        GameServer server = TestSupport.startServer();
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            // Runs the fragment transactions and any other tasks queued on the main looper, so the
            // outline shows the first tab.
            ShadowLooper.idleMainLooper();
            System.out.println("=== " + activity.getString(R.string.app_name) + ": the first screen ===");
            print(activity.getWindow().getDecorView(), "");
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // Views that are not shown are skipped together with their subtrees, which leaves out the
        // hidden tabs.
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view with no id, no text and no picture prints nothing and gives its children the same
        // indent. For example, a bare LinearLayout's children line up with it.
        if (!id.isEmpty() || !text.isEmpty() || view instanceof ImageView) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text
                    + (view.isSelected() ? " (selected)" : ""));
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
