/*
 * Runs the screen where the user ends or restarts the current program. Three image buttons act as
 * a radio group: their selected flag is the only record of the choice, and cancel is selected by
 * default. The apply button reads that flag and opens a yes/no dialog. Confirming deletes the
 * stored program and the Program singleton. The two restart paths first copy difficulty, breathing
 * level and buddy onto the instance fetched afterwards. Each path then clears back to HomeScreen
 * and may push a follow-up screen on top of it.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.joda.time.LocalDate;

public class CancelSettings extends Activity {

    /**
     * Fetched once in onCreate. The restart paths reassign it to the instance obtained after
     * Program.deleteInstance().
     */
    Program program;
    /**
     * Assigned by the listener setters, not in the declaration, so they stay null until onCreate
     * has called those setters.
     */
    ImageButton restartNow, restartLater, cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_settings);
        // Pads the outer layout by the system bar insets so content is not drawn under the status
        // or navigation bars. Returning CONSUMED stops the insets reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.outerLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        program = Program.getInstance(this);

        // The apply listener reads the button fields only when clicked, so it can be set before
        // the three setters that assign those fields.
        setApplyButtonListener();
        setRestartLaterListener();
        setRestartNowListener();
        setCancelListener();

        // Must follow the setters, because cancel is null until setCancelListener runs. Selecting
        // it here means apply always finds a choice.
        cancel.setSelected(true);

        final RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.outerLayout);
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        if (vto != null) {
            // Resizing waits for the first layout pass. The listener removes itself, because
            // setLayoutParams inside fixForRes triggers another layout and would otherwise call it
            // again.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    fixForRes();
                    mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Only for screens 480 pixels wide or less. It sets each choice button to 40 dp in pixels
     * (density 1.5 gives 60 px, density 1.0 gives 40 px) and shrinks three labels to 15 sp.
     */
    private void fixForRes()
    {

        float scale = getResources().getDisplayMetrics().density;
        int width = getResources().getDisplayMetrics().widthPixels;

        if(width <= 480) {

            RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams)restartLater.getLayoutParams();
            r.width = (int) (40 * scale);
            r.width = (int) (40 * scale);
            restartLater.setLayoutParams(r);

            RelativeLayout.LayoutParams rs = (RelativeLayout.LayoutParams)restartNow.getLayoutParams();
            // The other two buttons reuse the pixel width already computed for restartLater.
            rs.width = r.width;
            rs.width = r.width;
            restartNow.setLayoutParams(rs);

            RelativeLayout.LayoutParams rsd = (RelativeLayout.LayoutParams)cancel.getLayoutParams();
            rsd.width = r.width;
            rsd.width = r.width;
            cancel.setLayoutParams(rsd);

            ((TextView)findViewById(R.id.textView2)).setTextSize(15);
            ((TextView)findViewById(R.id.textView3)).setTextSize(15);
            ((TextView)findViewById(R.id.textView4)).setTextSize(15);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cancel_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setRestartNowListener()
    {
        restartNow = (ImageButton)findViewById(R.id.restartNow);

        // Each click selects its own button and clears the other two, which keeps exactly one
        // choice selected.
        restartNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartNow.setSelected(true);
                restartLater.setSelected(false);
                cancel.setSelected(false);
            }
        });
    }

    private void setRestartLaterListener()
    {
        restartLater = (ImageButton)findViewById(R.id.restartLater);

        restartLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartNow.setSelected(false);
                restartLater.setSelected(true);
                cancel.setSelected(false);
            }
        });
    }

    private void setCancelListener()
    {
        cancel = (ImageButton)findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartNow.setSelected(false);
                restartLater.setSelected(false);
                cancel.setSelected(true);
            }
        });
    }

    private void setApplyButtonListener()
    {
        Button applyButton;

        applyButton = (Button)findViewById(R.id.applyButton);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the selected button to code 0 (restart now), 1 (restart later) or 2
                // (cancel) for showAlert.
                if (restartNow.isSelected())
                    showAlert(0);
                else if (restartLater.isSelected())
                    showAlert(1);
                else if (cancel.isSelected())
                    showAlert(2);
            }
        });
    }

    /**
     * The type is final so the anonymous positive-button listener can read it. The negative button
     * has a null listener, so it only dismisses the dialog.
     */
    private void showAlert(final int type)
    {
        new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage("Are you sure you want to cancel your program? This cannot be undone!")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (type == 0)
                            restartNow();
                        else if (type == 1)
                            restartLater();
                        else if (type == 2)
                            cancel();
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Difficulty, breathing level and buddy are read before the stored program and instance are
     * deleted, then set on whatever Program.getInstance returns next.
     */
    private void restartNow()
    {
        Constants.difficulty oldDifficulty = program.difficulty;
        Constants.breathingLevel oldBreathingLevel = program.breathingLevel;
        Buddy buddy = null;

        if (program.buddy != null) {
            buddy = program.buddy;
        }

        Constants.deleteProgram(this);

        Program.deleteInstance();

        program = Program.getInstance(this);

        program.difficulty = oldDifficulty;
        program.breathingLevel = oldBreathingLevel;
        program.buddy = buddy;

        // The end date is 13 days after today, so counting both ends the span covers 14 calendar
        // days.
        LocalDate start = new LocalDate();

        program.setStartDate(start);

        LocalDate end = new LocalDate().plusDays(13);
        program.setEndDate(end);

        // Built only after both dates are set, since it reads them back through the getters.
        program.days = Program.createDaysFrom(program.getStartDate(), program.getEndDate());

        program.markCompletionForDifficulty();
        program.checkTooLate();

        // Saved only once dates, days and completion marks are in place. The daily message flag is
        // also re-enabled for the new run.
        Constants.saveProgram(program, getApplicationContext());
        Constants.setBoolForKey(getApplicationContext(), "dailyMessageDisabled", false);
        Constants.sendBuddyToParse(program);

        // CLEAR_TOP removes every activity above an existing HomeScreen, this one included.
        // DayView is then started on top, so Back from it lands on HomeScreen.
        Intent i = new Intent(this, HomeScreen.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        i = new Intent(this, DayView.class);
        startActivity(i);
    }

    /**
     * Carries over the same three settings as restartNow but sets no dates and saves nothing. The
     * user picks a start in CalendarPicker.
     */
    private void restartLater()
    {
        Constants.difficulty oldDifficulty = program.difficulty;
        Constants.breathingLevel oldBreathingLevel = program.breathingLevel;
        Buddy buddy = null;

        if (program.buddy != null) {
            buddy = program.buddy;
        }

        Constants.deleteProgram(this);

        Program.deleteInstance();

        program = Program.getInstance(this);

        program.difficulty = oldDifficulty;
        program.breathingLevel = oldBreathingLevel;
        program.buddy = buddy;

        Intent i = new Intent(this, HomeScreen.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        i = new Intent(this, CalendarPicker.class);
        startActivity(i);
    }

    /**
     * Deletes without carrying anything over and returns only to HomeScreen.
     */
    private void cancel()
    {
        Constants.deleteProgram(this);

        Program.deleteInstance();

        Intent i = new Intent(this, HomeScreen.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

}
