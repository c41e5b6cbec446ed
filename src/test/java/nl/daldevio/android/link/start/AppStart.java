package nl.daldevio.android.link.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import nl.daldevio.android.link.core.CoreSyncService;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.StandIns;

/**
 * The app's start (README): does the host's part and no more. It starts the stand-in servers on
 * loopback, points the app's settings at them, builds the launcher as Android does (the Application
 * from the manifest, then MainActivity), follows the screens that the app opens until they settle,
 * creates the sync service that the launcher binds, and prints what the screen shows; the picture goes to target/start/screen.png.
 * With -Dstart.signedIn=true an account and its Link are stored first, as an earlier sign-in leaves them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        try (StandIns standIns = StandIns.start()) {
            if (Boolean.getBoolean("start.signedIn")) {
                standIns.signedIn();
            }
            Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.settle(3000);
            Host.createServiceIfBound(CoreSyncService.class);
            Host.settle(3000);
            for (Activity next = Host.startNext(screen); next != null; next = Host.startNext(screen)) {
                screen = next;
                Host.settle(2000);
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : Host.visibleTexts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            File picture = new File("target/start/screen.png");
            Host.screenshot(screen, picture);
            System.out.println("Picture: " + picture.getAbsolutePath());
        }
    }
}
