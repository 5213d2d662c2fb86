/*
 * Robolectric tests of what happens around program milestones. Buddy emails at start, halfway and
 * finish are checked through ParseServer's outbox directory, as .txt mails and .jpg images. The
 * tests also check the completion stats and code, which completion band is chosen, and the rating
 * dialog choices on the completion info screen. Each scenario saves a Program through Constants
 * and drops the cached instance, so the screen under test reloads it from storage.
 */
package com.RaltaVan.adressstress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import parsestub.ParseServer;

@RunWith(RobolectricTestRunner.class)
public class CompletionTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ParseServer server;

    @Before
    public void setUp() throws Exception {
        // The stub server is kept because every email check reads its outbox.
        server = TestSupport.freshApp();
    }

    /**
     * The start date is dayNumber − 1 days back, so today is that day: 8 means a start seven days
     * ago and today is day 8.
     */
    private Program programWithBuddy(int dayNumber, String buddyEmail) {
        Program program = TestSupport.saveProgram(new LocalDate().minusDays(dayNumber - 1),
                Constants.difficulty.difficultyEasy, Constants.breathingLevel.breathingLevelModerate);
        program.buddy = new Buddy();
        program.buddy.email = buddyEmail;
        program.buddy.yourEmail = "me@example.com";
        program.buddy.yourName = "Sam";
        return program;
    }

    /**
     * Dropping the cached Program makes DayView read the saved one. The outbox is not cleared
     * between calls, so count is the running total of .txt files.
     */
    private List<String> mailsAfterOpeningTheDay(Program program, int count) throws Exception {
        Constants.saveProgram(program, context);
        Program.deleteInstance();
        Robolectric.buildActivity(DayView.class).setup();
        TestSupport.waitFor(() -> TestSupport.files(server.outbox(), ".txt").size() == count);
        return TestSupport.files(server.outbox(), ".txt");
    }

    /** Whether some pixel in rows from..to of the image is within 24 of the colour in each channel. */
    private static boolean hasColour(BufferedImage image, int rgb, int from, int to) {
        for (int y = from; y < to; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int pixel = image.getRGB(x, y);
                boolean near = true;
                for (int shift = 0; shift <= 16; shift += 8) {
                    near &= Math.abs((pixel >> shift & 0xFF) - (rgb >> shift & 0xFF)) <= 24;
                }
                if (near) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buddyGetsTheStartMessageOnDayOneAndTheMidMessageOnDayEight() throws Exception {
        // Completing the first pressure session gives the grid a done cell to look for.
        Program dayOne = programWithBuddy(1, "buddy@example.com");
        dayOne.days.get(0).firstPressureComplete = Constants.sessionStatus.sessionStatusCompleted;
        List<String> start = mailsAfterOpeningTheDay(dayOne, 1);
        assertTrue(start.get(0), start.get(0).startsWith("To: buddy@example.com\nFrom: Sam <me@example.com>\nSubject: Sam has started"));
        List<String> images = TestSupport.files(server.outbox(), ".jpg");
        assertEquals(1, images.size());
        // The white title above the grid, and the done session's cell in the grid.
        BufferedImage progress = ImageIO.read(new File(server.outbox(), images.get(0)));
        assertTrue(hasColour(progress, 0xFFFFFF, 0, 32));
        // The reference colour is sampled from the cell drawable itself at pixel (20, 20).
        int done = ImageIO.read(new File("src/main/res/drawable/completecell.png")).getRGB(20, 20);
        assertTrue(hasColour(progress, done, 32, progress.getHeight()));
        assertEquals(Constants.sendStatus.sendStatusStart, Constants.getProgram(context).sendStatus);

        Program dayEight = programWithBuddy(8, "buddy@example.com");
        dayEight.sendStatus = Constants.sendStatus.sendStatusStart;
        // The count of 2 includes the start mail left over from day one, so the mid mail is the
        // second entry.
        List<String> mid = mailsAfterOpeningTheDay(dayEight, 2);
        assertTrue(mid.get(1), mid.get(1).contains("Subject: Sam is halfway through"));
        assertEquals(Constants.sendStatus.sendStatusMid, Constants.getProgram(context).sendStatus);
    }

    @Test
    public void aFailedSendStepsTheStageBack() throws Exception {
        // A blank buddy address makes the send fail.
        Program program = programWithBuddy(8, " ");
        program.sendStatus = Constants.sendStatus.sendStatusStart;
        Constants.saveProgram(program, context);
        Program.deleteInstance();
        DayView day = Robolectric.buildActivity(DayView.class).setup().get();
        // DayView moves the stage to Mid in memory before sending. After the failure the stored
        // stage returns to Start and no mail is written.
        assertEquals(Constants.sendStatus.sendStatusMid, day.parentProgram.sendStatus);
        TestSupport.waitFor(() -> Constants.getProgram(context).sendStatus == Constants.sendStatus.sendStatusStart);
        assertTrue(TestSupport.files(server.outbox(), ".txt").isEmpty());
    }

    /** Easy program on its last day: 3 sessions passed, 20 of the other 25 done, 21 of 42 valves. */
    private void finishedProgram() {
        // Day 14 of an easy program is its last day.
        Program program = programWithBuddy(14, "buddy@example.com");
        program.sendStatus = Constants.sendStatus.sendStatusMid;
        int done = 0;
        for (Day day : program.days) {
            day.firstPressureComplete = Constants.sessionStatus.sessionStatusCompleted;
            // Every first valve is done (14) and days 1 to 7 also count their day valve (7), which
            // gives the 21 done valves behind 50%.
            day.dayComplete = day.dayCount <= 7 ? Constants.sessionStatus.sessionStatusCompleted : Constants.sessionStatus.sessionStatusFailed;
            for (int slot = 0; slot < 2; slot++) {
                // The shared counter advances only on slots that were not passed, so the first 20
                // such slots are completed and the last 5 failed. That gives 20 of 25, the
                // expected 80%.
                Constants.sessionStatus status = day.dayCount == 1 || (day.dayCount == 2 && slot == 0)
                        ? Constants.sessionStatus.sessionStatusDateWasPassed
                        : done++ < 20 ? Constants.sessionStatus.sessionStatusCompleted : Constants.sessionStatus.sessionStatusFailed;
                if (slot == 0) {
                    day.morningComplete = status;
                } else {
                    day.eveningComplete = status;
                }
            }
        }
        Constants.saveProgram(program, context);
        Program.deleteInstance();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void finishedProgramShowsItsStatsAndEmailsTheCode() throws Exception {
        finishedProgram();
        DayView day = Robolectric.buildActivity(DayView.class).setup().get();
        // Opening DayView on the last day leads straight to CompletionStats.
        CompletionStats stats = TestSupport.follow(day, CompletionStats.class);

        assertEquals("80%", ((TextView) stats.findViewById(R.id.overallStat)).getText().toString());
        assertEquals("50%", ((TextView) stats.findViewById(R.id.pressureStat)).getText().toString());
        TextView code = stats.findViewById(R.id.codeText);
        assertEquals(View.VISIBLE, code.getVisibility());
        assertEquals("Completion Code: 7983", code.getText().toString());
        // The End progress image to the buddy, and the code image to the user.
        TestSupport.waitFor(() -> TestSupport.files(server.outbox(), ".txt").size() == 2);
        List<String> sent = TestSupport.files(server.outbox(), ".txt");
        String mails = String.join("\n", sent);
        assertTrue(mails, mails.contains("To: buddy@example.com\nFrom: Sam <me@example.com>\nSubject: Sam has finished"));
        assertTrue(mails, mails.contains("To: me@example.com\nFrom: Address Stress\nSubject: Your 14 day program results"));
        List<String> images = TestSupport.files(server.outbox(), ".jpg");
        assertEquals(2, images.size());
        // The code image shows the stats' white text; the outbox lists mails and images in one order.
        int toUser = sent.get(0).contains("results") ? 0 : 1;
        BufferedImage codeImage = ImageIO.read(new File(server.outbox(), images.get(toUser)));
        assertTrue(hasColour(codeImage, 0xFFFFFF, 0, codeImage.getHeight()));

        stats.findViewById(R.id.forwardButton).performClick();
        CompletionInfo info = TestSupport.follow(stats, CompletionInfo.class);
        // An 80% share of the easy program maps to the beginner 75 band.
        assertEquals(CompletionInfo.completionType.completionTypeBeginner75, info.type);
        // The info text is the HTML string rendered, so the comparison goes through Html.fromHtml.
        assertEquals(Html.fromHtml(info.infoString).toString(), ((TextView) info.findViewById(R.id.infoText)).getText().toString());
    }

    @Test
    public void completionBandsAndTheRatingChoiceIsRemembered() {
        // Exactly 0.75 is expected to fall in the lower band, so the 75 band starts above 75%.
        Object[][] bands = {{0.8f, CompletionInfo.completionType.completionTypeBeginner75},
                {0.75f, CompletionInfo.completionType.completionTypeBeginner50},
                {0.5f, CompletionInfo.completionType.completionTypeBeginner0}};
        for (Object[] band : bands) {
            assertEquals(band[1], CompletionInfoTypeFor((Float) band[0]));
        }

        Intent intent = new Intent(context, CompletionInfo.class)
                .putExtra("type", CompletionInfo.completionType.completionTypeBeginner75).putExtra("valve", 0.5f);
        CompletionInfo info = Robolectric.buildActivity(CompletionInfo.class, intent).setup().get();
        info.findViewById(R.id.homeButton).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // The dialog's buttons are the children of the first view under the content frame, and
        // index 2 is the button that stores "dontshowrateagain".
        ViewGroup buttons = (ViewGroup) ((ViewGroup) rate.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(2).performClick();
        assertTrue(Constants.boolForKey(context, "dontshowrateagain"));
        assertEquals(".HomeScreen", shadowOf(info).getNextStartedActivity().getComponent().getShortClassName());

        ShadowDialog.reset();
        info = Robolectric.buildActivity(CompletionInfo.class, intent).setup().get();
        info.findViewById(R.id.startNew).performClick();
        // After that choice, leaving by startNew shows no dialog, and it also deletes the stored
        // program.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(".ProgramInstructions", shadowOf(info).getNextStartedActivity().getComponent().getShortClassName());
        assertNull(Constants.getProgram(context));
    }

    @Test
    public void rateWithNoStoreOnTheDeviceStillGoesHome() {
        // With activity checking on, starting an intent that no installed activity resolves fails,
        // as it would on a device without a store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent intent = new Intent(context, CompletionInfo.class)
                .putExtra("type", CompletionInfo.completionType.completionTypeBeginner75).putExtra("valve", 0.5f);
        CompletionInfo info = Robolectric.buildActivity(CompletionInfo.class, intent).setup().get();
        info.findViewById(R.id.homeButton).performClick();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Button index 1 records "hasrated", and the screen still reaches HomeScreen even though
        // no store could be opened.
        buttons.getChildAt(1).performClick();
        assertTrue(Constants.boolForKey(context, "hasrated"));
        assertEquals(".HomeScreen", shadowOf(info).getNextStartedActivity().getComponent().getShortClassName());
    }

    /** The band CompletionStats gives an easy program with this share of its sessions done. */
    private CompletionInfo.completionType CompletionInfoTypeFor(float share) {
        // Starting 20 days back puts the whole 14-day program in the past, so CompletionStats
        // treats it as finished.
        Program program = TestSupport.saveProgram(new LocalDate().minusDays(20), Constants.difficulty.difficultyEasy,
                Constants.breathingLevel.breathingLevelModerate);
        // The easy program has 28 morning and evening slots: 0.8 gives round(22.4) = 22 done, 0.75
        // gives 21 and 0.5 gives 14.
        int done = Math.round(share * 28);
        for (Day day : program.days) {
            // Post-decrement marks slots done in order, morning then evening, until the count runs
            // out, and marks every later slot failed.
            day.morningComplete = done-- > 0 ? Constants.sessionStatus.sessionStatusCompleted : Constants.sessionStatus.sessionStatusFailed;
            day.eveningComplete = done-- > 0 ? Constants.sessionStatus.sessionStatusCompleted : Constants.sessionStatus.sessionStatusFailed;
        }
        Constants.saveProgram(program, context);
        Program.deleteInstance();
        CompletionStats stats = Robolectric.buildActivity(CompletionStats.class).setup().get();
        stats.findViewById(R.id.forwardButton).performClick();
        // The chosen band is read from the intent CompletionStats starts, without opening
        // CompletionInfo.
        return (CompletionInfo.completionType) shadowOf(stats).getNextStartedActivity().getSerializableExtra("type");
    }
}
