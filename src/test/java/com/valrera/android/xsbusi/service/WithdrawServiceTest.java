package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.TestSupport;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.bridge.android.WithdrawCallback;
import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.module.WithdrawConfigV6Bean;
import com.valrera.android.xsbusi.module.WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class WithdrawServiceTest {

    /**
     * Port 1 on the local host is expected to refuse connections, so pointing serverUrl here makes
     * requests fail.
     */
    private static final String DEAD_SERVER = "http://127.0.0.1:1/";

    private GameServer server;
    private WithdrawServiceV6 v6;
    private WithdrawServiceV7 v7;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        XSBusi.init(RuntimeEnvironment.getApplication());
        // hasWithdraw reads the luck-draw and red-packet configs, so these services have to be
        // loaded before any test runs.
        TestSupport.waitUntil(() -> !ServiceManager.getService(GameDataService.class).isExpired()
                && !ServiceManager.getService(RedPacketServiceV3.class).isExpired()
                && !ServiceManager.getService(LuckDrawServiceV3.class).isExpired()
                && !ServiceManager.getService(LuckDrawServiceV4.class).isExpired());
        // Registers a bound user. withdrawRefusesBeforeAskingTheServer shows that withdraw refuses
        // with CODE_WXBIND_ERROR without one.
        UnityNative.onRegisterWx("小明", "");
        v6 = ServiceManager.getService(WithdrawServiceV6.class);
        v7 = ServiceManager.getService(WithdrawServiceV7.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * BaseService<?> lets one helper serve both versions. Any other service type would be cast to
     * V7 and throw.
     */
    private static WithdrawConfigV6Bean config(BaseService<?> service) {
        List<WithdrawConfigV6Bean> answers = new ArrayList<>();
        if (service instanceof WithdrawServiceV6) {
            ((WithdrawServiceV6) service).getGameConfig(answers::add);
        } else {
            ((WithdrawServiceV7) service).getGameConfig(answers::add);
        }
        TestSupport.waitUntil(() -> !answers.isEmpty());
        // The answer is null when the fetch fails, as configFetchAnswersNullAfterItsTriesFail
        // shows.
        return answers.get(0);
    }

    private static WithdrawResult withdraw(Consumer<WithdrawCallback> call) {
        List<WithdrawResult> results = new ArrayList<>();
        call.accept(results::add);
        TestSupport.waitUntil(() -> !results.isEmpty());
        return results.get(0);
    }

    private static WithdrawConfigs item(List<WithdrawConfigs> items, int id) {
        for (WithdrawConfigs item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    private static void assertResult(int code, String msg, WithdrawResult result) {
        assertEquals(code, result.code);
        assertEquals(msg, result.msg);
    }

    @Test
    public void getGameConfigFetchesTheConfigThenAnswersFromTheCache() {
        // The first call fetches from the server, so it is awaited.
        WithdrawConfigV6Bean first = config(v6);
        assertEquals(4, first.xiGuaExplainV3.withdrawConfigs.size());
        assertNull(first.extendBaseList);
        assertEquals("消耗1个2048即可提现", item(first.xiGuaExplainV3.withdrawConfigs, 1).tipBar1);
        assertFalse(v6.isExpired());
        List<WithdrawConfigV6Bean> cached = new ArrayList<>();
        // There is no wait here: a cached config is answered synchronously, so the list already
        // holds it.
        v6.getGameConfig(cached::add);
        assertEquals(first, cached.get(0));

        // V7's config adds an extendBaseList with one item and a different tip text for item 1.
        WithdrawConfigV6Bean extended = config(v7);
        assertEquals(1, extended.extendBaseList.size());
        assertEquals("每日可提现1次", item(extended.xiGuaExplainV3.withdrawConfigs, 1).tipBar1);
    }

    @Test
    public void withdrawSucceedsAndAnswersOnceTheConfigIsReloaded() {
        config(v6);
        assertResult(0, "提现成功", withdraw(callback -> v6.withdraw(1, callback)));
        assertEquals(0, item(config(v6).xiGuaExplainV3.withdrawConfigs, 1).residue);
        // The count starts at 20. Item 1 takes 1, leaving 19, and V7's item 11 then takes 2,
        // leaving 17.
        assertEquals(19, XSBusiSdk.get2048Count());

        config(v7);
        assertResult(0, "提现成功", withdraw(callback -> v7.withdraw(true, 11, callback)));
        assertEquals(1, item(config(v7).extendBaseList, 11).residue);
        assertEquals(17, XSBusiSdk.get2048Count());
    }

    @Test
    public void hasWithdrawLooksAtTheItemsThenAtTheLuckDrawRewards() {
        config(v6);
        config(v7);
        assertTrue(v6.hasWithdraw());
        // A residue of 0 alone does not make hasWithdraw false while entry 1 of the luck-draw
        // reward list is still there.
        item(v6.config.data.xiGuaExplainV3.withdrawConfigs, 1).residue = 0;
        assertTrue(v6.hasWithdraw());
        ServiceManager.getService(LuckDrawServiceV3.class).config.rewardList.remove(1);
        assertFalse(v6.hasWithdraw());

        assertTrue(v7.hasWithdraw());
        // Setting succCount to 1 still leaves V7 with something to withdraw.
        ServiceManager.getService(RedPacketServiceV3.class).config.succCount = 1;
        assertTrue(v7.hasWithdraw());
        ServiceManager.getService(LuckDrawServiceV4.class).config.rewardList.remove(1);
        assertFalse(v7.hasWithdraw());
    }

    @Test
    public void withdrawRefusesBeforeAskingTheServer() {
        UnityNative.onUnRegisterWx();
        // Checks happen in a fixed order: the bind first, then 1001 while no config is loaded,
        // then per-item checks once the config is loaded.
        assertResult(WithdrawServiceV6.CODE_WXBIND_ERROR, "请先绑定微信", withdraw(callback -> v6.withdraw(1, callback)));
        UnityNative.onRegisterWx("小明", "");
        assertResult(1001, "正在检测支付环境，请稍后重试。", withdraw(callback -> v6.withdraw(1, callback)));

        config(v6);
        // An unknown id gives 1002, item 2 gives 1003, and item 4 gives 1005.
        assertResult(1002, "提现额度未开启", withdraw(callback -> v6.withdraw(99, callback)));
        assertResult(1003, "您已领取该福利", withdraw(callback -> v6.withdraw(2, callback)));
        assertResult(1005, "余额不足，无法提现", withdraw(callback -> v6.withdraw(4, callback)));
        config(v7);
        // Item 1 is not in extendBaseList, so asking for it with true gives 1002.
        assertResult(1002, "提现额度未开启", withdraw(callback -> v7.withdraw(true, 1, callback)));

        List<WithdrawResult> results = new ArrayList<>();
        // The second call is made before the looper runs. It is refused with a toast while the
        // first call is still running, so only one result arrives.
        v7.withdraw(false, 1, results::add);
        v7.withdraw(false, 1, results::add);
        // The looper is idled so the posted toast becomes the latest one.
        ShadowLooper.idleMainLooper();
        assertEquals("提现正在进行中，请耐心等待", ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil(() -> !results.isEmpty());
        assertEquals(1, results.size());
    }

    @Test
    public void withdrawReportsServerErrorsAndFailedRequests() {
        config(v6);
        WithdrawConfigs daily = item(v6.config.data.xiGuaExplainV3.withdrawConfigs, 1);
        assertResult(0, "提现成功", withdraw(callback -> v6.withdraw(1, callback)));
        // With the residue set back to 1, the service asks the server again. The server answers
        // 1006 with refresh set, and the reloaded residue is 0 again.
        item(v6.config.data.xiGuaExplainV3.withdrawConfigs, 1).residue = 1;
        WithdrawResult hasDrawn = withdraw(callback -> v6.withdraw(1, callback));
        assertResult(1006, "您已领取该福利", hasDrawn);
        assertTrue(hasDrawn.refresh);
        assertEquals(0, item(v6.config.data.xiGuaExplainV3.withdrawConfigs, 1).residue);
        // The count was lowered only once, by the first, successful withdraw.
        assertEquals(20 - daily.spTotalGates, XSBusiSdk.get2048Count());

        // The review answer for item 3 lowers the count by 15, while the later
        // insufficient-balance answer lowers nothing.
        assertResult(1006, "提现审核中，请耐心等待", withdraw(callback -> v6.withdraw(3, callback)));
        assertEquals(20 - daily.spTotalGates - 15, XSBusiSdk.get2048Count());
        assertResult(1006, "余额不足", withdraw(callback -> v6.withdraw(3, callback)));
        assertEquals(20 - daily.spTotalGates - 15, XSBusiSdk.get2048Count());

        XSBusi.serverUrl = DEAD_SERVER;
        WithdrawResult failed = withdraw(callback -> v6.withdraw(3, callback));
        assertEquals(1006, failed.code);
        // A failed request also gives 1006, but with refresh false, which tells it apart from a
        // refusal by the server.
        assertFalse(failed.refresh);
    }

    @Test
    public void aLateAnswerDeductsTheGatesOfItsOwnItem() throws InterruptedException {
        config(v7);
        v7.withdraw(false, 1, result -> { });
        // Sleeps until the first answer is queued on the main looper, without running it.
        for (int i = 0; i < 3000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Moving the clock 91 s forward lets a second withdraw start while the first answer is
        // still queued. The final count of 20 - 1 - 15 = 4 shows that each answer deducts its own
        // item's gates.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(91));
        v7.withdraw(false, 3, result -> { });
        TestSupport.waitUntil(() -> XSBusiSdk.get2048Count() == 20 - 1 - 15);
    }

    @Test
    public void configFetchAnswersNullAfterItsTriesFail() {
        XSBusi.serverUrl = DEAD_SERVER;
        assertNull(config(v7));
        // After the failed tries the service stays expired, so a later call fetches again.
        assertTrue(v7.isExpired());
    }
}
