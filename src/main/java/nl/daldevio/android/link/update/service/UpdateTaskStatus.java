package nl.daldevio.android.link.update.service;

import java.io.Serializable;

/**
 * All different states an update task can be in.
 *
 */
public enum UpdateTaskStatus implements Serializable
{
    /**
     * Update has yet to start downloading.
     */
    UPDATE_YET_TO_DOWNLOAD,

    /**
     * Update download is starting.
     */
    UPDATE_DOWNLOAD_STARTING,
    /**
     * Update is being downloaded.
     */
    UPDATE_DOWNLOADING,
    /**
     * Update has been downloaded.
     */
    UPDATE_DOWNLOADED,
    /**
     * Update failed to start download.
     */
    UPDATE_FAILED_TO_DOWNLOAD,

    /**
     * Update is starting.
     */
    UPDATE_STARTING,
    /**
     * Start update failed.
     */
    UPDATE_FAILED_TO_START,

    /**
     * Update is in progress.
     */
    UPDATE_IN_PROGRESS,
    /**
     * Update is finished.
     */
    UPDATE_FINISHED,

    /**
     * Update is finished but it didn't succeed (fully)
     */
    UPDATE_FINISHED_WITH_ERRORS,
    /**
     * Update has failed.
     */
    UPDATE_FAILED
}
