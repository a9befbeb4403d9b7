package com.galsavio.android.crazyonetwo.shell.constant;

/** The pages of the mine tab, shipped with the app as assets. */
public class Constant {
    public static final String privacyUrl = "file:///android_asset/privacy.html";
    public static final String serviceUrl = "file:///android_asset/service.html";
    public static final String feedbackUrl = "file:///android_asset/feedback.html";
}
