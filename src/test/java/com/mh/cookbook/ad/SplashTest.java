/*
 * Robolectric tests of the splash that MainActivity opens. The splash asks for three permissions
 * under request code 1024. When all are granted it shows the ad and closes. On any denial it opens
 * the app's settings page and closes. It also closes when the server refuses to return the config.
 * openSplash drives the splash up to the permission request and checks that ads are on and that
 * the back key is swallowed there.
 */
package com.mh.cookbook.ad;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;

import com.mh.cookbook.AppTestBase;
import com.mh.cookbook.MainActivity;
import com.mh.cookbook.config.ConfigMgr;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    /** The splash that MainActivity opens, waiting for the permission request that ads on lead to. */
    ADActivity openSplash() {
        // Built directly rather than through startApp, so the permissions are not pre-granted and
        // the splash has to ask for them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), intent.getComponent().getClassName());
        final ADActivity splash = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
        // The request may come after setup returns, so the main looper is run until one is
        // recorded.
        waitUntil(() -> shadowOf(splash).getLastRequestedPermission() != null);
        assertTrue(ConfigMgr.getInstance().showAd());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));
        // A true return means the back key is consumed, so the user cannot leave the splash while
        // it waits.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        return splash;
    }

    @Test
    public void grantedPermissionsLeadToTheAdWhichClosesTheSplash() {
        final ADActivity splash = openSplash();
        // Returns the same permission list with every entry granted, as the system would after the
        // user approves.
        splash.onRequestPermissionsResult(1024, shadowOf(splash).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The ad field is set once all permissions are granted.
        assertNotNull(splash.splashAD);
        waitUntil(() -> splash.isFinishing());
    }

    @Test
    public void aDenialOpensTheSettingsPage() {
        ADActivity splash = openSplash();
        // One denial among three grants is enough to take the settings path.
        splash.onRequestPermissionsResult(1024, shadowOf(splash).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own package through a package: URI.
        assertEquals("package:com.mh.cookbook", settings.getDataString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("权限"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aConfigThatCantBeLoadedClosesTheSplash() throws Exception {
        try {
            // With client find on Config revoked, startApp still returns, because it waits only
            // for the splash to finish. The test therefore passes only if a failed config load
            // closes the splash. The finally restores the permission, since the server is shared
            // by every test.
            permit("Config", "find", false);
            startApp();
        } finally {
            permit("Config", "find", true);
        }
    }
}
