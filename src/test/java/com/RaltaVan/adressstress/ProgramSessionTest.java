/*
 * Plays program sessions against a program that setUp saves to start today, at easy difficulty and
 * moderate breathing. It checks what each session records in the saved Program's days, which
 * reminder alarms stay scheduled, and which screens or texts appear. Sessions are opened either
 * from DayView or by a PlayScreen or PressureValve intent whose "session" extra names the session.
 */
package com.RaltaVan.adressstress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgramSessionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        ExerciseTest.giveTracksTheirDuration();
        TestSupport.saveProgram(new LocalDate(), Constants.difficulty.difficultyEasy, Constants.breathingLevel.breathingLevelModerate);
    }

    /** The request codes of the reminders set now. */
    static List<Integer> alarmCodes(Context context) {
        List<Integer> codes = new ArrayList<>();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            codes.add(shadowOf(operation).getRequestCode());
        }
        return codes;
    }

    @Test
    public void pressureValveFromDayViewRecordsItsSession() {
        DayView day = Robolectric.buildActivity(DayView.class).setup().get();
        day.findViewById(R.id.firstPressureLaunch).performClick();
        PressureValve valve = TestSupport.follow(day, PressureValve.class);
        valve.findViewById(R.id.playButton1).performClick();
        ExerciseTest.playToTheEnd();

        // Launched from DayView, the closing text points back to the daily exercise page instead
        // of giving the plain return prompt.
        assertEquals("PRESS ANYWHERE\nTO RETURN TO THE DAILY\nEXERCISE PAGE", ((TextView) valve.findViewById(97)).getText().toString());
        assertEquals(Constants.sessionStatus.sessionStatusCompleted, Constants.getProgram(context).days.get(0).firstPressureComplete);
        // Completing the first pressure session on day one removes request code 11 from the
        // scheduled alarms while 21 stays.
        List<Integer> codes = alarmCodes(context);
        assertFalse(codes.contains(11));
        assertTrue(codes.contains(21));
    }

    @Test
    public void aSessionOnADayOutsideTheProgramPlaysAndRecordsNothing() {
        // Replacing the program with one that began 20 days ago puts today outside its days. Both
        // kinds of session still play to completion, but day one's morning status keeps the value
        // the saved program had.
        Program ended = TestSupport.saveProgram(new LocalDate().minusDays(20), Constants.difficulty.difficultyEasy,
                Constants.breathingLevel.breathingLevelModerate);
        Intent morning = new Intent(context, PlayScreen.class).putExtra("session", Constants.session.morningSession);
        PlayScreen play = Robolectric.buildActivity(PlayScreen.class, morning).setup().get();
        play.findViewById(R.id.playButton).performClick();
        ExerciseTest.playToTheEnd();
        assertEquals("EXERCISE\nCOMPLETED", ((TextView) play.findViewById(98)).getText().toString());

        Intent pressure = new Intent(context, PressureValve.class).putExtra("session", Constants.session.firstPressureSession);
        PressureValve valve = Robolectric.buildActivity(PressureValve.class, pressure).setup().get();
        valve.findViewById(R.id.playButton1).performClick();
        ExerciseTest.playToTheEnd();
        assertEquals("PRESSURE VALVE\nCOMPLETED", ((TextView) valve.findViewById(98)).getText().toString());
        assertEquals(ended.days.get(0).morningComplete, Constants.getProgram(context).days.get(0).morningComplete);
    }

    @Test
    public void exerciseForASessionShowsTheDaysMessageOnceAndRecordsTheSession() {
        Intent evening = new Intent(context, PlayScreen.class).putExtra("session", Constants.session.eveningSession);
        PlayScreen play = Robolectric.buildActivity(PlayScreen.class, evening).setup().get();
        // Building the evening PlayScreen on day one starts HelpScreen at once, with that day's
        // message.
        Intent message = shadowOf(play).getNextStartedActivity();
        assertEquals(HelpScreen.class.getName(), message.getComponent().getClassName());
        assertEquals(R.string.MESSAGE_DAY1, message.getIntExtra("text", 0));

        play.findViewById(R.id.playButton).performClick();
        ExerciseTest.playToTheEnd();
        assertEquals(Constants.sessionStatus.sessionStatusCompleted, Constants.getProgram(context).days.get(0).eveningComplete);
        // Completing the evening session also leaves request code 14 unscheduled.
        assertFalse(alarmCodes(context).contains(14));

        Program.deleteInstance();
        // A second evening screen, built after Program.deleteInstance(), starts no activity, so
        // the day's message appears only once.
        PlayScreen again = Robolectric.buildActivity(PlayScreen.class, evening).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
