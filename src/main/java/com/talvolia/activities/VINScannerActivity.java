/*
 * Hosts the VIN scanner under a header that carries a torch toggle when the device has a camera
 * flash. It also provides the parser that pulls a 17-character VIN out of scanned text.
 */
package com.talvolia.activities;

import android.content.pm.PackageManager;

import com.hach.fleet.R;

import app.callbacks.BaseActivity;

import app.fleet2.ServiceFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.HeaderFragment;
import app.ui.TorchToggler;
import app.ui.VinScannerFragment;

public class VINScannerActivity extends BaseActivity {

    public HeaderFragment headerFragment;
    public VinScannerFragment scannerFragment;
    public boolean flashOn = false;

    @Override
    public final void onHeaderBack() {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onLoadData() {

        // Each call flips flashOn, shows the light_off icon while the torch is on, and posts the
        // toggle to the scanner fragment. It relies on onServicesReady having set both fragments,
        // and does nothing on a device without a flash.
        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashOn = !flashOn;
            headerFragment.setRightButton(flashOn ? R.drawable.light_off : R.drawable.light_on);
            scannerFragment.runOnUiThread(new TorchToggler(scannerFragment, flashOn));
        }
    }

    @Override
    public final void onServicesReady(ServiceFactory serviceFactory) {

        clearTopPanel();

        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            headerFragment = HeaderFragment.newInstance(R.drawable.light_on, getString(R.string.scan_a_vin), true);
        } else {
            headerFragment = HeaderFragment.newInstance(0, getString(R.string.scan_a_vin), true);
        }

        addTopFragment(headerFragment);

        clearMiddlePanel();
        scannerFragment = new VinScannerFragment();
        addMiddleFragment(scannerFragment);
    }

    /**
     * Spaces are stripped, then the first whole run of 17 to 21 uppercase letters or digits is
     * found and its last 17 characters are returned. For example, "XYZ 12345678901234567" becomes
     * "XYZ12345678901234567" and yields "12345678901234567". No match, as with a lowercase code,
     * returns an empty string; codeValue must not be null.
     */
    public static String extractVin(String codeValue) {

        String vin = "";
        codeValue = codeValue.replace(" ", "");

        String pattern = "\\b[A-Z0-9]{17,21}\\b";
        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(codeValue);

        // Regular expression matching for VIN#
        if (matcher.find()) {
            String parsedVIN = matcher.group(0);
            int totalLengthOfVIN = parsedVIN.length();
            vin = parsedVIN.substring((totalLengthOfVIN - 17), totalLengthOfVIN);
        }

        return vin;
    }
}
