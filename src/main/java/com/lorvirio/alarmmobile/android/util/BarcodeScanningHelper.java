package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.lorvirio.alarmmobile.android.activity.AlarmWebViewActivity;
import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.AlarmWebView;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles web page actions that ask for a barcode scan and writes the scanned value back into the
 * page.
 */
public class BarcodeScanningHelper {

    public static final Collection<String> SUPPORTED_BARCODE_TYPES =
            list(
                    "UPC_A", "UPC_E", "EAN_8", "EAN_13", "CODE_39", "CODE_93", "CODE_128", "QR_CODE", "DATA_MATRIX"
            );

    private AlarmWebViewFragment mResultWebViewFragment;

    private AlarmWebViewActivity mResultWebViewActivity;

    public BarcodeScanningHelper(AlarmWebViewFragment webViewFragment) {
        mResultWebViewFragment = webViewFragment;
    }

    public BarcodeScanningHelper(AlarmWebViewActivity webViewActivity) {
        mResultWebViewActivity = webViewActivity;
    }

    /**
     * Determines if app action `com.lorvirio.alarmmobile.android.BARCODE` exists in an action url string.
     *
     * @param actionUrlString the action url string
     * @return {@code true} if app action `com.lorvirio.alarmmobile.android.BARCODE` exists; otherwise, {@code false}
     */
    public boolean isBarcodeAppAction(String actionUrlString) {
        String barcodeActionName = getFieldByName(actionUrlString, "action");

        if (StringUtils.isNullOrEmpty(barcodeActionName)) {
            return false;
        } else {
            // Only the exact value matches; the comparison is case-sensitive.
            return barcodeActionName.equals("com.lorvirio.alarmmobile.android.BARCODE");
        }
    }

    /**
     * Parses the {@code actionUrlString } from the `S.fieldName=someFieldName`.
     *
     * @param actionUrlString the action URL from the action button.
     * @return The parsed fieldName from `S.fieldName`.
     */
    public String getBarcodeTargetFieldName(String actionUrlString) {
        return getFieldByName(actionUrlString, "S.fieldName");
    }

    public void launchBarcodeScanner() {
        IntentIntegrator barcodeScanningIntegrator;
        Context context;

        if (mResultWebViewFragment != null) {
            barcodeScanningIntegrator = IntentIntegrator.forSupportFragment(mResultWebViewFragment);
            context = mResultWebViewFragment.getContext();
        } else {
            barcodeScanningIntegrator = new IntentIntegrator(mResultWebViewActivity);
            // With no fragment, the activity constructor must have been used, or this dereferences
            // null.
            context = mResultWebViewActivity.getBaseContext();
        }

        Toast.makeText(context, R.string.barcode_instructions, Toast.LENGTH_SHORT).show();

        barcodeScanningIntegrator.setDesiredBarcodeFormats(SUPPORTED_BARCODE_TYPES);
        barcodeScanningIntegrator.setPrompt(context.getString(R.string.scan_a_barcode));
        // Camera 0 is requested; on most devices this is the back camera.
        barcodeScanningIntegrator.setCameraId(0);
        barcodeScanningIntegrator.setBeepEnabled(false);
        barcodeScanningIntegrator.setOrientationLocked(false);
        barcodeScanningIntegrator.setBarcodeImageEnabled(false);
        barcodeScanningIntegrator.initiateScan();
    }

    /**
     * Writes the barcode into the web page field with the given id, if both contain only safe characters.
     *
     * @param webView the web view holding the target field
     * @param barcode the scanned barcode
     * @param targetFieldName the id of the field to fill
     */
    public void injectJavascriptForBarcode(AlarmWebView webView, String barcode, String targetFieldName) {
        // Both strings are spliced into JavaScript inside single quotes, so only characters from
        // [a-zA-Z0-9:-_] are let through to keep them from ending the string literal.
        if (isCorruptedString(barcode)) {
            AlarmLogger.w("invalid barcode string: " + barcode);
            return;
        }

        if (isCorruptedString(targetFieldName)) {
            AlarmLogger.w("invalid barcode target field name: " + targetFieldName);
            return;
        }

        // evaluateJavascript exists from API 19; older versions run the script through a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String variableValueJavascript = "javascript: document.getElementById('" + targetFieldName + "').value = '" + barcode + "';";
            webView.evaluateJavascript(variableValueJavascript, null);
        } else {
            webView.loadUrl("javascript:var barcodeValueFromApp = document.getElementById('" + targetFieldName + "').value = '" + barcode + "';");
        }
    }

    /**
     * Fields are separated by ';' and given as name=value; the first field starting with the name
     * and '=' wins. Returns null for a null or empty string or when no field matches.
     */
    private String getFieldByName(String actionUrlString, String queryName) {
        if (!StringUtils.isNullOrEmpty(actionUrlString)) {
            String[] fields = actionUrlString.split(";");

            for (String field : fields) {
                if (field.startsWith(queryName + "=")) {
                    return field.substring(queryName.length() + 1);
                }
            }
        }

        return null;
    }

    /**
     * Returns {@code true} if the string contains characters not included in [a-zA-Z0-9:\-_].
     * <pre>
     * isCorruptedString("ABCabc0123456789:-_")                  = false
     * isCorruptedString("never gonna give you up")              = true
     * </pre>
     *
     * @param input the text field string to check
     * @return {@code true} if the string contains characters not included in [a-zA-Z0-9:\-_].
     */
    private boolean isCorruptedString(String input) {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9:\\-_]");
        // Input must not be null, or matcher throws.
        Matcher matcher = pattern.matcher(input);
        return matcher.find();
    }

    /**
     * Helper method for clarity.
     */
    private static List<String> list(String... values) {
        return Collections.unmodifiableList(Arrays.asList(values));
    }
}
