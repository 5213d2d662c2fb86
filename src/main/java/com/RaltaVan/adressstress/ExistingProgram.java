package com.RaltaVan.adressstress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** This class represents the PopUp that the user gets sent to if they try and begin a
 * new program while already having one initialised. The three option buttons are 
 * to delete and start a new one, cancel and return to the home screen, or go to the 
 * program day view for the original program
 */
public class ExistingProgram extends Activity {

	/**
	 * The three option buttons behave like radio buttons. Every click listener sets all three, so
	 * only one is selected at a time.
	 */
	private ImageButton cancelStartButton;
	private ImageButton cancelButton;
	private ImageButton continueButton;
	private ImageButton nextButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_existing_program);
		
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container), (v, windowInsets) -> {
			Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

			v.setPadding(insets.left, insets.top,
					insets.right, insets.bottom);

			return WindowInsetsCompat.CONSUMED;
		});
		
		// setContinueButtonListener selects continue as the default, so the next button always has
		// an option to act on. fixForRes runs straight away because it only changes text sizes,
		// not layout params.
		setCancelButtonListener();
		setContinueButtonListener();
		setCancelStartButtonListener();
		fixForRes();
		setNextButtonListener();
	}
	
	/** sets up the text size depending on the device resolution */
	private void fixForRes() {		
		int width = getResources().getDisplayMetrics().widthPixels;
		
		if (width <= 480) {
			TextView t1 = (TextView) findViewById(R.id.textView2);
			TextView t2 = (TextView) findViewById(R.id.textView3);
			TextView t3 = (TextView) findViewById(R.id.textView4);
			
			// With no unit given, setTextSize uses sp. The 15 sp applies only when the width is
			// 480 px or less.
			t1.setTextSize(15);
			t2.setTextSize(15);
			t3.setTextSize(15);
			
		}
	}

	/** sets up the listener for the cancel button, a button used to remove the program from the progress database */
	private void setCancelButtonListener() {
		cancelButton = (ImageButton) this.findViewById(R.id.cancelButtonExisting);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelStartButton.setSelected(false);
				cancelButton.setSelected(true);
				continueButton.setSelected(false);
			}
		});
	}

	/** sets the button to return to the program that has already started */
	private void setContinueButtonListener() {
		continueButton = (ImageButton) findViewById(R.id.continueButton);
		continueButton.setSelected(true);
		continueButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelStartButton.setSelected(false);
				cancelButton.setSelected(false);
				continueButton.setSelected(true);
			}
		});
	}

	/** sets up the button to allow the user to cancel the current program and 
	 * start the new program */
	private void setCancelStartButtonListener()
	{
		cancelStartButton  = (ImageButton) this.findViewById(R.id.cancelStartButton);
		cancelStartButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelStartButton.setSelected(true);
				cancelButton.setSelected(false);
				continueButton.setSelected(false);
			}
		});

	}
	
	/** sets up the next button, which acts on the selected one of the three options */
	private void setNextButtonListener() {
		nextButton = (ImageButton) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelStartButton.isSelected()) {
					// Type 0 makes the alert call cancelAndStart and type 1 makes it call cancel.
					// These values must match the checks in showAlert.
					showAlert(0);
					
				} else if (cancelButton.isSelected()) { 
					showAlert(1);
				
				} else if (continueButton.isSelected()) {
					// If HomeScreen is already in the task, CLEAR_TOP finishes everything above
					// it, including this screen. DayView is then started on top, so going back
					// from DayView returns to HomeScreen.
					Intent intent = new Intent(ExistingProgram.this, HomeScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
					// go to the day view
					Intent intentDay = new Intent(ExistingProgram.this, DayView.class);
					startActivity(intentDay);
				}
			}
		});
	}
	
	/** creates an alert for when a user clicks to change the current program or 
	 * cancels the program, takes int parameter so that the alert buttons can act differently*/
	private void showAlert(final int type)
	{
		// Both types show the same warning text. The null negative listener just dismisses the
		// dialog without doing anything.
		new AlertDialog.Builder(this)
		.setTitle("Warning")
		.setMessage("Are you sure you want to cancel your program? This cannot be undone!")
		.setIcon(android.R.drawable.ic_dialog_alert)

		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
		{				
			public void onClick(DialogInterface dialog, int which)
			{
				if (type == 0) {
					cancelAndStart();
				} else if (type == 1) {
					cancel();
				}
			}
		})

		.setNegativeButton(android.R.string.no, null)
		.show();
	}
	
	/** cancels the program and returns user to the home screen */
	private void cancel() {

		deleteProgram();
	
		Intent intent = new Intent(this, HomeScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/** cancels the original program and starts a new program */
	private void cancelAndStart() {
		
		// The program is deleted before HomeScreen and ProgramInstructions are started, so neither
		// starts while the old program still exists.
		deleteProgram();
		
		Intent intent = new Intent(this, HomeScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
		// go to pop up
		Intent intentPopUp = new Intent(this, ProgramInstructions.class);
		intentPopUp.putExtra("type", ProgramInstructions.instructionsType.instructionsTypeHelp);
		startActivity(intentPopUp);
	}

	/** deletes the program from the program database as well as the static program instance */
	private void deleteProgram() {
		// Both the stored program and the static instance are removed, so the in-memory copy
		// cannot outlive the stored one.
		Constants.deleteProgram(this);
		Program.deleteInstance();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.existing_program, menu);
		return true;
	}
}
