/*
 * Runs the game's cash withdrawal. It fetches the withdrawal config, a list of items with an id,
 * balance, remaining count and 2048 cost. It checks a withdraw request against that list, posts it
 * to the server and reports one WithdrawResult through a single callback. The withdrawDoing flag
 * and its 90 second timestamp let only one withdrawal run at a time, and every path ends in
 * onWithdrawComplete, which releases the flag. Results marked refresh first reload the config,
 * with up to three attempts, before the callback fires. hasWithdraw combines the config with luck
 * draw rewards to tell whether anything can be claimed.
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
import com.valrera.android.xsbusi.module.LuckDrawReward;
import com.valrera.android.xsbusi.module.WithdrawBeanV3;
import com.valrera.android.xsbusi.module.WithdrawConfigV6;
import com.valrera.android.xsbusi.module.WithdrawConfigV6Bean;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawServiceV6 extends BaseService<WithdrawConfigV6> {

    /**
     * Server response codes checked in onPostRequestServerError; RESPCODE_WAIT_WITHDRAW also
     * reduces the 2048 count before reporting the error.
     */
    private static final String RESPCODE_WAIT_WITHDRAW = "100025";
    private static final String RESPCODE_HASDRAW = "100008";

    /**
     * Result codes placed in the WithdrawResult handed to the caller's callback; 0 means success
     * and each other value marks the check that stopped the request.
     */
    private static final int CODE_ITEM_HASDRAW_ERROR = 1003;
    private static final int CODE_ITEM_CONDITION_ERROR = 1004;
    private static final int CODE_ITEM_ERROR = 1002;
    private static final int CODE_ITEM_NOTENOUGH_ERROR = 1005;
    private static final int CODE_BLACKBOX_ERROR = 1001;
    private static final int CODE_WITHDRAW_SUCCESS = 0;
    private static final int CODE_WITHDRAW_ERROR = 1006;
    private WithdrawCallback withdrawCallback;
    private WithdrawNewConfigCallback withdrawConfigCallback;
    /**
     * Wall-clock time of the last FMAgent.init; starting at 0 makes the first getGameConfig call
     * always initialise.
     */
    private long lastFMAgentInit = 0;

    //10分钟
    private static final int FMAGENT_INIT_INTERVAL = 1000 * 60 * 10;

    /**
     * True while a config update started by getGameConfig is in flight, so repeated calls do not
     * start a second update.
     */
    private volatile boolean getConfigDoing;
    private Handler mHandler = new Handler();

    /**
     * Static, so every instance shares it and outside code can read it; onUpdateConfigSuccess
     * clears it and isExpired() reports it to BaseService.
     */
    public static volatile boolean isExpired = true;
    private volatile boolean withdrawDoing;
    private WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs withdrawItem;
    /**
     * Start time of the current withdrawal in elapsedRealtime milliseconds, a clock that
     * wall-clock changes do not move; 0 when idle.
     */
    private volatile long withdrawTTL;

    private final String KEY_FIRST_OPEN = "first_open";

    @Override
    protected String getRequestAction() {
        return "xigua/rewardExplain/v3";
    }

    @Override
    public boolean isExpired() {
        return isExpired;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        isExpired = false;
        getConfigDoing = false;
        if (withdrawConfigCallback != null) {
            withdrawConfigCallback.onWithdrawConfigGet(handleWithdrawConfig4OPPO(config.data));
            withdrawConfigCallback = null;
        }
    }

    @Override
    protected void onUpdateConfigFailOver() {
        super.onUpdateConfigFailOver();
        getConfigDoing = false;
        if (withdrawConfigCallback != null) {
            withdrawConfigCallback.onWithdrawConfigGet(null);
            withdrawConfigCallback = null;
        }
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        // The same parameters are reused by refreshWithdrawConfig, so a refresh after a withdrawal
        // sends the amount as it stands at that moment.
        params.put("amount", ServiceManager.getService(GameDataService.class).getAmountString());
        params.put("explainType", 1);
        return params;
    }

    //对外可以调用的提现配置获取
    public void getGameConfig(WithdrawNewConfigCallback callback) {
        // FMAgent is initialised at most once per ten minutes of wall-clock time. For example,
        // calls at minute 0 and minute 4 initialise once, and a call at minute 11 initialises
        // again.
        if (System.currentTimeMillis() - lastFMAgentInit > FMAGENT_INIT_INTERVAL) {
            FMAgent.init(XSBusi.context, FMAgent.ENV_PRODUCTION);
            lastFMAgentInit = System.currentTimeMillis();
        }
        if (isExpired()) {
            // Only the most recent callback is kept, so if two callers arrive while the config is
            // expired, only the second is answered when the update finishes.
            this.withdrawConfigCallback = callback;
            if (!getConfigDoing) {
                getConfigDoing = true;
                checkConfigUpdate();
            }
        } else {
            // With a valid cached config the caller is answered at once, and any pending callback
            // is dropped.
            getConfigDoing = false;
            withdrawConfigCallback = null;
            callback.onWithdrawConfigGet(handleWithdrawConfig4OPPO(config.data));
        }
    }

    /**
     * When XSBusiSdk.hasRealAttr() is false, it overwrites tipBar1 in place on items whose balance
     * string exactly matches one of six values. A balance written as "0.30" would keep its server
     * tip. The same object is returned, so the cached config itself is changed.
     */
    private WithdrawConfigV6Bean handleWithdrawConfig4OPPO(WithdrawConfigV6Bean data) {
        if (!XSBusiSdk.hasRealAttr() && data != null && data.xiGuaExplainV3 != null && data.xiGuaExplainV3.withdrawConfigs != null) {
            for (WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs bean : data.xiGuaExplainV3.withdrawConfigs) {
                if (bean.balance.equals("0.3")) {
                    bean.tipBar1 = "消耗1个2048即可提现";
                } else if (bean.balance.equals("0.5")) {
                    bean.tipBar1 = "消耗3个2048即可提现";
                } else if (bean.balance.equals("25")) {
                    bean.tipBar1 = "消耗15个2048\n累计登陆3天，并每天合成5个2048\n用户等级到达30级即可提现";
                } else if (bean.balance.equals("100")) {
                    bean.tipBar1 = "消耗40个2048\n累计登陆7天，并每天合成5个2048\n用户等级到达31级即可提现";
                } else if (bean.balance.equals("300")) {
                    bean.tipBar1 = "消耗80个2048\n累计登陆10天，并每天合成5个2048\n用户等级到达32级即可提现";
                } else if (bean.balance.equals("500")) {
                    bean.tipBar1 = "消耗120个2048\n累计登陆15天，并每天合成5个2048\n用户等级到达33级即可提现";
                }

            }
        }
        return data;
    }

    public void withdraw(int id, WithdrawCallback callback) {

        if (withdrawDoing) {
            // A lock younger than 90 seconds rejects the new request with a toast on the main
            // thread. An older lock is taken as stale: it is logged and then taken over.
            if (SystemClock.elapsedRealtime() - withdrawTTL < 90 * 1000) {
                //处理上锁的情况
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SafeToast.show(XSBusi.context, "提现正在进行中，请耐心等待", Toast.LENGTH_SHORT);
                    }
                });
                return;
            } else {
                XSSDKDebug.onError("ERROR_WITHDRAW_1008");
            }
        }

        // The lock is set before any check, so every early return below must still go through
        // sendWithdrawResult to release it.
        withdrawDoing = true;
        withdrawTTL = SystemClock.elapsedRealtime();

        withdrawCallback = callback;

        if (!UnityNative.hasRegister()) {
            // A missing WeChat binding is answered at once, without waiting for a config reload.
            sendWithdrawResult(new WithdrawResult(CODE_WXBIND_ERROR, "请先绑定微信", false));
            return;
        }

        String blackBox = FMAgent.onEvent(XSBusi.context);
        //检测风险
        if (TextUtils.isEmpty(blackBox)) {
            //风险检测失败
            sendWithdrawResult(new WithdrawResult(CODE_BLACKBOX_ERROR, "正在检测支付环境，请稍后重试。", false));
            XSSDKDebug.onError("ERROR_WITHDRAW_1001");
            return;
        }

        withdrawItem = getWithdrawItemById(id);

        //检测ID
        if (withdrawItem == null) {
            sendWithdrawResult(new WithdrawResult(CODE_ITEM_ERROR, "提现额度未开启", true));
            XSSDKDebug.onError("ERROR_WITHDRAW_1002");
            return;
        }

        //检测领取次数
        if (hasTimeLimit(withdrawItem) && withdrawItem.residue == 0) {

            if (withdrawItem.daysUp == 1) {
                sendWithdrawResult(new WithdrawResult(CODE_ITEM_HASDRAW_ERROR, "今日次数用完，明日再来领取吧！", true));
            } else {
                sendWithdrawResult(new WithdrawResult(CODE_ITEM_HASDRAW_ERROR, "您已领取该福利", true));
            }
            return;
        }

        //对比提现余额是否够
        float balance = Utils.getFloatValue(withdrawItem.balance);

        // A withdrawal is refused only when the item's balance is above the player's amount. For
        // example, an item of 25 against an amount of 20.5 fails, and an item of 25 against
        // exactly 25 passes.
        float amount = ServiceManager.getService(GameDataService.class).getAmount();

        if (balance > amount) {
            sendWithdrawResult(new WithdrawResult(CODE_ITEM_NOTENOUGH_ERROR, "余额不足，无法提现", false));
            return;
        }

        try {
            Map<String, Object> params = new HashMap<>();
            params.put("blackBox", blackBox);
            params.put("n", id);
            params.put("amount", ServiceManager.getService(GameDataService.class).getAmountString());
            params.put("dfdrRewardType", 2);
            //确定提现类型
            params.put("types", 32);

            // The anonymous handler below can only read a final local, so the item is copied here.
            final WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs item = withdrawItem;
            postRequest("withdraw", params, new RequestHandler<WithdrawBeanV3>() {
                @Override
                public void onPostRequestSuccess(String action, WithdrawBeanV3 respBean, String msg) {
                    // The 2048 count is reduced only after the server accepts the withdrawal, by
                    // the item's spTotalGates; this request's own item is read here, so a later
                    // withdraw that replaces or clears withdrawItem does not change it.
                    ServiceManager.getService(RedPacketServiceV3.class).sub2048Count(item.spTotalGates);

                    // Analytics payload serialised to JSON with Gson, holding the withdrawn
                    // balance and the 2048 and success counts read after the subtraction above.
                    HashMap map = new HashMap();
                    map.put("withdraw_amount", item.balance);
                    map.put("count_2048", XSBusiSdk.get2048Count());
                    map.put("red_count", XSBusiSdk.getSUCCCount());

                    XSSdk.onEvent("withdraw_2048", new Gson().toJson(map));

                    sendWithdrawResult(new WithdrawResult(CODE_WITHDRAW_SUCCESS,
                            respBean.msg + "", true));
                }

                @Override
                public void onPostRequestFail(String action, int code, String msg) {
                    onWithdrawReuqestError(msg + "", false);
                }

                @Override
                public void onPostRequestServerError(String action, String respCode, String msg) {
                    // Every server error code refreshes the config before reporting. Only the
                    // wait-withdraw code also charges the item's 2048 cost, as a success does.
                    if (RESPCODE_HASDRAW.equals(respCode)) {
                        onWithdrawReuqestError(msg + "", true);
                    } else if (RESPCODE_WAIT_WITHDRAW.equals(respCode)) {
                        ServiceManager.getService(RedPacketServiceV3.class).sub2048Count(item.spTotalGates);

                        onWithdrawReuqestError(msg + "", true);
                    } else {
                        onWithdrawReuqestError(msg + "", true);
                    }


                }
            });
        } catch (Exception e) {
            // An exception while building or posting the request reports an error without a
            // refresh and releases the lock.
            onWithdrawReuqestError("提现异常", false);
        }
    }


    public void onWithdrawReuqestError(String msg, boolean refreshConfig) {
        sendWithdrawResult(new WithdrawResult(CODE_WITHDRAW_ERROR, msg, refreshConfig));
    }

    /**
     * Results with refresh set hold the lock until the config reload ends, whether it succeeds or
     * not. Other results release it at once.
     */
    private void sendWithdrawResult(WithdrawResult withdrawResult) {
        if (withdrawResult.refresh) {
            refreshWithdrawConfig(withdrawResult, 3);
        } else {
            onWithdrawComplete(withdrawResult);
        }
    }

    private void refreshWithdrawConfig(final WithdrawResult withdrawResult, final int retryCount) {
        // It reloads the same action and parameters as the regular config update, but outside
        // BaseService's update path.
        postRequest(getRequestAction(), getRequestParams(), new RequestHandler<WithdrawConfigV6>() {
            @Override
            public void onPostRequestSuccess(String action, WithdrawConfigV6 respBean, String msg) {
                //需要更新游戏配置到本地
                config = respBean;
                restoreConfig();
                onWithdrawComplete(withdrawResult);
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                // The retry count drops by one on each failure, with a 2 second pause between
                // tries. For example, a start of 3 gives attempts at 3, 2 and 1, and the third
                // failure reports the original result.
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
     * Clears the lock and its timestamp before invoking the callback, then drops the callback and
     * the chosen item, so each request is answered once.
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

    private WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs getWithdrawItemById(int id) {
        // Linear search returning the first item with a matching id. It needs config, data,
        // xiGuaExplainV3 and withdrawConfigs to be non-null.
        List<WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs> itemList = config.data.xiGuaExplainV3.withdrawConfigs;
        for (WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs item : itemList) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    private boolean hasTimeLimit(WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs item) {
        return item.type == 1;
    }

    public boolean hasWithdraw() {
        boolean result = false;
        // The config branch applies only when the user amount parses above 0.3. It then looks for
        // an item with claims left whose 2048 cost is covered. For example, residue 1,
        // spTotalGates 3 and a 2048 count of 3 give true.
        if (config != null && config.data != null && config.data.xiGuaExplainV3 != null && config.data.xiGuaExplainV3.withdrawConfigs != null && config.data.xiGuaExplainV3.withdrawConfigs.size() > 0
                && Double.parseDouble(XSBusiSdk.getUserAmount()) > 0.3) {
            List<WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs> itemList = config.data.xiGuaExplainV3.withdrawConfigs;
            for (int i = 0; i < config.data.xiGuaExplainV3.withdrawConfigs.size(); i++) {
                WithdrawConfigV6Bean.XiGuaExplainV3.WithdrawConfigs item = itemList.get(i);
                if (item.residue > 0) {
                    if (XSBusiSdk.get2048Count() >= item.spTotalGates) {
                        result = true;
                        break;
                    }
                }
            }
        }

        // If no config item qualifies, any luck draw reward whose rewardType is not 1 is enough to
        // report true.
        if (!result) {
            //检查抽奖次数
            List<LuckDrawReward> luckDrawRewardList = ServiceManager.getService(LuckDrawServiceV3.class).getLuckDrawRewardList();
            if (luckDrawRewardList != null && luckDrawRewardList.size() > 0) {
                int count = 0;
                for (int i = 0; i < luckDrawRewardList.size(); i++) {
                    if (luckDrawRewardList.get(i).rewardType != 1) {
                        count++;
                    }
                }
                if (count > 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static final int CODE_WXBIND_ERROR = 1007;
    private static final int CODE_WITHDRAW_TIMEOUT_ERROR = 1008;

}
