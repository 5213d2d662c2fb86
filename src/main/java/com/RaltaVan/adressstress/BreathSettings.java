/*
 * Lets the user choose one of three breathing levels. Each level button marks itself selected,
 * clears the other two, writes the level to the shared Program and saves at once, so the Apply
 * button only has to close the screen. onCreate reflects the stored level by preselecting its
 * button, and the help button opens HelpScreen.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class BreathSettings extends Activity {

    private ImageButton moderateButton;
    private ImageButton slowButton;
    private ImageButton steadyButton;
    private Program program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breath_settings);
        program = Program.getInstance(this);
        // These setters assign the button fields, so they must run before the preselection below,
        // which would otherwise dereference null fields.
        setSteadyButtonListener();
        setSlowButtonListener();
        setModerateButtonListener();
        setApplyButtonListener();
        setHelpBreathListener();

        // If the stored level matches none of the three, no button starts selected.
        if (program.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
            slowButton.setSelected(true);
        } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
            moderateButton.setSelected(true);
        } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
            steadyButton.setSelected(true);
        }

    }

    private void setSteadyButtonListener() {
        steadyButton = (ImageButton)findViewById(R.id.steadyButton);
        steadyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is kept exclusive by hand: each listener sets all three buttons, so
                // every listener relies on all three fields being assigned by the time a click
                // arrives.
                steadyButton.setSelected(true);
                moderateButton.setSelected(false);
                slowButton.setSelected(false);
                program.breathingLevel = Constants.breathingLevel.breathingLevelSteady;
                // The level is saved on every click, so leaving through back instead of Apply
                // still keeps the choice.
                save();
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
                program.breathingLevel = Constants.breathingLevel.breathingLevelModerate;
                save();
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
                program.breathingLevel = Constants.breathingLevel.breathingLevelSlow;
                save();
            }
        });
    }

    private void setApplyButtonListener() {
        Button apply = (Button)findViewById(R.id.applyButton);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is saved here; the level was already saved when its button was tapped.
                finish();
            }
        });
    }

    private void setHelpBreathListener() {
        ImageButton help = (ImageButton)findViewById(R.id.helpButton);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(BreathSettings.this, HelpScreen.class);
                myIntent.putExtra("title", "BREATH RATE");
                // The resource id is passed as an int for HelpScreen to resolve.
                myIntent.putExtra("text", R.string.BREATH_SETTINGS_BUTTON);
                startActivity(myIntent);
            }
        });
    }

    private void save() {
        // This uses the activity as the context, while the other screens pass the application
        // context.
        Constants.saveProgram(program, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.breath_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
