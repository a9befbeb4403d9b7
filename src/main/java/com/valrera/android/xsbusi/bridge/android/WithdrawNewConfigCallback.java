package com.valrera.android.xsbusi.bridge.android;

import com.valrera.android.xsbusi.module.WithdrawConfigV6Bean;

/**
 * Implementers must handle null, which means a failed fetch, not an empty config.
 */
public interface WithdrawNewConfigCallback {
    /** Answered with null when the config could not be fetched. */
    void onWithdrawConfigGet(WithdrawConfigV6Bean config);
}
