/*
 * Integer-keyed map of provisioning strings that can be merged from another instance.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.HashMap;
import java.util.Set;

public class WifiProvisionItem {

    private HashMap<Integer, String> mKVP;

    public WifiProvisionItem() {
        mKVP = new HashMap<>();
    }

    public void addItem(Integer key, String val) {
        mKVP.put(key, val);
    }

    public String getItem(Integer key) {
        return mKVP.get(key);
    }

    public Set<Integer> keySet() {
        return mKVP.keySet();
    }

    /**
     * Copies every entry of that into this item. For shared keys, the value from that wins; keys
     * found only here stay.
     */
    public void update(WifiProvisionItem that) {
        for (Integer key : that.keySet()) {
            this.addItem(key, that.getItem(key));
        }
    }
}
