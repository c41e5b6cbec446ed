package nl.daldevio.android.link.walkthrough.base;

/**
 * The walkthroughs the app can show. Passed as a Serializable extra to WalkthroughActivity; the
 * string type is what ApplicationSettings stores in its set of seen walkthroughs.
 */
public enum WalkthroughType {
    Default("default"),
    Intro("intro"),
    EmergencyContacts("emergency_contacts");

    private final String stringType;

    WalkthroughType(String stringType) {
        this.stringType = stringType;
    }

    public String getStringType() {
        return stringType;
    }
}
