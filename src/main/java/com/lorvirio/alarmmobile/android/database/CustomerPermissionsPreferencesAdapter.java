/*
 * Keeps the list of customers the logged-in account can act for, with each customer's token, unit
 * description, time zone, distance unit and permission values, in a private SharedPreferences
 * file, and returns them as CustomerSessionInfo objects. persist wipes the file and then writes
 * flat keys built as "CUSTOMER_" + id + a suffix, plus a comma-separated id list and a default id.
 * getSessionManager rebuilds a SessionManager from those keys on the first read and caches it
 * until clearPermissions drops it. The selected customer id is shared state: selectCustomer and
 * getCustomerIdFromToken set it, and the first load replaces it with the default when it is 0 or
 * not stored. Public methods are synchronized on the adapter, so the cache and the selection
 * change together.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.CustomerSessionInfo;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.businessobject.SessionManager;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.CrashReporter;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;
import com.lorvirio.alarmmobile.android.webservice.response.PermissionItem;

import java.util.ArrayList;
import java.util.Set;

/**
 * Used to store and retrieve customers permissions.
 *
 */
public class CustomerPermissionsPreferencesAdapter extends BasePreferencesAdapter
{
    /**
     * Cache built by getSessionManager; null until the first read and again after
     * clearPermissions, which forces a reload from preferences on the next call.
     */
    private SessionManager mSessionManager;

    /**
     * Customer returned by the "selected" getters; 0 until set, and getSessionManager treats 0 as
     * unset and swaps in the stored default.
     */
    private int mSelectedCustomerId;

    private static final String CUSTOMER_PERMISSIONS_PREFERENCE_KEY = "CUSTOMER_PERMISSIONS_PREFERENCE_KEY";

    private static final String DEFAULT_CUSTOMER_ID_KEY = "DEFAULT_CUSTOMER_ID";
    private static final String CUSTOMER_ID_LIST_KEY = "CUSTOMER_ID_LIST";
    private static final String CUSTOMER_KEY = "CUSTOMER_";
    /**
     * Permission keys join these parts, e.g. customer 42 and a permission whose value is 7 give
     * "CUSTOMER_42_PERMISSION_7".
     */
    private static final String PERMISSION_KEY = "_PERMISSION_";

    private static final String CUSTOMER_TOKEN_KEY = "_CUSTOMER_TOKEN_";
    private static final String UNIT_DESCRIPTION_KEY = "_UNIT_DESCRIPTION_";
    private static final String TIME_ZONE_KEY = "_ZONE_INFO_TIME_ZONE_";
    /**
     * The distance unit is stored as a string and parsed back to an int in loadDistanceUnit.
     */
    private static final String DISTANCE_ZONE_KEY = "_DISTANCE_UNIT_TIME_ZONE_";



    /**
     * Instantiates a new customer permissions preferences adapter.
     *
     * @param context
     *            the context
     */
    public CustomerPermissionsPreferencesAdapter(final Context context)
    {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
        super(context.getSharedPreferences(CUSTOMER_PERMISSIONS_PREFERENCE_KEY, 0));
    }

    public synchronized void selectCustomer(int customerId)
    {
        // The id is not checked against the stored customers, so an unknown id makes
        // getSelectedCustomerSessionInfo return the placeholder session.
        CrashReporter.setInt("Selected Customer ID", customerId);
        mSelectedCustomerId = customerId;
    }

    public synchronized CustomerSessionInfo[] getCustomerSessions()
    {
        // Triggers the lazy load if needed; the array follows the value order of the session map.
        return getSessionManager().getCustomerSessions().values().toArray(new CustomerSessionInfo[0]);
    }

    public synchronized Set<Integer> getAllCustomerIdsForCurrentSession()
    {
        return getSessionManager().getCustomerSessions().keySet();
    }

    public synchronized PermissionsManager getSelectedPermissionsManager()
    {
        return getSelectedCustomerSessionInfo().getPermissionManager();
    }

    public synchronized PermissionsManager getPermissionsManager(CustomerSessionInfo customerSessionInfo)
    {
        return customerSessionInfo.getPermissionManager();
    }

    public synchronized CustomerSessionInfo getSelectedCustomerSessionInfo()
    {
        // A missing id, such as -1 when no default was stored, yields the placeholder, so callers
        // never get null here.
        CustomerSessionInfo customerSessionInfo =  getSessionManager().getCustomerSessions().get(mSelectedCustomerId);
        if (customerSessionInfo == null)
        {
            customerSessionInfo = getEmptyCustomerSessionInfo();
        }
        return customerSessionInfo;
    }

    private CustomerSessionInfo getEmptyCustomerSessionInfo()
    {
        // Placeholder with id -1, empty token and time zone, "No unit", distance unit 0 and no
        // permissions; a new one is built on each call.
        return new CustomerSessionInfo(-1, "", "No unit", "", 0, new PermissionsManager());
    }

