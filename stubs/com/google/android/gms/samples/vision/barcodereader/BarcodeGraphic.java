// Stand-in for the vision sample's BarcodeGraphic: the outline of one barcode seen by the scanner.
// The app only names the type (in BarcodeRetriever.onRetrievedMultiple).
package com.google.android.gms.samples.vision.barcodereader;

public class BarcodeGraphic {
}
