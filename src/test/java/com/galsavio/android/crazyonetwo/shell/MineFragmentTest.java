package com.galsavio.android.crazyonetwo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavio.android.crazyonetwo.shell.activity.WebViewActivity;
import com.galsavio.android.crazyonetwo.shell.constant.Constant;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.TestSupport;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * The brand has to be set before setupActivity, because the activity and its fragments are
     * built inside that call. Clicking tab_mine then shows the fragment whose views the tests look
     * up on the activity.
     */
    private MainActivity start(String brand) {
        ShadowBuild.setBrand(brand);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tab_mine).performClick();
        return activity;
    }

    @Test
    public void pageRowsOpenTheirPageInWebViewActivity() {
        MainActivity activity = start("vivo");
        int[] rows = {R.id.private_layout, R.id.user_layout, R.id.feedback_layout};
        String[] pages = {Constant.privacyUrl, Constant.serviceUrl, Constant.feedbackUrl};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop turn sees only
            // the intent started by its own click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            // The test builds a real WebViewActivity from the intent, so it checks the address
            // actually loaded, not just the intent's extras.
            WebView webView = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get()
                    .findViewById(R.id.web_view);
            assertEquals(pages[i], shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void onVivoLoginShowsTheWeChatUserAndLogoutAndCancelSignOut() throws Exception {
        GameServer server = TestSupport.startServer();
        try {
            MainActivity activity = start("VIVO");
            TextView name = activity.findViewById(R.id.userName);
            ImageView avatar = activity.findViewById(R.id.userAvatar);
            // Before any bind, the name shows the login prompt, and logout only answers with the
            // not-logged-in toast.
            assertEquals("点击登录", name.getText().toString());
            activity.findViewById(R.id.logout).performClick();
            assertEquals("您还未进行登录", ShadowToast.getTextOfLatestToast());

            int[] buttons = {R.id.logout, R.id.unRegister};
            String[] toasts = {"已退出登录", "已注销用户"};
            for (int i = 0; i < buttons.length; i++) {
                // The avatar is remembered before the bind, so the wait can tell when a newly set
                // drawable has replaced it.
                Drawable launcherAvatar = avatar.getDrawable();
                activity.findViewById(R.id.loginSpan).performClick();
                TestSupport.waitUntil(() -> name.getText().toString().equals("小明") && avatar.getDrawable() != launcherAvatar);
                // While a user is logged in, the login span has no click listener, so a second
                // bind cannot be started.
                assertFalse(activity.findViewById(R.id.loginSpan).hasOnClickListeners());

                activity.findViewById(buttons[i]).performClick();
                // UnityNative's registration flag is already cleared at the click, before the
                // toast is awaited.
                assertFalse(UnityNative.hasRegister());
                String toast = toasts[i];
                TestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())
                        && name.getText().toString().equals("点击登录"));
                assertTrue(activity.findViewById(R.id.loginSpan).hasOnClickListeners());
            }
        } finally {
            // The server is stopped even when an assertion fails, so the next test can start it
            // again on the same port.
            server.stop();
        }
    }

    @Test
    public void aBindThatFailsToastsAndLeavesTheUserLoggedOut() {
        MainActivity activity = start("vivo");
        activity.findViewById(R.id.loginSpan).performClick();
        // This test starts no server, so the bind fails, and the failure toast is awaited on the
        // looper.
        TestSupport.waitUntil(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UnityNative.hasRegister());
        assertEquals("点击登录", ((TextView) activity.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void otherBrandsHideTheAccountButtons() {
        MainActivity activity = start("xiaomi");
        // isShown is false when the view or any of its parents is hidden.
        assertFalse(activity.findViewById(R.id.logout).isShown());
        assertFalse(activity.findViewById(R.id.unRegister).isShown());
        assertFalse(activity.findViewById(R.id.userName).isShown());
    }
}
