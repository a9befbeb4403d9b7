/*
 * Robolectric tests of MainActivity's tabs: the counting area, the question banner, the practice
 * tab's addition and subtraction sections, and the expand list. setUp gives each test a fresh
 * activity. The tests drive it only through clicks and text on its views, and read values back
 * with the text helper. The practice test walks one table of view ids per section, so addition and
 * subtraction share a single loop.
 */
package com.galsavio.android.crazyonetwo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsavio.android.crazyonetwo.shell.model.BannerModel;
import com.galsavio.android.crazyonetwo.shell.model.ExpandModel;
import com.galsavio.android.crazyonetwo.shell.view.CheckableLayout;
import com.to.aboomy.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void countingAddsUpToNineAnimalsAndTakesThemAwayDownToTheCow() {
        FrameLayout area = activity.findViewById(R.id.shishu_layout);
        View add = activity.findViewById(R.id.tv_add);
        View sub = activity.findViewById(R.id.tv_sub);
        // The area starts with one child, which sub never removes.
        assertEquals(1, area.getChildCount());
        for (int i = 1; i <= 9; i++) {
            add.performClick();
            assertEquals(1 + i, area.getChildCount());
        }
        // Child 9 is the ninth one added. It is kept to check that sub removes the newest child
        // first.
        View last = area.getChildAt(9);
        // A tenth click after nine additions leaves the count at 10 and only shows the limit
        // toast.
        add.performClick();
        assertEquals(10, area.getChildCount());
        assertEquals("已经是全部啦，快来数一数", ShadowToast.getTextOfLatestToast());

        sub.performClick();
        // indexOfChild gives -1 once the view is no longer a child of the area.
        assertEquals(-1, area.indexOfChild(last));
        for (int i = 8; i >= 1; i--) {
            sub.performClick();
            assertEquals(i, area.getChildCount());
        }
        // With one child left, sub removes nothing and shows a toast instead.
        sub.performClick();
        assertEquals(1, area.getChildCount());
        assertEquals("已经无法减少啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countingStartsAgainWhenTheStudyViewIsMadeAnew() {
        activity.findViewById(R.id.tv_add).performClick();
        // Index 0 is taken as the fragment holding the counting area. Detach then attach with
        // commitNow rebuilds its view synchronously.
        Fragment study = activity.getFragmentManager().getFragments().get(0);
        activity.getFragmentManager().beginTransaction().detach(study).commitNow();
        activity.getFragmentManager().beginTransaction().attach(study).commitNow();
        // The rebuilt view counts from one again: sub refuses, and a single add gives two
        // children, not three.
        activity.findViewById(R.id.tv_sub).performClick();
        assertEquals("已经无法减少啦", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_add).performClick();
        assertEquals(2, ((FrameLayout) activity.findViewById(R.id.shishu_layout)).getChildCount());
    }

    @Test
    public void bannerShowsEveryQuestionAndMarksTheChosenAnswer() {
        List<BannerModel> questions = BannerModel.getQuestionList();
        // Child 0 of the Banner is taken as the container with one page per question, so its count
        // must match the list.
        ViewGroup pages = (ViewGroup) ((Banner) activity.findViewById(R.id.shuyishu_banner)).getChildAt(0);
        assertEquals(questions.size(), pages.getChildCount());
        View page = pages.getChildAt(1);
        assertEquals(questions.get(1).getQuestion(), text(page, R.id.banner_question));
        assertEquals(questions.get(1).getRight(), text(page, R.id.banner_right_tv));
        assertEquals(questions.get(1).getWrong(), text(page, R.id.banner_wrong_num));

        CheckableLayout right = page.findViewById(R.id.banner_right_layout);
        CheckableLayout wrong = page.findViewById(R.id.banner_wrong_layout);
        // Clicking one answer layout unchecks the other and shows only its own icon. Both orders
        // are checked.
        wrong.performClick();
        assertTrue(wrong.isChecked() && !right.isChecked());
        assertEquals(View.VISIBLE, page.findViewById(R.id.banner_wrong_icon).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.banner_right_icon).getVisibility());
        right.performClick();
        assertTrue(right.isChecked() && !wrong.isChecked());
        assertEquals(View.GONE, page.findViewById(R.id.banner_wrong_icon).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.banner_right_icon).getVisibility());
    }

    @Test
    public void practiceDrawsNewPairsClearsAnswersAndRevealsTheirResults() {
        // Row 0 of each section holds the change button, the check button and a sign, which is 1
        // for addition and -1 for subtraction. Rows 1 to 3 hold one question's first-number,
        // second-number, answer-input and result ids.
        int[][][] sections = {
                {{R.id.btn_changed_addition, R.id.check1Result, 1},
                        {R.id.one_number_tv, R.id.two_number_tv, R.id.one_result_num, R.id.oneResultOK},
                        {R.id.two_group_number_tv, R.id.two_group_two_number_tv, R.id.two_group_result_num, R.id.twoResultOK},
                        {R.id.three_group_number_tv, R.id.three_group_two_number_tv, R.id.three_group_result_num, R.id.threeResultOK}},
                {{R.id.btn_changed_sub, R.id.check2Result, -1},
                        {R.id.sub_one_num_tv, R.id.sub_one_two_number_tv, R.id.sub_one_result_num, R.id.one2ResultOK},
                        {R.id.sub_two_group_number_tv, R.id.sub_two_group_two_number_tv, R.id.sub_two_group_result_num, R.id.two2ResultOK},
                        {R.id.sub_three_group_number_tv, R.id.sub_three_group_two_number_tv, R.id.sub_three_group_result_num, R.id.three2ResultOK}}};
        activity.findViewById(R.id.tab_test).performClick();
        View screen = activity.findViewById(android.R.id.content);
        for (int[][] section : sections) {
            // Checking first and typing an answer leaves state on screen that the change click
            // must then clear.
            activity.findViewById(section[0][1]).performClick();
            ((EditText) activity.findViewById(section[1][2])).setText("5");
            activity.findViewById(section[0][0]).performClick();
            for (int row = 1; row < section.length; row++) {
                assertEquals("", text(screen, section[row][2]));
                assertEquals(View.GONE, activity.findViewById(section[row][3]).getVisibility());
            }
            // A second check reveals the results for the newly drawn pairs.
            activity.findViewById(section[0][1]).performClick();
            for (int row = 1; row < section.length; row++) {
                int first = Integer.parseInt(text(screen, section[row][0]));
                int second = Integer.parseInt(text(screen, section[row][1]));
                // The expected result is first + sign * second. For example, 7 and 3 give 10 for
                // addition and 4 for subtraction, and the result must stay within 0 to 10.
                int result = first + section[0][2] * second;
                assertTrue(result >= 0 && result <= 10);
                assertEquals(String.valueOf(result), text(screen, section[row][3]));
                assertEquals(View.VISIBLE, activity.findViewById(section[row][3]).getVisibility());
            }
        }
    }

    @Test
    public void expandListShowsEveryEntryOfItsAsset() {
        activity.findViewById(R.id.tab_expand).performClick();
        // The main looper is idled so that work posted to it when the tab opened is done before
        // the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler);
        List<ExpandModel> entries = ExpandModel.getExpandList();
        // RecyclerView is the ListView stub here, so getCount and getView of its list adapter
        // replace the real adapter calls.
        assertEquals(entries.size(), list.getAdapter().getCount());
        for (int i = 0; i < entries.size(); i++) {
            // A null convertView makes the adapter create a new holder for each entry.
            View item = list.getAdapter().getView(i, null, list);
            // startsWith and contains allow the item views to add text around the entry's name and
            // detail.
            assertTrue(text(item, R.id.expand_name).startsWith(entries.get(i).getName()));
            assertTrue(text(item, R.id.expand_detail).contains(entries.get(i).getLi()));
        }
    }

    /**
     * Throws if the id is missing under root or does not belong to a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
