/*
 * Plays the PressureValve screen's track to its end using the ten-minute track length and the
 * looper helpers from ExerciseTest. It checks the completion texts and that a tap closes the
 * screen. A second test destroys the screen shortly after a restart.
 */
package com.RaltaVan.adressstress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PressureValveTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        ExerciseTest.giveTracksTheirDuration();
    }

    @Test
    public void pressureValvePlaysToItsEnd() {
        PressureValve valve = Robolectric.buildActivity(PressureValve.class).setup().get();
        Button play = valve.findViewById(R.id.playButton1);
        play.performClick();
        // While the track plays, the play button's own text flips to PAUSE.
        assertEquals("PAUSE", play.getText().toString());
        ExerciseTest.playToTheEnd();

        assertEquals("PRESSURE VALVE\nCOMPLETED", ((TextView) valve.findViewById(98)).getText().toString());
        assertEquals("PRESS ANYWHERE\nTO RETURN", ((TextView) valve.findViewById(97)).getText().toString());
        valve.findViewById(99).performClick();
        assertTrue(valve.isFinishing());
    }

    @Test
    public void leavingSoonAfterRestartDoesNotRestartTheClosedScreen() {
        ActivityController<PressureValve> controller = Robolectric.buildActivity(PressureValve.class).setup();
        PressureValve valve = controller.get();
        valve.findViewById(R.id.playButton1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The restart is followed by 700 ms of idling and then the full pause, stop and destroy
        // sequence. The two-second idle afterwards runs whatever the restart left queued on the
        // main looper against the destroyed activity, and an exception there fails the test.
        valve.findViewById(R.id.restartButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(valve.isDestroyed());
    }
}
