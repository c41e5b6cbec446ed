// Stand-in for the Fabric SDK (io.fabric.sdk.android): the base of the kits handed to Fabric.with.
// Nothing is sent anywhere; only what the app calls is here.
package io.fabric.sdk.android;

public abstract class Kit {
}
