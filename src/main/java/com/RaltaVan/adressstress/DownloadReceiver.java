/*
 * Passes each received broadcast intent to the expansion downloader library, which starts the
 * DownloaderServer service if a download is required.
 */
package com.RaltaVan.adressstress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class DownloadReceiver extends BroadcastReceiver  {

	@Override
	public void onReceive(Context context, Intent intent) {
       
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context,intent,DownloaderServer.class);
        } catch (PackageManager.NameNotFoundException e) {

            // A NameNotFoundException is only printed, and the receiver returns normally.
            e.printStackTrace();
        }
        
	}

}
