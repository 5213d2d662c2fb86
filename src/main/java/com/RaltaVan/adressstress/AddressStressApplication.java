package com.RaltaVan.adressstress;

import android.app.Application;

import com.parse.Parse;

/**
 * Initialises Parse from the settings in the string resources parse_application_id and
 * parse_server_url.
 */
public class AddressStressApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_application_id))
				.server(getString(R.string.parse_server_url))
				.build());
	}
}
