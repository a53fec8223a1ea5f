/*
 * Checks that GalvolinRunConfig reads the shipped XML config into its fields and extra attributes.
 * Also checks that GalvolinPlatform.init reports INIT_FAILED when the config cannot be read or
 * names an unknown extraSDK.
 */
package com.galvolin.engine;

import static com.galvolin.engine.GalvolinPlatform.PlatformInitCompleteCallback.INIT_FAILED;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalvolinRunConfigTest {

    /**
     * Hands back the system asset manager in place of the app's, so the app's config asset cannot
     * be found.
     */
    public static class NoAssetsActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void shippedConfigIsRead() {
        GalvolinRunConfig config = GalvolinRunConfig.initFromXML(RuntimeEnvironment.getApplication());
        // Seven values are joined into one string so a single failure shows all of them together.
        assertEquals("10086 lastknight 200 baidu 0 true true", config.getAppId() + " " + config.getAppKey() + " "
                + config.getChannelId() + " " + config.getPlatformId() + " " + config.getScreenOrientation() + " "
                + config.isDebug() + " " + config.enableCheckVersion());
        assertEquals("BAIDU", config.getExtraAttribute("extraSDK"));
        assertEquals(20331, Integer.parseInt(config.getExtraAttribute("baiduAppId")));
        // Only a loopback host with some port is required, not a fixed port.
        assertTrue(config.getExtraAttribute("serverUrl").matches("http://127\\.0\\.0\\.1:\\d+"));
        assertTrue(config.getThirdPlatformList().isEmpty() && config.getTrackerList().isEmpty());
        assertNull(config.getLocale());
    }

    @Test
    public void missingFileOrUnknownExtraSdkFailsInit() {
        List<Integer> codes = new ArrayList<>();
        Activity noAssets = Robolectric.buildActivity(NoAssetsActivity.class).get();
        // This init is given only an activity, and it fails while reading the config.
        GalvolinPlatform.init(noAssets, codes::add);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalvolinRunConfig config = GalvolinRunConfig.initFromXML(activity);
        // The change is made in the config's map and must be seen by the init that follows.
        config.getExtraAttributeMap().put("extraSDK", "Nope");
        GalvolinPlatform.init(config, codes::add);
        // The list is checked with no wait, so both failures must be reported before init returns.
        assertEquals(List.of(INIT_FAILED, INIT_FAILED), codes);
    }
}
