/*
 * The red-packet answer; Gson leaves any count missing from it at 0.
 */
package com.valrera.android.xsbusi.module;

public class RedPacketConfigV3 extends BaseRespBean {
    public int count2048;
    public int succCount;
    public int withdraw3Limit;
}
