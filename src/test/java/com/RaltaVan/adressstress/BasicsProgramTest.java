/*
 * Robolectric tests of the basics reminder. The first drives the home screen into BasicsProgram,
 * taps each session and checks the exercise that opens and the single alarm for tomorrow. It then
 * delivers that alarm's intent to Notifier and checks that the notification leads back to
 * BasicsProgram. The second checks that building the home screen again clears the pending
 * reminder.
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class BasicsProgramTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // Resets app state before each test and accepts the terms, so every test starts from the
        // same stored state.
        TestSupport.freshApp();
        Constants.acceptTerms(context);
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void eachSessionOpensItsExerciseAndSetsTomorrowsReminder() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.basicsButton).performClick();
        BasicsProgram basics = TestSupport.follow(home, BasicsProgram.class);

        Class<?>[] exercises = {PlayScreen.class, PressureValve.class, PlayScreen.class};
        int[] buttons = {R.id.sessionButton1, R.id.sessionButton2, R.id.sessionButton3};
        // One scheduled alarm after each tap shows that every tap replaced the previous reminder
        // rather than adding another.
        for (int i = 0; i < 3; i++) {
            long before = System.currentTimeMillis();
            basics.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(basics).getNextStartedActivity();
            assertEquals(exercises[i].getName(), opened.getComponent().getClassName());
            assertNull(opened.getExtras());

            assertEquals(1, alarms.getScheduledAlarms().size());
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            long day = 24 * 60 * 60 * 1000L;
            // The trigger time must fall between one day after the moment before the click and one
            // day after the moment after it, which brackets the Calendar add of one day.
            assertTrue(alarm.triggerAtTime >= before + day && alarm.triggerAtTime <= System.currentTimeMillis() + day);
            ShadowPendingIntent pending = shadowOf(alarm.operation);
            // The request code and target class are what the cancelling code must match.
            assertEquals(9999, pending.getRequestCode());
            assertEquals(Notifier.class.getName(), pending.getSavedIntent().getComponent().getClassName());
        }

        Intent alarmIntent = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        // Calls Notifier directly with the saved intent, as if the alarm had fired.
        new Notifier().onReceive(context, alarmIntent);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        Intent target = shadowOf(shown.contentIntent).getSavedIntents()[0];
        assertEquals(BasicsProgram.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void aNewStartOfTheHomeScreenCancelsTheBasicsReminder() {
        BasicsProgram basics = Robolectric.buildActivity(BasicsProgram.class).setup().get();
        basics.findViewById(R.id.sessionButton2).performClick();
        assertEquals(1, alarms.getScheduledAlarms().size());

        Robolectric.buildActivity(HomeScreen.class).setup();
        // HomeScreen setup alone is enough to leave no scheduled alarms.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
