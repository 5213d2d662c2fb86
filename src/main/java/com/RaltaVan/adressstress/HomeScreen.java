/*
 * Main menu activity. It wires each menu and help button to the screen that button opens. It gates
 * the exercise and program screens behind the stored purchase state, and dims features or wires
 * upgrade buttons to match that state. The state is read once, after the first layout pass, and
 * recorded in type. onResume compares that record with the current purchase flags and restarts the
 * activity when an upgrade has happened since. onResume also rebuilds program reminders when exact
 * alarms are allowed, and registers crash reporting.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class HomeScreen extends Activity {

	/**
	 * Purchase tier seen at the last layout pass. upgradeNotSet means that pass has not run yet;
	 * neither it nor upgradedYes ever triggers a restart in onResume.
	 */
	private enum upgraded {
		upgradeNotSet,
		upgradedYes,
		upgradedNoProgram,
		upgradedNo
		};
	
	private Button exerciseButton, programButton, pressureValveButton, basicsButton;
	private upgraded type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen);
		
		// pad the root layout so content stays clear of the system bars
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.outerLayo), (v, windowInsets) -> {
			Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
			return WindowInsetsCompat.CONSUMED;
		});

		Constants.deleteBasicsNotifications(HomeScreen.this);
		
		Log.w("width, height, ", Integer.toString(getResources().getDisplayMetrics().widthPixels) + "," + Integer.toString(getResources().getDisplayMetrics().heightPixels));
		Log.w("type ", getString(R.string.config_type));
		Log.w("location", String.valueOf(Environment.getExternalStorageDirectory()));
		Log.w("location", String.valueOf(getPackageName()));
		
		setExerciseButtonListener();
		setProgramButtonListener();
		setPressureValveButtonListener();
		setBasicsListener();
		setHelpExerciseListener();
		setHelpProgramListener();
		setHelpValveListener();
		setHelpBasicsListener();
		setTermsButtonListener();
		// This is set before the layout listener fires, so the first onResume, which runs before
		// layout, sees upgradeNotSet and does not restart the screen.
		type = upgraded.upgradeNotSet;
		// The terms page is started on top of this screen without finishing it, so the menu is
		// underneath when the user comes back.
		if (Constants.hasAcceptedTerms(this) == false) {
			Intent infoIntent = new Intent(HomeScreen.this,TermsInfoPage.class);
			infoIntent.putExtra("type", TermsInfoPage.termsType.termsTypeTerms);
			startActivity(infoIntent);
		}
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.outerLayo);
		ViewTreeObserver observer = layout.getViewTreeObserver();
		if (observer != null) {
			// The purchase checks run after the first layout pass. Removing the listener at the
			// end makes them run once per instance, rather than on every later layout, where they
			// would re-register the upgrade button listeners each time.
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {	
					// The full version hides the whole upgrade bar. Exercise-only dims the
					// calendar image. With no purchase the exercise image is dimmed as well. Only
					// the two lower tiers get click listeners on the upgrade and info buttons.
					if (Constants.hasFullVersion(getApplicationContext()) == true) {
						LinearLayout upgradeLayout = (LinearLayout) findViewById(R.id.upgradeLayout);
						upgradeLayout.setVisibility(View.GONE);
						type = upgraded.upgradedYes;
					} else if (Constants.hasExercise(getApplicationContext()) == true) {
						type = upgraded.upgradedNoProgram;
						adjustForNofull();
						adjustForButtons();
					} else {
						type = upgraded.upgradedNo;
						adjustForNoExercises();
						adjustForNofull();
						adjustForButtons();
					}
					layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
	}
	    
    private void setExerciseButtonListener() {
		exerciseButton = (Button) findViewById(R.id.exerciseButton);
    	exerciseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Either the full version or the exercise purchase opens the exercises. Otherwise
				// a long toast points the user to the upgrade tab.
				if ((Constants.hasFullVersion(getApplicationContext()) == true) || (Constants.hasExercise(getApplicationContext()) == true)) {
					Intent i = new Intent(HomeScreen.this,ExerciseScreen.class);
					startActivity(i);
				} else {
					Toast.makeText(getApplicationContext(), "To access our powerful relaxation exercises please upgrade your app by clicking the ‘Upgrade’ tab at the bottom of the screen. They are simple, scientific and will help you reduce your stress anywhere anytime.", Toast.LENGTH_LONG).show();
				}
			}
		});
    }
    
    private void setProgramButtonListener() {
    	programButton = (Button) findViewById(R.id.programButton);
    	programButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the exercise button, only the full version opens the program.
				if (Constants.hasFullVersion(getApplicationContext()) == true) {
					Intent i = new Intent(HomeScreen.this,ProgramStart.class);
					startActivity(i);
				} else {
					Toast.makeText(getApplicationContext(), "Learn how to flip the switch between stressed and calm (a skill for life) in just a few minutes a day with our proven 14-day program! To access it right now, please upgrade your app by clicking the ‘Upgrade’ tab at the bottom of the screen.", Toast.LENGTH_LONG).show();
				}
			}
		});
    }
    
    /**
     * The pressure valve and basics screens open with no purchase check.
     */
    private void setPressureValveButtonListener() {
    	pressureValveButton = (Button) findViewById(R.id.pressureButton);
    	pressureValveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(HomeScreen.this,PressureValve.class);
				startActivity(i);
			}
		});
	
    }
    
    private void setBasicsListener() {
    	basicsButton = (Button) findViewById(R.id.basicsButton);
    	basicsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(HomeScreen.this,BasicsProgram.class);
				startActivity(i);
			}
		});
    }
    
    private void setHelpExerciseListener() {
    	ImageButton helpButton = (ImageButton) findViewById(R.id.exerciseHelpButton);
    	helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// HelpScreen receives a title string and, under "text", the int id of a string
				// resource rather than the text itself. The other help listeners follow the same
				// pattern.
				Intent i = new Intent(HomeScreen.this,HelpScreen.class);
				i.putExtra("title", "INTRODUCTION");
				i.putExtra("text", R.string.INTRO_HELP);
				startActivity(i);
			}
		});
    }
    
    private void setHelpProgramListener() {
    	ImageButton helpButton = (ImageButton) findViewById(R.id.programHelpButton);
    	helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(HomeScreen.this,HelpScreen.class);
				i.putExtra("title", "14 DAY PROGRAM");
				i.putExtra("text", R.string.PROGRAM_HELP);
				startActivity(i);
			}
    		
    	});
    }
    
    private void setHelpValveListener() {
    	ImageButton helpButton = (ImageButton) findViewById(R.id.pressureHelpButton);
    	helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(HomeScreen.this,HelpScreen.class);
				i.putExtra("title", "PRESSURE VALVE");
				i.putExtra("text", R.string.PRESSURE_VALVE_HELP);
				startActivity(i);
			}
		});
    }
    
    private void setHelpBasicsListener() {
    	ImageButton helpButton = (ImageButton) findViewById(R.id.basicsHelpButton);
    	helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(HomeScreen.this,HelpScreen.class);
				i.putExtra("title", "BASICS PROGRAM");
				i.putExtra("text", R.string.BASICS_HELP);
				startActivity(i);
			}
		});
    }
    
    private void setTermsButtonListener() {
    	Button termsButton = (Button) findViewById(R.id.termsFlatButton);
    	termsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(HomeScreen.this,TermsAndInfo.class);
				startActivity(i);
			}
		});

    }
    
    /**
     * Half alpha only changes how the image looks. The program button stays clickable, and its own
     * listener shows the upgrade toast.
     */
    private void adjustForNofull() {
    	ImageView calendarImage = (ImageView) findViewById(R.id.calendarImage);
    	calendarImage.setAlpha(0.5f); 	
    }
    
    private void adjustForNoExercises() {
    	ImageView exerciseImage = (ImageView) findViewById(R.id.exerciseImage);
    	exerciseImage.setAlpha(0.5f);
    }
    
    /**
     * The left button opens the upgrade screen and the right button opens the terms and info
     * screen. Only the two lower tiers call this.
     */
    private void adjustForButtons() {
    	Button leftButton, rightButton;
    	leftButton = (Button) findViewById(R.id.leftButton);
    	rightButton = (Button) findViewById(R.id.rightButton);

    	leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(HomeScreen.this,Upgrade.class);
				startActivity(i);
			}
		});
    	
    	rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(HomeScreen.this,TermsAndInfo.class);
				startActivity(i);
			}
		});
    }
  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home_screen, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A restart is needed only when the tier recorded at layout is below what the stored flags
		// now show: exercise-only that became full, or no purchase that became either. Example:
		// type is upgradedNo and an exercise purchase completes on the Upgrade screen. Returning
		// here starts a fresh HomeScreen, whose layout pass records upgradedNoProgram.
		boolean needReset = false;
		if (type == upgraded.upgradedNoProgram && Constants.hasFullVersion(this) == true) {
			needReset = true;
		} else if (type == upgraded.upgradedNo) {
			if (Constants.hasFullVersion(this) == true || Constants.hasExercise(this) == true) {
				needReset = true;
			}
		}
		if (needReset == true) {
			Intent openMain = new Intent(this, HomeScreen.class);
			// Without FLAG_ACTIVITY_SINGLE_TOP, CLEAR_TOP finishes the existing HomeScreen and
			// creates a new one, so onCreate reruns the tier check.
			openMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(openMain);
		}
		
		// From API 31 on, exact alarms need the user's permission. Reminders are rebuilt only when
		// that permission is granted and a program is stored.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			if (alarmManager.canScheduleExactAlarms() == true) {
				Program program = Constants.getProgram(getApplicationContext());
				if (program != null) {
					program.createNotifications(this);
				}
			}
		}
		checkForCrashes();
	}
	/**
	 * Runs on every resume and registers crash reporting with the app id from resources. The
	 * listener opts into uploading saved crash reports without asking the user.
	 */
	private void checkForCrashes() {
		CrashManager.register(this, getString(R.string.hockeyapp_app_id), new CrashManagerListener() {
			@Override
			public boolean shouldAutoUploadCrashes() {
				return true;
			}
		});
	}
	
}
