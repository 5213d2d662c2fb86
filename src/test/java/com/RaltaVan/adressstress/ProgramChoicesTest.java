/*
 * Covers the two routes out of ProgramStart. Continue goes to ProgamPending, DayView or
 * CompletionStats depending on the saved program's dates. New, when a program already exists,
 * leads to ExistingProgram, whose three options either keep the program or delete it after a
 * confirming dialog. Each case first saves a program through TestSupport.saveProgram, then reads
 * the activities each screen started and the program Constants.getProgram returns.
 */
package com.RaltaVan.adressstress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgramChoicesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    private ProgramStart start() {
        return Robolectric.buildActivity(ProgramStart.class).setup().get();
    }

    /** The activity that the given one started last. */
    private static String next(android.app.Activity from) {
        // The short class name is relative to the package, such as ".DayView". Reading the next
        // started activity also removes it, so consecutive calls walk through the starts in order.
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void continueGoesToPendingTodayOrStats() {
        LocalDate tomorrow = new LocalDate().plusDays(1);
        TestSupport.saveProgram(tomorrow, Constants.difficulty.difficultyEasy, Constants.breathingLevel.breathingLevelModerate);
        ProgramStart start = start();
        start.findViewById(R.id.continueProgram).performClick();
        ProgamPending pending = TestSupport.follow(start, ProgamPending.class);
        // A start date of tomorrow shows the pending screen, with that date formatted as MMM dd
        // and upper-cased.
        assertEquals(DateTimeFormat.forPattern("MMM dd").print(tomorrow).toUpperCase(),
                ((TextView) pending.findViewById(R.id.dateText)).getText().toString());

        // The same ProgramStart is clicked again after each save, so the route is chosen from
        // whatever program is stored at click time.
        TestSupport.saveProgram(new LocalDate(), Constants.difficulty.difficultyEasy, Constants.breathingLevel.breathingLevelModerate);
        start.findViewById(R.id.continueProgram).performClick();
        assertEquals(".DayView", next(start));

        // A start 20 days back puts the 14th day (index 13) 7 days in the past, so the program is
        // over, and that day's evening session ends up marked failed.
        TestSupport.saveProgram(new LocalDate().minusDays(20), Constants.difficulty.difficultyEasy, Constants.breathingLevel.breathingLevelModerate);
        start.findViewById(R.id.continueProgram).performClick();
        assertEquals(".CompletionStats", next(start));
        assertEquals(Constants.sessionStatus.sessionStatusFailed, Constants.getProgram(context).days.get(13).eveningComplete);
    }

    /**
     * Saves a program starting today so that New leads to ExistingProgram rather than to
     * ProgramInstructions.
     */
    private ExistingProgram existing() {
        TestSupport.saveProgram(new LocalDate(), Constants.difficulty.difficultyEasy, Constants.breathingLevel.breathingLevelModerate);
        ProgramStart start = start();
        start.findViewById(R.id.newProgram).performClick();
        return TestSupport.follow(start, ExistingProgram.class);
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work triggered by the positive button can run on the main looper, so that looper is
        // idled before any result is read.
        shadowOf(dialog.getContext().getMainLooper()).idle();
    }

    /** The picture that an option button shows now: a tick when it is the chosen option, else an empty box. */
    private static int shown(ExistingProgram screen, int button) {
        return shadowOf(((ImageButton) screen.findViewById(button)).getDrawable().getCurrent()).getCreatedFromResId();
    }

    @Test
    public void existingProgramChoices() {
        ExistingProgram screen = existing();
        assertEquals(R.drawable.greensquaretick, shown(screen, R.id.continueButton));
        assertEquals(R.drawable.emptysquare, shown(screen, R.id.cancelStartButton));
        // Keeping the program, which is the default option, starts DayView and then HomeScreen, in
        // that order.
        screen.findViewById(R.id.nextButton).performClick();
        assertEquals(".DayView", next(screen));
        assertEquals(".HomeScreen", next(screen));

        screen = existing();
        screen.findViewById(R.id.cancelButtonExisting).performClick();
        assertEquals(R.drawable.greensquaretick, shown(screen, R.id.cancelButtonExisting));
        assertEquals(R.drawable.emptysquare, shown(screen, R.id.continueButton));
        screen.findViewById(R.id.nextButton).performClick();
        // Cancelling deletes the saved program once confirmed and starts only HomeScreen.
        confirm();
        assertNull(Constants.getProgram(context));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(".HomeScreen", home.getComponent().getShortClassName());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen = existing();
        // Cancel-and-start also deletes the program, but opens ProgramInstructions before
        // HomeScreen.
        screen.findViewById(R.id.cancelStartButton).performClick();
        screen.findViewById(R.id.nextButton).performClick();
        confirm();
        assertNull(Constants.getProgram(context));
        assertEquals(".ProgramInstructions", next(screen));
        assertEquals(".HomeScreen", next(screen));
    }
}
