/*
 * Two static methods, both named m, pass their arguments straight to the NotificationChannel
 * constructor and the AudioFocusRequest.Builder constructor and return the new object.
 */
package com.RaltaVan.adressstress;

import android.app.NotificationChannel;
import android.media.AudioFocusRequest;

public final class Program$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static AudioFocusRequest.Builder m(int i) {
        return new AudioFocusRequest.Builder(i);
    }
}
