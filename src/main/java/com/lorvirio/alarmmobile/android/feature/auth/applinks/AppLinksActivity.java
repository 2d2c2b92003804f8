package com.lorvirio.alarmmobile.android.feature.auth.applinks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.IntentUtils;

import java.util.Map;

/**
 * Responsible for parsing the deep link URL in an attempt to populate the app's login form automatically as well as routing the user to the specified
 * section of the app upon login.
 */

public class AppLinksActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // If the user clicks an app link, then the Intent that launched the app will contain necessary info:
        Intent latestIntent = getIntent();
        Uri data = latestIntent.getData();

        AlarmLogger.i("application launched by intent-filter for app link url: " + latestIntent.getDataString());

        // The LoginAs check is a case-sensitive prefix match on the raw URL string.
        // getDataString() returns null when there is no data, which would throw here.
        Intent intentToLaunch = getAppLinkIntent(data, latestIntent.getDataString().startsWith("alarmcom://loginaslogin/"));

        startActivity(intentToLaunch);

    }

    /**
     * constructs an intent that will be used to launch <code>LoginActivity</code> with necessary extras
     *
     * @param data the URL of the app link
     * @param isLoginAs whether the URL is a LoginAs link
     * @return Intent that can be used to launch <code>LoginActivity</code>
     */
    public Intent getAppLinkIntent(Uri data, boolean isLoginAs) {
        Intent intent = IntentUtils.createLoginIntent(this);
        // Now collect data from the URL that will be provided to LoginActivity via extras
        AppLinkParser appLinkParser = new AppLinkParser();
        // Both parsers take the full URL string, and query parameters are read from it.
        Map<String, Object> intentExtras = isLoginAs ? appLinkParser.getLoginAsIntentExtrasMap(data.toString())
                : appLinkParser.getAppLinkIntentExtrasMap(data.toString());
        addExtrasToIntent(data, intent, intentExtras);
        return intent;
    }

    /**
     * Only Integer, Long and String values become extras. Nulls and other types are logged and
     * dropped, so a null-valued key never reaches the intent.
     */
    private void addExtrasToIntent(Uri data, Intent intent, Map<String, Object> intentExtras) {
        for (String key : intentExtras.keySet()) {
            Object o = intentExtras.get(key);
            if (o == null) {
                AlarmLogger.w(String.format("Unexpected null value for key-value pair. Key: %s -- url: %s", key, data.toString()));
            } else if (o instanceof Integer) {
                intent.putExtra(key, ((Integer) o).intValue());
            } else if (o instanceof Long) {
                intent.putExtra(key, ((Long) o).longValue());
            } else if (o instanceof String) {
                intent.putExtra(key, ((String) o));
            } else {
                AlarmLogger.w(String.format("Unexpected intent parameter type for key-value pair <%s, %s> -- url: %s", key, o.toString(), data.toString()));
            }
        }
    }
}
