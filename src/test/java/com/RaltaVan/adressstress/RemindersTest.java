/*
 * Checks under Robolectric that a saved 14-day program sets its reminder alarms, that a fired
 * alarm posts a notification leading to the play screen, and that the home screen sets reminders
 * again only when exact alarms are allowed. It also checks that the program and its time and date
 * converters survive a save and read. Each test starts from TestSupport.freshApp, which clears
 * stored preferences and the server folder. It then saves a program starting today through
 * TestSupport.saveProgram, which drops the cached Program instance so later reads come from
 * storage.
 */
package com.RaltaVan.adressstress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonPrimitive;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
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
public class RemindersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    private Program program;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        program = TestSupport.saveProgram(new LocalDate(), Constants.difficulty.difficultyEasy, Constants.breathingLevel.breathingLevelModerate);
    }

    @Test
    public void aProgramSetsItsRemindersAndACompletedSessionLosesItsOwn() {
        // Day index 1 is day 2, and its morning is slot 0, so its request code is 20. That is the
        // one code removed from the expected list further down.
        program.days.get(1).morningComplete = Constants.sessionStatus.sessionStatusCompleted;
        program.createNotifications(context);

        List<Integer> expected = new ArrayList<>();
        Day today = program.days.get(0);
        LocalTime[] todaysTimes = {today.getMorningTimeSessionLocal(), today.getFirstPressureTimeSessionLocal(),
                today.getDayTimeSessionLocal(), today.getSecondPressureTimeSessionLocal(), today.getEveningTimeSessionLocal()};
        // Today's five slots map to codes 10 to 14, and a slot counts only while its time is still
        // ahead of the clock, so the expected count depends on when the test runs.
        for (int slot = 0; slot < 5; slot++) {
            if (todaysTimes[slot].isAfter(new LocalTime())) {
                expected.add(10 + slot);
            }
        }
        // Later days use the day number followed by the slot digit. For example, day 2 slot 0
        // gives "20", so 20, and day 14 slot 4 gives "144", so 144. Built this way the list is
        // already ascending, since 94 for day 9 comes before 100 for day 10.
        for (int day = 2; day <= 14; day++) {
            for (int slot = 0; slot < 5; slot++) {
                expected.add(Integer.parseInt(day + "" + slot));
            }
        }
        // Integer.valueOf makes this remove the value 20; a plain int would remove the element at
        // index 20.
        expected.remove(Integer.valueOf(20));
        List<Integer> codes = ProgramSessionTest.alarmCodes(context);
        // Sorting in natural order makes the comparison ignore the order in which alarms were
        // scheduled.
        codes.sort(null);
        assertEquals(expected, codes);
    }

    @Test
    public void aMorningReminderOpensThePlayScreenForTheMorningSession() {
        program.createNotifications(context);
        Intent alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarmManager).getScheduledAlarms()) {
            // Code 20 is tomorrow's morning, so it is scheduled whatever the time of day, because
            // nothing is marked complete in this test.
            if (shadowOf(scheduled.operation).getRequestCode() == 20) {
                alarm = shadowOf(scheduled.operation).getSavedIntent();
            }
        }
        // The receiver is called directly with the alarm's saved intent, as the alarm would
        // deliver it.
        new Notifier().onReceive(context, alarm);

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("reminder_channel", shown.getChannelId());
        assertEquals("Morning Exercise", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent target = shadowOf(shown.contentIntent).getSavedIntents()[0];
        assertEquals(PlayScreen.class.getName(), target.getComponent().getClassName());
        assertEquals(Constants.session.morningSession, target.getSerializableExtra("session"));
    }

    @Test
    public void homeScreenSetsTheRemindersAgainOnlyWhereExactAlarmsAreAllowed() {
        // Terms are accepted first; TermsTest shows that without them a first launch of the home
        // screen opens the terms page.
        Constants.acceptTerms(context);
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        Robolectric.buildActivity(HomeScreen.class).setup();
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Robolectric.buildActivity(HomeScreen.class).setup();
        // 144 is day 14's evening slot, the last reminder, so it is scheduled regardless of the
        // current time.
        assertTrue(ProgramSessionTest.alarmCodes(context).contains(144));
    }

    @Test
    public void aSavedProgramReadsBackTheSameToTheSecond() {
        // A failed status and a time with non-zero seconds on day index 3 make the round trip
        // check more than the defaults.
        program.days.get(3).eveningComplete = Constants.sessionStatus.sessionStatusFailed;
        program.days.get(3).setEveningTimeSessionLocal(new LocalTime(21, 5, 42));
        program.buddy = new Buddy();
        program.buddy.email = "buddy@example.com";
        Constants.saveProgram(program, context);

        Program read = Constants.getProgram(context);
        assertEquals(14, read.days.size());
        for (int i = 0; i < 14; i++) {
            Day saved = program.days.get(i);
            Day back = read.days.get(i);
            assertEquals(saved.getDateLocal(), back.getDateLocal());
            assertEquals(saved.dayCount, back.dayCount);
            assertEquals(saved.eveningComplete, back.eveningComplete);
            assertEquals(saved.getEveningTimeSessionLocal(), back.getEveningTimeSessionLocal());
            assertEquals(saved.getMorningTimeSessionLocal(), back.getMorningTimeSessionLocal());
        }
        // Day index 3 prints as its day count 4, a space, and its date three days ahead in "dd
        // MMM" form.
        assertEquals("4 " + DateTimeFormat.forPattern("dd MMM").print(new LocalDate().plusDays(3)), read.days.get(3).toString());
        assertEquals("buddy@example.com", read.buddy.email);
        assertEquals(program.getEndDate(), read.getEndDate());
    }

    @Test
    public void timeConverterRoundTripsTheEmptyTime() {
        LocalTimeTypeConverter converter = new LocalTimeTypeConverter();
        assertEquals("", converter.serialize(null, LocalTime.class, null).getAsString());
        assertNull(converter.deserialize(new JsonPrimitive(""), LocalTime.class, null));
        // A LocalTime with 500 ms reads back as 07:08:09, so the converter keeps whole seconds
        // only.
        assertEquals(new LocalTime(7, 8, 9), converter.deserialize(converter.serialize(new LocalTime(7, 8, 9, 500), LocalTime.class, null), LocalTime.class, null));
        LocalDateTypeConverter dates = new LocalDateTypeConverter();
        // Dates serialize in yyyy-MM-dd form, for example 2026-03-05.
        assertEquals("2026-03-05", dates.serialize(new LocalDate(2026, 3, 5), LocalDate.class, null).getAsString());
    }
}
