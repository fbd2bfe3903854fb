package com.pelrelio.browser;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelrelio.launcher3.LauncherStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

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

    /** Page n of the pager: TabN. */
    protected static Fragment tab(int n) {
        return FragmentMain.mFragmentList.get(n - 1);
    }

    /** TabN's WebView (each tab keeps it in its static web1). */
    protected static WebView web(int n) {
        return ReflectionHelpers.getStaticField(tab(n).getClass(), "web1");
    }

    protected static EditText bar(int n) {
        return (EditText) view(n, R.id.editText1);
    }

    protected static <T extends android.view.View> T view(int n, int id) {
        return tab(n).getView().findViewById(id);
    }

    /** Loads url in TabN; when the tab blocks it, loads the blocked page it asked for instead. */
    protected static String visit(int n, String url, String html) throws Exception {
        WebView web = web(n);
        Start.load(web, url, html);
        String shown = shadowOf(web).getLastLoadedUrl();
        if (!shown.startsWith("file:///android_asset/"))
            return web.getUrl();
        Start.load(web, shown, "<html><body>Reportar</body></html>");
        return shown;
    }

    /**
     * Shows TabN with the start page loaded: Tab1 is the first page, the others are opened as new
     * tabs in order, as FragmentMain.newTab fills them.
     */
    protected static void open(int n) throws Exception {
        if (n > 1) {
            FragmentMain.newTab("https://www.google.com/", true, n);
            FragmentMain.mostrarTab(n - 1);
        }
        Start.load(web(n), "https://www.google.com/", "<html><body>Google</body></html>");
    }
}
