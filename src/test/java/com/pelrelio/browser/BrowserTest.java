package com.pelrelio.browser;

import com.pelrelio.launcher3.LauncherStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the browser's tests: a new process's state (the tab flags and counters are statics, as
 * is the stored-state Singleton), and the launcher stand-in the browser is started with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowserTest {
    protected LauncherStandIn launcher;

    @Before
    public void newProcess() {
        FragmentMain.setEsTab1(false);
        FragmentMain.setEsTab2(true);
        FragmentMain.setEsTab3(true);
        FragmentMain.setEsTab4(true);
        FragmentMain.setEsTab5(true);
        FragmentMain.setEsTab6(true);
        FragmentMain.setEsTab7(true);
        FragmentMain.setEsTab8(true);
        FragmentMain.setEsTab9(true);
        FragmentMain.setEsTab10(true);
        FragmentMain.setEsTab11(true);
        FragmentMain.setNumTabs(1);
        FragmentMain.setNewTab(0);
        FragmentMain.currentTab = 1;
        FragmentMain.posTab = 1;
        ReflectionHelpers.setStaticField(Singleton.class, "instancia", null);
        launcher = new LauncherStandIn(2);
        launcher.setLists("www.wikipedia.org", "www.casino.example", "violencia", "apuestas");
    }

    protected ActivityController<FragmentMain> start(String url) {
        return Start.launch(launcher, url);
    }
}
