package com.RaltaVan.adressstress;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The app's expansion file download service. Retries come back through DownloadReceiver.
 */
public class DownloaderServer extends DownloaderService {

	@Override
	public String getAlarmReceiverClassName() {
		return DownloadReceiver.class.getName();
	}
}
