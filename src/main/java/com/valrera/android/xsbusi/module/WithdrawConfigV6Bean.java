package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * Filled by Gson from a WithdrawConfigV6 answer, so the field names must match the JSON keys.
 */
public class WithdrawConfigV6Bean {
    public XiGuaExplainV3 xiGuaExplainV3;
    /** Answered for explainType 2 only. */
    public List<XiGuaExplainV3.WithdrawConfigs> extendBaseList;

    public static class XiGuaExplainV3 {
        public List<WithdrawConfigs> withdrawConfigs;

        public static class WithdrawConfigs {
            public int id;
            /** 1: the item has a limited number of draws, counted by residue. */
            public int type;
            /**
             * The draws left on the item; it counts only when type is 1.
             */
            public int residue;
            /** 1: the draws come back every day. */
            public int daysUp;
            /**
             * Kept as a string, such as "0.3", the way the server sends it.
             */
            public String balance;
            /** The 2048s that a withdraw of this item uses up. */
            public int spTotalGates;
            public String tipBar1;
        }
    }
}
