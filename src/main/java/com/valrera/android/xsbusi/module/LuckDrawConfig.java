/*
 * The game server's luck-draw answer, carrying the reward list.
 */
package com.valrera.android.xsbusi.module;

import java.util.List;

public class LuckDrawConfig extends BaseRespBean {
    public List<LuckDrawReward> rewardList;
}
