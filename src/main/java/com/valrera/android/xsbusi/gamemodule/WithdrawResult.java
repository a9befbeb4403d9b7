package com.valrera.android.xsbusi.gamemodule;

/**
 * All fields are final, so a result never changes after it is made.
 */
public class WithdrawResult {
    public final int code;
    public final String msg;
    /** The config is reloaded before this result is delivered. */
    public final boolean refresh;

    public WithdrawResult(int code, String msg, boolean refresh) {
        this.code = code;
        this.msg = msg;
        this.refresh = refresh;
    }
}
