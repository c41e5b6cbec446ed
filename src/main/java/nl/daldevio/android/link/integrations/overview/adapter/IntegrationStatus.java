/*
 * Holds whether a device type is authorized and how many devices of that type exist. compareTo
 * orders authorized entries before unauthorized ones and ignores the device count, so sorting by
 * it groups connected types first. toString reports only the authorized flag.
 */
package nl.daldevio.android.link.integrations.overview.adapter;

import android.support.annotation.NonNull;

public class IntegrationStatus implements Comparable<IntegrationStatus> {
	private static final String TAG = IntegrationStatus.class.getSimpleName();

	private boolean authorized = false;
	private int numberOfDevices = 0;


	public IntegrationStatus(boolean authorized) {
		this.authorized = authorized;
	}

	public IntegrationStatus(boolean authorized, int numberOfDevices) {
		this.authorized = authorized;
		this.numberOfDevices = numberOfDevices;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	public int getNumberOfDevices() {
		return numberOfDevices;
	}

	public void setNumberOfDevices(int numberOfDevices) {
		this.numberOfDevices = numberOfDevices;
	}

	@Override
	public String toString() {
		return "IntegrationStatus{" +
				"authorized=" + authorized +
				'}';
	}

	@Override
	public int compareTo(@NonNull IntegrationStatus integrationStatus) {

		// Equal authorization counts as equal even when device counts differ. For example,
		// authorized against unauthorized gives -1, which puts the authorized entry first.
		if(isAuthorized() == integrationStatus.isAuthorized())
			return 0;

		if(isAuthorized())
			return -1;

		return 1;
	}

}
