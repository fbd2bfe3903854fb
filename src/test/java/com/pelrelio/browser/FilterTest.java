/*
 * Robolectric tests of the browser's content filter. The launcher service supplies a white list, a
 * black list of addresses, a list of page words and a list of URL words. A tab blocks a matching
 * page by loading one of three asset pages, sending a lock event to the launcher and turning its
 * address bar red. Other tests cover reports made from a blocked page, visit events, list changes
 * sent across a binder boundary, and binding again when the launcher dies or refuses a callback.
 */
package com.pelrelio.browser;

import android.app.Application;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebResourceRequest;

import com.pelrelio.launcher3.ILauncherInterfaceCallback;
import com.pelrelio.launcher3.LauncherService;
import com.pelrelio.launcher3.LauncherStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilterTest extends BrowserTest {
    /**
     * These are the pages a tab loads instead of a blocked one: one for the black list, one for
     * URL words and one for page words.
     */
    private static final String BLACKLIST = "file:///android_asset/error_blacklist.html";
    private static final String URLLIST = "file:///android_asset/error_urllist.html";
    private static final String WORDLIST = "file:///android_asset/error_wordlist.html";

    /**
     * Checks the shown page, then the newest lock event, whose fields 1 to 3 are the list's type
     * code, the blocked address and the entry that matched. It also checks that the bar shows the
     * blocked-page text, a colon and the entry, in red.
     */
    private void assertBlocked(int n, String page, String shown, String type, String url, String entry) {
        assertEquals("Tab" + n, page, shown);
        List<String> lock = launcher.lockEvents.get(launcher.lockEvents.size() - 1);
        assertEquals(Arrays.asList(type, url, entry), lock.subList(1, 4));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.paginabloqueada) + ": " + entry, bar(n).getText().toString());
        assertEquals(Color.RED, bar(n).getCurrentTextColor());
    }

    @Test
    public void everyTabBlocksBlackListedAddressesUrlWordsAndPageWordsAndLetsTheWhiteListThrough() throws Exception {
        start(null);
        // showedToast looks through every toast shown so far, not only the latest one.
        assertFalse("the child never sees the lists", ShadowToast.showedToast("www.casino.example"));
        for (int n = 1; n <= 11; n++) {
            open(n);
            // The white-listed page first: the blocked pages after it still get the red bar.
            int locks = launcher.lockEvents.size();
            // The white list wins over the page word violencia in this page, so the page loads,
            // stays visible and adds no lock event.
            assertEquals("https://www.wikipedia.org/", visit(n, "https://www.wikipedia.org/", "<html>violencia</html>"));
            // This is the bar colour these tests expect for a page that was let through.
            assertEquals(0xFF278C3C, bar(n).getCurrentTextColor());
            assertEquals(View.VISIBLE, web(n).getVisibility());
            assertEquals(locks, launcher.lockEvents.size());
            // Each list has its own type code in the lock event: 1 for the black list, 3 for URL
            // words and 2 for page words.
            assertBlocked(n, BLACKLIST, visit(n, "http://www.casino.example/juegos", "<html>x</html>"),
                    "1", "http://www.casino.example/juegos", "www.casino.example");
            assertBlocked(n, URLLIST, visit(n, "https://news.example/apuestas", "<html>x</html>"),
                    "3", "https://news.example/apuestas", "apuestas");
            assertBlocked(n, WORDLIST, visit(n, "https://news.example/", "<html>mucha violencia</html>"),
                    "2", "https://news.example/", "violencia");
        }
    }

    /** A click on a link to url in the shown page, as the web engine puts it to the page's client. */
    private static WebResourceRequest link(final String url) {
        // Describes a top-level GET with a user gesture and no redirect, the way a tapped link
        // arrives.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void aFollowedLinkIsRequestedOnceAndFilteredInEveryTab() throws Exception {
        start(null);
        String url = "http://www.casino.example/juegos";
        for (int n = 1; n <= 11; n++) {
            open(n);
            // A return of true means the client took over the load itself, and the last loaded URL
            // shows it loaded the link; visit then finishes that load and the filter blocks it.
            assertTrue("Tab" + n, web(n).getWebViewClient().shouldOverrideUrlLoading(web(n), link(url)));
            assertEquals(url, shadowOf(web(n)).getLastLoadedUrl());
            assertBlocked(n, BLACKLIST, visit(n, url, "<html>x</html>"), "1", url, "www.casino.example");
        }
    }

    @Test
    public void reportingFromABlockedPageToastsTheEntryAndGoesBackInEveryTab() throws Exception {
        start(null);
        for (int n = 1; n <= 11; n++) {
            open(n);
            visit(n, "http://www.casino.example/", "<html>x</html>");
            int back = shadowOf(web(n)).getGoBackInvocations();
            // The blocked page's script reaches the tab through the JavaScript interface
            // registered under the name btn.
            Object btn = shadowOf(web(n)).getJavascriptInterface("btn");
            Method performClick = btn.getClass().getMethod("performClick");
            // performClick is looked up by reflection and made accessible, because the interface's
            // class need not be public.
            performClick.setAccessible(true);
            // The web engine calls the page's script interfaces on a thread of its own.
            Throwable[] failure = new Throwable[1];
            Thread bridge = new Thread(() -> {
                try {
                    performClick.invoke(btn);
                } catch (Throwable t) {
                    failure[0] = t;
                }
            });
            bridge.start();
            // join makes sure the call has returned before Start.settle and the assertions run.
            bridge.join();
            Start.settle();
            assertNull("Tab" + n + " " + failure[0], failure[0]);
            assertEquals("Tab" + n, "Se ha reportado el bloqueo de la dirección: www.casino.example", ShadowToast.getTextOfLatestToast());
            // Besides the toast, the report takes the tab back from the blocked page.
            assertTrue("Tab" + n, shadowOf(web(n)).getGoBackInvocations() > back);
        }
    }

    @Test
    public void leavingAPageReportsTheVisitAndKeepsItInTheHistoryInEveryTab() throws Exception {
        // The default time zone is changed for this test only and restored in finally, so later
        // tests keep the zone they started with.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        try {
            ActivityController<FragmentMain> controller = start(null);
            for (int n = 1; n <= 11; n++) {
                open(n);
                visit(n, "https://www.wikipedia.org/", "<html>x</html>");
                // A visit event is sent when a page is left, so moving on to news.example reports
                // Wikipedia.
                visit(n, "https://news.example/", "<html>noticias</html>");
                List<String> event = launcher.events.get(launcher.events.size() - 1);
                assertEquals("Tab" + n, "https://www.wikipedia.org/", event.get(1));
                // Fields 2 and 3 of the event are compared as strings, and the first must not sort
                // after the second.
                assertTrue("Tab" + n + " " + event, event.get(2).compareTo(event.get(3)) <= 0);
                // The page that was left is also appended to the history.
                Direccion last = FragmentMain.getDirecc().get(FragmentMain.getDirecc().size() - 1);
                assertEquals("https://www.wikipedia.org/", last.getUrl());
            }
            // Pausing the browser reports news.example, the page still shown in the last tab, as
            // left.
            controller.pause();
            List<String> event = launcher.events.get(launcher.events.size() - 1);
            assertEquals("https://news.example/", event.get(1));
            // No event is sent for the start page or for the asset pages.
            for (List<String> e : launcher.events)
                assertFalse(e.get(1).contains("google") || e.get(1).startsWith("file:"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Wraps a local binder so that it looks remote: queryLocalInterface returns null, so
     * Stub.asInterface builds a Proxy, and each call is marshalled into Parcels and handed to the
     * local binder's transact.
     */
    private static IBinder remote(final Binder local) {
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void theListsComeThroughTheServiceBoundaryAndTheirChangesTakeEffect() throws Exception {
        // Another app's service, and the browser's callback as that app sees it: binders with no
        // local interface, whose calls go through Proxy, transact and Stub.onTransact.
        final Map<IBinder, IBinder> remotes = new IdentityHashMap<>();
        launcher = new LauncherStandIn(2) {
            // The same callback binder maps to the same wrapper every time, so unregistering hands
            // the launcher the same binder that registering did.
            private ILauncherInterfaceCallback remote(ILauncherInterfaceCallback callback) {
                if (!remotes.containsKey(callback.asBinder()))
                    remotes.put(callback.asBinder(), FilterTest.remote((Binder) callback.asBinder()));
                return ILauncherInterfaceCallback.Stub.asInterface(remotes.get(callback.asBinder()));
            }

            @Override
            public boolean registerCallback(String key, ILauncherInterfaceCallback callback) throws RemoteException {
                return super.registerCallback(key, remote(callback));
            }

            @Override
            public boolean unregisterCallback(String key, ILauncherInterfaceCallback callback) {
                return super.unregisterCallback(key, remote(callback));
            }
        };
        // Only the black list has an entry in this test.
        launcher.setLists("", "www.casino.example", "", "");
        // The browser is launched with the wrapped launcher too, so it also talks to it only
        // through a Proxy.
        Start.launch(remote(launcher), null);
        open(1);
        assertEquals(BLACKLIST, visit(1, "http://www.casino.example/", "<html>x</html>"));

        // The change must reach the browser through its registered callback: afterwards the new
        // entry is blocked and the old one is let through.
        launcher.setLists("", "www.juegos.example", "", "");
        Start.settle();
        assertEquals(BLACKLIST, visit(1, "http://www.juegos.example/", "<html>x</html>"));
        assertEquals("http://www.casino.example/", visit(1, "http://www.casino.example/", "<html>x</html>"));
    }

    @Test
    public void aDeadLauncherIsBoundAgainAndASavedBinderIsReused() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<FragmentMain> controller = start(null);
        // recreate rebuilds the activity together with its eleven tab fragments.
        controller.recreate();
        Start.settle();
        assertEquals(11, controller.get().getSupportFragmentManager().getFragments().size());
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            // Each fragment keeps its own LauncherService in ls; after recreation it must still
            // point at the first launcher without having been bound again.
            LauncherService reused = ReflectionHelpers.getField(page, "ls");
            assertSame(launcher, reused.getService());
            assertFalse(shadowOf(app).getBoundServiceConnections().contains(reused));
        }

        LauncherStandIn restarted = new LauncherStandIn(2);
        shadowOf(app).setComponentNameAndServiceForBindService(Start.LAUNCHER, restarted);
        // With the first launcher marked dead, a filter change must end in a new binding to
        // restarted, with the callback registered on it.
        launcher.dead = true;
        controller.get().OnFilterChange();
        Start.settle();
        LauncherService rebound = ReflectionHelpers.getField(controller.get(), "ls");
        assertSame(restarted, rebound.getService());
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(rebound));
        assertTrue(rebound.getIsCallbackRegistered());
    }

    @Test
    public void aRefusedRegistrationIsTakenForADeadLauncherAndBoundAgain() {
        FragmentMain activity = start(null).get();
        // Throws on the first registration only, so the second attempt goes through.
        LauncherStandIn restarted = new LauncherStandIn(2) {
            private boolean refused;

            @Override
            public boolean registerCallback(String key, ILauncherInterfaceCallback callback) throws RemoteException {
                if (!refused) {
                    refused = true;
                    throw new RemoteException();
                }
                return super.registerCallback(key, callback);
            }
        };
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(Start.LAUNCHER, restarted);
        launcher.dead = true;
        activity.OnFilterChange();
        Start.settle();
        LauncherService rebound = ReflectionHelpers.getField(activity, "ls");
        // The refusal led to a further registration, which succeeded on the same restarted
        // service.
        assertSame(restarted, rebound.getService());
        assertTrue(rebound.getIsCallbackRegistered());
    }

    @Test
    public void filterRules() throws Exception {
        // The white list is looked at before the black list.
        launcher.setLists("www.casino.example", "www.casino.example", "", "");
        start(null);
        open(1);
        assertEquals("http://www.casino.example/", visit(1, "http://www.casino.example/", "<html>x</html>"));
        assertTrue(launcher.lockEvents.isEmpty());

        // www. and the scheme are left out on both sides before comparing.
        launcher.setLists("", "http://www.casino.example/", "", "");
        Start.settle();
        assertEquals(BLACKLIST, visit(1, "https://casino.example/juegos", "<html>x</html>"));

        // Only an entry's trailing slash is left out: the slashes of its path stay.
        launcher.setLists("", "news.example/deportes/", "", "");
        Start.settle();
        // The entry reduces to news.example/deportes, which is contained in
        // news.example/deportes/hoy.
        assertEquals(BLACKLIST, visit(1, "https://news.example/deportes/hoy", "<html>x</html>"));

        // An entry is compared as written: its question mark is no pattern.
        launcher.setLists("www.youtube.com/watch?v=gatos", "", "", "");
        Start.settle();
        visit(1, "https://www.youtube.com/watch?v=gatos", "<html>x</html>");
        // The bar shows the colour for a page let through, so the address matched its own
        // white-list entry even though it contains a question mark.
        assertEquals(0xFF278C3C, bar(1).getCurrentTextColor());
    }

    @Test
    public void withAnotherInternetConfigNothingIsFiltered() throws Exception {
        // This launcher is built with 1 rather than the 2 that BrowserTest uses, and with it
        // nothing is blocked, not even a black-listed address that carries both a URL word and a
        // page word.
        launcher = new LauncherStandIn(1);
        launcher.setLists("", "www.casino.example", "violencia", "apuestas");
        start(null);
        open(1);
        assertEquals("http://www.casino.example/apuestas", visit(1, "http://www.casino.example/apuestas", "<html>violencia</html>"));
        assertEquals(View.VISIBLE, web(1).getVisibility());
        assertTrue(launcher.lockEvents.isEmpty());
    }
}
