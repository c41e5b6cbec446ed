/*
 * Gives bound clients the running UpdateService instance so they can call its methods directly.
 */
package nl.daldevio.android.link.update.service;

import android.os.Binder;

public class UpdateBinder extends Binder {

    private UpdateService service;

    public UpdateBinder(UpdateService service) {
        this.service = service;
    }

    public UpdateService getService() {
        return service;
    }
}
