/*
 * Builds one page of a Wi-Fi setup pager and turns what the user enters on it into a
 * WifiProvisionItem of numbered key/value settings. The constructor inflates the layout and shows
 * or hides the manual IP block and the SSID block from the manual and networkIsHidden flags, which
 * then also steer getProvisionItem. Encryption and SSID visibility are picked through
 * single-choice dialogs; setEncryption and setSSIDVisibility store the chosen position in fields
 * that getProvisionItem reads later. In manual mode every address field must match an IPv4
 * pattern, or the item comes back null with error text shown under the bad fields.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.DialogListener;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.WifiEncryptionTypeEnum;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class WifiProvisionPagerPage {
    private View layout;
    private EditText password;
    private TextInputLayout ipAddressLayout;
    private EditText ipAddress;
    private TextInputLayout subnetMaskLayout;
    private EditText subnetMask;
    private EditText gateway;
    private TextInputLayout gatewayLayout;
    private EditText dns1;
    private TextInputLayout dns1layout;
    private EditText dns2;
    private TextInputLayout dns2layout;
    private EditText ssid;
    private TextInputLayout ssisLayout;
    private String title;
    /**
     * Chosen once in the constructor; it selects the page title, shows the IP fields, makes them
     * mandatory and sends key 4 as "manual" rather than "dhcp".
     */
    private boolean manual;
    /**
     * When true, the SSID field and visibility row are shown, the SSID is sent as key 3, and the
     * user's visibility choice becomes key 10.
     */
    private boolean networkIsHidden;
    private Context context;
    private TextView encyptionsubTitle;
    private DialogListener dialogListener;
    private DoorbellWifiEncryptionEnum selectedEncryption;

    /**
     * Holds "true" or "false" from ssidVisibilitySettingsList. It is set only when the network is
     * hidden, and read only on that path.
     */
    private String selectedSSIDVisibility;
    private TextView ssidVisibilitySubtitle;

    /**
     * Index-aligned with ssidVisibilitySettingsList: position 0 shows "hidden" and stores "true",
     * position 1 shows "visible" and stores "false".
     */
    private int[] ssidVisibilityList = new int[]{R.string.ssid_hidden, R.string.ssid_visible};
    private String[] ssidVisibilitySettingsList = new String[]{"true", "false"};

    // Regex entry for a partial IP address (0xx, 0xx.0xx.0xx, 0xx.0xx.0xx.0xx)
    private static final Pattern PARTIAl_IP_ADDRESS =
            Pattern.compile(
                    "^((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])\\.){0,3}"
                            + "((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])){0,1}$");

    public WifiProvisionPagerPage(Context c, ViewPager viewPager, DialogListener dl, TextView.OnEditorActionListener imeActionListener,
                                  boolean manual, boolean networkIsHidden, DoorbellRecoveryInfo recoveryInfo) {
        context = c;
        dialogListener = dl;
        // Inflated with attachToRoot false, so the pager's adapter must add the view returned by
        // getView itself.
        layout = LayoutInflater.from(c).inflate(R.layout.skybell_installation_password, viewPager, false);
        password = (EditText) layout.findViewById(R.id.skybell_wifi_password);
        ipAddressLayout = (TextInputLayout) layout.findViewById(R.id.skybell_wifi_ip_address_layout);
        ipAddress = (EditText) layout.findViewById(R.id.skybell_wifi_ip_address);
        subnetMaskLayout = (TextInputLayout) layout.findViewById(R.id.skybell_wifi_subnet_mask_layout);
        subnetMask = (EditText) layout.findViewById(R.id.skybell_wifi_subnet_mask);
        gateway = (EditText) layout.findViewById(R.id.skybell_wifi_gateway);
        gatewayLayout = (TextInputLayout) layout.findViewById(R.id.skybell_wifi_gateway_layout);
        dns1 = (EditText) layout.findViewById(R.id.skybell_wifi_dns_1);
        dns1layout = (TextInputLayout) layout.findViewById(R.id.skybell_wifi_dns_1_layout);
        dns2 = (EditText) layout.findViewById(R.id.skybell_wifi_dns_2);
        dns2layout = (TextInputLayout) layout.findViewById(R.id.skybell_wifi_dns_2_layout);
        this.networkIsHidden = networkIsHidden;

        LinearLayout ssidVisibilityLayout = (LinearLayout) layout.findViewById(R.id.skybell_ssid_visibility);
        // The visibility row is wired only for hidden networks, so ssidVisibilitySubtitle stays
        // unset otherwise.
        if(networkIsHidden) {
            ssidVisibilityLayout.setVisibility(View.VISIBLE);

            TextView ssidVisibilityTitle = (TextView) ssidVisibilityLayout.findViewById(R.id.settings_title);
            ssidVisibilitySubtitle = (TextView) ssidVisibilityLayout.findViewById(R.id.settings_subtitle);

            ssidVisibilityTitle.setText(R.string.ssid_visibility_setting);

            // Default to "Hidden" option
            setSSIDVisibility(0);
            ssidVisibilityLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    displaySSIDVisibilityDialog();
                }
            });
        }
        else {
            ssidVisibilityLayout.setVisibility(View.GONE);
        }


        LinearLayout manualLayout = (LinearLayout) layout.findViewById(R.id.skybell_manual_settings);

        title = c.getString(R.string.password_auto);
        this.manual = manual;
        // In manual mode the password's Next key moves to the IP address, and dns2, the last
        // field, gets the caller's action listener. Otherwise the password is the last field and
        // gets Done.
        if(manual) {
            title = c.getString(R.string.password_manual);
            manualLayout.setVisibility(View.VISIBLE);
            if(imeActionListener != null) {
                dns2.setOnEditorActionListener(imeActionListener);
            }

            password.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            password.setNextFocusDownId(R.id.skybell_wifi_ip_address);
            password.setNextFocusForwardId(R.id.skybell_wifi_ip_address);
        }


        else {
            if(imeActionListener != null) {
                password.setImeOptions(EditorInfo.IME_ACTION_DONE);
                password.setOnEditorActionListener(imeActionListener);
            }
        }
        // ssid stays null unless the network is hidden; getProvisionItem uses that null check to
        // skip key 3.
        if(networkIsHidden) {
            ssid = (EditText) layout.findViewById(R.id.skybell_wifi_ssid);
            ssisLayout = (TextInputLayout) layout.findViewById(R.id.skybell_wifi_ssid_layout);
            ssisLayout.setVisibility(View.VISIBLE);
        }
        LinearLayout encryptionLayout = (LinearLayout) layout.findViewById(R.id.skybell_wifi_encryption);
        TextView encyptionTitle = (TextView) encryptionLayout.findViewById(R.id.settings_title);
        encyptionsubTitle = (TextView) encryptionLayout.findViewById(R.id.settings_subtitle);

        encyptionTitle.setText(R.string.encryption);


        // Starts on position 0, WPA, unless recovery data below replaces it.
        setEncryption(0);
        encryptionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                displayEncryptionDialog();
            }
        });

        // Recovery values prefill only the manual fields. Without manual mode they would sit in a
        // hidden block.
        if (manual && recoveryInfo != null && recoveryInfo.showRecoveryInfo()) {
            gateway.setText(recoveryInfo.getGatewayAddress());
            subnetMask.setText(recoveryInfo.getSubnetMask());
            ipAddress.setText(recoveryInfo.getUnreachableIp());
            WifiEncryptionTypeEnum encryptionEnum = recoveryInfo.getWifiEncryptionTypeEnum();
            // An unmatched or null backend type maps to position 0, so the page falls back to WPA.
            int encryptionTypePos = DoorbellWifiEncryptionEnum.getPositionFromBackendEnum(encryptionEnum);
            setEncryption(encryptionTypePos);

            dns1.setText(recoveryInfo.getDns1());
            dns2.setText(recoveryInfo.getDns2());
        }
    }

    public String getTitle() {
        return title;
    }

    public View getView() {
        return layout;
    }

    /**
     * Dialog rows come from getDisplayStringList in enum order, so a chosen row index is the
     * position that setEncryption and fromPosition expect. Context must be a BaseActivity or the
     * cast fails.
     */
    private void displayEncryptionDialog() {
        ArrayList<String> strList = DoorbellWifiEncryptionEnum.getDisplayStringList(context);
        AlarmDialogFragmentNew.Builder dialogBuild =
                new AlarmDialogFragmentNew.Builder(dialogListener, 10)
                        .basicSingleChoiceItems(strList);
        ((BaseActivity) context).showFragmentDialog(dialogBuild.build());
    }

    /**
     * Assembles keys 3, 1, 10, 2, 4 and then the five address keys. Each of the five fields is
     * validated in turn with no early exit, so every invalid field shows its own error in one
     * pass. Returns null if any failed.
     */
    public WifiProvisionItem getProvisionItem() {
        WifiProvisionItem item = new WifiProvisionItem();
        if(ssid != null) {
            item.addItem(3, ssid.getText().toString());
        }
        addPasswordSSIDVisibilityAndWirelessConfigType(item);

        addIpConfigType(item);
        int numErrors = 0;
        // Keys: 8 IP address, 5/6 DNS, 9 gateway, 7 subnet mask
        numErrors += validateAndAddNonPasswordFields(item, 8, ipAddress, ipAddressLayout);
        numErrors += validateAndAddNonPasswordFields(item, 5, dns1, dns1layout);
        numErrors += validateAndAddNonPasswordFields(item, 6, dns2, dns2layout);
        numErrors += validateAndAddNonPasswordFields(item, 9, gateway, gatewayLayout);
        numErrors += validateAndAddNonPasswordFields(item, 7, subnetMask, subnetMaskLayout);
        // Partial items are discarded. Callers must treat null as "fix the highlighted fields"
        // rather than send it.
        if(numErrors > 0) {
            item = null;
        }
        return item;
    }

    /**
     * Positions outside 0 to 3 become WPA through fromPosition instead of throwing.
     */
    public void setEncryption(int position) {
        selectedEncryption = DoorbellWifiEncryptionEnum.fromPosition(position);
        encyptionsubTitle.setText(selectedEncryption.displayString);
    }

    /**
     * Key 1 is the wireless config type. Example: hidden network, automatic mode, "hidden" chosen,
     * empty password gives key 1 "none" and key 10 "true". The same case with any password gives
     * "wpa2". Manual mode with WEP chosen gives "wep" whatever the visibility.
     */
    private void addPasswordSSIDVisibilityAndWirelessConfigType(WifiProvisionItem item) {
        String passwordValue = password.getText().toString();

        boolean hasPassword = false;

        // Only used to choose between "wpa2" and "none" for hidden automatic networks. The
        // password itself is sent as key 2 even when empty.
        if (!StringUtils.isNullOrEmpty(passwordValue)) {
            hasPassword = true;
        }
        // Keys: 1 wireless config type, 10 SSID hidden, 2 password
        if(networkIsHidden) {
            if (manual) {
                item.addItem(1, selectedEncryption.setting);
            } else {
                // Compares against the string stored by setSSIDVisibility. "false" (visible) sends
                // "auto" and leaves detection to the device.
                boolean selectedSSIDVisibilityIsHidden = selectedSSIDVisibility.equals("true");
                if (selectedSSIDVisibilityIsHidden) {
                    item.addItem(1, hasPassword ? "wpa2" : "none");
                } else {
                    item.addItem(1, "auto");
                }
            }
            item.addItem(10, selectedSSIDVisibility);
        }
        else {
            // A visible network always reports key 10 as "false", whatever the visibility row
            // holds.
            item.addItem(1, manual ? selectedEncryption.setting : "auto");
            item.addItem(10, "false");
        }
        item.addItem(2, passwordValue);
    }

    /**
     * Each constant ties a dialog position, a label resource, the string sent as key 1 and the
     * backend type used for recovery prefill. Positions match declaration order, which
     * getDisplayStringList relies on.
     */
    private enum DoorbellWifiEncryptionEnum {
        WPA(0, R.string.wpa, "wpa", WifiEncryptionTypeEnum.WPA),
        WPA2(1, R.string.wpa2, "wpa2", WifiEncryptionTypeEnum.WPA2),
        WEP(2, R.string.wep, "wep", WifiEncryptionTypeEnum.WEP),
        NONE(3, R.string.none, "none", WifiEncryptionTypeEnum.NONE);

        private final int position;
        private final int displayString;
        private final String setting;
        private final WifiEncryptionTypeEnum backendEnum;

        DoorbellWifiEncryptionEnum(int position, int displayString, String setting, WifiEncryptionTypeEnum backendEnum) {
            this.position = position;
            this.displayString = displayString;
            this.setting = setting;
            this.backendEnum = backendEnum;
        }

        /**
         * Linear search by position; an unmatched value returns WPA, matching the constructor's
         * default.
         */
        static DoorbellWifiEncryptionEnum fromPosition(int position) {
            for(DoorbellWifiEncryptionEnum dwee : DoorbellWifiEncryptionEnum.values()) {
                if(dwee.position == position) {
                    return dwee;
                }
            }
            return DoorbellWifiEncryptionEnum.WPA;
        }

        /**
         * Returns 0 when no constant carries the given backend type, including null, so the caller
         * lands on WPA.
         */
        static int getPositionFromBackendEnum(WifiEncryptionTypeEnum backendEnum) {
            int position = 0;
            for (DoorbellWifiEncryptionEnum dwee: DoorbellWifiEncryptionEnum.values()) {
                if (dwee.backendEnum == backendEnum) {
                    position = dwee.position;
                    break;
                }
            }
            return position;
        }

        /**
         * Labels are listed in values() order, so list index equals position.
         */
        static ArrayList<String> getDisplayStringList(Context c) {
            ArrayList<String> displayStringList = new ArrayList<>(DoorbellWifiEncryptionEnum.values().length);
            for(DoorbellWifiEncryptionEnum dwee : DoorbellWifiEncryptionEnum.values()) {
                displayStringList.add(c.getString(dwee.displayString));
            }
            return displayStringList;
        }

    }

    /**
     * Labels follow ssidVisibilityList order, so the selected index can be passed straight to
     * setSSIDVisibility.
     */
    private void displaySSIDVisibilityDialog() {
        ArrayList<String> strList = new ArrayList<String>();

        for (int i = 0; i < ssidVisibilityList.length; i++) {
            strList.add(context.getString(ssidVisibilityList[i]));
        }

        AlarmDialogFragmentNew.Builder dialogBuild =
                new AlarmDialogFragmentNew.Builder(dialogListener, 20)
                        .basicSingleChoiceItems(strList).title(R.string.ssid_visibility_setting)
                        .message(R.string.ssid_visibility_setting_dialog_msg);
        ((BaseActivity) context).showFragmentDialog(dialogBuild.build());
    }

    /**
     * Position must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException. Updates both
     * the stored value and the row's subtitle.
     */
    public void setSSIDVisibility(int position) {
        selectedSSIDVisibility = ssidVisibilitySettingsList[position];
        ssidVisibilitySubtitle.setText(ssidVisibilityList[position]);
    }


    /**
     * Key 4 is the IP config type and follows the manual flag alone.
     */
    private void addIpConfigType(WifiProvisionItem item) {
        if(manual) {
            item.addItem(4, "manual");
        }
        else {
            item.addItem(4, "dhcp");
        }
    }

    /**
     * Returns 1 for a rejected field and 0 otherwise, so the caller can sum failures. In automatic
     * mode nothing is checked and the raw text, possibly empty, is added.
     */
    private int validateAndAddNonPasswordFields(WifiProvisionItem provisionItem, int
            provisionEnum, EditText field, TextInputLayout layout) {
        int errors = 0;
        if(manual) {
            // Android's IPv4 pattern needs four dotted numbers, so an empty field or "192.168.1"
            // fails. Every field, DNS 2 included, needs a value in manual mode.
            boolean valid = Patterns.IP_ADDRESS.matcher(field.getText().toString()).matches();
            if(valid) {
                provisionItem.addItem(provisionEnum, field.getText().toString());
            } else {
                setCorrectErrorMessage(provisionEnum, layout);
                errors = 1;
            }
        }
        else {
            // The manual block is hidden in this mode, so these are usually empty strings or
            // recovery values never shown.
            provisionItem.addItem(provisionEnum, field.getText().toString());
        }
        return errors;
    }

    /**
     * Picks the error text by the key passed in, so the keys here must match those in
     * getProvisionItem: 8 IP, 7 subnet, 9 gateway, 5 and 6 DNS.
     */
    private void setCorrectErrorMessage(int provisionEnum, TextInputLayout field) {
        switch(provisionEnum) {
            case 8:
                field.setError(context.getString(R.string.ip_address_error));
                break;
            case 7:
                field.setError(context.getString(R.string.subnet_mask_error));
                break;
            case 9:
                field.setError(context.getString(R.string.gateway_error));
                break;
            // Both DNS keys share one message; the fall-through into default does nothing more.
            case 5:
            case 6:
                field.setError(context.getString(R.string.dns_error));
            default:
                break;
        }
    }


}
