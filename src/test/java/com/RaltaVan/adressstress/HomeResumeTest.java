/*
 * Checks that the home screen, once the terms are accepted, survives a pause and resume, and that
 * afterwards the library's ExceptionHandler is the process-wide default uncaught-exception
 * handler.
 */
package com.RaltaVan.adressstress;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeResumeTest {

    @Test
    public void homeScreenResumesAndRegistersCrashReporting() throws Exception {
        TestSupport.freshApp();
        Constants.acceptTerms(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(HomeScreen.class).setup().pause().resume();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof net.hockeyapp.android.ExceptionHandler);
    }
}
