/*
 * Reads an email address from the field and, if Constants.validateEmail accepts it, stores it with
 * Constants.setEmail, shows a thank-you toast and closes. An invalid address leaves the screen
 * open behind an error dialog. A help button opens HelpScreen with this screen's title and help
 * text.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 * Takes the user's email for the upgrade. The purchase state is not changed here.
 */
public class Upgrade extends Activity {

	private EditText emailField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		emailField = (EditText) findViewById(R.id.upgradeEmail);
		setUpgradeListener();
		setHelpListener();
	}

	private void setUpgradeListener() {
		Button upgradeButton = (Button) findViewById(R.id.upgradeButton);
		upgradeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = emailField.getText().toString();
				if (Constants.validateEmail(email)) {
					// The application context is used so the store does not depend on this
					// activity staying alive after finish().
					Constants.setEmail(getApplicationContext(), email);
					Toast.makeText(getApplicationContext(), "Thank you, your email has been received", Toast.LENGTH_LONG).show();
					finish();
				} else {
					// The OK button has a null listener, so it only dismisses the dialog and the
					// typed address stays in the field for correction.
					new AlertDialog.Builder(Upgrade.this)
							.setTitle("ERROR")
							.setMessage("This email address is not valid")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton("OK", null)
							.show();
				}
			}
		});
	}

	private void setHelpListener() {
		ImageButton helpButton = (ImageButton) findViewById(R.id.helpButton);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Upgrade.this, HelpScreen.class);
				i.putExtra("title", "UPGRADE");
				// Passes the string resource id as an int extra, not the resolved text.
				i.putExtra("text", R.string.UPGRADE_HELP);
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.upgrade, menu);
		return true;
	}
}
