/*
 * Stand-in for the Android support library's Fragment, which no registry reachable here serves:
 * it is the platform's Fragment, hosted by the platform's fragment manager.
 */
package android.support.v4.app;

/**
 * Unlike the support library's Fragment, this one is a platform Fragment.
 */
public class Fragment extends android.app.Fragment {
}
