/*
 * Two buttons open the same TermsInfoPage screen, which differs only in the enum value passed in
 * the intent.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

/**
 * Opens the terms or the info page.
 */
public class TermsAndInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_info);
		setPageListener(R.id.termsButton, TermsInfoPage.termsType.termsTypeTerms);
		setPageListener(R.id.infoButton, TermsInfoPage.termsType.termsTypeInfo);
	}

	private void setPageListener(int buttonId, final TermsInfoPage.termsType type) {
		Button button = (Button) findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TermsAndInfo.this, TermsInfoPage.class);
				// The enum travels as a Serializable extra and is read back with
				// getSerializableExtra under the same key "type".
				i.putExtra("type", type);
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.terms_and_info, menu);
		return true;
	}
}
