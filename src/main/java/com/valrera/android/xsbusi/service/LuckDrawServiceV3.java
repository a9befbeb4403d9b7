package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.LuckDrawConfig;
import com.valrera.android.xsbusi.module.LuckDrawReward;

import java.util.List;

/**
 * Also the superclass of LuckDrawServiceV4, which changes only the action.
 */
public class LuckDrawServiceV3 extends BaseService<LuckDrawConfig> {

    @Override
    protected String getRequestAction() {
        return "luckDraw/v3";
    }

    /** The rewards the user has drawn, or null before the config is there. */
    public List<LuckDrawReward> getLuckDrawRewardList() {
        return config == null ? null : config.rewardList;
    }
}
