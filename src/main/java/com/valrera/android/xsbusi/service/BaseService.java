/*
 * Shared engine for the SDK's server-backed services. The constructor works out the subclass's
 * config type and reloads the last stored config. checkConfigUpdate posts the subclass's action
 * with up to three tries; a success replaces the config, stores it and calls
 * onUpdateConfigSuccess, and running out of tries calls onUpdateConfigFailOver. postRequest and
 * post do the HTTP work on a new thread and always hand the outcome back through exactly one
 * RequestHandler method on the main thread.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.module.BaseRespBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A service whose config T comes from the game server (action getRequestAction()) and is kept in
 * the app's preferences, so that it is there again when the service is made.
 */
public abstract class BaseService<T> {

    private static final Gson GSON = new Gson();
    /**
     * That means three attempts in all, with 2000 ms between a failure and the next try.
     */
    private static final int UPDATE_TRIES = 3;
    private static final int UPDATE_RETRY_DELAY = 2000;
    /**
     * Applied separately to connecting and to reading, each in milliseconds.
     */
    private static final int TIMEOUT = 10 * 1000;

    protected T config;
    private final Type configType;

    protected BaseService() {
        Class<?> serviceClass = getClass();
        // Climbs until it finds a class whose superclass carries a type argument. For
        // LuckDrawServiceV4, whose direct superclass LuckDrawServiceV3 has none, the loop steps up
        // once and finds BaseService<LuckDrawConfig>.
        while (!(serviceClass.getGenericSuperclass() instanceof ParameterizedType)) {
            serviceClass = serviceClass.getSuperclass();
        }
        configType = ((ParameterizedType) serviceClass.getGenericSuperclass()).getActualTypeArguments()[0];
        // The store key is the concrete class name, so LuckDrawServiceV3 and LuckDrawServiceV4
        // keep separate stored configs even though they share a type.
        String stored = XSBusi.preferences().getString(getClass().getName(), null);
        if (stored != null) {
            // The stored config is loaded before any fetch, so the getters answer with the last
            // known values straight away.
            config = GSON.fromJson(stored, configType);
        }
    }

    protected abstract String getRequestAction();

    protected Map<String, Object> getRequestParams() {
        return new HashMap<>();
    }

    public boolean isExpired() {
        // This is true only until a first config is loaded or fetched.
        return config == null;
    }

    protected void onUpdateConfigSuccess() {
    }

    protected void onUpdateConfigFailOver() {
    }

    /** Fetches the config, trying UPDATE_TRIES times in all before it gives up. */
    public void checkConfigUpdate() {
        updateConfig(UPDATE_TRIES);
    }

    private void updateConfig(int tries) {
        post(getRequestAction(), getRequestParams(), configType, new RequestHandler<T>() {
            @Override
            public void onPostRequestSuccess(String action, T respBean, String body) {
                // The whole config is replaced, then stored, then the hook runs, so the hook
                // already sees the saved value.
                config = respBean;
                restoreConfig();
                onUpdateConfigSuccess();
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                retryUpdate(tries);
            }

            @Override
            public void onPostRequestServerError(String action, String respCode, String msg) {
                retryUpdate(tries);
            }
        });
    }

    private void retryUpdate(int tries) {
        // tries counts down. Starting at 3, two failures schedule retries with 2 and then 1, and
        // the third failure calls onUpdateConfigFailOver.
        if (tries > 1) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> updateConfig(tries - 1), UPDATE_RETRY_DELAY);
        } else {
            onUpdateConfigFailOver();
        }
    }

    /** Stores the config in the app's preferences. */
    protected void restoreConfig() {
        // The whole config is written again under the class name, so it includes any local changes
        // made to it.
        XSBusi.preferences().edit().putString(getClass().getName(), GSON.toJson(config)).apply();
    }

    /**
     * Posts params as JSON to the game server's address plus action, off the main thread, and
     * answers handler on the main thread with the answer read into the handler's bean type.
     */
    public static <B> void postRequest(String action, Map<String, Object> params, RequestHandler<B> handler) {
        // handler must be an instance of a class that names RequestHandler<B> with a concrete B as
        // its first interface. A lambda or a raw type would not give a ParameterizedType here.
        ParameterizedType handlerType = (ParameterizedType) handler.getClass().getGenericInterfaces()[0];
        post(action, params, handlerType.getActualTypeArguments()[0], handler);
    }

    private static <B> void post(String action, Map<String, Object> params, Type beanType, RequestHandler<B> handler) {
        // params are turned into JSON on the caller's thread, before the worker starts.
        String json = GSON.toJson(params);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Runnable answer;
            // The status stays -1 when the connection or the write fails before any response code
            // is read.
            int status = -1;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(XSBusi.serverUrl + action).openConnection();
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                status = connection.getResponseCode();
                // Any status other than 200 is turned into an IOException, so it reaches
                // onPostRequestFail with the status as its code.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status);
                }
                String body;
                try (InputStream in = connection.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                // The body is parsed twice: once as the common part, to check respCode, and again
                // into the caller's bean type.
                BaseRespBean resp = GSON.fromJson(body, BaseRespBean.class);
                if (resp == null) {
                    throw new JsonParseException("empty answer");
                }
                // Only "0" counts as success; a missing respCode is reported as a server error.
                if (!BaseRespBean.CODE_SUCCESS.equals(resp.respCode)) {
                    answer = () -> handler.onPostRequestServerError(action, resp.respCode, resp.msg);
                } else {
                    B bean = GSON.fromJson(body, beanType);
                    answer = () -> handler.onPostRequestSuccess(action, bean, body);
                }
            } catch (IOException | JsonParseException e) {
                int code = status;
                // String.valueOf turns a null message into the text "null".
                answer = () -> handler.onPostRequestFail(action, code, String.valueOf(e.getMessage()));
            }
            // Every outcome is handed to the main thread, so handlers may touch views.
            main.post(answer);
        }).start();
    }
}
