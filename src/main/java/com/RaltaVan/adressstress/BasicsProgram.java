/*
 * Offers three exercise sessions. A tap on any session first reschedules the basics reminder for
 * this time tomorrow and then opens that session's exercise screen. The reminder is an alarm
 * broadcast to Notifier. It carries a JSON payload, and its PendingIntent identity matches the one
 * Constants.deleteBasicsNotifications cancels, so the home screen can clear it.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.Gson;

import java.util.Calendar;

/**
 * Three sessions of the exercises that need no purchase: a morning exercise, a pressure valve and
 * an evening exercise. Starting one sets the basics reminder for the same time the next day.
 */
public class BasicsProgram extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basics_program);
		// The first and third sessions both open PlayScreen, with no extras to tell them apart.
		setSessionListener(R.id.sessionButton1, PlayScreen.class);
		setSessionListener(R.id.sessionButton2, PressureValve.class);
		setSessionListener(R.id.sessionButton3, PlayScreen.class);
	}

	/**
	 * The exercise class is final so the anonymous listener can capture it.
	 */
	private void setSessionListener(int buttonId, final Class<?> exercise) {
		ImageButton button = (ImageButton) findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every tap builds an equal PendingIntent (same request code and intent), so the
				// alarm replaces any earlier one and only one reminder is ever pending.
				setBasicsNotification(getApplicationContext());
				startActivity(new Intent(BasicsProgram.this, exercise));
			}
		});
	}

	/**
	 * Uses the action, class, request code 9999 and flags that Constants.deleteBasicsNotifications
	 * cancels.
	 */
	private static void setBasicsNotification(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.RaltaVan.adressstress.START_ALARM");
		intent.setClass(context, Notifier.class);
		// Lets the broadcast reach Notifier even when the app's package is in the stopped state.
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		NotifierObject object = new NotifierObject();
		object.type = Notifier.launchType.launchTypeBasics;
		object.title = "Basics Program";
		object.text = "It's time for your basics session";
		// Notifier receives the type, title and text as one Gson JSON string under the key "json".
		intent.putExtra("json", new Gson().toJson(object));

		PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 9999,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Calendar cal = Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls over the year end, so 31 December becomes 1 January of the
		// next year.
		cal.add(Calendar.DAY_OF_YEAR, 1);
		// Above API 23 the alarm may fire while the device is idle. Older versions use a plain
		// set.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
		}
	}
}
