/*
 * This service can be started but not bound, because onBind returns null for every intent.
 */
package com.lordarel.tvliveapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service; the launcher activity starts it and nothing binds to it.
 */
public class MainService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
