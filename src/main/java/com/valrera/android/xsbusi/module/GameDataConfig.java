package com.valrera.android.xsbusi.module;

public class GameDataConfig extends BaseRespBean {
    /** The user's amount, such as "12.5". */
    public String amount;
    /** The user came through a real attribution. */
    public boolean realAttr;
}
