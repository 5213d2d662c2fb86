/*
 * Checks the terms flow. The first home screen launch opens TermsInfoPage, which records
 * acceptance once it is scrolled to the bottom, ticked and closed. Closing without the tick keeps
 * the page open and shows a toast. TermsAndInfo opens both the terms page and the info page; the
 * info page hides the tick box and closing it accepts nothing.
 */
package com.RaltaVan.adressstress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    @Test
    public void firstLaunchShowsTermsThatAreAcceptedOnceReadAndTicked() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        TermsInfoPage terms = TestSupport.follow(home, TermsInfoPage.class);

        ((ScrollView) terms.findViewById(R.id.my_scrollview)).fullScroll(View.FOCUS_DOWN);
        // Idling the main looper runs the work posted by the scroll before the tick box's enabled
        // state is read.
        shadowOf(terms.getMainLooper()).idle();
        View tickBox = terms.findViewById(R.id.tickBox);
        assertTrue(tickBox.isEnabled());
        tickBox.performClick();
        terms.findViewById(R.id.closeButton).performClick();

        assertTrue(terms.isFinishing());
        assertTrue(Constants.hasAcceptedTerms(context));
        HomeScreen later = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Once the terms are accepted, a new home screen starts no activity at all.
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void closingWithoutTheTickLeavesTermsUnacceptedAndSaysWhy() {
        // The page is started directly with the terms type, without reading to the bottom first.
        Intent intent = new Intent().putExtra("type", TermsInfoPage.termsType.termsTypeTerms);
        TermsInfoPage terms = Robolectric.buildActivity(TermsInfoPage.class, intent).setup().get();
        terms.findViewById(R.id.closeButton).performClick();

        // Without the tick the close button leaves the page open and the terms unaccepted.
        assertFalse(terms.isFinishing());
        assertFalse(Constants.hasAcceptedTerms(context));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("tick the box"));
    }

    @Test
    public void termsAndInfoOpensBothPages() {
        TermsAndInfo screen = Robolectric.buildActivity(TermsAndInfo.class).setup().get();
        screen.findViewById(R.id.termsButton).performClick();
        // The terms button passes termsTypeTerms as the "type" extra.
        assertEquals(TermsInfoPage.termsType.termsTypeTerms, shadowOf(screen).getNextStartedActivity().getSerializableExtra("type"));
        screen.findViewById(R.id.infoButton).performClick();
        // follow builds the page from the intent the info button started, and fails if it names
        // another activity.
        TermsInfoPage info = TestSupport.follow(screen, TermsInfoPage.class);

        // The info page hides its tick box, and closing it finishes the page without recording
        // acceptance.
        assertEquals(View.GONE, info.findViewById(R.id.tickBox).getVisibility());
        info.findViewById(R.id.closeButton).performClick();
        assertTrue(info.isFinishing());
        assertFalse(Constants.hasAcceptedTerms(context));
    }
}
