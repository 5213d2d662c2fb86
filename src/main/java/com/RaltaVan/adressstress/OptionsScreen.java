/*
 * Settings menu that opens the breath and cancel settings screens and toggles daily messages. The
 * switch shows the stored dailyMessageDisabled flag inverted, so checked means messages are on,
 * and each change writes the negation back.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class OptionsScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options_screen);
		
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container), (v, windowInsets) -> {
			Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
			return WindowInsetsCompat.CONSUMED;
		});

		setCancelListener();
		setBreathListener();
		setSwitchListener();
	}
	
	private void setBreathListener() {
		Button button = (Button) findViewById(R.id.breathButton);
		// On screens 480 pixels wide or narrower the label shrinks to 14 scaled pixels. The cancel
		// button gets the same rule.
		if (getResources().getDisplayMetrics().widthPixels <= 480) {
			button.setTextSize(14);
		}
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OptionsScreen.this,BreathSettings.class);
				startActivity(intent);
			}
		});
	}
	
	private void setCancelListener() {
		Button button = (Button) findViewById(R.id.cancelButton);
		if (getResources().getDisplayMetrics().widthPixels <= 480) {
			button.setTextSize(14);
		}

    	button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OptionsScreen.this,CancelSettings.class);
				startActivity(intent);
			}
		});
	}
	
	private void setSwitchListener() {
		Switch dailySwitch = (Switch) findViewById(R.id.dailyMessageSwitch);
		// A stored true (disabled) shows the switch off, and switching it on stores false.
		dailySwitch.setChecked(!getDailyMessagePreference());
		dailySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setDailyMessagePreference(!isChecked);
			}
		});
	}
	
    private void setDailyMessagePreference(boolean disabled) {
    	Constants.setBoolForKey(this, "dailyMessageDisabled", disabled);
    }
    
    /**
     * Returns a boxed Boolean, which setSwitchListener unboxes when negating it.
     */
    private Boolean getDailyMessagePreference() {
    	return Constants.boolForKey(this, "dailyMessageDisabled");
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.options_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed here without any action; other items go to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
