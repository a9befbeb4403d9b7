/*
 * Hosts four tab screens in one container and switches between them with a row of tab buttons.
 * onCreate starts the SDK, adds all four fragments in one transaction and gives each button a
 * click listener that calls showTab with that button's index. showTab keeps the fragments alive
 * and only changes which one is visible. TAB_IDS and fragments are paired by position, so they
 * must stay the same length.
 */
package com.galsavio.android.crazyonetwo.shell;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import com.galsavio.android.crazyonetwo.shell.fragment.ExpandFragment;
import com.galsavio.android.crazyonetwo.shell.fragment.MineFragment;
import com.galsavio.android.crazyonetwo.shell.fragment.StudyFragment;
import com.galsavio.android.crazyonetwo.shell.fragment.TestFragment;
import com.valrera.android.xsbusi.XSBusi;

/**
 * The app's start: four tabs (study, test, expand, mine) over a bar of tab buttons; the first tab
 * shows on start.
 */
public class MainActivity extends Activity {

    public static Context appContext;

    private static final int[] TAB_IDS = {R.id.tab_study, R.id.tab_test, R.id.tab_expand, R.id.tab_mine};
    private final Fragment[] fragments = {new StudyFragment(), new TestFragment(), new ExpandFragment(),
            new MineFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // The SDK is started before the fragments are added, because it sets XSBusi.context, which
        // every later preferences() call needs.
        XSBusi.init(this);
        setContentView(R.layout.activity_main);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(R.id.fragment_container, fragment);
        }
        transaction.commit();
        for (int i = 0; i < TAB_IDS.length; i++) {
            // This copy of i exists because the lambda can only capture an effectively final
            // local.
            int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> showTab(index));
        }
        showTab(0);
    }

    private void showTab(int index) {
        // Every fragment except the one at index is hidden, and only the matching button is
        // selected. For example, showTab(2) shows ExpandFragment and selects tab_expand.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        transaction.commit();
    }
}
