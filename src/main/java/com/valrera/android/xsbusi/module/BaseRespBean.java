package com.valrera.android.xsbusi.module;

/** The part every answer of the game server has. */
public class BaseRespBean {
    /**
     * respCode is compared as a string: success is exactly "0", and a missing respCode counts as
     * an error.
     */
    public static final String CODE_SUCCESS = "0";

    public String respCode;
    public String msg;
}
