package com.valrera.android.xsbusi.module;

/** The answer to a withdraw: its msg tells the user the outcome. */
public class WithdrawBeanV3 extends BaseRespBean {
}
