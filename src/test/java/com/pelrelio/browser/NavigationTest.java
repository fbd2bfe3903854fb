/*
 * Robolectric tests of browsing in the tabs: what the address bar loads for addresses and for
 * searches, the back, forward, refresh, home and bar buttons, the device's back key, links from
 * other apps and the certificate-error dialog. Most tests repeat their checks in all eleven tabs
 * through BrowserTest's open, since each tab has its own views and WebView.
 */
package com.pelrelio.browser;

import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends BrowserTest {

    /** Types text in TabN's address bar and sends it with the Go button, or else the Enter key. */
    private static String send(int n, String text, boolean goButton) {
        bar(n).setText(text);
        if (goButton)
            view(n, R.id.button).performClick();
        else
            bar(n).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Returns the last URL the WebView was asked to load, whichever way the text was sent.
        return shadowOf(web(n)).getLastLoadedUrl();
    }

    private static int drawable(int n, int id) {
        return shadowOf(view(n, id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theAddressBarLoadsAddressesAndSearchesInEveryTab() throws Exception {
        FragmentMain activity = start(null).get();
        for (int n = 1; n <= 11; n++) {
            open(n);
            // Text that is not an address is searched: spaces become %20 and & becomes %26, so the
            // & cannot start a second parameter.
            assertEquals("Tab" + n, "https://www.google.com/search?q=tom%20%26%20jerry", send(n, "tom & jerry", true));
            assertEquals("Tab" + n, "http://es.wikipedia.org/wiki/Pinguino", send(n, "es.wikipedia.org/wiki/Pingüino", false));
            // Sending also hides the soft keyboard; the mask keeps only the state bits of
            // softInputMode.
            assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN,
                    activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
            Start.load(web(n), "https://www.wikipedia.org/", "<html>x</html>");
            // Once a page has loaded, the bar shows the page's title instead of its address.
            assertEquals(web(n).getTitle(), bar(n).getText().toString());

            // A keyboard's other keys edit the address.
            bar(n).setText("gato");
            // With the cursor after gato, DEL removes the o and A types an a, giving gata, so the
            // bar's own key handling leaves these keys alone.
            bar(n).setSelection(4);
            bar(n).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            bar(n).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
            assertEquals("Tab" + n, "gata", bar(n).getText().toString());
        }
    }

    @Test
    public void addressOrSearchRules() throws Exception {
        start(null);
        open(1);
        assertEquals("https://example.org/a?b=c", send(1, "https://example.org/a?b=c", true));
        assertEquals("http://www.example.org", send(1, "www.example.org", true));
        // #1 is searched, with the # encoded as %23.
        assertEquals("https://www.google.com/search?q=%231", send(1, "#1", true));
        // Accents are dropped before a search too, so canción del camión becomes
        // cancion%20del%20camion.
        assertEquals("https://www.google.com/search?q=cancion%20del%20camion", send(1, "canción del camión", true));
        // The address of a blocked page's report is not loaded again: the bar is emptied.
        String before = shadowOf(web(1)).getLastLoadedUrl();
        assertEquals(before, send(1, "file:///android_asset/error_blacklist.html?submit=Reportar", true));
        assertEquals("", bar(1).getText().toString());
    }

    @Test
    public void backForwardRefreshHomeAndSwipeActOnThePageInEveryTab() throws Exception {
        FragmentMain activity = start(null).get();
        for (int n = 1; n <= 11; n++) {
            open(n);
            WebView web = web(n);
            // With only the start page loaded there is nothing to go back to, so back is disabled
            // and shows back_disabled.
            assertFalse(view(n, R.id.button1).isEnabled());
            assertEquals(R.drawable.back_disabled, drawable(n, R.id.button1));
            visit(n, "https://www.wikipedia.org/", "<html>x</html>");
            assertTrue("Tab" + n, view(n, R.id.button1).isEnabled());
            assertEquals(R.drawable.back, drawable(n, R.id.button1));
            assertFalse(view(n, R.id.button3).isEnabled());

            view(n, R.id.button1).performClick();
            assertEquals("https://www.google.com/", web.getUrl());
            // onPageFinished is called for the page gone back to, and after it the forward button
            // is enabled with the next drawable.
            web.getWebViewClient().onPageFinished(web, web.getUrl());
            assertTrue(view(n, R.id.button3).isEnabled());
            assertEquals(R.drawable.next, drawable(n, R.id.button3));
            view(n, R.id.button3).performClick();
            assertEquals("https://www.wikipedia.org/", web.getUrl());

            int reloads = shadowOf(web).getReloadInvocations();
            view(n, R.id.button4).performClick();
            SwipeRefreshLayout swipe = view(n, R.id.swipe_layout);
            // The pull-to-refresh listener is read from SwipeRefreshLayout's private field and
            // called directly; it and the refresh button each reload once, which gives reloads +
            // 2.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
            assertEquals(reloads + 2, shadowOf(web).getReloadInvocations());

            // Refreshing a blocked page asks for the blocked address again.
            visit(n, "http://www.casino.example/", "<html>x</html>");
            view(n, R.id.button4).performClick();
            assertEquals("http://www.casino.example/", shadowOf(web).getLastLoadedUrl());

            // Home loads the start page.
            view(n, R.id.button2).performClick();
            assertEquals("https://www.google.com/", shadowOf(web).getLastLoadedUrl());

            // The device's back key goes to the page that shows.
            int back = shadowOf(web).getGoBackInvocations();
            activity.onBackPressed();
            assertEquals("Tab" + n, back + 1, shadowOf(web).getGoBackInvocations());
        }
    }

    @Test
    public void withNoHistoryTheBackKeyLoadsTheStartPage() throws Exception {
        FragmentMain activity = start(null).get();
        // loadUrl is called directly on the WebView, which leaves no history to go back to, so the
        // back key loads the start page instead.
        web(1).loadUrl("about:blank");
        activity.onBackPressed();
        assertEquals("https://www.google.com/", shadowOf(web(1)).getLastLoadedUrl());
    }

    @Test
    public void theFloatingButtonShowsTheBarsAndAPageStartOrATouchHidesThemInEveryTab() throws Exception {
        start(null);
        for (int n = 1; n <= 11; n++) {
            open(n);
            assertEquals("Tab" + n, View.GONE, view(n, R.id.barraSup).getVisibility());
            // The bars start hidden, and the floating button shows both.
            view(n, R.id.fbtnBars).performClick();
            assertEquals(View.VISIBLE, view(n, R.id.barraSup).getVisibility());
            assertEquals(View.VISIBLE, view(n, R.id.barraInf).getVisibility());
            // A touch-down at (1, 1) on the lower bar hides that bar.
            view(n, R.id.barraInf).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals(View.GONE, view(n, R.id.barraInf).getVisibility());
            view(n, R.id.fbtnBars).performClick();
            // The bars are shown again, and the start of a page load hides them.
            Start.load(web(n), "https://www.wikipedia.org/", "<html>x</html>");
            assertEquals(View.GONE, view(n, R.id.barraSup).getVisibility());
        }
    }

    @Test
    public void aLinkFromAnotherAppOpensInTheFirstPage() {
        // Starting with an address is how a link from another app reaches the browser, and it must
        // load in Tab1.
        start("https://www.wikipedia.org/wiki/Gato");
        assertEquals("https://www.wikipedia.org/wiki/Gato", shadowOf(web(1)).getLastLoadedUrl());
    }

    @Test
    public void anSslErrorAsksTheUserWhetherToGoOnInEveryTab() throws Exception {
        start(null);
        final List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // A single untrusted-certificate error is reused for every tab.
        SslError error = new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("bad.example", "bad.example", "20200101", "20300101"), "https://bad.example/");
        for (int n = 1; n <= 11; n++) {
            open(n);
            web(n).getWebViewClient().onReceivedSslError(web(n), handler, error);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Even tabs press Continuar and odd tabs press Cancelar, so both answers are tried:
            // Tab2 must record proceed and Tab3 must record cancel.
            Button button = dialog.getButton(n % 2 == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
            button.performClick();
            Start.settle();
            assertEquals("Tab" + n, n % 2 == 0 ? "proceed" : "cancel", answers.get(answers.size() - 1));
        }
    }
}
