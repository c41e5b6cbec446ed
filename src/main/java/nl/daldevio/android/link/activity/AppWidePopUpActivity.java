package nl.daldevio.android.link.activity;

import android.os.Bundle;

/**
 * Base of the screens that open over the main screen (settings, setup, account). They take part
 * in the app-wide pop-ups through BaseActivity's current-activity registration.
 */
public class AppWidePopUpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
