/*
 * Robolectric tests for MainActivity's tab switching and a SPUtils round trip. The tab test pairs
 * each tab button with a view found only in that tab's screen. It checks after each click that
 * exactly that screen is shown and exactly that button is selected.
 */
package com.galsavio.android.crazyonetwo.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsavio.android.crazyonetwo.shell.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final int[] TABS = {R.id.tab_study, R.id.tab_test, R.id.tab_expand, R.id.tab_mine};
    /**
     * SCREENS[i] is a view inside tab i's fragment and pairs by index with TABS[i].
     */
    private static final int[] SCREENS = {R.id.shishu_layout, R.id.one_number_tv, R.id.recycler, R.id.loginSpan};

    @Test
    public void startsOnTheFirstTabAndEachTabButtonOpensItsScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (int tab = 0; tab < TABS.length; tab++) {
            // Tab 0 needs no click, because it shows on start.
            if (tab > 0) {
                activity.findViewById(TABS[tab]).performClick();
                // Idling the looper makes the click's show and hide transaction take effect before
                // the checks.
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (int other = 0; other < TABS.length; other++) {
                assertEquals(tab == other, activity.findViewById(SCREENS[other]).isShown());
                assertEquals(tab == other, activity.findViewById(TABS[other]).isSelected());
            }
        }
    }

    @Test
    public void spUtilsSavesAndReadsBackAValueAndAList() {
        // The activity is created first, so the app's onCreate has run before SPUtils is used.
        Robolectric.setupActivity(MainActivity.class);
        SPUtils.getInstance().save("name", "小明");
        SPUtils.getInstance().setDataList("scores", Arrays.asList("7", "9"));
        assertEquals("小明", SPUtils.getInstance().getString("name", ""));
        // The list must come back with its values and their order unchanged.
        assertEquals(Arrays.asList("7", "9"), SPUtils.getInstance().getDataList(String.class, "scores"));
    }
}
