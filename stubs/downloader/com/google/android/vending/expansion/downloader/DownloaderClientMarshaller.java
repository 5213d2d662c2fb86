/*
 * Stand-in for the DownloaderClientMarshaller of Google's APK expansion downloader library, which no
 * registry here serves. Only the member that the app calls: it starts the app's download service
 * while the main expansion file is missing.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class DownloaderClientMarshaller {

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    /**
     * Starts serviceClass when main.&lt;versionCode&gt;.&lt;package&gt;.obb is missing from the app's OBB
     * folder, and says whether a download is required.
     */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        File obbFolder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        File mainFile = new File(obbFolder, "main." + versionCode + "." + packageName + ".obb");
        if (mainFile.exists()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        Intent service = new Intent(context, serviceClass);
        service.putExtra("notificationClient", notificationClient);
        context.startService(service);
        return DOWNLOAD_REQUIRED;
    }
}
