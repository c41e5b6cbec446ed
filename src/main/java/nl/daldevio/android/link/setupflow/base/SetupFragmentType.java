/*
 * Lists the screens of the setup flow, each constant holding the simple class name of the fragment
 * that shows it. The constants form groups: a start screen, user setup, Link setup, device box
 * setup and a completion screen. BaseSetupFlowFragment subclasses report their own constant
 * through getFragmentType.
 */
package nl.daldevio.android.link.setupflow.base;

import java.io.Serializable;

import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentCompleted;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentDeviceBoxConnect;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentDeviceBoxScanQR;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkConnect;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkInstall;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkLocationAuto;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkOnlineChecker;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkScanManually;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkScanQR;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkSetName;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLocationSelect;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentEmail;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentLinkSelect;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentStart;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentUserAdded;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentUserCreate;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentUserName;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentUserPassword;

public enum SetupFragmentType implements Serializable {

	/**
	 * Each value is computed by getSimpleName when the enum is initialized, so SetupStart holds
	 * "SetupFlowFragmentStart"; renaming a fragment class changes the stored string.
	 */
	SetupStart (SetupFlowFragmentStart.class.getSimpleName()),

	UserSetupEmail (SetupFlowFragmentEmail.class.getSimpleName()),
	UserSetupUserPassword (SetupFlowFragmentUserPassword.class.getSimpleName()),
	UserSetupLinkSelect (SetupFlowFragmentLinkSelect.class.getSimpleName()),
	UserSetupUserCreate (SetupFlowFragmentUserCreate.class.getSimpleName()),
	UserSetupUsername(SetupFlowFragmentUserName.class.getSimpleName()),
	UserSetupUserAdded(SetupFlowFragmentUserAdded.class.getSimpleName()),

	/**
	 * A class literal loads the fragment class but does not run its static initializers, so
	 * building these constants creates no fragments.
	 */
	LinkSetupInstall (SetupFlowFragmentLinkInstall.class.getSimpleName()),
	LinkSetupScanQR (SetupFlowFragmentLinkScanQR.class.getSimpleName()),
	LinkSetupScanManually (SetupFlowFragmentLinkScanManually.class.getSimpleName()),
	LinkSetupConnect (SetupFlowFragmentLinkConnect.class.getSimpleName()),
	LinkSetupOnlineChecker(SetupFlowFragmentLinkOnlineChecker.class.getSimpleName()),
	LinkSetupSetName(SetupFlowFragmentLinkSetName.class.getSimpleName()),
	LinkSetupLocationAuto (SetupFlowFragmentLinkLocationAuto.class.getSimpleName()),
	/**
	 * Constant names and class names don't always match: LinkSetupLocationSelect uses
	 * SetupFlowFragmentLocationSelect, which has no Link in its name.
	 */
	LinkSetupLocationSelect (SetupFlowFragmentLocationSelect.class.getSimpleName()),

	LinkSetupDeviceBoxConnect (SetupFlowFragmentDeviceBoxConnect.class.getSimpleName()),
	LinkSetupDeviceBoxScanQR (SetupFlowFragmentDeviceBoxScanQR.class.getSimpleName()),

	SetupCompleted (SetupFlowFragmentCompleted.class.getSimpleName());

	/**
	 * Set once per constant by the constructor. It is not part of the serialized form, since Java
	 * serializes enum constants by name only.
	 */
	private String value;

	SetupFragmentType(String value) {
		this.value = value;
	 }

}
