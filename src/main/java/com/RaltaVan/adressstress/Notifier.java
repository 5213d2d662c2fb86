/*
 * Broadcast receiver that turns a scheduled alarm into a reminder notification. It reads title,
 * text, session and launch type either from one JSON extra or from separate extras. It picks the
 * activity the notification opens from the launch type, then posts the notification under a fixed
 * id on a high-importance channel. Nothing is posted when the user has turned notifications off on
 * API 24 and above.
 */
package com.RaltaVan.adressstress;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

public class Notifier extends BroadcastReceiver {

	public enum launchType {
		launchTypePlay,
		launchTypePressure,
		launchTypeBasics
		}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w("on receive notifier","here");
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			boolean enabled = notificationManager.areNotificationsEnabled();
			if (enabled == false) {
				Log.w("on receive notifier","notifications disabled");
				return;
			}
		}
		
		// create a wake lock to keep us going until we can handle things
		PowerManager.WakeLock wakeLock = null;
		// Below API 33 this takes a partial wake lock with a 10 ms timeout, released again once
		// the notification is posted.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "address:bbbb");
			wakeLock.acquire(10);
		}

		Constants.session session;
		String title;
		String text;
		launchType type;

		Bundle dataBundle = intent.getExtras();
		// The JSON form takes precedence; the separate extras are read only when no "json" string
		// is present.
		String jsonString = dataBundle.getString("json");
		if (jsonString != null) {
			Gson gson = new Gson();
			NotifierObject obj = gson.fromJson(jsonString, NotifierObject.class);
			session = obj.session;
			title = obj.title;
			text = obj.text;
			type = obj.type;
		} else {
			session = (Constants.session) dataBundle.getSerializable("session");
			title = dataBundle.getString("title");
			text = dataBundle.getString("text");
			type = (launchType) dataBundle.getSerializable("type");
		}
		
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context,"reminder_channel")
		        .setSmallIcon(R.drawable.iconnotif)
		        .setContentTitle(title)
		        .setContentText(text);
		
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(context, HomeScreen.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		if (type == launchType.launchTypePlay) {
			resultIntent = new Intent(context, PlayScreen.class);
			resultIntent.putExtra("session", session);
			stackBuilder.addParentStack(PlayScreen.class);
		} else if (type == launchType.launchTypePressure) {
			resultIntent = new Intent(context, PressureValve.class);
			resultIntent.putExtra("session", session);
			stackBuilder.addParentStack(PressureValve.class);			
		} else if (type == launchType.launchTypeBasics) {
			resultIntent = new Intent(context, BasicsProgram.class);
			stackBuilder.addParentStack(BasicsProgram.class);
		}
		

		// The stack builder object will contain an artificial back stack for the
		// started Activity.
		// This ensures that navigating backward from the Activity leads out of
		// your app to the Home screen.
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so each new reminder
		// replaces the extras of the previous one. The two flags are distinct bits, so adding them
		// equals OR-ing them.
		PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(
		            0,
		            PendingIntent.FLAG_UPDATE_CURRENT + PendingIntent.FLAG_IMMUTABLE
		        );
		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setAutoCancel(true);
		mBuilder.setLights(Color.BLUE, 500, 500);
		// Android reads this pattern as off 0 ms, on 100 ms, off 200 ms, on 300 ms. Lights,
		// vibration and sound set on the builder apply before API 26; from then on the channel's
		// settings govern them.
		long[] pattern = {0,100,200,300};
		mBuilder.setVibrate(pattern);
		String packageName = context.getPackageName();
		mBuilder.setSound(Uri.parse("android.resource://" + packageName + "/" + R.raw.realization),AudioManager.STREAM_NOTIFICATION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists keeps the user's changes to it, so repeating
			// this on every broadcast does not reset them.
			NotificationChannel channel = new NotificationChannel("reminder_channel","Reminder Alarms",NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(channel);
		}
		// The fixed id 1 means a new reminder replaces any earlier one still showing.
		notificationManager.notify(1, mBuilder.build());
		Log.w("on receive notifier","sent");
		if (wakeLock != null) {
			wakeLock.release();
		}
	}
}
