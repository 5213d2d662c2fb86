/*
 * Entry screen for the program. One button begins a new program, one continues the saved one, and
 * a help button opens HelpScreen. Each decision reloads the saved Program through
 * Constants.getProgram and compares its start and end dates with today's LocalDate. That
 * comparison picks CompletionStats, DayView or ProgamPending. On the completion path the program
 * is finalised and saved. Then tryImage may fetch a progress image on a background thread and pass
 * it, with program.buddy and the stored send status, to Constants.sendEmailImage.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.io.File;
import java.io.FileNotFoundException;

import org.joda.time.LocalDate;

public class ProgramStart extends Activity {
	private ImageButton newProgram;
	/**
	 * checkIfProgramExists enables this only when a saved program loads. Its handler's date checks
	 * dereference the program without a null test, so they rely on that gating.
	 */
	private ImageButton continueProgram;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_start);

        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.container),
                (v, windowInsets) -> {
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
        );

		// checkIfProgramExists must come after setContinueProgramButtonListener, because that
		// method is what assigns continueProgram.
		setNewProgramButtonListener();
		setContinueProgramButtonListener();
        setHelpListener();
        checkIfProgramExists();
	}

    private void setNewProgramButtonListener()
    {
        newProgram = (ImageButton) findViewById(R.id.newProgram);
        newProgram.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i;
                // Checked at click time, so a program saved after this screen opened is seen. If
                // one exists the user goes to ExistingProgram instead of the introduction.
                if (programExists()) {
                    i = new Intent(ProgramStart.this,ExistingProgram.class);
                }
                else {
                    i = new Intent(ProgramStart.this,ProgramInstructions.class);
                    // Opens the instructions on the introduction page; its forward button then
                    // moves on to the set-up page.
                    i.putExtra("type", ProgramInstructions.instructionsType.instructionsTypeHelp);
                }
                startActivity(i);
            }
        });
    }

    private void setContinueProgramButtonListener()
    {
        continueProgram = (ImageButton) findViewById(R.id.continueProgram);
        continueProgram.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The finished test comes first. A program whose start and end dates are both past
                // would also pass hasStarted, so testing finished first sends it to
                // CompletionStats rather than DayView.
                if (hasFinished()) {
                    Intent i = new Intent(ProgramStart.this,CompletionStats.class);
                    Program program = Constants.getProgram(getApplicationContext());
                    // The final check is saved before tryImage, which loads nothing itself and
                    // saves the same object again after setting sendStatus.
                    program.finalCheckAtCompletion();
                    Constants.saveProgram(program, getApplicationContext());
                    // Runs every time this branch is taken, so a second press repeats the final
                    // check, the save and the send attempt. Whether anything is actually sent is
                    // decided inside tryImage by shouldAttemptEmail.
                    tryImage(program, Constants.sendStatus.sendStatusEnd);
                    startActivity(i);
                }
                else if (hasStarted()){
                    Intent i = new Intent(ProgramStart.this,DayView.class);
                    startActivity(i);
                }
                else {
                    Intent i = new Intent(ProgramStart.this,ProgamPending.class);
                    startActivity(i);
                }
            }
        });
    }
    /**
     * True when the start date is today or earlier, so the start day itself already counts as
     * started. It loads the program afresh rather than sharing a copy with hasFinished.
     */
    private Boolean hasStarted()
    {
        Program program = Constants.getProgram(this);
        LocalDate currentDate = new LocalDate();
        if (program.getStartDate().isBefore(currentDate) || program.getStartDate().isEqual(currentDate)) {
            return true;
        }

        return false;
    }

    /**
     * True only once the end date is strictly before today. On the end date itself the program
     * still counts as running, and the continue button opens DayView.
     */
    private Boolean hasFinished()
    {
        Program program = Constants.getProgram(this);
        LocalDate currentDate = new LocalDate();
        if (program.getEndDate().isBefore(currentDate))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    private void setHelpListener()
    {
        ImageButton button = (ImageButton) findViewById(R.id.helpButton);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProgramStart.this,HelpScreen.class);
                i.putExtra("title", "14 DAY PROGRAM");
                i.putExtra("text", R.string.FOURTEEN_DAY_HELP);
                startActivity(i);
            }
        });
    }

    /**
     * Called only from onCreate, so the button's enabled state reflects whether a program existed
     * when this screen was created.
     */
    private void checkIfProgramExists()
    {
        Program program = Constants.getProgram(getApplicationContext());
        if (program != null) {
            continueProgram.setEnabled(true);
        }
        else
        {
            continueProgram.setEnabled(false);
        }
    }

    /**
     * Same load-and-null test as checkIfProgramExists, but the result is returned for use at click
     * time.
     */
    private Boolean programExists()
    {
        Program program = Constants.getProgram(getApplicationContext());
        if (program != null)
        {
            return true;
        }
        return false;
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.program_start, menu);
		return true;
	}

    /**
     * Does nothing unless shouldAttemptEmail() is true. The status is stored on the program and
     * saved before the background fetch, and sendImage reads it back from program.sendStatus.
     */
    private
    void tryImage(final Program program, final Constants.sendStatus status)
    {
        Log.d("debug","trying");
        if (program.shouldAttemptEmail()) {
            program.sendStatus = status;
            Constants.saveProgram(program, this);
            Log.d("debug","should attempt");
            // The fetch is started from a new thread. Its done callback calls sendImage with the
            // same Program object passed in here, so it sees the sendStatus set above.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Log.d("image","getting image");
                    Constants.progressImage(getApplicationContext(), new FunctionCallback<File>() {
                        @Override
                        public void done(File file, ParseException e) {
                            Log.d("image","image received");
                            sendImage(file, program);
                        }
                    });
                }
            };
            Thread mythread = new Thread(runnable);
            mythread.start();
        }
    }

    /**
     * Sends with the ordinal of program.sendStatus, which tryImage stored before the fetch. The
     * callback deletes the image file whether the send succeeded or failed, and logs the outcome.
     */
    private void sendImage(final File image, final Program program)
    {
        Log.d("image","about to send image");
        try {
            Constants.sendEmailImage(image, program.buddy, program.sendStatus.ordinal(), new FunctionCallback<Object>() {
                @Override
                public void done(Object o, ParseException e) {
                    image.delete();
                    if (e == null) {
                        Log.w("image sent", "sent");
                    }
                    else {
                        Log.e("image start error",e.getMessage());
                    }
                }
            });
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

    }
}
