/*
 * States of the core sync task, sent as a Serializable extra in status broadcasts.
 */
package nl.daldevio.android.link.core;

import java.io.Serializable;

public enum CoreSyncTaskStatus implements Serializable {

	SYNC_YET_TO_START,
	SYNC_STARTING,
	SYNC_IN_PROGRESS,
	SYNC_UPDATE,
	SYNC_MISSING_HANDSHAKE,
	SYNC_PAUSED,
	SYNC_MAX_ERRORS
}
