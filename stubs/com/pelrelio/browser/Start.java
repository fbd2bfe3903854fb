/*
 * The start: what the phone does when a user opens the browser, run under Robolectric, which
 * stands in for the phone. It grants the storage permission (the user's Allow), registers the
 * launcher stand-in's binder for com.pelrelio.launcher3/.LauncherService, launches FragmentMain
 * (an address given as -Durl=... goes in as the intent's data, as when another app opens a link),
 * lets the main looper run, prints what the screen shows and the reports the stand-in received,
 * and saves the screen as target/start.png. The stand-in's lists come from stubs/launcher.properties
 * or from -Dname=value. Not part of the default test run: see the README for its command.
 */
package com.pelrelio.browser;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrelio.launcher3.LauncherStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static final ComponentName LAUNCHER =
            new ComponentName("com.pelrelio.launcher3", "com.pelrelio.launcher3.LauncherService");

    /** Opens the browser as the phone does, with the launcher's binder, and lets it settle. */
    public static ActivityController<FragmentMain> launch(IBinder launcher, String url) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).setComponentNameAndServiceForBindService(LAUNCHER, launcher);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (url != null)
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClass(app, FragmentMain.class);
        ActivityController<FragmentMain> controller = Robolectric.buildActivity(FragmentMain.class, intent).setup();
        settle();
        return controller;
    }

    /** Runs the main looper, delayed work included, as the seconds after a tap would. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * The web engine's part for one page that the browser asked for: it enters the page in the
     * history, reports it as started, loaded and finished, then runs the script the browser sends back (HTMLOUT gets the
     * page's HTML) in that page, whose address stays, and lets the browser's delayed work run.
     */
    public static void load(WebView web, String url, String html) throws Exception {
        shadowOf(web).pushEntryToHistory(url);
        web.getWebViewClient().onPageStarted(web, url, null);
        if (web.getWebChromeClient() != null)
            web.getWebChromeClient().onProgressChanged(web, 100);
        web.getWebViewClient().onPageFinished(web, url);
        if (shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT")) {
            Object htmlOut = shadowOf(web).getJavascriptInterface("HTMLOUT");
            Method processHTML = htmlOut.getClass().getDeclaredMethod("processHTML", String.class);
            processHTML.setAccessible(true);
            processHTML.invoke(htmlOut, html);
            ReflectionHelpers.setField(shadowOf(web), "originalUrl", url);
        }
        settle();
    }

    @Test
    public void start() throws Exception {
        Properties lists = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/launcher.properties"), StandardCharsets.UTF_8)) {
            lists.load(in);
        }
        lists.putAll(System.getProperties());
        LauncherStandIn launcher = new LauncherStandIn(Integer.parseInt(lists.getProperty("internetConfig")));
        launcher.setLists(lists.getProperty("shared"), lists.getProperty("blocked"),
                lists.getProperty("words"), lists.getProperty("wordsPlus"));

        FragmentMain activity = launch(launcher, System.getProperty("url")).get();
        // The web engine loads the page that the first tab asked for.
        String url = shadowOf(Tab1.web1).getLastLoadedUrl();
        load(Tab1.web1, url, "<html><head><title>" + url + "</title></head><body></body></html>");

        View page = activity.getWindow().getDecorView();
        System.out.println("Page:          " + Tab1.web1.getUrl() + (Tab1.web1.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        System.out.println("Address bar:   " + ((EditText) page.findViewById(R.id.editText1)).getText());
        System.out.println("Tab counter:   " + ((TextView) page.findViewById(R.id.tabs2)).getText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:        " + ((TextView) dialog.findViewById(R.id.txtV)).getText()
                    + " " + ((TextView) dialog.findViewById(R.id.txtWeb)).getText());
        }
        System.out.println("Launcher config " + launcher.getInternetConfig("") + ", callbacks registered: " + launcher.callbackCount());
        System.out.println("Visit reports: " + launcher.events);
        System.out.println("Block reports: " + launcher.lockEvents);

        Bitmap screen = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        page.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            canvas.translate((page.getWidth() - box.getWidth()) / 2f, (page.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved:  target/start.png");
    }
}
