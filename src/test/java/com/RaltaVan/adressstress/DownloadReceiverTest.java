/*
 * Drives DownloadReceiver.onReceive with a bare intent and checks its two outcomes. Without an
 * expansion file under the app's obb directory, it starts DownloaderServer, whose start command
 * then schedules an alarm aimed back at DownloadReceiver and stops itself. With the file present,
 * no service is started at all.
 */
package com.RaltaVan.adressstress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void missingExpansionFileStartsTheDownloaderWhichIsRefusedAndSetsARetry() {
        new DownloadReceiver().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloaderServer.class.getName(), started.getComponent().getClassName());

        // The started intent is fed into a Robolectric-built DownloaderServer, so the service's
        // onStartCommand runs with exactly the intent the receiver produced; start id 1 marks it
        // as the first start.
        ServiceController<DownloaderServer> service = Robolectric.buildService(DownloaderServer.class, started).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The next alarm's PendingIntent is unwrapped to the intent it will fire, which must
        // target the receiver again.
        Intent retry = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(DownloadReceiver.class.getName(), retry.getComponent().getClassName());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void presentExpansionFileStartsNothing() throws Exception {
        File main = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName() + "/main.55." + app.getPackageName() + ".obb");
        main.getParentFile().mkdirs();
        assertTrue(main.createNewFile());
        new DownloadReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
