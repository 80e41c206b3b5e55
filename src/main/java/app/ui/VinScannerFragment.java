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
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.fleet2.ServiceFactory;
import app.util.TypefaceCache;

import java.util.Arrays;
import java.util.List;

/**
 * Camera scanner for a VIN. Only CODE_39 and QR codes are decoded. The capture manager is driven
 * by the lifecycle methods below.
 */
public class VinScannerFragment extends BaseFragment {

    public com.journeyapps.barcodescanner.b_2 captureManager;

    public DecoratedBarcodeView scannerView;

    public Bundle savedInstanceState;

    @Override
    public final void setupView(ServiceFactory factory, View view) {
        Typeface lato = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        scannerView = (DecoratedBarcodeView) view.findViewById(R.id.barcode_scanner);
        scannerView.c.setTorch(false);
        // Starts with the torch off and no status text.
        scannerView.setStatusText("");

        List<g7.a_2> decoders = Arrays.asList(g7.a_2.CODE_39, g7.a_2.QR_CODE);

        scannerView.getBarcodeView().setDecoderFactory(new e8.h_2(decoders));

        TextView tipTextView = (TextView) view.findViewById(R.id.tip_textview);
        tipTextView.setTypeface(lato);
        tipTextView.setText(getResources().getString(R.string.scan_vin_tip));
        // Brought to the front so the tip stays above the camera preview.
        tipTextView.bringToFront();

        Activity activity = getActivity();
        // Without an activity no capture manager is created. Every lifecycle method below checks
        // for null and then does nothing.
        if (activity != null) {
            captureManager = new com.journeyapps.barcodescanner.b_2(activity, scannerView);
            captureManager.c(activity.getIntent(), savedInstanceState);
            com.journeyapps.barcodescanner.b_2 captureManager = this.captureManager;
            DecoratedBarcodeView decoratedView = captureManager.b;
            BarcodeView barcodeView = decoratedView.c;
            DecoratedBarcodeView.b_2 callback = decoratedView.new b_2(captureManager.l);
            barcodeView.C = BarcodeView.b_2.SINGLE;
            barcodeView.D = callback;
            barcodeView.i();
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
        // Stored so setupView can pass it to the capture manager. It is null on a fresh start.
        this.savedInstanceState = savedInstanceState;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null when setupView ran without an activity.
        if(captureManager != null){
            com.journeyapps.barcodescanner.b_2 captureManager = this.captureManager;
            captureManager.g = true;
            captureManager.h.a();
            captureManager.j.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        if(captureManager != null) {
            captureManager.d();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if(captureManager != null) {
            captureManager.e();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        if(captureManager != null) {
            // Written only when a capture manager exists.
            bundle.putInt("SAVED_ORIENTATION_LOCK", captureManager.c);
        }
    }
}
