/*
 * Stand-in for the P2P engine's service: the engine is a native program that no registry serves.
 * A Service that can be bound and does nothing; the engine's other services extend it.
 */
package com.forcetech.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class P2PService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
