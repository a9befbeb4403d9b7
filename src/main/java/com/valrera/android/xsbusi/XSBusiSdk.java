/*
 * Static entry points that fetch each service from ServiceManager and answer from its last stored
 * config. Each answer falls back to its service's default (false, 0 or "0") until a config has
 * arrived. wxBind chains a WeChat code request, a wx/bind post to the game server and
 * UnityNative's store.
 */
package com.valrera.android.xsbusi;

import android.text.TextUtils;

import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.module.WxBindBean;
import com.valrera.android.xsbusi.service.BaseService;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.RedPacketServiceV3;
import com.valrera.android.xsbusi.service.RequestHandler;

import java.util.HashMap;
import java.util.Map;

/** What the app and the game ask of the SDK. */
public class XSBusiSdk {

    public static boolean hasRealAttr() {
        return ServiceManager.getService(GameDataService.class).hasRealAttr();
    }

    public static int get2048Count() {
        return ServiceManager.getService(RedPacketServiceV3.class).get2048Count();
    }

    public static int getSUCCCount() {
        return ServiceManager.getService(RedPacketServiceV3.class).getSuccCount();
    }

    public static String getUserAmount() {
        return ServiceManager.getService(GameDataService.class).getAmountString();
    }

    public static int getWithdraw3Limit() {
        return ServiceManager.getService(RedPacketServiceV3.class).getWithdraw3Limit();
    }

    /**
     * Gets an authorisation code from WeChat, binds it at the game server and keeps the user the
     * server answers; the callback is answered on the main thread.
     */
    public static void wxBind(WxHandler.WXLoginResultCallback callback) {
        String code = WxHandler.requestAuthCode();
        // This check covers both null and "".
        if (TextUtils.isEmpty(code)) {
            // With no code there is nothing to send, so the error is reported at once and no
            // request is made.
            callback.onWxBindError("微信授权失败");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        // An anonymous class with WxBindBean given is needed here, because postRequest reads the
        // bean type from the handler's generic interface.
        BaseService.postRequest("wx/bind", params, new RequestHandler<WxBindBean>() {
            @Override
            public void onPostRequestSuccess(String action, WxBindBean respBean, String body) {
                // Storing the nickname and avatar makes UnityNative.hasRegister true before the
                // caller hears of success.
                UnityNative.onRegisterWx(respBean.nickname, respBean.avatar);
                callback.onWxBindSuccess();
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                // For a failed request, msg is the exception's message, or the text "null" when
                // the exception has none.
                callback.onWxBindError(msg);
            }

            @Override
            public void onPostRequestServerError(String action, String respCode, String msg) {
                callback.onWxBindError(msg);
            }
        });
    }
}
