/*
 * Runnable that switches the barcode view's torch of a VIN scanner fragment on or off according to
 * the flag given at construction.
 */
package app.ui;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class TorchToggler implements Runnable {
  public final VinScannerFragment owner;
  public final boolean torchOn;

  public TorchToggler(VinScannerFragment owner, boolean torchOn) {
    this.owner = owner;
    this.torchOn = torchOn;
  }

  @Override
  public final void run() {
    DecoratedBarcodeView barcodeView = owner.scannerView;
    // The scanner view is read at run time, not at construction, so if the view is null by then
    // the toggle is skipped.
    if (barcodeView != null) {
      if (torchOn) {
        barcodeView.getBarcodeView().setTorch(true);
      } else {
        barcodeView.getBarcodeView().setTorch(false);
      }
    }
  }
}
