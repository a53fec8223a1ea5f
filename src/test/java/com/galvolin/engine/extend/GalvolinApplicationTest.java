/*
 * Checks that starting GalvolinApplication under Robolectric leaves the controller singleton
 * holding that same application as its context, with the app id it read from the config the app
 * ships with.
 */
package com.galvolin.engine.extend;

import static org.junit.Assert.*;

import com.galvolin.engine.controller.GalvolinController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GalvolinApplication.class)
public class GalvolinApplicationTest {

    @Test
    public void startsTheSdkFromTheShippedConfig() {
        GalvolinController controller = GalvolinController.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), controller.getApplicationContext());
        assertEquals("10086", controller.getAppId());
    }
}
