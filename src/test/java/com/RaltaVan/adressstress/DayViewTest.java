/*
 * Robolectric tests of the program's day screen. They save a program whose start date makes today
 * a chosen day number, build DayView and check what it shows: headers, times, statuses, which rows
 * each difficulty keeps, launch windows, editing times through the time picker, the options
 * screens (daily message, breath rate, cancel and restart) and the progress grid.
 */
package com.RaltaVan.adressstress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DayViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Computed once per test instance; the expected morning status and launch depend on whether
     * the run happens before 12:00.
     */
    private final boolean beforeMidday = new LocalTime().isBefore(new LocalTime(12, 0));

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    private DayView openDay(int dayNumber, Constants.difficulty difficulty) {
        // The start date is dayNumber − 1 days back, so the screen opens on that day.
        TestSupport.saveProgram(new LocalDate().minusDays(dayNumber - 1), difficulty, Constants.breathingLevel.breathingLevelModerate);
        return Robolectric.buildActivity(DayView.class).setup().get();
    }

    private static String text(DayView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysSessionsShowTheirStateAndLaunchInsideTheirWindow() {
        DayView day = openDay(3, Constants.difficulty.difficultyEasy);

        assertEquals("DAY 3", text(day, R.id.dayHeader));
        assertEquals("09:30", text(day, R.id.morningTime));
        assertEquals("10 MIN", text(day, R.id.morningLength));
        // Before noon the 09:30 session counts as still ahead, "LATER"; from noon on it shows
        // "MISSED".
        assertEquals(beforeMidday ? "LATER" : "MISSED", text(day, R.id.morningStatus));
        // Opening day 3 marks the morning and evening sessions of days 1 and 2 as failed in
        // storage.
        for (Day past : Constants.getProgram(context).days.subList(0, 2)) {
            assertEquals(Constants.sessionStatus.sessionStatusFailed, past.morningComplete);
            assertEquals(Constants.sessionStatus.sessionStatusFailed, past.eveningComplete);
        }

        // The first pressure valve's window runs all day.
        day.findViewById(R.id.firstPressureLaunch).performClick();
        Intent launched = shadowOf(day).getNextStartedActivity();
        assertEquals(PressureValve.class.getName(), launched.getComponent().getClassName());
        assertEquals(Constants.session.firstPressureSession, launched.getSerializableExtra("session"));

        day.findViewById(R.id.morningLaunch).performClick();
        Intent morning = shadowOf(day).getNextStartedActivity();
        // The morning launch starts PlayScreen with its audio only before midday. Otherwise
        // nothing starts and no intent is recorded.
        if (beforeMidday) {
            assertEquals(PlayScreen.class.getName(), morning.getComponent().getClassName());
            assertEquals("tenminmedium", morning.getStringExtra("audioFile"));
        } else {
            assertNull(morning);
        }
    }

    @Test
    public void rowsAreKeptByDifficulty() {
        DayView medium = openDay(1, Constants.difficulty.difficultyMedium);
        // Medium keeps the pressure rows but has no day row.
        assertNull(medium.findViewById(R.id.dayView));
        assertNotNull(medium.findViewById(R.id.firstPressureView));

        // Hard days 1 to 7 show only the day row. From day 8 the day row goes and the morning and
        // evening rows come back.
        DayView hardFirstWeek = openDay(7, Constants.difficulty.difficultyHard);
        assertNull(hardFirstWeek.findViewById(R.id.firstPressureView));
        assertNull(hardFirstWeek.findViewById(R.id.secondPressureView));
        assertNotNull(hardFirstWeek.findViewById(R.id.dayView));

        DayView hardSecondWeek = openDay(8, Constants.difficulty.difficultyHard);
        assertNull(hardSecondWeek.findViewById(R.id.dayView));
        assertNotNull(hardSecondWeek.findViewById(R.id.morningView));
        assertEquals("2", text(hardSecondWeek, R.id.eveningNumber));
    }

    /**
     * Idling the main looper runs work the picker's callback posted, so the screen and storage are
     * updated before the asserts.
     */
    private static void pickTime(DayView day, int timeButton, int hour, int minute) {
        day.findViewById(timeButton).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(day.getMainLooper()).idle();
    }

    @Test
    public void editingATimeSetsItOnEveryDayWithinTheSessionsBounds() {
        DayView day = openDay(1, Constants.difficulty.difficultyEasy);
        day.findViewById(R.id.editButton).performClick();
        // An empty label confirms the edit button switched the screen into edit mode.
        assertEquals("", ((Button) day.findViewById(R.id.editButton)).getText().toString());

        pickTime(day, R.id.eveningTime, 21, 15);
        assertEquals("21:15", text(day, R.id.eveningTime));
        // One edit is stored on every day of the program, not just today.
        for (Day saved : Constants.getProgram(context).days) {
            assertEquals(new LocalTime(21, 15), saved.getEveningTimeSessionLocal());
        }

        pickTime(day, R.id.morningTime, 12, 30);
        assertEquals("This exercise must be done before Midday", ShadowToast.getTextOfLatestToast());
        // 12:30 is outside the morning window, so a toast appears and day 6 keeps the default
        // 09:30.
        assertEquals(new LocalTime(9, 30), Constants.getProgram(context).days.get(5).getMorningTimeSessionLocal());
    }

    @Test
    public void checkTimeAcceptsOnlyTimesStrictlyInsideTheBounds() {
        DayView day = openDay(1, Constants.difficulty.difficultyEasy);
        day.findViewById(R.id.editButton).performClick();
        // Each row holds a button, hour, minute and 1 for accepted. Morning accepts 00:02 to 11:59
        // but not 00:01 or 12:00, and evening accepts 16:01 but not 16:00 or 23:59. A time counts
        // as accepted when no toast appeared.
        int[][] cases = {{R.id.morningTime, 0, 1, 0}, {R.id.morningTime, 0, 2, 1}, {R.id.morningTime, 11, 59, 1},
                {R.id.morningTime, 12, 0, 0}, {R.id.eveningTime, 16, 0, 0}, {R.id.eveningTime, 16, 1, 1},
                {R.id.eveningTime, 23, 59, 0}, {R.id.dayTime, 12, 1, 1}, {R.id.secondPressureTime, 11, 59, 0}};
        for (int[] c : cases) {
            ShadowToast.reset();
            pickTime(day, c[0], c[1], c[2]);
            // The failure message is hour:minute, such as 0:1, without padding.
            assertEquals(c[1] + ":" + c[2], c[3] == 1, ShadowToast.getTextOfLatestToast() == null);
        }
    }

    @Test
    public void optionsChangeBreathRateDailyMessageAndCancel() {
        DayView day = openDay(2, Constants.difficulty.difficultyEasy);
        day.findViewById(R.id.optionsButton).performClick();
        OptionsScreen options = TestSupport.follow(day, OptionsScreen.class);

        ((Switch) options.findViewById(R.id.dailyMessageSwitch)).setChecked(false);
        // The switch writes the flag as soon as it changes, with no apply step.
        assertTrue(Constants.boolForKey(context, "dailyMessageDisabled"));

        options.findViewById(R.id.breathButton).performClick();
        BreathSettings breath = TestSupport.follow(options, BreathSettings.class);
        // The breath screen preselects the program's current moderate rate.
        assertTrue(breath.findViewById(R.id.moderateButton).isSelected());
        breath.findViewById(R.id.slowButton).performClick();
        breath.findViewById(R.id.applyButton).performClick();
        assertEquals(Constants.breathingLevel.breathingLevelSlow, Constants.getProgram(context).breathingLevel);

        options.findViewById(R.id.cancelButton).performClick();
        CancelSettings cancel = TestSupport.follow(options, CancelSettings.class);
        cancel.findViewById(R.id.restartNow).performClick();
        cancel.findViewById(R.id.applyButton).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // Restarting needs confirmation in a warning dialog before anything changes.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(cancel.getMainLooper()).idle();
        assertEquals(DayView.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
        Program restarted = Constants.getProgram(context);
        // The restart begins today and keeps the chosen breath rate, but the daily message flag
        // returns to false.
        assertEquals(new LocalDate(), restarted.getStartDate());
        assertEquals(Constants.breathingLevel.breathingLevelSlow, restarted.breathingLevel);
        assertFalse(Constants.boolForKey(context, "dailyMessageDisabled"));

        cancel = Robolectric.buildActivity(CancelSettings.class).setup().get();
        cancel.findViewById(R.id.restartLater).performClick();
        cancel.findViewById(R.id.applyButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(cancel.getMainLooper()).idle();
        // Restarting later clears the stored program and sends the user to pick a start date.
        assertEquals(CalendarPicker.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
        assertNull(Constants.getProgram(context));
    }

    @Test
    public void progressGridShowsEachSessionsStatus() {
        DayView day = openDay(2, Constants.difficulty.difficultyEasy);
        day.findViewById(R.id.progressButton).performClick();
        ProgressScreen progress = TestSupport.follow(day, ProgressScreen.class);
        GridView grid = progress.findViewById(R.id.gridView);
        // 15 rows of 6 cells: a header row and 14 days. A position maps to row index/6 and column
        // index%6.
        assertEquals(15 * 6, grid.getAdapter().getCount());
        // Position 1 is header row column 1, and position 6 opens day 1's row with its label.
        assertEquals("A.M", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
        assertEquals("DAY 1", ((TextView) grid.getAdapter().getView(6, null, grid)).getText().toString());
        // Position 7 is day 1's morning, already failed because day 1 is past.
        ImageView dayOneMorning = (ImageView) grid.getAdapter().getView(7, null, grid);
        assertEquals(R.drawable.failedcell, shadowOf(dayOneMorning.getDrawable()).getCreatedFromResId());
        // Position 17 is row 2, column 5, which is today's evening and not yet attempted.
        ImageView dayTwoEvening = (ImageView) grid.getAdapter().getView(17, null, grid);
        assertEquals(R.drawable.notattemptedcell, shadowOf(dayTwoEvening.getDrawable()).getCreatedFromResId());
    }
}