    public synchronized CustomerSessionInfo getCustomerSessionInfoForCustomerId(int customerId)
    {
        CustomerSessionInfo customerSessionInfo =  getSessionManager().getCustomerSessions().get(customerId);
        if (customerSessionInfo == null)
        {
            customerSessionInfo = getEmptyCustomerSessionInfo();
        }
        return customerSessionInfo;
    }


    /**
     * True only when a session with this id exists and its permission manager reports write
     * permission for the given permission; the search is a linear scan of all sessions.
     */
    public synchronized boolean accountHasPermission(int customerId, PermissionEnum permissionEnum)
    {
        boolean result = false;
        CustomerSessionInfo[] idsList = getCustomerSessions();
        if (idsList!=null) {
            for (CustomerSessionInfo customer : idsList) {
                if (customerId == customer.getCustomerId()) {
                    if (customer.getPermissionManager().hasWritePermissions(permissionEnum)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        else {
            result = false;
        }
        return result;
    }

    public synchronized boolean hasAccessToCustomer(int customerId)
    {
        boolean result = false;
        CustomerSessionInfo[] idsList = getCustomerSessions();
        if (idsList!=null) {
            for (CustomerSessionInfo customer : idsList) {
                if (customerId == customer.getCustomerId()) {
                    result = true;
                    break;
                }
            }
        }
        else {
            result = false;
        }
        return result;
    }

    /**
     * Both tokens are trimmed before comparing, so " abc " matches "abc"; a null argument throws
     * NullPointerException at trim.
     */
    public synchronized boolean hasAccessToCustomer(String customerToken)
    {
        boolean result = false;
        CustomerSessionInfo[] idsList = getCustomerSessions();
        String trimmedToken = customerToken.trim();
        if (idsList!=null) {
            for (CustomerSessionInfo customer : idsList) {
                if (customer.getCustomerToken().trim().equals(trimmedToken)) {
                    result = true;
                    break;
                }
            }
        }
        else {
            result = false;
        }
        return result;
    }

    /**
     * Besides returning the id, a match also makes that customer the selected one; with no match
     * it returns -1 and leaves the selection unchanged.
     */
    public synchronized int getCustomerIdFromToken(String customerToken)
    {
        CustomerSessionInfo[] idsList = getCustomerSessions();
        String trimmedToken = customerToken.trim();
        if (idsList!=null) {
            for (CustomerSessionInfo customer : idsList) {
                if (customer.getCustomerToken().trim().equals(trimmedToken)) {
                    mSelectedCustomerId = customer.getCustomerId();
                    return customer.getCustomerId();
                }
            }
        }
        return -1;
    }


    private SessionManager getSessionManager()
    {
        if (mSessionManager == null)
        {
            // The default id is read first, because the selection fallback below depends on it.
            mSessionManager = new SessionManager(loadDefaultCustomerId());

            // Retrieve the ArrayList of customer Ids
            ArrayList<Integer> customerIds = loadCustomerIdList();

            // Parse out the data for each individual customer
            for (int customerId : customerIds)
            {
                PermissionsManager permissionManager = loadPermissionsManager(customerId);
                String token = loadCustomerToken(customerId);
                String unitDescription = loadUnitDescription(customerId);
                String timeZone = loadTimeZone(customerId);
                int distanceZone = loadDistanceUnit(customerId);

                mSessionManager.addCustomerSession(new CustomerSessionInfo(customerId, token, unitDescription, timeZone, distanceZone, permissionManager));
            }



            // After loading, a selection of 0 or of an id not in the stored list falls back to the
            // default, e.g. selected 0 with default 15 becomes 15; if the default is -1 the
            // selected getters return the placeholder.
            if (mSelectedCustomerId == 0 || !mSessionManager.containsCustomerId(mSelectedCustomerId))
            {
                mSelectedCustomerId = mSessionManager.getDefaultCustomerId();
            }

        }

        return mSessionManager;
    }

    /**
     * Looks up one key for each PermissionEnum except NOT_SET; values stored as NONE, or never
     * stored, are left out of the manager.
     */
    private PermissionsManager loadPermissionsManager(int customerId)
    {
        PermissionsManager permissionsManager = new PermissionsManager();

        for(PermissionEnum permission : PermissionEnum.values())
        {
            if (permission != PermissionEnum.NOT_SET)
            {
                loadPermission(permissionsManager, customerId, permission);
            }
        }
        return permissionsManager;
    }



    public synchronized int loadDefaultCustomerId()
    {
        // -1 when the key was never written, for example after clearPermissions.
        int customerId = getInt(DEFAULT_CUSTOMER_ID_KEY, -1);
        CrashReporter.setInt("Default Customer ID", customerId);
        CrashReporter.setUserIdentifier(String.valueOf(customerId));

        if (customerId == -1)
            AlarmLogger.e("Default customer ID was -1");

        return customerId;
    }

    private ArrayList<Integer> loadCustomerIdList()
    {
        // persist writes the list with a trailing comma, e.g. "12,34,"; String.split drops
        // trailing empty strings, giving ["12","34"], while an empty string splits to [""], which
        // fails to parse and so yields an empty list.
        String list = getString(CUSTOMER_ID_LIST_KEY, "");
        if (list != null && "".equals(list))
            AlarmLogger.e("CUSTOMER_ID_LIST_KEY=empty");

        if (list == null) {
            AlarmLogger.e("CUSTOMER_ID_LIST_KEY=null");
            list = "";

        }

        String[] split = list.split(",");
        ArrayList<Integer> retval = new ArrayList<>();

        for (String id : split)
        {
            try
            {
                retval.add(Integer.parseInt(id));
            }
            catch (NumberFormatException e)
            {
                // Entries that are not integers are skipped without logging.
                continue;
            }

        }

        return retval;
    }

    private void loadPermission(PermissionsManager permissionsManager, int customerId, PermissionEnum permissionEnum)
    {
        // A missing key reads as NONE's value, so permissions never stored are treated as absent.
        int permissionValueId = getInt(CUSTOMER_KEY + customerId + PERMISSION_KEY + permissionEnum.getValue(), PermissionValueEnum.NONE.getValue());

        if (PermissionValueEnum.fromInt(permissionValueId) != PermissionValueEnum.NONE)
        {
            permissionsManager.addPermission(permissionEnum, PermissionValueEnum.fromInt(permissionValueId));
        }
    }

    private String loadCustomerToken(int customerId)
    {
        return getString(CUSTOMER_KEY  + customerId + CUSTOMER_TOKEN_KEY, "");
    }

    private String loadUnitDescription(int customerId)
    {
        return getString(CUSTOMER_KEY  + customerId + UNIT_DESCRIPTION_KEY, "");
    }

    private String loadTimeZone(int customerId)
    {
        return getString(CUSTOMER_KEY  + customerId + TIME_ZONE_KEY, "");
    }

    private int loadDistanceUnit(int customerId)
    {
        // A missing key gives "0" and so 0; stored text that is not an integer throws
        // NumberFormatException.
        return Integer.valueOf(getString(CUSTOMER_KEY  + customerId + DISTANCE_ZONE_KEY, "0"));
    }

    /**
     * Replaces everything stored; with a null list it returns before clearing, so the previous
     * customers stay in place.
     */
    public synchronized void persist(int defaultCustomerId, ArrayList<CustomerPermissionItem> customerPermissions)
    {
        if (customerPermissions == null)
        {
            AlarmLogger.e("ArrayList<CustomerPermissionItem> is null");
            return;
        }

        // Clearing first removes keys of customers no longer in the list and drops the cached
        // SessionManager, so the next read rebuilds from the new data.
        clearPermissions();

        // Store the default customer id
        putInt(DEFAULT_CUSTOMER_ID_KEY, defaultCustomerId);

        StringBuilder customerIdsList = new StringBuilder();

        //Store the permissions for each individual customer
        for(CustomerPermissionItem customerPermissionItem : customerPermissions)
        {
            int storedCustomerId = customerPermissionItem.getCustomerId();
            persistPermissions(storedCustomerId, customerPermissionItem.getPermissions());

            putString(CUSTOMER_KEY + storedCustomerId + CUSTOMER_TOKEN_KEY, customerPermissionItem.getCustomerToken(), false);
            putString(CUSTOMER_KEY + storedCustomerId + UNIT_DESCRIPTION_KEY, customerPermissionItem.getUnitDescription(), false);
            putString(CUSTOMER_KEY + storedCustomerId + TIME_ZONE_KEY, customerPermissionItem.getZoneInfoTimeZone(), false);
            putString(CUSTOMER_KEY + storedCustomerId + DISTANCE_ZONE_KEY, Integer.toString(customerPermissionItem.getDistanceUnit()), false);

            // Each id is followed by a comma, e.g. customers 12 and 34 give "12,34,", which
            // loadCustomerIdList parses back.
            customerIdsList.append(storedCustomerId).append(",");
        }

        // Store the list of customer ids
        putString(CUSTOMER_ID_LIST_KEY, customerIdsList.toString(), true);
    }

    /**
     * Keys each value by the permission's numeric value; a NONE value is written like any other
     * but skipped on load.
     */
    private void persistPermissions(int customerId, ArrayList<PermissionItem> arrayList )
    {
        for(PermissionItem permissionItem : arrayList)
        {
            int permissionId = permissionItem.getPermission().getValue();
            int permissionValueId = permissionItem.getPermissionValue().getValue();
            putInt(CUSTOMER_KEY + customerId + PERMISSION_KEY + permissionId, permissionValueId, false);
        }
    }

    /**
     * Clears out the inter-session information.
     * This should be used when the application logs out.
     */
    public synchronized void clearPermissions()
    {
        // The cache is dropped before the preferences are cleared so the next read rebuilds from
        // the now empty file; mSelectedCustomerId is not reset here.
        mSessionManager = null;
        super.clear();
    }

}
