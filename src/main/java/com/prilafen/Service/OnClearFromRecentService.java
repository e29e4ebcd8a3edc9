package com.prilafen.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Learns when the app is cleared from the recent tasks, and then stops itself.
 */
public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
    }
}
