// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): the library's R class. As in an app build, its ids are the app's own ids of the same name.
package com.telerik.widget.chart;

public final class R {

    private R() {
    }

    public static final class id {

        private id() {
        }

        public static final int icon = com.lorvirio.alarmmobile.android.net.R.id.icon;
    }
}
