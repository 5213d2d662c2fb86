/*
 * Shows a help message whose title and body come from the starting intent. The body arrives as a
 * string resource id, is looked up and rendered as HTML, and the close button finishes the
 * activity. An optional "dailyMessage" extra only changes the close button's label.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class HelpScreen extends Activity {

	private Button closeButton;
	public int text;
	public String title;
	public TextView titleView;
	public TextView helpView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_help_screen);
		
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container), (v, windowInsets) -> {
			Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

			v.setPadding(insets.left, insets.top,
					insets.right, insets.bottom);

			return WindowInsetsCompat.CONSUMED;
		});

		Intent intent = getIntent();
		// The 1 fallback is used only if the extra is present but not an int; with no "text" extra
		// the field keeps its previous value.
		if (intent.hasExtra("text")) {
			text = intent.getIntExtra("text", 1);
		}
		if (intent.hasExtra("title"))
			title = intent.getStringExtra("title");
		
		// setText runs after both extras are read, and setCloseButtonListener must run before the
		// label change below, since it is what assigns closeButton.
		setText();
		setCloseButtonListener();
		((ScrollView) findViewById(R.id.scrollView)).setScrollbarFadingEnabled(false);
		
		if (intent.hasExtra("dailyMessage"))
			closeButton.setText("GO TO EXERCISE");
			
	}
	
	/** sets the text in the screen */
	private void setText() {
		helpView = (TextView) findViewById(R.id.helpText);
        // The resource string is parsed as HTML, so markup such as bold or line break tags in it
        // is shown as formatting.
        helpView.setText(Html.fromHtml(getString(text)));
        titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText(title);
	}

	/** sets up the listener for the close button */
	private void setCloseButtonListener() {
		closeButton = (Button) findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to the screen that started this one, with or without the
				// "dailyMessage" label.
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.help_screen, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
		{
			// The settings item is consumed without any action; other items go to the default
			// handling.
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
}
