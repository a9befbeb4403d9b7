/*
 * LuckDrawServiceV3 against luckDraw/v4, stored under its own key.
 */
package com.valrera.android.xsbusi.service;

public class LuckDrawServiceV4 extends LuckDrawServiceV3 {

    @Override
    protected String getRequestAction() {
        return "luckDraw/v4";
    }
}
