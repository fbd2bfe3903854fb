/*
 * Robolectric tests of the bookmark star and the history and bookmarks screens across the
 * browser's tabs. Each test drives the tabs through BrowserTest's helpers, opens Historial or
 * Marcadores from a tab's button, picks a row with pickLast and checks which page the tab then
 * loads. One test restarts the browser with fresh statics to check that both lists are read back
 * from storage.
 */
package com.pelrelio.browser;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookmarksTest extends BrowserTest {

    private static List<String> urls(List<Direccion> dirs) {
        List<String> urls = new ArrayList<>();
        for (Direccion d : dirs)
            urls.add(d.getUrl());
        return urls;
    }

    private static ListView list(Activity screen) {
        // Historial sets its ListView as the content view, so it is the first child of the content
        // frame.
        return (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static int star(int n) {
        // Gives the resource the star button's background was made from: marcadores2 when the page
        // is not a bookmark, marcadores when it is.
        return shadowOf(view(n, R.id.button5).getBackground()).getCreatedFromResId();
    }

    /**
     * Opens the screen that TabN's button started, checks that it lists the given addresses, picks
     * the last one and hands the screen's result back to the browser as the system would.
     */
    private static void pickLast(FragmentMain activity, Class<? extends Activity> screen, List<String> listed) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, started.intent).setup().get();
        ListView list = list(shown);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((Direccion) list.getAdapter().getItem(i)).getUrl());
        assertEquals(listed, rows);
        // The last row is clicked because every caller arranges for the page it expects to be
        // loaded to come last.
        shadowOf(list).performItemClick(rows.size() - 1);
        assertTrue(shown.isFinishing());
        // Robolectric does not route one activity's result to another here, so the result is
        // passed on explicitly.
        shadowOf(activity).receiveResult(started.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    @Test
    public void theStarAddsAndRemovesThePageAndTheBookmarksScreenLoadsOneInEveryTab() throws Exception {
        FragmentMain activity = start(null).get();
        // All eleven tabs are checked the same way, because each pager page has its own buttons
        // and WebView.
        for (int n = 1; n <= 11; n++) {
            open(n);
            visit(n, "https://www.wikipedia.org/", "<html>x</html>");
            assertEquals(R.drawable.marcadores2, star(n));
            view(n, R.id.button5).performClick();
            assertEquals("Tab" + n, 1, FragmentMain.getMarcadores().size());
            assertEquals(R.drawable.marcadores, star(n));
            view(n, R.id.button5).performClick();
            assertTrue(FragmentMain.getMarcadores().isEmpty());
            assertEquals(R.drawable.marcadores2, star(n));

            // The page is bookmarked again and then left. Coming back must light the star again,
            // which shows the star follows the address and not just the last click.
            view(n, R.id.button5).performClick();
            visit(n, "https://news.example/", "<html>x</html>");
            assertEquals(R.drawable.marcadores2, star(n));
            visit(n, "https://www.wikipedia.org/", "<html>x</html>");
            assertEquals("Tab" + n, R.drawable.marcadores, star(n));

            visit(n, "https://news.example/", "<html>x</html>");
            view(n, R.id.button8).performClick();
            // The only bookmark is the Wikipedia page, so it is the row that gets picked, and the
            // tab must load it.
            pickLast(activity, Marcadores.class, urls(FragmentMain.getMarcadores()));
            assertEquals("Tab" + n, "https://www.wikipedia.org/", shadowOf(web(n)).getLastLoadedUrl());
            // Cleared so that the next tab starts with no bookmarks and the single-entry checks
            // still hold.
            FragmentMain.getMarcadores().clear();
        }
    }

    @Test
    public void aBlockedPageCannotBeBookmarked() throws Exception {
        start(null);
        open(1);
        visit(1, "http://www.casino.example/", "<html>x</html>");
        view(1, R.id.button5).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.blockfav), ShadowToast.getTextOfLatestToast());
        assertTrue(FragmentMain.getMarcadores().isEmpty());
    }

    @Test
    public void theHistoryScreenListsVisitedPagesAndLoadsOneInEveryTab() throws Exception {
        FragmentMain activity = start(null).get();
        for (int n = 1; n <= 11; n++) {
            open(n);
            visit(n, "https://www.wikipedia.org/wiki/" + n, "<html>x</html>");
            // Leaving wiki/n for news.example stores wiki/n as the newest history entry, which
            // pickLast then picks.
            visit(n, "https://news.example/", "<html>x</html>");
            view(n, R.id.button6).performClick();
            pickLast(activity, Historial.class, urls(FragmentMain.getDirecc()));
            assertEquals("Tab" + n, "https://www.wikipedia.org/wiki/" + n, shadowOf(web(n)).getLastLoadedUrl());
        }
    }

    @Test
    public void historyAndBookmarksOutliveTheBrowser() throws Exception {
        ActivityController<FragmentMain> controller = start(null);
        open(1);
        visit(1, "https://www.wikipedia.org/", "<html>x</html>");
        view(1, R.id.button5).performClick();
        visit(1, "https://news.example/", "<html>x</html>");
        // Destroying the activity, then calling newProcess, resets the statics and the Singleton,
        // so the second start can get the lists back only from the stored preferences.
        controller.pause().stop().destroy();
        List<String> history = urls(FragmentMain.getDirecc());
        assertTrue(history.contains("https://www.wikipedia.org/"));

        newProcess();
        start(null);
        assertEquals(history, urls(FragmentMain.getDirecc()));
        assertEquals(Arrays.asList("https://www.wikipedia.org/"), urls(FragmentMain.getMarcadores()));
    }

    @Test
    public void withNothingStoredTheScreensListNothing() {
        assertEquals(0, list(Robolectric.buildActivity(Historial.class).setup().get()).getAdapter().getCount());
        // The flag is set while the stored string is empty, so the screen must still show no rows.
        Singleton.getInstancia(RuntimeEnvironment.getApplication()).setInicioMarcadores(true);
        Singleton.getInstancia(RuntimeEnvironment.getApplication()).setMarcadores("");
        assertEquals(0, list(Robolectric.buildActivity(Marcadores.class).setup().get()).getAdapter().getCount());
    }
}
