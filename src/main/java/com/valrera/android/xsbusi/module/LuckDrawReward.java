/*
 * One reward; Gson fills rewardType from the field of the same name.
 */
package com.valrera.android.xsbusi.module;

public class LuckDrawReward {
    public int rewardType;
}
