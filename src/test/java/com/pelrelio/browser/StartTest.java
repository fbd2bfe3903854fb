package com.pelrelio.browser;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends BrowserTest {

    @Test
    public void startBuildsTheElevenPagesTheTabListAndTheStartPageWithTheLaunchersLists() {
        FragmentMain activity = start(null).get();

        assertEquals(11, FragmentMain.mFragmentList.size());
        assertEquals(11, FragmentMain.tabLayout.getTabCount());
        assertTrue(FragmentMain.mFragmentList.get(10) instanceof Tab11);
        // Two entries: a header whose host is R.string.tab and whose address is empty, then the
        // first page with number 1.
        assertEquals(2, FragmentMain.getTabs().size());
        assertEquals(activity.getString(R.string.tab), FragmentMain.getTabs().get(0).getHost());
        assertEquals("", FragmentMain.getTabs().get(0).getUrl());
        assertEquals(1, FragmentMain.getTabs().get(1).getPos());
        assertEquals("https://www.google.com/", shadowOf(Tab1.web1).getLastLoadedUrl());
        assertTrue(launcher.callbackCount() > 0);
        // Each list from newProcess holds one entry, so each is rendered as a single HTML list
        // item ending in a newline.
        assertEquals("<li>www.wikipedia.org</li>\n", activity.listaBlanca());
        assertEquals("<li>www.casino.example</li>\n", activity.listaNegra());
        assertEquals("<li>violencia</li>\n", activity.listaPalabras());
        assertEquals("<li>apuestas</li>\n", activity.listaPalDirec());
    }

    @Test
    public void withoutTheLauncherTheDialogShowsAndItsButtonClosesTheBrowser() {
        FragmentMain activity = start(null).get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.nolauncher), ((TextView) dialog.findViewById(R.id.txtV)).getText().toString());
        // The button is taken as the third child of the parent of the dialog's text view.
        Button salir = (Button) ((ViewGroup) dialog.findViewById(R.id.txtV).getParent()).getChildAt(2);
        salir.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStoragePermissionIsAskedForAndItsRefusalClosesTheBrowser() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(Start.LAUNCHER, launcher);
        // No permission is granted here and the looper is not run, so the request stays pending.
        FragmentMain activity = Robolectric.buildActivity(FragmentMain.class).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The tab list stays empty until the permission is answered.
        assertEquals(0, FragmentMain.getTabs().size());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, FragmentMain.getTabs().size());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }
}
