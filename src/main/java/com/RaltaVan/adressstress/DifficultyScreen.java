/*
 * Lets the user pick a level (beginner, intermediate, expert) and a breath rate (steady, moderate,
 * slow), and writes each choice straight into the shared Program instance. onCreate sets the
 * Program defaults, then each set*Listener method looks up its button, stores it in a field and
 * attaches a click handler, then preselects the two buttons that match the defaults. A one-time
 * layout listener shrinks the choice buttons on narrow screens. The forward button opens AddBuddy,
 * and the two help buttons open HelpScreen with a title and a string resource id.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class DifficultyScreen extends Activity {
    /**
     * Shared instance from Program.getInstance; the click handlers change its difficulty and
     * breathingLevel fields directly.
     */
    public Program program;

    /**
     * These fields are assigned inside the set*Listener methods, so they are null until those have
     * run in onCreate.
     */
    private ImageButton beginnerButton;
    private ImageButton intermediateButton;
    private ImageButton expertButton;
    private ImageButton steadyButton;
    private ImageButton moderateButton;
    private ImageButton slowButton;
    private ImageButton nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_difficulty_screen);

        // Pads the root layout by the system bar insets so content stays clear of the status and
        // navigation bars; returning CONSUMED stops the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.outerLay), (v, windowInsets) -> {
            Insets systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBarsInsets.left, systemBarsInsets.top, systemBarsInsets.right, systemBarsInsets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        // The defaults chosen here, easy and moderate, match the buttons preselected further down.
        createProgram();
        setSteadyButtonListener();
        setModerateButtonListener();
        setSlowButtonListener();
        setBeginnerListener();
        setIntermediateListener();
        setExpertListener();
        setNextListener();
        setHelpLevelListener();
        setHelpBreathListener();

        // This must follow the set*Listener calls, which are what assign these fields; earlier,
        // the fields would still be null.
        moderateButton.setSelected(true);
        beginnerButton.setSelected(true);

        final RelativeLayout layout = (RelativeLayout)findViewById(R.id.outerLay);
        final ViewTreeObserver vto = layout.getViewTreeObserver();

        if (vto != null) {
            // The listener removes itself after the first pass. Without that, each resize in
            // fixForRes would start a new layout and call it again.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    fixForRes();

                    ViewTreeObserver obs = layout.getViewTreeObserver();

                    obs.removeOnGlobalLayoutListener(this);
                }

            });
        }
    }

    /**
     * Only screens 480 pixels wide or narrower are changed. There, the six choice buttons become
     * 35dp squares: at density 1.5 that is (int)52.5 = 52 pixels. The forward and help buttons
     * keep their layout sizes.
     */
    private void fixForRes() {
        float scale = getResources().getDisplayMetrics().density;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (metrics.widthPixels <= 480)

        {//make buttons smaller
            // The cast truncates, so at density 1.0 the size is 35 pixels and at 1.33 it is
            // (int)46.55 = 46.
            int imageSizePixels = (int)(35*scale); //35dp

            ViewGroup.LayoutParams params_opt_1 = beginnerButton.getLayoutParams();
            params_opt_1.width = imageSizePixels;
            params_opt_1.height = imageSizePixels;
            beginnerButton.setLayoutParams(params_opt_1);
            ViewGroup.LayoutParams params_opt_2 = intermediateButton.getLayoutParams();
            params_opt_2.width = imageSizePixels;
            params_opt_2.height = imageSizePixels;
            intermediateButton.setLayoutParams(params_opt_2);
            ViewGroup.LayoutParams params_opt_3 = expertButton.getLayoutParams();
            params_opt_3.width = imageSizePixels;
            params_opt_3.height = imageSizePixels;
            expertButton.setLayoutParams(params_opt_3);
            ViewGroup.LayoutParams params_opt_4 = steadyButton.getLayoutParams();
            params_opt_4.width = imageSizePixels;
            params_opt_4.height = imageSizePixels;
            steadyButton.setLayoutParams(params_opt_4);
            ViewGroup.LayoutParams params_opt_5 = moderateButton.getLayoutParams();
            params_opt_5.width = imageSizePixels;
            params_opt_5.height = imageSizePixels;
            moderateButton.setLayoutParams(params_opt_5);
            ViewGroup.LayoutParams params_opt_6 = slowButton.getLayoutParams();
            params_opt_6.width = imageSizePixels;
            params_opt_6.height = imageSizePixels;
            slowButton.setLayoutParams(params_opt_6);

        }
    }

    /**
     * The three breath rate handlers act as one radio group: each selects itself and deselects the
     * other two. Each also repaints all three level buttons with a colour for that rate (orange,
     * green, turquoise), leaving the level selection untouched.
     */
    private void setSteadyButtonListener() {
        steadyButton = (ImageButton)findViewById(R.id.steadyButton);
        steadyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                steadyButton.setSelected(true);
                moderateButton.setSelected(false);
                slowButton.setSelected(false);
                beginnerButton.setImageResource(R.drawable.orangetickbox);
                intermediateButton.setImageResource(R.drawable.orangetickbox);
                expertButton.setImageResource(R.drawable.orangetickbox);
                // Only the breathing level changes; the difficulty already chosen stays in
                // program.
                program.breathingLevel = Constants.breathingLevel.breathingLevelSteady;
            }
        });
    }

    private void setModerateButtonListener() {
        moderateButton = (ImageButton)findViewById(R.id.moderateButton);
        moderateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moderateButton.setSelected(true);
                steadyButton.setSelected(false);
                slowButton.setSelected(false);
                beginnerButton.setImageResource(R.drawable.greentickbox);
                intermediateButton.setImageResource(R.drawable.greentickbox);
                expertButton.setImageResource(R.drawable.greentickbox);
                program.breathingLevel = Constants.breathingLevel.breathingLevelModerate;
            }
        });
    }

    private void setSlowButtonListener() {
        slowButton = (ImageButton)findViewById(R.id.slowButton);
        slowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moderateButton.setSelected(false);
                steadyButton.setSelected(false);
                slowButton.setSelected(true);
                beginnerButton.setImageResource(R.drawable.turqtickbox);
                intermediateButton.setImageResource(R.drawable.turqtickbox);
                expertButton.setImageResource(R.drawable.turqtickbox);
                program.breathingLevel = Constants.breathingLevel.breathingLevelSlow;
            }
        });
    }

    private void setBeginnerListener() {
        beginnerButton = (ImageButton)findViewById(R.id.beginnerButton);
        // Levels are mutually exclusive. Only the selection state and program.difficulty change;
        // the tick colour comes from the breath rate listeners.
        beginnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intermediateButton.setSelected(false);
                beginnerButton.setSelected(true);
                expertButton.setSelected(false);
                program.difficulty = Constants.difficulty.difficultyEasy;
            }
        });
    }

    /**
     * Same pattern as the beginner handler; intermediate maps to difficultyMedium and expert below
     * maps to difficultyHard.
     */
    private void setIntermediateListener() {
        intermediateButton = (ImageButton)findViewById(R.id.intermediateButton);
        intermediateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intermediateButton.setSelected(true);
                beginnerButton.setSelected(false);
                expertButton.setSelected(false);
                program.difficulty = Constants.difficulty.difficultyMedium;
            }
        });
    }

    private void setExpertListener() {
        expertButton = (ImageButton)findViewById(R.id.expertButton);
        expertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intermediateButton.setSelected(false);
                beginnerButton.setSelected(false);
                expertButton.setSelected(true);
                program.difficulty = Constants.difficulty.difficultyHard;
            }
        });
    }

    /**
     * No extras are sent: the choices reach the next screen only through the shared Program. This
     * activity is not finished, so Back returns here.
     */
    private void setNextListener() {
        nextButton = (ImageButton) findViewById(R.id.forwardButton);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ii = new Intent(DifficultyScreen.this,AddBuddy.class);
                startActivity(ii);
            }
        });
    }


    /**
     * The "text" extra is an int resource id, not the resolved string; only the title travels as
     * text.
     */
    private void setHelpBreathListener() {
        ImageButton helpButton = (ImageButton) findViewById(R.id.helpBreath);

        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ii = new Intent(DifficultyScreen.this,HelpScreen.class);
                ii.putExtra("title","CHOOSE BREATH RATE");
                ii.putExtra("text",R.string.DIFFICULTY_HELP_BREATH);
                startActivity(ii);
            }
        });
    }

    /**
     * Same as the breath help, with the level title and the level help string id.
     */
    private void setHelpLevelListener() {
        ImageButton helpButton = (ImageButton) findViewById(R.id.helpLevel);

        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ii = new Intent(DifficultyScreen.this,HelpScreen.class);
                ii.putExtra("title","CHOOSE LEVEL");
                ii.putExtra("text",R.string.DIFFICULTY_HELP_LEVEL);
                startActivity(ii);
            }
        });
    }


    /**
     * Runs on every onCreate and overwrites whatever the shared Program held, so a recreated
     * screen starts again at easy and moderate, matching the preselected buttons.
     */
    private void createProgram() {
        program = Program.getInstance(this);
        program.difficulty = Constants.difficulty.difficultyEasy;// default to easy
        program.breathingLevel = Constants.breathingLevel.breathingLevelModerate; //default to moderate
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.difficulty_screen, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }
}
