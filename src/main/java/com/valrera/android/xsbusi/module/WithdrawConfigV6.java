/*
 * A server answer whose data field holds the withdraw config.
 */
package com.valrera.android.xsbusi.module;

public class WithdrawConfigV6 extends BaseRespBean {
    public WithdrawConfigV6Bean data;
}
