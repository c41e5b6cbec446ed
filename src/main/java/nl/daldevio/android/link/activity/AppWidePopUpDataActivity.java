package nl.daldevio.android.link.activity;

/**
 * Base of the pop-up screens that show and edit the Link's data (home settings, contacts,
 * integrations, device settings). Each subclass checks the data it needs itself.
 */
public class AppWidePopUpDataActivity extends AppWidePopUpActivity {
}
