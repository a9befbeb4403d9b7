package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.RedPacketConfigV3;

/** The user's 2048 count, success count and the success count that the 0.3 withdraw needs. */
public class RedPacketServiceV3 extends BaseService<RedPacketConfigV3> {

    @Override
    protected String getRequestAction() {
        return "redPacket/v3";
    }

    public int get2048Count() {
        return config == null ? 0 : config.count2048;
    }

    public int getSuccCount() {
        return config == null ? 0 : config.succCount;
    }

    public int getWithdraw3Limit() {
        return config == null ? 0 : config.withdraw3Limit;
    }

    /** Takes count off the local 2048 count and keeps it. */
    public void sub2048Count(int count) {
        if (config != null) {
            config.count2048 -= count;
            restoreConfig();
        }
    }
}
