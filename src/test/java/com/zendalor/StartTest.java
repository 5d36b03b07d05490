/*
 * Checks what startup sets up from the manifest: the KolaApplication, NativeManager's links to the
 * activity and to SDKWrapper's plugin list, the window flags, and the init lines logged by the ad
 * manager and NativeManager.
 */
package com.zendalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.junit.Test;

public class StartTest extends GameTestCase {

    @Test
    public void appStartsFromItsManifest() {
        assertTrue(app instanceof KolaApplication);
        assertSame(activity, NativeManager.context);
        assertSame(SDKWrapper.getInstance().getPlugins(), NativeManager.allPlugins);
        // Plugin order matters here: index 0 must be the main plugin and index 2 the log plugin.
        assertSame(SDKWrapper.getInstance().getPlugins().get(0), NativeManager.mainPlugin);
        assertSame(SDKWrapper.getInstance().getPlugins().get(2), NativeManager.logPlugin);
        assertEquals("taptap", NativeManager.getName());
        // GroMore is an ads plugin: the splash goes to it, whose base does nothing, instead of
        // being answered at once as with no ads plugin.
        NativeManager.showSplashAd("GroMore", "splash_1");
        assertNoScript("OnShowSplashAdResult");

        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertNotEquals(0, window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Short-edge cutout mode is what NotchScreenManager applies from API 28 on.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.layoutInDisplayCutoutMode);

        assertTrue(logged("TTAdManagerHolder.init appId:1000001"));
        // The init line carries the md5 of the signing signature's char string.
        assertTrue(logged("NativeManager.init taptap, s:" + NativeManager.md5(SIGNATURE.toCharsString())));
    }
}
