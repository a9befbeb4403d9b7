/*
 * Fetches the gameData action and answers the user's amount and attribution from the last config.
 * The amount is "0" and attribution is false before any config exists.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.GameDataConfig;
import com.valrera.android.xsbusi.utils.Utils;

/** The user's game data: amount and attribution. */
public class GameDataService extends BaseService<GameDataConfig> {

    @Override
    protected String getRequestAction() {
        return "gameData";
    }

    public String getAmountString() {
        return config == null ? "0" : config.amount;
    }

    public float getAmount() {
        // An amount that cannot be parsed, or a null amount, gives 0.
        return Utils.getFloatValue(getAmountString());
    }

    public boolean hasRealAttr() {
        return config != null && config.realAttr;
    }
}
