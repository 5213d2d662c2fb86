/*
 * Drives the exercise player the way a user reaches it. The forward button on ExerciseScreen opens
 * PlayScreen with a track and title chosen by any option buttons pressed first. Playback is
 * advanced by idling the main looper against Robolectric's media player, whose tracks setUp makes
 * ten minutes long. The track-length and play-to-end helpers are package-visible so the
 * pressure-valve and program-session tests reuse them.
 */
package com.RaltaVan.adressstress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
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

    /**
     * 600000 ms; every idle duration in these tests is measured against this.
     */
    static final int TRACK_MILLIS = 10 * 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();

    /** Robolectric's player stands in for the device's; every track lasts ten minutes. */
    static void giveTracksTheirDuration() {
        // Duration TRACK_MILLIS with a preparation delay of 0, so a track's length is known
        // without waiting for preparation.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 0));
    }

    /** Runs the main looper past the end of a track that plays now. */
    static void playToTheEnd() {
        // Idles 601000 ms, so the end of a track that has only just started still falls a full
        // second inside the idled time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MILLIS + 1000));
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        giveTracksTheirDuration();
    }

    /**
     * Clicks each given id on a freshly set-up ExerciseScreen in order, then forward, and returns
     * the PlayScreen that TestSupport.follow gives for it; with no ids the screen's own defaults
     * choose the track.
     */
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
        // Half the track, 300 s, should leave the bar, which starts at 100 and counts down, near
        // 50; the 40 to 60 window allows for timing slack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MILLIS / 2));
        int progress = ((ProgressBar) play.findViewById(R.id.progressBar)).getProgress();
        assertTrue("bar counts down: " + progress, progress > 40 && progress < 60);
        // A further full track length is more than the 300 s remaining, so playback completes and
        // the completion text appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MILLIS));

        TextView complete = play.findViewById(98);
        assertEquals("EXERCISE\nCOMPLETED", complete.getText().toString());
        ((View) complete.getParent()).performClick();
        assertTrue(play.isFinishing());
    }

    private static int color(PlayScreen play, int label) {
        return ((TextView) play.findViewById(label)).getCurrentTextColor();
    }

    private static void playFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void sectionLabelsDimmingPauseAndRestart() {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        PlayScreen play = openFromExercises();
        int dim = Color.argb(153, 255, 255, 255);
        play.findViewById(R.id.playButton).performClick();
        playFor(11);
        // After 11 s of play the window is dimmed to 30/255, about 0.118; a touch restores the
        // system brightness stored above, 200/255, about 0.784.
        assertEquals(30 / 255.0f, play.getWindow().getAttributes().screenBrightness, 0.001f);
        play.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(200 / 255.0f, play.getWindow().getAttributes().screenBrightness, 0.001f);

        // At 131 s into the track the first section label is dimmed to 60% white while the second
        // is full white; at 381 s the second is dimmed and the third lit.
        playFor(120);
        assertEquals(dim, color(play, R.id.gentle));
        assertEquals(Color.WHITE, color(play, R.id.guided));
        playFor(250);
        assertEquals(dim, color(play, R.id.guided));
        assertEquals(Color.WHITE, color(play, R.id.calming));

        MediaPlayer player = play.mediaPlayer;
        // A second click on the play button pauses: the position stays put through 60 s of idling
        // and the button shows the play icon again.
        play.findViewById(R.id.playButton).performClick();
        int pausedAt = player.getCurrentPosition();
        playFor(60);
        assertEquals(pausedAt, player.getCurrentPosition());
        assertEquals(R.drawable.playbutton, shadowOf(((ImageButton) play.findViewById(R.id.playButton)).getDrawable()).getCreatedFromResId());

        // Restart rewinds to under 10 s, refills the bar to 100, relights the first section, dims
        // the others and keeps playing.
        play.findViewById(R.id.restartButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("rewound to the start, at " + player.getCurrentPosition(), player.getCurrentPosition() < 10000);
        assertEquals(100, ((ProgressBar) play.findViewById(R.id.progressBar)).getProgress());
        assertEquals(Color.WHITE, color(play, R.id.gentle));
        assertEquals(dim, color(play, R.id.calming));
        assertTrue(player.isPlaying());
    }

    @Test
    public void purchasedFifteenMinutesOpenTheirTrack() {
        // The flag is set before the chooser is built, so the fifteen-minute option leads to its
        // own track and title.
        Constants.setHasExercises(context);
        PlayScreen play = openFromExercises(R.id.fifteenButton);
        assertEquals("fifteenminmedium", play.audioFile);
        assertEquals("15 MIN MODERATE", title(play));
    }
}
