/*
 * Binder that holds a CoreSyncService and returns it to a client that binds.
 */
package nl.daldevio.android.link.core;

import android.os.Binder;

public class CoreSyncBinder extends Binder {
    private CoreSyncService service;

    public CoreSyncBinder(CoreSyncService service) {
        this.service = service;
    }

    public CoreSyncService getService() {
        return service;
    }
}
