/*
 * Hosts a barcode scanner for vehicle numbers. setupView turns the torch off, clears the status
 * text, limits decoding to Code 39 and QR codes, and styles the tip text. When an activity is
 * present, it then builds a CaptureManager from the activity's intent and saved state and starts
 * decoding. The pause, resume, save and destroy callbacks are forwarded to that manager only when
 * it exists.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hach.fleet.R;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import app.fleet2.ServiceFactory;
import app.util.TypefaceCache;

import java.util.Arrays;
import java.util.List;

public class VinScannerFragment extends BaseFragment {

    public CaptureManager captureManager;

    public DecoratedBarcodeView scannerView;

    /**
     * Kept from onCreateView so setupView can pass it to the capture manager.
     */
    public Bundle savedInstanceState;

    @Override
    public final void setupView(ServiceFactory factory, View view) {
        Typeface lato = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        scannerView = (DecoratedBarcodeView) view.findViewById(R.id.barcode_scanner);
        scannerView.setTorchOff();
        scannerView.setStatusText("");

        // Other barcode formats are not decoded.
        List<BarcodeFormat> decoders = Arrays.asList(BarcodeFormat.CODE_39, BarcodeFormat.QR_CODE);

        scannerView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(decoders));

        TextView tipTextView = (TextView) view.findViewById(R.id.tip_textview);
        tipTextView.setTypeface(lato);
        tipTextView.setText(getResources().getString(R.string.scan_vin_tip));
        // Brought to the front so the tip is drawn over the scanner view.
        tipTextView.bringToFront();

        Activity activity = getActivity();
        // captureManager stays null when the fragment has no activity, which is why every
        // lifecycle forward checks for null.
        if (activity != null) {
            captureManager = new CaptureManager(activity, scannerView);
            // Reads scan options from the activity's intent and restores scanner state from the
            // saved bundle when there is one.
            captureManager.initializeFromIntent(activity.getIntent(), savedInstanceState);
            captureManager.decode();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_vin_scanner;
    }

    // Fragment lifecycle

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before super.onCreateView runs.
        this.savedInstanceState = savedInstanceState;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if(captureManager != null){
            captureManager.onDestroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        if(captureManager != null) {
            captureManager.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if(captureManager != null) {
            captureManager.onResume();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        if(captureManager != null) {
            captureManager.onSaveInstanceState(bundle);
        }
    }
}
