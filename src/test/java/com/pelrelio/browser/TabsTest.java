/*
 * Exercises the tab machinery of all eleven pages under Robolectric: the switcher dialog opening,
 * showing, deleting and closing pages; newTab and borrarTab taking and freeing page slots;
 * long-press menus saving images or opening links in the next page; and page downloads queued with
 * the DownloadManager. The helpers read a tab's counter, open its switcher, click a switcher entry
 * and read the shared ViewPager. Actions that post work are followed by Start.settle, so the main
 * looper runs that work before the asserts.
 */
package com.pelrelio.browser;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.util.Pair;
import android.view.ContextMenu;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends BrowserTest {

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The counter's text must be a plain integer, or parseInt throws and the test fails.
     */
    private static int counter(int n) {
        return Integer.parseInt(((TextView) view(n, R.id.tabs2)).getText().toString());
    }

    /** Taps TabN's tab counter and returns the switcher's list. */
    private static GridView switcher(int n) {
        view(n, R.id.tabs2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (GridView) dialog.findViewById(R.id.listaOpc);
    }

    private static void pick(GridView grid, int position) {
        // Clicks the view that the adapter builds for the entry, using the position as the item id
        // as well, so the switcher's item listener gets a real row to act on.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Start.settle();
    }

    /**
     * Read through Tab1's activity because every tab shares one ViewPager; the result is the
     * 0-based index of the page on screen.
     */
    private static int currentPage() {
        return ((CustomViewPager) tab(1).getActivity().findViewById(R.id.viewpager)).getCurrentItem();
    }

    @Test
    public void theSwitcherOpensSwitchesDeletesAndClosesTabsFromEveryTab() throws Exception {
        start(null);
        open(1);
        // From Tab n, entry 0 (new tab) shows ViewPager index n, which is Tab n+1, and the counter
        // then reads n+1. For example, from Tab1 the pager moves to index 1 and Tab2's counter
        // reads 2.
        for (int n = 1; n <= 10; n++) {
            pick(switcher(n), 0);
            assertEquals("from Tab" + n, n, currentPage());
            assertEquals("https://www.google.com/", shadowOf(web(n + 1)).getLastLoadedUrl());
            // Stands in for the web engine finishing Tab n+1's load, so that tab is a loaded page
            // before its own switcher is used.
            Start.load(web(n + 1), "https://www.google.com/", "<html>x</html>");
            assertEquals(n + 1, counter(n + 1));
        }
        // With all eleven pages in use, the new-tab entry gives the limit toast and opens nothing.
        pick(switcher(11), 0);
        assertEquals(string(R.string.limite), ShadowToast.getTextOfLatestToast());

        // The list's entries after the new-tab one are the pages; picking one shows it.
        GridView grid = switcher(11);
        // Twelve entries: the new-tab entry plus one for each of the eleven pages.
        assertEquals(12, grid.getAdapter().getCount());
        pick(grid, 1);
        assertEquals(0, currentPage());

        // A tab's delete mark frees its page, which the next new tab takes again.
        for (int n = 1; n <= 11; n++) {
            grid = switcher(1);
            ListAdapter list = grid.getAdapter();
            int entry = list.getCount() - 1;
            // Entry positions are 1-based, while the pager index is 0-based; so reopening the
            // freed slot shows index page - 1.
            int page = ((Direccion) list.getItem(entry)).getPos();
            list.getView(entry, null, grid).findViewById(R.id.imgBorrar).performClick();
            // After the delete, the open switcher's adapter has shrunk to match the tab list.
            assertEquals("from Tab" + n, list.getCount(), FragmentMain.getTabs().size());
            pick(grid, 0);
            assertEquals("from Tab" + n, page - 1, currentPage());
            FragmentMain.mostrarTab(n - 1);
            Start.settle();
        }

        // The red button closes all but the first.
        view(1, R.id.tabs2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fab).performClick();
        // One tab is left, so the list holds the new-tab entry plus that tab.
        assertEquals(2, FragmentMain.getTabs().size());
        assertEquals(1, counter(1));
        // The button is disabled once only one tab remains.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.fab).isEnabled());
    }

    @Test
    public void newTabsTakeTheFirstFreePageAndDeletingFreesIt() throws Exception {
        start(null);
        FragmentMain.newTab("https://a.example/", true, 2);
        FragmentMain.newTab("https://b.example/", true, 3);
        assertEquals("https://b.example/", shadowOf(Tab3.web1).getLastLoadedUrl());
        // Neither slot is flagged after being taken; the flag reads true again once a page is
        // freed.
        assertFalse(FragmentMain.isEsTab2() || FragmentMain.isEsTab3());
        assertEquals(3, FragmentMain.getNumTabs());
        // Three open tabs plus the new-tab entry.
        assertEquals(4, FragmentMain.getTabs().size());

        view(1, R.id.tabs2).performClick(); // borrarTab updates the open switcher's list and red button
        Tab1.borrarTab(2, true, 2);
        assertTrue(FragmentMain.isEsTab2());
        assertEquals(2, FragmentMain.getNumTabs());
        // The new tab reuses slot 2, the one just freed.
        FragmentMain.newTab("https://c.example/", true, 2);
        assertEquals("https://c.example/", shadowOf(Tab2.web1).getLastLoadedUrl());
    }

    /** Long-presses TabN's page on what hitType/extra name and picks the menu's only entry. */
    private static ContextMenu longPress(int n, int hitType, String extra) {
        WebView web = web(n);
        // The shadow's hit-test result is what onCreateContextMenu reads to choose which entry to
        // offer.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(hitType, extra));
        ContextMenuBuilder menu = new ContextMenuBuilder(web.getContext());
        tab(n).onCreateContextMenu(menu, web, null);
        // Each hit type used here must yield exactly one entry.
        assertEquals(1, menu.size());
        menu.performItemAction(menu.getItem(0), 0);
        Start.settle();
        return menu;
    }

    @Test
    public void aLongPressOpensALinkInANewTabOrSavesAnImageInEveryTab() throws Exception {
        FragmentMain activity = start(null).get();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        open(1);
        for (int n = 1; n <= 11; n++) {
            ContextMenu menu = longPress(n, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "https://img.example/gato" + n + ".png");
            assertEquals(string(R.string.guardarImg), menu.getItem(0).getTitle().toString());
            // Reads the most recent request, the one this press queued.
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1));
            assertEquals("Tab" + n, "https://img.example/gato" + n + ".png", request.getUri().toString());
            // Each image keeps its own name, after the time of saving.
            assertTrue(request.getDestination().getPath().matches(".*/DCIM/" + string(R.string.carpetadesc) + "/\\d+_gato" + n + "\\.png"));
            assertEquals(string(R.string.inidescarga), ShadowToast.getTextOfLatestToast());

            // Tab11 has no next page, so a link press is only tried on Tabs 1 to 10.
            if (n < 11) {
                menu = longPress(n, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://link.example/" + n);
                assertEquals(string(R.string.abrirtab), menu.getItem(0).getTitle().toString());
                // Opening a link moves the pager to index n, the next tab, which loads the link.
                assertEquals("Tab" + n, n, currentPage());
                assertEquals("https://link.example/" + n, shadowOf(web(n + 1)).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void aPageDownloadIsQueuedAndTheDownloadsButtonOpensTheDownloadsScreenInEveryTab() throws Exception {
        FragmentMain activity = start(null).get();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        for (int n = 1; n <= 11; n++) {
            open(n);
            // Fires the page's download listener as the web engine would, with an address, user
            // agent, content disposition, MIME type and a length of 1000.
            shadowOf(web(n)).getDownloadListener().onDownloadStart("https://files.example/cuento.pdf", "Navegador/1.0",
                    "attachment; filename=cuento.pdf", "application/pdf", 1000);
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1));
            assertEquals("Tab" + n, "https://files.example/cuento.pdf", request.getUri().toString());
            // The title and the file name under Download come from the disposition's filename.
            assertEquals("cuento.pdf", request.getTitle().toString());
            assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "Navegador/1.0")));
            assertTrue(request.getDestination().getPath().endsWith("/Download/cuento.pdf"));
            assertEquals(string(R.string.inidescarga), ShadowToast.getTextOfLatestToast());

            view(n, R.id.button9).performClick();
            // Takes the next started intent, so each pass checks the activity its own button
            // started.
            assertEquals("android.intent.action.VIEW_DOWNLOADS", shadowOf(activity).getNextStartedActivity().getAction());
        }
    }
}
