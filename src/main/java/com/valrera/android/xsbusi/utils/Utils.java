package com.valrera.android.xsbusi.utils;

public class Utils {

    /** The number in value, or 0 when it holds none. */
    public static float getFloatValue(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }
}
