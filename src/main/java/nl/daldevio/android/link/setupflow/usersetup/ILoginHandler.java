/*
 * Stores a login email and hashed password as a pair, set together and read back one at a time.
 */
package nl.daldevio.android.link.setupflow.usersetup;

public interface ILoginHandler {

    public void setLoginEmailAndHashedPassword(String email, String hashedPassword);
    public String getLoginEmail();
    public String getLoginHashedPassword();
}
