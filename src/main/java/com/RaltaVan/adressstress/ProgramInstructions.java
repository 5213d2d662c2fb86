/*
 * Shows one of two long HTML pages, a program introduction or a set-up summary, in a scrolling
 * text view. A forward button steps from the first page to the second and then on to
 * DifficultyScreen. The starting page comes from an instructionsType passed as the "type" intent
 * extra and held in the type field. The forward handler changes type in place instead of starting
 * a new activity. Because setText renders whatever type names at that moment, every change to type
 * must be followed by a setText call for the screen to match.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class ProgramInstructions extends Activity {
    /**
     * Sent by callers as a Serializable extra. instructionsTypeHelp starts on the introduction and
     * leads to set-up. instructionsTypeSetup opens straight on the set-up page.
     */
    public enum instructionsType
    {
        instructionsTypeHelp,
        instructionsTypeSetup
    }

    private static String helpText = "<b>Program Introduction</b> <br></br>" +
            "<br></br>" +
            "Welcome!  We look forward to relaxing with you over the next 14 days."+
            " <br></br>" +
            "<br></br>" +
            "Whether you are new to relaxation exercises or an old hand, the programs are designed to bring the benefits of regular relaxation to you in a simple and time efficient way."+
            " <br></br>" +
            "<br></br>" +
            "<b>The 14-Day Program</b> <br></br>" +
            "<br></br>" +
            "\u2022\tEach day, the program will suggest a series of relaxation exercises for you to do at certain times during the day."+
            " <br></br>" +
            "<br></br>" +
            "\u2022\tThere is generally a morning exercise and evening exercise (the Intermediate program includes an afternoon exercise too)."+
            " <br></br>" +
            "<br></br>" +
            "\u2022\tEach morning the App will conveniently list all your exercises for the day on the \"TODAY'S EXERCISES\" screen."+
            " <br></br>" +
            "<br></br>" +
            "\u2022\tThe App will send you a reminder notification when it\u2019s time to do your exercise.  You can adjust these notification times to suit your schedule."+
            " <br></br>" +
            "<br></br>" +
            "\u2022\tIn addition the App will suggest a few two minute \"quick relax\" exercises for you to do at intervals during the day.  These exercises are called PRESSURE VALVES and are designed help you quietly let out some steam from time to time."+
            "<br></br>" +
            "<br></br>" +
            "\u2022\tIt is important to make your daily exercises a priority to get the most out of the program.  There will be times during the two-week period when you feel \u201cI just don\u2019t have time\u201d.  Please remember\u2026 these are exactly the times when your exercises are the most valuable!"+
            "";
    /**
     * Assigned on every setText call, by looking the view up again, and resized there on narrow
     * screens.
     */
    public TextView instructionsTextView;
    /**
     * Stays null when the intent has no "type" extra. Then setText leaves the layout's own text in
     * place, and the forward button goes straight to DifficultyScreen.
     */
    public instructionsType type;
    private ImageButton nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_instructions);

        // Pads the container by the system-bar insets and returns CONSUMED so nested views do not
        // pad for them a second time.
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.container),
                (v, windowInsets) -> {
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
        );

        Intent i = getIntent();
        // No fallback is set here, so an absent extra leaves type at its null field default.
        if (i.hasExtra("type"))
        {
            type = (instructionsType)i.getSerializableExtra("type");
        }
		
		// The listener reads type only when clicked, so wiring it before setText has no effect on
		// the first page shown.
		setNextListener();
        ScrollView scroller = (ScrollView)findViewById(R.id.scroller);
        // Keeps the scrollbar drawn instead of letting it fade out after scrolling stops.
        scroller.setScrollbarFadingEnabled(false);
        setText();
	}

    /**
     * HTML source for the set-up page. Its closing line points to the NEXT button, and from this
     * page that button opens DifficultyScreen.
     */
    private static String setupText = "" +
            "<b>Program set up</b> <br></br>" +
            "<br></br>" +
            "There are three simple steps to getting started on your 14-Day Program.  The App will guide you through each of them, but below is a quick summary of the steps that will follow."+
            " <br></br>" +
            "<br></br>" +
            "<b>1.\tChoose the program that\u2019s right for you</b> <br></br>" +
            "<br></br>" +
            "There are three 14-Day Programs to choose between: <br></br>" +
            "\u2022\tBeginner <br></br>" +
            "<br></br>" +
            "\u2022\tIntermediate <br></br>" +
            "<br></br>" +
            "\u2022\tExperienced <br></br>" +
            "<br></br>" +
            "Generally speaking the more advanced programs contain longer relaxation exercises."+
            " <br></br>" +
            "<br></br>" +
            "<b>2.\tChoose your guided breath rate</b> <br></br>" +
            "<br></br>" +
            "Part of each relaxation exercise involves a period of guided breathing."+
            " <br></br>" +
            "<br></br>" +
            "The rate at which you will be guided to breathe will depend on which of the three Breath Rates you choose."+
            " <br></br>" +
            "<br></br>" +
            "<b>Steady</b>" +
            "<br></br>" +
            "<br></br>" +
            "<b>Moderate</b>" +
            "<br></br>" +
            "<br></br>" +
            "<b>Slow</b>" +
            "<br></br>" +
            "<br></br>" +
            "The default Breath Rate is \u201cModerate\u201d. You may choose to start with this level and shift up or down if you don\u2019t find it comfortable. It\u2019s up to you."+
            " <br></br>" +
            "<br></br>" +
            "It is important to use a breath rate that you find very comfortable. If you are unsure which to choose try a few exercises first before you start your program. The help button also has some information to help guide you."+
            " <br></br>" +
            "<br></br>" +
            "Remember, the exercises are supposed to be relaxing not challenging. If you want to change your selected Breath Rate during your 14-Day Program you can do so using the \"OPTIONS\" button"+
            " <br></br>" +
            "<br></br>" +
            "<b>3.\tChoose a buddy (Optional)</b>" +
            "<br></br>" +
            "<br></br>" +
            "It can be helpful to share your progress over the next 14 days with someone you trust.\u00A0 This will provide that little bit of extra motivation to \u2018stick with the program\u2019 when life gets busy."+
            "<br></br>" +
            "<br></br>" +
            "By adding their email address in this step they will receive an automatic email from you three times during the program, updating them on your progress."+
            "<br></br>" +
            "<br></br>" +
            "Adding a little extra accountability can be a great incentive to keep you on track!"+
            "<br></br>" +
            "<br></br>" +
            "This step is, however, optional.\u00A0 If you don't wish to choose a buddy simply leave\u00A0the fields blank and skip to the final step."+
            "<br></br>" +
            "<br></br>" +
            "<b>4.\tChoose when you would like to start your program </b> <br></br>" +
            "<br></br>" +
            "You may choose to start your program today, or at a later date. It\u2019s up to you."+
            " <br></br>" +
            "<br></br>" +
            "If you require some extra guidance along the way, simply look for the help (?) symbols."+
            " <br></br>" +
            "<br></br>" +
            "<b>You are now ready to set up your 14-Day Program!  Press <i>NEXT</i> to get started.</b>";


    /**
     * Replaces the text view's content with the page type selects. If type matches neither
     * constant, for example null, the text is left as it was. The size check runs on every call,
     * so it covers both pages and repeated calls from the forward button.
     */
    private void setText()
    {
        instructionsTextView = (TextView)findViewById(R.id.instructionsText);
        if (type == instructionsType.instructionsTypeHelp) {
            // The markup is parsed into a Spanned so the bold and italic tags show as styling
            // rather than as literal tags.
            Spanned html = Html.fromHtml(helpText);
            instructionsTextView.setText(html);
        }
        else if (type == instructionsType.instructionsTypeSetup)
        {
            Spanned html = Html.fromHtml(setupText);
            instructionsTextView.setText(html);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screens under 720 pixels wide, such as 480 or 540, get 14sp text. At exactly 720 or
        // wider, the layout's size is kept.
        if ((metrics.widthPixels < 720)) {
            instructionsTextView.setTextSize(14);
        }
    }
	
	/**
	 * Keeps the button in nextButton. What a click does depends on type at the moment of the
	 * click, not when the listener is set.
	 */
	private void setNextListener()
	{
		nextButton = (ImageButton) findViewById(R.id.forwardButton);
		nextButton.setOnClickListener(new OnClickListener() {

            @Override
			public void onClick(View v) {
                // On the introduction page, a press switches type to set-up and re-renders. It
                // then scrolls back to the top, because the ScrollView would otherwise keep the
                // position reached on the first page.
                if (type == instructionsType.instructionsTypeHelp) {
                    type = instructionsType.instructionsTypeSetup;
                    setText();
                    ScrollView scroller = (ScrollView)findViewById(R.id.scroller);
                    scroller.smoothScrollTo(0, 0);
                }
                else
                {
                    // From the set-up page, or when type is null, this starts DifficultyScreen
                    // without finishing this activity, so this screen stays on the back stack
                    // beneath it.
                    Intent i = new Intent(ProgramInstructions.this,DifficultyScreen.class);
                    startActivity(i);
                }
			}
		});
	}

	/**
	 * Inflates this screen's menu resource; returning true lets it be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.program_instructions, menu);
		return true;
	}

}
