package nl.daldevio.android.link.update.interfaces;

import nl.daldevio.android.link.library.link.update.response.UpdateInfoResponse;

/**
 * Interface that can be implemented by an activity hosting the update flow to respond to general events.
 */
public interface IUpdateHandler {
    /**
     * Called in case the user goes back to the previous fragment.
     */
    void back();

    /**
     * Called in case the user goes to the next fragment in the update flow.
     */
    void next();

    /**
     * Set the firmware used to perform the update
     */
    void setFirmwareResponseToInstall(UpdateInfoResponse updateResponse);

    void requestUpdateProgressUpdateFromService();

    /**
     * When an update is solicited, remember which firmware is being updated.
     *
     * @param firmwareVersion String with firmware version
     */
    void setCurrentlyInstallingUpdateId(String firmwareVersion);

    /**
     * Obtain which firmware is currently being updated
     *
     * @return String with firmware version
     */
    String getCurrentlyInstallingUpdateId();

    UpdateInfoResponse getCurrentlyInstallingUpdate();
}
