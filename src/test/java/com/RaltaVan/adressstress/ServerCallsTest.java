package com.RaltaVan.adressstress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import parsestub.ParseServer;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ParseServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshApp();
    }

    /**
     * Saves a program with the given buddy, then drops the cached instance so BeginProgram reads
     * the saved program from storage when it is set up.
     */
    private BeginProgram begin(Buddy buddy) {
        Program program = TestSupport.saveProgram(new LocalDate(), Constants.difficulty.difficultyEasy, Constants.breathingLevel.breathingLevelSlow);
        program.buddy = buddy;
        Constants.saveProgram(program, context);
        Program.deleteInstance();
        return Robolectric.buildActivity(BeginProgram.class).setup().get();
    }

    @Test
    public void anErrorAnswerIsLoggedAndTheScreenKeepsWorking() throws Exception {
        Buddy blank = new Buddy();
        blank.email = " ";
        blank.yourEmail = "me@example.com";
        BeginProgram begin = begin(blank);
        // waitFor idles the main looper every 50 ms, for up to 400 rounds, until the log entry
        // appears.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("buddy error").size() > 0);
        assertTrue(ShadowLog.getLogsForTag("buddy error").get(0).msg.contains("no recipient for buddySelection"));

        // The program starts today, so the date view reads "TODAY".
        assertEquals("TODAY", ((TextView) begin.findViewById(R.id.dateView)).getText().toString());
        begin.findViewById(R.id.startButton).performClick();
        // Each getNextStartedActivity call takes the next started intent, so DayView and then
        // HomeScreen must have been started in that order.
        assertEquals(DayView.class.getName(), shadowOf(begin).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeScreen.class.getName(), shadowOf(begin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutABuddyOnlyTheProgramIsSent() throws Exception {
        begin(null);
        // freshApp deleted the store, so the folder lists non-null only once saveObject has
        // written the Program object.
        TestSupport.waitFor(() -> server.store("Program").list() != null);
        String saved = TestSupport.files(server.store("Program"), ".json").get(0);
        assertTrue(saved, saved.contains("breathingLevelSlow"));
        assertTrue(TestSupport.files(server.outbox(), ".txt").isEmpty());
    }
}
