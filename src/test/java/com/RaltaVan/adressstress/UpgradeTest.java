package com.RaltaVan.adressstress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import parsestub.ParseServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ParseServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshApp();
        Constants.acceptTerms(context);
    }

    /**
     * Fails inside TestSupport.follow if the left button does not start Upgrade.
     */
    private Upgrade submit(String email) {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.leftButton).performClick();
        Upgrade upgrade = TestSupport.follow(home, Upgrade.class);
        ((EditText) upgrade.findViewById(R.id.upgradeEmail)).setText(email);
        upgrade.findViewById(R.id.upgradeButton).performClick();
        return upgrade;
    }

    @Test
    public void validEmailIsStoredAndReachesTheServer() throws Exception {
        Upgrade upgrade = submit("me@example.com");

        assertTrue(upgrade.isFinishing());
        assertEquals("me@example.com", Constants.stringForKey(context, "email"));
        File store = server.store("UpgradePOCEmail");
        TestSupport.waitFor(() -> store.list() != null && store.list().length == 1);
        assertTrue(TestSupport.files(store, ".json").get(0).contains("me@example.com"));
        // Storing the email leaves both purchases locked.
        assertFalse(Constants.hasFullVersion(context));
        assertFalse(Constants.hasExercise(context));
    }

    @Test
    public void invalidEmailShowsTheErrorAndStoresNothing() {
        Upgrade upgrade = submit("not an email");

        assertFalse(upgrade.isFinishing());
        assertEquals("This email address is not valid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A rejected address leaves the Upgrade screen open with an alert and stores nothing.
        assertNull(Constants.stringForKey(context, "email"));
    }

    @Test
    public void withoutAPurchaseTheExercisesAndProgramAreLocked() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.exerciseButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("To access our powerful relaxation exercises"));
        home.findViewById(R.id.programButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Learn how to flip the switch"));
        // Locked buttons only show their toasts and start nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Locked features are drawn at half alpha; a delta of 0 makes the check exact.
        assertEquals(0.5f, home.findViewById(R.id.exerciseImage).getAlpha(), 0f);
        assertEquals(0.5f, home.findViewById(R.id.calendarImage).getAlpha(), 0f);
        assertEquals(View.VISIBLE, home.findViewById(R.id.upgradeLayout).getVisibility());

        ExerciseScreen exercises = Robolectric.buildActivity(ExerciseScreen.class).setup().get();
        View fifteen = exercises.findViewById(R.id.fifteenButton);
        assertEquals(0.5f, fifteen.getAlpha(), 0f);
        // Clicking the locked fifteen button leaves the ten button selected.
        fifteen.performClick();
        assertFalse(fifteen.isSelected());
        assertTrue(exercises.findViewById(R.id.tenButton).isSelected());
    }

    @Test
    public void purchasesUnlockTheirFeaturesAndTheHomeScreenRebuildsOnResume() {
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = controller.get();
        // The exercise purchase is set after the home screen is built, so only the pause and
        // resume can pick it up.
        Constants.setHasExercises(context);
        controller.pause().resume();
        Intent rebuild = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), rebuild.getComponent().getClassName());
        // On resume the home screen starts itself again with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((rebuild.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The rebuilt screen comes from that intent and shows the exercise image at full alpha.
        home = Robolectric.buildActivity(HomeScreen.class, rebuild).setup().get();
        assertEquals(1f, home.findViewById(R.id.exerciseImage).getAlpha(), 0f);
        home.findViewById(R.id.exerciseButton).performClick();
        ExerciseScreen exercises = TestSupport.follow(home, ExerciseScreen.class);
        exercises.findViewById(R.id.fifteenButton).performClick();
        assertTrue(exercises.findViewById(R.id.fifteenButton).isSelected());
        // The exercises purchase alone leaves the program locked; follow already took the
        // ExerciseScreen intent, so null means this click started nothing.
        home.findViewById(R.id.programButton).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        // The full version hides the upgrade layout, and the program button then opens
        // ProgramStart.
        Constants.setHasFullVersion(context);
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.upgradeLayout).getVisibility());
        home.findViewById(R.id.programButton).performClick();
        TestSupport.follow(home, ProgramStart.class);
    }
}
