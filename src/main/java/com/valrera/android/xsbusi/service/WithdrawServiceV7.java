/*
 * Fetches and caches a withdrawal configuration from the server, and runs one withdrawal request
 * at a time against it. getGameConfig answers its callback at once from the cached config, or
 * holds it until the base class's update ends in onUpdateConfigSuccess or onUpdateConfigFailOver.
 * withdraw runs local checks (registration, an FMAgent device token, item lookup, count limits,
 * balance) before posting the request. Each result after the in-progress check goes through
 * sendWithdrawResult, which either completes at once or first re-fetches the config with retries.
 * The in-progress flag, its start time, the stored callback and the chosen item are shared state
 * that onWithdrawComplete resets.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import cn.tongdun.android.shell.FMAgent;

import com.google.gson.Gson;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.bridge.android.WithdrawCallback;
import com.valrera.android.xsbusi.bridge.android.WithdrawNewConfigCallback;
import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.module.LuckDrawReward;
import com.valrera.android.xsbusi.module.WithdrawBeanV3;
import com.valrera.android.xsbusi.module.WithdrawConfigV6;
import com.valrera.android.xsbusi.module.WithdrawConfigV6Bean;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawServiceV7 extends BaseService<WithdrawConfigV6> {

    /**
     * Static, so it is shared by every instance; it starts true, so the first getGameConfig call
     * starts a fetch, and onUpdateConfigSuccess clears it.
     */
    public static volatile boolean isExpired = true;
    /**
     * Result codes handed to WithdrawResult; only the registration code is public.
     */
    private static final int CODE_ITEM_ERROR = 1002;
    private static final int CODE_WITHDRAW_ERROR = 1006;
    private static final int CODE_WITHDRAW_SUCCESS = 0;
    private static final int CODE_ITEM_HASDRAW_ERROR = 1003;
    private static final int CODE_ITEM_NOTENOUGH_ERROR = 1005;
    private static final int CODE_WITHDRAW_TIMEOUT_ERROR = 1008;
    private static final int CODE_BLACKBOX_ERROR = 1001;
    public static final int CODE_WXBIND_ERROR = 1007;
    private static final int CODE_ITEM_CONDITION_ERROR = 1004;
    /**
     * Set while a config fetch is running, so that repeated getGameConfig calls start only one
     * fetch.
     */
    private volatile boolean getConfigDoing;
    private volatile boolean withdrawDoing;
    /**
     * elapsedRealtime at the start of the current withdrawal, used for the 90 second in-progress
     * window.
     */
    private volatile long withdrawTTL;
    private WithdrawNewConfigCallback withdrawConfigCallback;
    private WithdrawCallback withdrawCallback;
    private WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs withdrawItem;
    /**
     * Ten minutes: 1000 * 60 * 10 = 600000 ms between FMAgent re-initialisations.
     */
    private static final int FMAGENT_INIT_INTERVAL = 1000 * 60 * 10;
    private long lastFMAgentInit = 0;
    /**
     * Bound to the Looper of the thread that builds the service; the toast and the refresh retries
     * run on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Server response codes compared in the withdraw server-error handler.
     */
    private static final String RESPCODE_WAIT_WITHDRAW = "100025";
    private static final String RESPCODE_HASDRAW = "100008";
    private final String KEY_FIRST_OPEN = "first_open";

    @Override
    public boolean isExpired() {
        return isExpired;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        // The flag is cleared before the callback runs, so a getGameConfig call made from inside
        // the callback is served from cache instead of starting another fetch.
        isExpired = false;
        getConfigDoing = false;
        if (withdrawConfigCallback != null) {
            withdrawConfigCallback.onWithdrawConfigGet(config.data);
            // Cleared so the pending callback is told only once.
            withdrawConfigCallback = null;
        }
    }

    @Override
    protected void onUpdateConfigFailOver() {
        super.onUpdateConfigFailOver();
        getConfigDoing = false;
        if (withdrawConfigCallback != null) {
            // On failure the callback receives null, so callers must handle a missing config.
            withdrawConfigCallback.onWithdrawConfigGet(null);
            withdrawConfigCallback = null;
        }

    }

    @Override
    protected String getRequestAction() {
        return "xigua/rewardExplain/v3";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        // The current amount is sent as a string taken from GameDataService.
        params.put("amount", ServiceManager.getService(GameDataService.class).getAmountString());
        params.put("explainType", 2);
        return params;
    }

    /**
     * 获取提现信息
     *
     * @param callback
     */
    public void getGameConfig(WithdrawNewConfigCallback callback) {

        // lastFMAgentInit starts at 0, so the first call always initialises FMAgent; later calls
        // do it again only after ten minutes.
        if (System.currentTimeMillis() - lastFMAgentInit > FMAGENT_INIT_INTERVAL) {
            FMAgent.init(XSBusi.context, FMAgent.ENV_PRODUCTION);
            lastFMAgentInit = System.currentTimeMillis();
        }
        if (isExpired()) {
            // Only the latest callback is kept; an earlier one that is still waiting is replaced
            // and never called.
            this.withdrawConfigCallback = callback;
            if (!getConfigDoing) {
                getConfigDoing = true;
                checkConfigUpdate();
            }
        } else {
            // Cache hit: the callback is answered straight away and any pending callback is
            // dropped.
            getConfigDoing = false;
            withdrawConfigCallback = null;
            callback.onWithdrawConfigGet(config.data);
        }
    }

    /**
     * 进行提现操作
     *
     * @param isExtend         是不是extendBaseList中的选项
     * @param itemId           提现选项编号
     * @param withdrawCallback 提现结果回调
     */
    public void withdraw(boolean isExtend, int itemId, WithdrawCallback withdrawCallback) {
        // A second call 30 seconds after a running one is turned away with a toast; once 90
        // seconds have passed the old flag is treated as stale, logged below, and a new withdrawal
        // starts.
        if (withdrawDoing && SystemClock.elapsedRealtime() - withdrawTTL < 90 * 1000) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SafeToast.show(XSBusi.context, "提现正在进行中，请耐心等待", Toast.LENGTH_SHORT);
                }
            });
            return;
        }
        if (withdrawDoing) {
            XSSDKDebug.onError("ERROR_WITHDRAW_1008");
        }
        // The flag is set before the checks; every early return below goes through
        // sendWithdrawResult, which ends in onWithdrawComplete and clears it.
        withdrawDoing = true;
        withdrawTTL = SystemClock.elapsedRealtime();
        this.withdrawCallback = withdrawCallback;

        // Not registered: fails with the public code, with no refresh, so the callback fires at
        // once.
        if (!UnityNative.hasRegister()) {
            sendWithdrawResult(new WithdrawResult(CODE_WXBIND_ERROR, "请先绑定微信", false));
            return;
        }

        // The token from FMAgent goes into the request; an empty one stops the withdrawal.
        final String blackBox = FMAgent.onEvent(XSBusi.context);
        if (TextUtils.isEmpty(blackBox)) {
            sendWithdrawResult(new WithdrawResult(CODE_BLACKBOX_ERROR, "正在检测支付环境，请稍后重试。", false));
            XSSDKDebug.onError("ERROR_WITHDRAW_1001");
            return;
        }

        // Looks the id up in the list chosen by isExtend; this reads config.data, so it needs a
        // loaded config.
        withdrawItem = getWithdrawItemById(isExtend, itemId);

        if (withdrawItem == null) {
            sendWithdrawResult(new WithdrawResult(CODE_ITEM_ERROR, "提现额度未开启", true));
            XSSDKDebug.onError("ERROR_WITHDRAW_1002");
            return;
        }

        // 今日次数用完，明日再来
        if (hasTimeLimit(withdrawItem) && withdrawItem.residue == 0) {
            // daysUp 1 means the count resets daily; any other value gets the already-claimed
            // message.
            if (withdrawItem.daysUp == 1) {
                sendWithdrawResult(new WithdrawResult(CODE_ITEM_HASDRAW_ERROR, "今日次数用完，明日再来领取吧！", true));
            } else {
                sendWithdrawResult(new WithdrawResult(CODE_ITEM_HASDRAW_ERROR, "您已领取该福利", true));
            }
            return;
        }

        // The item's balance string is parsed and compared with the current amount; for example,
        // balance "0.3" against an amount of 0.2 fails with 1005 and no refresh.
        if (Utils.getFloatValue(withdrawItem.balance) > ServiceManager.getService(GameDataService.class).getAmount()) {
            sendWithdrawResult(new WithdrawResult(CODE_ITEM_NOTENOUGH_ERROR, "余额不足，无法提现", false));
            return;
        }

        try {
            Map<String, Object> params = new HashMap<>();
            params.put("blackBox", blackBox);
            params.put("n", itemId);
            params.put("amount", ServiceManager.getService(GameDataService.class).getAmountString());
            params.put("dfdrRewardType", 2);
            // The request type tells the server which list the item came from: 33 for the extended
            // list, 32 otherwise.
            if (isExtend) {
                params.put("types", 33);
            } else {
                params.put("types", 32);
            }
            // The success and server-error handlers read this request's own item, which a later
            // withdraw cannot replace or onWithdrawComplete clear before the response arrives.
            final WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs item = withdrawItem;
            postRequest("withdraw", params, new RequestHandler<WithdrawBeanV3>() {
                @Override
                public void onPostRequestSuccess(String action, WithdrawBeanV3 config, String bodyString) {
                    // 从本地的2048次数中减去次数
                    ServiceManager.getService(RedPacketServiceV3.class).sub2048Count(item.spTotalGates);

                    // Analytics event recording the withdrawn balance and the current counts, sent
                    // as JSON.
                    Map<String, Object> params = new HashMap<>();
                    params.put("withdraw_amount", item.balance);
                    params.put("count_2048", XSBusiSdk.get2048Count());
                    params.put("red_count", XSBusiSdk.getSUCCCount());
                    XSSdk.onEvent("withdraw_2048", new Gson().toJson(params));

                    // Success asks for a refresh, so the config is re-fetched before the callback
                    // hears the result.
                    sendWithdrawResult(new WithdrawResult(CODE_WITHDRAW_SUCCESS, config.msg + "", true));
                }

                @Override
                public void onPostRequestFail(String action, int code, String msg) {
                    // Network failure completes at once, without re-fetching the config.
                    onWithdrawReuqestError(msg + "", false);
                }

                @Override
                public void onPostRequestServerError(String action, String respCode, String msg) {
                    // Every server error refreshes the config; the waiting-for-withdrawal code
                    // also subtracts the item's count, as success does.
                    if (RESPCODE_HASDRAW.equals(respCode)) {
                        onWithdrawReuqestError(msg + "", true);
                    } else if (RESPCODE_WAIT_WITHDRAW.equals(respCode)) {
                        // 从本地的2048次数中减去次数
                        ServiceManager.getService(RedPacketServiceV3.class).sub2048Count(item.spTotalGates);
                        onWithdrawReuqestError(msg + "", true);
                    } else {
                        onWithdrawReuqestError(msg + "", true);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or posting the request is reported as a withdraw error
            // without a refresh.
            onWithdrawReuqestError("提现异常", false);
        }
    }

    /**
     * Public entry point that reports a 1006 error through the normal result path.
     */
    public void onWithdrawReuqestError(String error, boolean needRefresh) {
        sendWithdrawResult(new WithdrawResult(CODE_WITHDRAW_ERROR, error, needRefresh));
    }

    private void sendWithdrawResult(WithdrawResult withdrawResult) {
        // Results that change server-side state re-fetch the config (up to three attempts) before
        // the callback runs.
        if (withdrawResult.refresh) {
            refreshWithdrawConfig(withdrawResult, 3);
        } else {
            onWithdrawComplete(withdrawResult);
        }
    }

    /**
     * Retries count down: 3 fails, then 2 fails, then 1 fails and 1 - 1 = 0 ends it, so at most
     * three attempts 2 seconds apart. The callback gets the original result whether or not the
     * refresh worked.
     */
    private void refreshWithdrawConfig(final WithdrawResult withdrawResult, final int retryCount) {
        postRequest(getRequestAction(), getRequestParams(), new RequestHandler<WithdrawConfigV6>() {

            @Override
            public void onPostRequestSuccess(String action, WithdrawConfigV6 config, String bodyString) {
                // Replaces the cached config directly and calls the base restoreConfig; isExpired
                // is not changed here.
                WithdrawServiceV7.this.config = config;
                WithdrawServiceV7.this.restoreConfig();
                onWithdrawComplete(withdrawResult);
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                if (retryCount - 1 > 0) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshWithdrawConfig(withdrawResult, retryCount - 1);
                        }
                    }, 2000);
                } else {
                    onWithdrawComplete(withdrawResult);
                    XSSDKDebug.onError("ERROR_WITHDRAW_REFRESH");
                }
            }

            @Override
            public void onPostRequestServerError(String action, String respCode, String msg) {
                if (retryCount - 1 > 0) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshWithdrawConfig(withdrawResult, retryCount - 1);
                        }
                    }, 2000);
                } else {
                    onWithdrawComplete(withdrawResult);
                    XSSDKDebug.onError("ERROR_WITHDRAW_REFRESH_SV");
                }
            }
        });
    }

    /**
     * Clears the in-progress state before the callback, so a new withdraw can start from inside
     * it; the callback is then dropped so it fires once.
     */
    private void onWithdrawComplete(WithdrawResult withdrawResult) {
        withdrawDoing = false;
        withdrawTTL = 0;
        if (withdrawCallback != null) {
            withdrawCallback.onWithdrawResult(withdrawResult);
        }
        withdrawCallback = null;
        withdrawItem = null;
    }

    /**
     * Linear search by id in the selected list; returns null when no item matches.
     */
    private WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs getWithdrawItemById(boolean isExtend, int itemId) {
        if (isExtend) {
            for (WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs item : config.data.extendBaseList) {
                if (item.id == itemId) {
                    return item;
                }
            }
        } else {
            for (WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs item : config.data.xiGuaExplainV3.withdrawConfigs) {
                if (item.id == itemId) {
                    return item;
                }
            }
        }

        return null;
    }

    private boolean hasTimeLimit(WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs item) {
        // Type 1 items are the ones limited by the residue count.
        return item.type == 1;
    }

    /**
     * 判断是否有可以提现的
     *
     * @return true 有提现  false  无提现
     */
    public boolean hasWithdraw() {
        boolean result = false;
        // Example: user amount "0.5" (> 0.3), an item whose balance is exactly the string "0.3"
        // with residue 2, and a success count at or above the limit returns true at once.
        if (config != null && config.data != null && config.data.xiGuaExplainV3 != null &&
                config.data.xiGuaExplainV3.withdrawConfigs != null && config.data.xiGuaExplainV3.withdrawConfigs.size() > 0
                && Double.parseDouble(XSBusiSdk.getUserAmount()) > 0.3) {

            for (int i = 0; i < config.data.xiGuaExplainV3.withdrawConfigs.size(); i++) {
                WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs item = config.data.xiGuaExplainV3.withdrawConfigs.get(i);
                if (item.balance.equals("0.3") &&
                        (item.residue != 0) &&//可用次数不为0
                        XSBusiSdk.getSUCCCount() >= XSBusiSdk.getWithdraw3Limit()) {
                    return true;
                }
            }
        }

        // If the first check does not return, any lottery reward whose rewardType is not 1 makes
        // the result true.
        List<LuckDrawReward> lotteryRewardList = ServiceManager.getService(LuckDrawServiceV4.class).getLuckDrawRewardList();
        if (lotteryRewardList != null && lotteryRewardList.size() > 0) {
            int count = 0;
            for (int i = 0; i < lotteryRewardList.size(); i++) {
                if (lotteryRewardList.get(i).rewardType != 1) {
                    count += 1;
                }
            }

            if (count > 0) {
                result = true;
            }
        }

        return result;
    }
}
