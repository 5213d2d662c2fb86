/*
 * Checks HelpScreen as opened three ways: from the home screen's help button, directly with a
 * daily-message intent, and from the topic buttons on ProgramHelpScreen. The started intents from
 * ProgramHelpScreen carry the string resource to show in the "text" extra.
 */
package com.RaltaVan.adressstress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpButtonOpensItsTitleAndTextAndCloses() throws Exception {
        TestSupport.freshApp();
        Constants.acceptTerms(org.robolectric.RuntimeEnvironment.getApplication());
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.pressureHelpButton).performClick();
        HelpScreen help = TestSupport.follow(home, HelpScreen.class);

        assertEquals("PRESSURE VALVE", ((TextView) help.findViewById(R.id.titleView)).getText().toString());
        // The help string holds HTML, so the expected value is its rendered plain text, not the
        // raw resource.
        assertEquals(Html.fromHtml(help.getString(R.string.PRESSURE_VALVE_HELP)).toString(),
                ((TextView) help.findViewById(R.id.helpText)).getText().toString());
        Button close = help.findViewById(R.id.closeButton);
        assertEquals("CLOSE", close.getText().toString());
        close.performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void dailyMessageOffersToGoToTheExercise() {
        // The extras are a title, a string resource id under "text", and the dailyMessage flag,
        // which changes the close button's label from CLOSE to GO TO EXERCISE.
        Intent intent = new Intent().putExtra("title", "DAY 1").putExtra("text", R.string.MESSAGE_DAY1)
                .putExtra("dailyMessage", true);
        HelpScreen help = Robolectric.buildActivity(HelpScreen.class, intent).setup().get();
        assertEquals("GO TO EXERCISE", ((Button) help.findViewById(R.id.closeButton)).getText().toString());
    }

    @Test
    public void programHelpTopicsOpenTheirTexts() {
        // Each pair is a topic button id and the string resource that its HelpScreen intent must
        // carry.
        int[][] topics = {{R.id.rightButton, R.string.DOING_RIGHT}, {R.id.thoughtsButton, R.string.THOUGHTS_DISTRACTING},
                {R.id.trackButton, R.string.TRACK_CLEARLY}, {R.id.unsettledButton, R.string.UNSETTLED},
                {R.id.breathButton, R.string.BREATH_GUIDE_EXERCISE}};
        ProgramHelpScreen screen = Robolectric.buildActivity(ProgramHelpScreen.class).setup().get();
        for (int[] topic : topics) {
            screen.findViewById(topic[0]).performClick();
            // Reading the next started activity removes it from the queue, so each pass sees only
            // the intent from its own click.
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(HelpScreen.class.getName(), opened.getComponent().getClassName());
            assertEquals(topic[1], opened.getIntExtra("text", 0));
        }

        // With helpTypeProgram in the "type" extra, the breathing topic switches from the exercise
        // text to the program text.
        Intent fromProgram = new Intent().putExtra("type", ProgramHelpScreen.helpType.helpTypeProgram);
        screen = Robolectric.buildActivity(ProgramHelpScreen.class, fromProgram).setup().get();
        screen.findViewById(R.id.breathButton).performClick();
        assertEquals(R.string.BREATH_GUIDE_PROGRAM, shadowOf(screen).getNextStartedActivity().getIntExtra("text", 0));
    }
}
