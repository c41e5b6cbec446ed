package nl.daldevio.android.link.support;

import android.content.Intent;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.core.CoreSyncService;
import nl.daldevio.android.link.main.MainActivity;

/**
 * Picking a room on the control tab for the scene and timer tests. While the room switcher or a
 * device card is open the app pauses its sync, whose loop then waits with SystemClock.sleep; on
 * Robolectric's clock that wait takes no time and floods the main looper. So the sync is stopped
 * for the pick (the app keeps the data it synced) and started again by startSync when a test
 * needs fresh data, as the bound service would be on a phone.
 */
public final class RoomScreens {

    private static CoreSyncService sync;

    private RoomScreens() {
    }

    public static void chooseRoom(MainActivity main, String roomName) {
        ControlScreens.stopSync();
        ControlScreens.chooseRoom(main, roomName);
    }

    public static void startSync() {
        sync = Host.createServiceIfBound(CoreSyncService.class);
    }

    /** Stops the sync started by startSync, if any. */
    public static void stopSync() {
        if (sync != null) {
            sync.stopService(new Intent(App.getInstance(), CoreSyncService.class));
            sync = null;
        }
    }
}
