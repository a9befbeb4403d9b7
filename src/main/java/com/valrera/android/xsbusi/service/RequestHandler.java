package com.valrera.android.xsbusi.service;

/**
 * Answers a request to the game server, on the main thread. T is the bean that the answer is read
 * into, so a handler is made as an anonymous class with T given.
 */
public interface RequestHandler<T> {

    /**
     * respBean is the answer read into T; body is the raw JSON it was read from.
     */
    void onPostRequestSuccess(String action, T respBean, String body);

    /** No answer (code -1), a bad HTTP status (code is the status) or an unreadable answer. */
    void onPostRequestFail(String action, int code, String msg);

    /** The server answered with a code other than success. */
    void onPostRequestServerError(String action, String respCode, String msg);
}
