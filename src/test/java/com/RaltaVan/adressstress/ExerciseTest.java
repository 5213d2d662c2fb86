package com.RaltaVan.adressstress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {

    static final int TRACK_MILLIS = 10 * 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();

    /** Robolectric's player stands in for the device's; every track lasts ten minutes. */
    static void giveTracksTheirDuration() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 0));
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        giveTracksTheirDuration();
    }

    private PlayScreen openFromExercises(int... clicks) {
        ExerciseScreen exercises = Robolectric.buildActivity(ExerciseScreen.class).setup().get();
        for (int id : clicks) {
            exercises.findViewById(id).performClick();
        }
        exercises.findViewById(R.id.forwardButton).performClick();
        return TestSupport.follow(exercises, PlayScreen.class);
    }

    private static String title(PlayScreen play) {
        return ((TextView) play.findViewById(R.id.titleText)).getText().toString();
    }

    @Test
    public void defaultExercisePlaysToItsEndAndATapClosesIt() {
        PlayScreen play = openFromExercises();
        assertEquals("tenminmedium", play.audioFile);
        assertEquals("10 MIN MODERATE", title(play));

        play.findViewById(R.id.playButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MILLIS / 2));
        int progress = ((ProgressBar) play.findViewById(R.id.progressBar)).getProgress();
        assertTrue("bar counts down: " + progress, progress > 40 && progress < 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MILLIS));

        TextView complete = play.findViewById(98);
        assertEquals("EXERCISE\nCOMPLETED", complete.getText().toString());
        ((View) complete.getParent()).performClick();
        assertTrue(play.isFinishing());
    }

    @Test
    public void purchasedFifteenMinutesOpenTheirTrack() {
        Constants.setHasExercises(context);
        PlayScreen play = openFromExercises(R.id.fifteenButton);
        assertEquals("fifteenminmedium", play.audioFile);
        assertEquals("15 MIN MODERATE", title(play));
    }
}
