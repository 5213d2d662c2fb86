/*
 * Sets up a program through every screen from home to BeginProgram. It checks what is saved
 * locally, which alarms are scheduled, and what reaches the Parse server that TestSupport.freshApp
 * returns: a buddy message in its outbox and a Program record in its store. A second test drives
 * AddBuddy's validation dialogs, including going on without a buddy. setUp accepts the terms and
 * sets the full-version flag before any screen is built.
 */
package com.RaltaVan.adressstress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import parsestub.ParseServer;

@RunWith(RobolectricTestRunner.class)
public class ProgramSetupTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ParseServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshApp();
        Constants.acceptTerms(context);
        Constants.setHasFullVersion(context);
    }

    /**
     * Sets the three AddBuddy text fields from the arguments in the order shown and presses next;
     * which dialog or screen follows depends on which values are empty or malformed.
     */
    static void fill(AddBuddy addBuddy, String buddyEmail, String yourEmail, String yourName) {
        ((EditText) addBuddy.findViewById(R.id.buddyEmailTextField)).setText(buddyEmail);
        ((EditText) addBuddy.findViewById(R.id.buddyNameTextField)).setText(yourEmail);
        ((EditText) addBuddy.findViewById(R.id.buddyYourNameTextField)).setText(yourName);
        addBuddy.findViewById(R.id.buddyNext).performClick();
    }

    @Test
    public void expertSlowProgramWithABuddyStartingTomorrow() throws Exception {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.programButton).performClick();
        ProgramStart start = TestSupport.follow(home, ProgramStart.class);
        start.findViewById(R.id.newProgram).performClick();
        ProgramInstructions instructions = TestSupport.follow(start, ProgramInstructions.class);
        // The instructions screen has two pages: the first forward click changes the text in
        // place, and the second moves on.
        String help = ((TextView) instructions.findViewById(R.id.instructionsText)).getText().toString();
        instructions.findViewById(R.id.forwardButton).performClick();
        assertFalse(help.equals(((TextView) instructions.findViewById(R.id.instructionsText)).getText().toString()));
        instructions.findViewById(R.id.forwardButton).performClick();
        DifficultyScreen difficulty = TestSupport.follow(instructions, DifficultyScreen.class);
        // Beginner and moderate are preselected; expert and slow replace them and are stored as
        // difficultyHard and breathingLevelSlow.
        assertTrue(difficulty.findViewById(R.id.beginnerButton).isSelected());
        assertTrue(difficulty.findViewById(R.id.moderateButton).isSelected());
        difficulty.findViewById(R.id.expertButton).performClick();
        difficulty.findViewById(R.id.slowButton).performClick();
        difficulty.findViewById(R.id.forwardButton).performClick();
        AddBuddy addBuddy = TestSupport.follow(difficulty, AddBuddy.class);
        fill(addBuddy, "buddy@example.com", "me@example.com", "Sam");
        CalendarPicker picker = TestSupport.follow(addBuddy, CalendarPicker.class);

        LocalDate tomorrow = new LocalDate().plusDays(1);
        CaldroidFragment calendar = (CaldroidFragment) picker.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        // The date is chosen by calling the calendar's listener directly, as a tap on a date cell
        // would.
        calendar.getCaldroidListener().onSelectDate(tomorrow.toDate(), null);
        picker.findViewById(R.id.forwardButton).performClick();
        BeginProgram begin = TestSupport.follow(picker, BeginProgram.class);

        assertEquals(DateTimeFormat.forPattern("dd MMM").print(tomorrow).toUpperCase(),
                ((TextView) begin.findViewById(R.id.dateView)).getText().toString());
        Program saved = Constants.getProgram(context);
        assertEquals(Constants.difficulty.difficultyHard, saved.difficulty);
        assertEquals(Constants.breathingLevel.breathingLevelSlow, saved.breathingLevel);
        // A 14-day program starting tomorrow ends 13 days after its start.
        assertEquals(14, saved.days.size());
        assertEquals(tomorrow, saved.getStartDate());
        assertEquals(tomorrow.plusDays(13), saved.getEndDate());
        // Every day starts with both pressure sessions marked date-passed. The day session is not
        // attempted while dayCount is 7 or less, and is date-passed above 7.
        for (Day day : saved.days) {
            assertEquals(Constants.sessionStatus.sessionStatusDateWasPassed, day.firstPressureComplete);
            assertEquals(Constants.sessionStatus.sessionStatusDateWasPassed, day.secondPressureComplete);
            assertEquals(day.dayCount > 7 ? Constants.sessionStatus.sessionStatusDateWasPassed
                    : Constants.sessionStatus.sessionStatusNotAttempted, day.dayComplete);
        }
        assertEquals("buddy@example.com", saved.buddy.email);
        // morning, evening every day and the day session in the first week
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 28 morning and evening alarms plus 7 day alarms give 35.
        assertEquals(14 * 2 + 7, shadowOf(alarms).getScheduledAlarms().size());

        // The buddy mail and the stored Program appear on the server asynchronously, so the test
        // polls until exactly one .txt message is in the outbox and the Program store lists
        // something; only then are their contents read.
        TestSupport.waitFor(() -> TestSupport.files(server.outbox(), ".txt").size() == 1
                && server.store("Program").list() != null);
        String message = TestSupport.files(server.outbox(), ".txt").get(0);
        // The message opens with To and From header lines carrying the buddy address and the
        // second value passed to fill.
        assertTrue(message, message.startsWith("To: buddy@example.com\nFrom: me@example.com\n"));
        assertTrue(TestSupport.files(server.store("Program"), ".json").get(0).contains("difficultyHard"));
    }

    @Test
    public void addBuddyErrorPaths() {
        AddBuddy addBuddy = Robolectric.buildActivity(AddBuddy.class).setup().get();
        // A malformed buddy address shows the invalid-email dialog. A valid address with an empty
        // second field shows the incomplete-fields dialog instead, and neither case starts an
        // activity.
        fill(addBuddy, "not an email", "me@example.com", "Sam");
        assertEquals("This email address is not valid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        fill(addBuddy, "buddy@example.com", "", "Sam");
        assertEquals("If you want to add a buddy, please make sure you complete all three fields",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shadowOf(addBuddy).getNextStartedActivity() == null);

        // With all three fields empty, AddBuddy asks "No Buddy?". Its negative button, once the
        // looper is idled, goes on to CalendarPicker and leaves the program without a buddy.
        fill(addBuddy, "", "", "");
        ShadowAlertDialog noBuddy = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("No Buddy?", noBuddy.getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(addBuddy.getMainLooper()).idle();
        TestSupport.follow(addBuddy, CalendarPicker.class);
        assertTrue(Program.getInstance(context).buddy == null);
    }
}
