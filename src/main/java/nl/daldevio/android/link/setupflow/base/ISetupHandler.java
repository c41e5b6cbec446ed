/*
 * Contract for the host of the setup flow. Fragments navigate through loadContent, back, next and
 * end, and share flow state through it: handshake, identifier, scanned QR code, intro walkthrough
 * flag and product package.
 */
package nl.daldevio.android.link.setupflow.base;

import android.app.Fragment;

import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response.LinkPackage;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;

public interface ISetupHandler {

	void loadContent(Fragment fragment);
	void back();
	void next();
	void end(boolean isCompleted);
	void setHandshake(HandshakeModel handshake);
	HandshakeModel getHandshake();
	void setIdentifier(String identifier);
	String getIdentifier();
	String getScannedQRCode();
	void setScannedQRCode(String code);
	boolean wasAlreadyConfigured();
	void updateProductPackage(LinkPackage linkPackage);
	void setStartIntroWalkthrough(boolean isFirstTime);
	boolean isStartIntroWalkthrough();

}
