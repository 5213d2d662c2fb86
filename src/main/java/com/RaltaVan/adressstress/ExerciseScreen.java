/*
 * Lets the user pick a breathing speed and an exercise length, then opens PlayScreen with the two
 * choices joined into one audio key. onCreate first binds each button and its click listener, then
 * sets the defaults (moderate, ten minutes) and dims the 15 and 20 minute options when
 * hasExercises is false. The speed and length button groups each act like a radio group: a click
 * selects one button, clears the others in its group and stores its value in speed or length. Both
 * fields are read only when the forward button is clicked.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** This class represents the popup which asks the users to choose an exercise*/
public class ExerciseScreen extends Activity {

	/**
	 * These fields are assigned only inside the set...Listener methods called from onCreate, and
	 * each click handler refers to buttons of its whole group, so every binding call must run
	 * before any click or default that uses them.
	 */
	private ImageButton nextButton,backButton, steadyButton, moderateButton, slowButton, tenButton, fifteenButton, twentyButton, guidedButton;
	
	/** Describes the length of the chose exercise, either ten, fifteen or twenty minutes, or guided*/
	private String length;
	
	/** Describes the speed of the chose exercise, either fast, medium or slow*/
	private String speed;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise_screen);
		
		// Pads the outer layout by the system bar insets and consumes them, so the content is not
		// drawn under the status or navigation bars.
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.outerLay), (v, windowInsets) -> {
			Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

			v.setPadding(insets.left, insets.top,
					insets.right, insets.bottom);

			return WindowInsetsCompat.CONSUMED;
		});
		
		// These calls must come before the default selection below, since they are what assign the
		// button fields through findViewById.
		setSteadyButtonListener();
		setModerateButtonListener();
		setSlowButtonListener();
		setGuidedListener();
		set10MinListener();
		set15MinListener();
		set20MinListener();
		setNextListener();
		setHelpBreathListener();
		setHelpLevelListener();
		
		// set defaults
		moderateButton.setSelected(true);
		// The defaults must match the initial strings: a Next click before any other choice sends
		// "tenmin" + "medium".
		tenButton.setSelected(true);
		speed = "medium";
		length = "tenmin";
		
		// Locked options stay clickable at half opacity; their listeners check hasExercises again
		// on each click and show a toast instead of selecting.
		if (!hasExercises()) {
			twentyButton.setAlpha(0.5f);
			fifteenButton.setAlpha(0.5f);
			
			TextView tFifteen = (TextView) findViewById(R.id.textfifteen);
			TextView tTwenty = (TextView) findViewById(R.id.texttwenty);
			tFifteen.setAlpha(0.5f);
			tTwenty.setAlpha(0.5f);
		
		}
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.outerLay);
		ViewTreeObserver observer = layout.getViewTreeObserver();
		
		if (observer!= null) {
			// The listener removes itself after its first call, so fixForRes resizes the buttons
			// once, after the first layout pass, and not on every later layout.
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					fixForRes();
					layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
	}
	
	/** changes the buttons as necessary depending on the screen resolution for lower resolution devices*/
	private void fixForRes() {
		// Density converts dp to pixels, so 30 dp becomes 45 px on a density of 1.5, and 60 px on
		// a density of 2.
		float scale = getResources().getDisplayMetrics().density;

		// Only screen widths up to 480 px shrink the buttons.
		int width = getResources().getDisplayMetrics().widthPixels;
		
		// Narrow screens of at most 480 px width get all seven choice buttons set to a 30 dp
		// square; wider screens keep the sizes from the layout.
		if (width <= 480) {

			// Width and height
			ViewGroup.LayoutParams params = tenButton.getLayoutParams();
			params.width = (int)(30*scale);
			params.height = (int)(30*scale);
			tenButton.setLayoutParams(params);
			
			params = fifteenButton.getLayoutParams();
			params.width = (int)(30*scale);
			params.height = (int)(30*scale);
			fifteenButton.setLayoutParams(params);
			
			params = twentyButton.getLayoutParams();
			params.width = (int)(30*scale);
			params.height = (int)(30*scale);
			twentyButton.setLayoutParams(params);
			
			params = guidedButton.getLayoutParams();
			params.width = (int)(30*scale);
			params.height = (int)(30*scale);
			guidedButton.setLayoutParams(params);
			
			params = steadyButton.getLayoutParams();
			params.width = (int)(30*scale);
			params.height = (int)(30*scale);
			steadyButton.setLayoutParams(params);
			
			params = moderateButton.getLayoutParams();
			params.width = (int)(30*scale);
			params.height = (int)(30*scale);
			moderateButton.setLayoutParams(params);
			
			params = slowButton.getLayoutParams();
			params.width = (int)(30*scale);
			params.height = (int)(30*scale);
			slowButton.setLayoutParams(params);
		}
	}
	
	/** Sets up the steady button*/
	private void setSteadyButtonListener() {
		steadyButton = (ImageButton) findViewById(R.id.steadyButton);
		steadyButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// The speed buttons are a radio group; the handler also recolours all four length
				// tick boxes, orange here, green for moderate and turquoise for slow, so the
				// length row shows the current speed.
				steadyButton.setSelected(true);
				moderateButton.setSelected(false);
				slowButton.setSelected(false);
				
				tenButton.setImageResource(R.drawable.orangetickbox);
				fifteenButton.setImageResource(R.drawable.orangetickbox);
				twentyButton.setImageResource(R.drawable.orangetickbox);
				guidedButton.setImageResource(R.drawable.orangetickbox);
				
				speed = "fast";
			}
		});
	}
	
	/** Sets up the moderate button*/
	private void setModerateButtonListener() {
		moderateButton = (ImageButton) findViewById(R.id.moderateButton);
		moderateButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				moderateButton.setSelected(true);
				steadyButton.setSelected(false);
				slowButton.setSelected(false);
				
				tenButton.setImageResource(R.drawable.greentickbox);
				fifteenButton.setImageResource(R.drawable.greentickbox);
				twentyButton.setImageResource(R.drawable.greentickbox);
				guidedButton.setImageResource(R.drawable.greentickbox);
				
				speed = "medium";
			}
		});
	}

	/** Sets up the slow button*/
	private void setSlowButtonListener() {
		slowButton = (ImageButton) findViewById(R.id.slowButton);
		slowButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				moderateButton.setSelected(false);
				steadyButton.setSelected(false);
				slowButton.setSelected(true);
				
				tenButton.setImageResource(R.drawable.turqtickbox);
				fifteenButton.setImageResource(R.drawable.turqtickbox);
				twentyButton.setImageResource(R.drawable.turqtickbox);
				guidedButton.setImageResource(R.drawable.turqtickbox);
				
				speed = "slow";
			}
		});
	}

	/** sets up the guided button */
	private void setGuidedListener() {
		guidedButton = (ImageButton) findViewById(R.id.guidedButton);
		guidedButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// The guided choice is part of the length group, so it clears the three timed
				// lengths and stores "vo" as the length.
				twentyButton.setSelected(false);
				tenButton.setSelected(false);
				fifteenButton.setSelected(false);
				guidedButton.setSelected(true);
				
				length = "vo";
			}
		});
	}
	
	/** sets up the ten minute button */
	private void set10MinListener() {
		tenButton = (ImageButton) findViewById(R.id.tenButton);
		tenButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				twentyButton.setSelected(false);
				tenButton.setSelected(true);
				fifteenButton.setSelected(false);
				guidedButton.setSelected(false);
				
				length = "tenmin";
			}
		});
	}
	
	/** sets up the fifteen minute button */
	private void set15MinListener() {
		fifteenButton = (ImageButton) findViewById(R.id.fifteenButton);
		fifteenButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					
				// When the extra exercises are missing, the toast is the only effect, so length
				// and the selected button keep their previous values.
				if (hasExercises()) {
					
					twentyButton.setSelected(false);
					tenButton.setSelected(false);
					fifteenButton.setSelected(true);
					guidedButton.setSelected(false);
					
					length = "fifteenmin";
				 } else
					 Toast.makeText(getApplicationContext(), "The 15 minute exercises are only available in the full version of the app", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/** Sets up the 20 minute button which is only accessable with the full version or the extra exercises*/
	private void set20MinListener() {
		twentyButton = (ImageButton) findViewById(R.id.twentyButton);
		twentyButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
		
				if (hasExercises()) {
					
					twentyButton.setSelected(true);
					tenButton.setSelected(false);
					fifteenButton.setSelected(false);
					guidedButton.setSelected(false);
					
					length = "twentymin";
					
				} else
					Toast.makeText(getApplicationContext(), "The 20 minute exercises are only available in the full version of the app", Toast.LENGTH_SHORT).show();
			}
		});
	} 
	
	/** checks if the user has the full version of the app or the extra exercise*/
	private Boolean hasExercises() {
			// True if either the full version or the extra exercise check in Constants passes.
			return Constants.hasFullVersion(this) || Constants.hasExercise(this);
	}
	
	/** Sets the listener for the next button, which passes on the chosen exercise and opens the next PopUp*/
	private void setNextListener() {
		nextButton = (ImageButton) findViewById(R.id.forwardButton);
		nextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The key is length followed by speed with no separator, e.g. "fifteenmin" +
				// "slow" gives "fifteenminslow", and a guided choice at moderate speed gives
				// "vomedium".
				String audioFile = length + speed;
				
				Intent intent = new Intent(ExerciseScreen.this, PlayScreen.class);
				intent.putExtra("audioFile", audioFile);
				startActivity(intent);
			}
		});
	}
	
	/** sets up the help message corresponding to the help button */
	private void setHelpBreathListener() {
		ImageButton helpBreath = (ImageButton) findViewById(R.id.breathHelp);
		helpBreath.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ExerciseScreen.this, HelpScreen.class);
				intent.putExtra("title", "BREATH RATE");
				// The extra is a string resource id, not the text itself; HelpScreen reads it with
				// getIntExtra and resolves it with getString.
				intent.putExtra("text", R.string.HELP_BUTTON_BREATH);
				startActivity(intent);
			}
		});
	}
	
	/** sets up the help message corresponding to the help button */
	private void setHelpLevelListener() {
		ImageButton helpLevel = (ImageButton) findViewById(R.id.levelHelp);
		helpLevel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ExerciseScreen.this, HelpScreen.class);
				intent.putExtra("title", "CHOOSE DURATION");
				intent.putExtra("text", R.string.HELP_BUTTON_DURATION);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.exercise_screen, menu);
		// Returning true shows the inflated menu.
		return true;
	}
}
