/*
 * Shows five troubleshooting buttons. Each click opens HelpScreen with a literal title and a
 * string resource id for the body text. The launching intent may carry a helpType under the key
 * "type". onCreate reads it once into the type field, and only the breath-guide button uses it, to
 * choose between the program wording and the exercise wording. Each listener setter looks up its
 * button in the inflated layout, so setContentView must run before any of them.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class ProgramHelpScreen extends Activity {

    /**
     * Callers send this as a Serializable intent extra under "type". It only decides which
     * breath-guide text HelpScreen receives.
     */
    public
        enum helpType
        {
            helpTypeExercise,
            helpTypeProgram
        }
    /**
     * Set in onCreate and read later, at click time, by the breath button's handler. A missing
     * extra falls back to helpTypeExercise.
     */
    helpType type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_help_screen);

        // Pads the outer layout by the system-bar insets so content sits inside the status and
        // navigation bars. Returning CONSUMED stops child views from applying the same insets
        // again.
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.outerLayout),
                (v, windowInsets) -> {
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
        );

        Intent i = getIntent();
        // With the extra present, its value is cast straight to helpType, so the caller must put a
        // helpType there. Without it, the screen uses the exercise wording.
        if (i.hasExtra("type")) {
            type = (helpType) i.getSerializableExtra("type");
        }
        else
        {
            type = helpType.helpTypeExercise;
        }

		// Each call wires one independent button, so their order among themselves does not matter.
		// They only need the content view set above.
		setHelpBreathListener();
        setHelpRightListener();
        setHelpThoughtsListener();
        setHelpTrackListener();
        setHelpUnsettledListener();
	}
	
	/**
	 * This is the only button whose body text depends on type. It reads the field when clicked,
	 * not when the listener is attached.
	 */
	private void setHelpBreathListener()
	{
		Button helpButton = (Button) findViewById(R.id.breathButton);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // On displays 480 pixels wide or less the label drops to 12sp so the long text fits. A
        // 480-wide screen gets 12sp, while a 720-wide one keeps the size from the layout.
        if ((metrics.widthPixels <= 480)) {
            helpButton.setTextSize(12);
        }
		helpButton.setOnClickListener(new OnClickListener() {
            @Override
			public void onClick(View v) {
                Intent i = new Intent(ProgramHelpScreen.this,HelpScreen.class);
                // HelpScreen gets the title as a literal string. The body goes under "text" as an
                // int resource id, not as resolved text.
                i.putExtra("title", "THE BREATH GUIDE FEELS TOO FAST OR TOO SLOW");
                // Only helpTypeProgram selects the program wording. Every other value, including
                // the default helpTypeExercise, falls to the exercise wording.
                if (type == helpType.helpTypeProgram) {
                    i.putExtra("text", R.string.BREATH_GUIDE_PROGRAM);
                }
                else
                {
                    i.putExtra("text", R.string.BREATH_GUIDE_EXERCISE);
                }
				startActivity(i);
			}
		});
	}

    /**
     * This and the three setters below follow the breath-button pattern, including the
     * narrow-screen size rule. Their title and text are fixed and ignore type.
     */
    private void setHelpThoughtsListener()
    {
        Button helpButton = (Button) findViewById(R.id.thoughtsButton);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if ((metrics.widthPixels <= 480)) {
            helpButton.setTextSize(12);
        }
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProgramHelpScreen.this,HelpScreen.class);
                i.putExtra("title", "I FIND MY THOUGHTS DISTRACTING");
                i.putExtra("text", R.string.THOUGHTS_DISTRACTING);
                startActivity(i);
            }
        });
    }

    private void setHelpUnsettledListener()
    {
        Button helpButton = (Button) findViewById(R.id.unsettledButton);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if ((metrics.widthPixels <= 480)) {
            helpButton.setTextSize(12);
        }
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProgramHelpScreen.this,HelpScreen.class);
                i.putExtra("title", "I FEEL A BIT UNSETTLED");
                i.putExtra("text", R.string.UNSETTLED);
                startActivity(i);
            }
        });
    }

    private void setHelpTrackListener()
    {
        Button helpButton = (Button) findViewById(R.id.trackButton);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if ((metrics.widthPixels <= 480)) {
            helpButton.setTextSize(12);
        }
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProgramHelpScreen.this,HelpScreen.class);
                i.putExtra("title", "I CAN'T HEAR THE TRACK CLEARLY");
                i.putExtra("text", R.string.TRACK_CLEARLY);
                startActivity(i);
            }
        });
    }

    private void setHelpRightListener()
    {
        Button helpButton = (Button) findViewById(R.id.rightButton);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if ((metrics.widthPixels <= 480)) {
            helpButton.setTextSize(12);
        }
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProgramHelpScreen.this,HelpScreen.class);
                i.putExtra("title", "I'M JUST NOT SURE IF I AM DOING IT RIGHT");
                i.putExtra("text", R.string.DOING_RIGHT);
                startActivity(i);
            }
        });
    }

	/**
	 * Inflates this screen's menu resource; returning true lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.program_help_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without doing anything. Any other item goes to the default
		// Activity handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
