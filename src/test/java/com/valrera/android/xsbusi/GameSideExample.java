/*
 * Runs the SDK end to end and prints what it sees instead of asserting. Only the waits can fail
 * it, once their time runs out. Each step waits on the main looper for the callback of the step
 * before it. The item's residue is read once before the withdraw and once after.
 */
package com.valrera.android.xsbusi;

import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.module.WithdrawConfigV6Bean;
import com.valrera.android.xsbusi.module.WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs;
import com.valrera.android.xsbusi.service.WithdrawServiceV7;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part, in Robolectric: starts the SDK against the game-server stand-in, binds WeChat,
 * gets the V7 withdraw config, withdraws one item and prints the result and the item's residue
 * after the refresh. Run by the README's example command; left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSideExample {

    /**
     * The same id is used for the withdraw and for the residue lookup, so both lines print the
     * same item.
     */
    private static final int ITEM_ID = 1;

    @Test
    public void run() throws Exception {
        GameServer server = TestSupport.startServer();
        try {
            XSBusi.init(RuntimeEnvironment.getApplication());
            List<String> bind = new ArrayList<>();
            // The callbacks write into a list because a lambda or inner class cannot assign a
            // local variable.
            XSBusiSdk.wxBind(new WxHandler.WXLoginResultCallback() {
                @Override
                public void onWxBindSuccess() {
                    bind.add("bound");
                }

                @Override
                public void onWxBindError(String msg) {
                    bind.add("bind failed: " + msg);
                }
            });
            // The wait also needs a positive 2048 count, so the print comes after the game data
            // has arrived as well as the bind answer.
            TestSupport.waitUntil(() -> !bind.isEmpty() && XSBusiSdk.get2048Count() > 0);
            System.out.println("WeChat: " + bind.get(0) + ", 2048 count " + XSBusiSdk.get2048Count());

            WithdrawServiceV7 service = ServiceManager.getService(WithdrawServiceV7.class);
            System.out.println("item " + ITEM_ID + " residue before: " + residue(service));
            List<WithdrawResult> results = new ArrayList<>();
            service.withdraw(false, ITEM_ID, results::add);
            TestSupport.waitUntil(() -> !results.isEmpty());
            WithdrawResult result = results.get(0);
            System.out.println("withdraw: code " + result.code + ", " + result.msg);
            System.out.println("item " + ITEM_ID + " residue after the refresh: " + residue(service));
        } finally {
            server.stop();
        }
    }

    /**
     * Fetches the config on every call and returns the item's residue, or -1 when ITEM_ID is not
     * among the items.
     */
    private static int residue(WithdrawServiceV7 service) {
        List<WithdrawConfigV6Bean> configs = new ArrayList<>();
        service.getGameConfig(configs::add);
        TestSupport.waitUntil(() -> !configs.isEmpty());
        // Only the xiGuaExplainV3 items are searched, not extendBaseList.
        for (WithdrawConfigs item : configs.get(0).xiGuaExplainV3.withdrawConfigs) {
            if (item.id == ITEM_ID) {
                return item.residue;
            }
        }
        return -1;
    }
}
