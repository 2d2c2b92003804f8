// Stand-in for SupportMapFragment of play-services-maps as a support-library Fragment (the served 17.0.0 extends androidx Fragment): a fragment that shows a map. Google Play services maps are not available here, so
// this stand-in shows an empty view and keeps the callback without ever handing out a map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private static final String TAG = "SupportMapFragment";

    private OnMapReadyCallback mOnMapReadyCallback;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Any thread works here; the library's getMapAsync throws IllegalStateException unless it
        // is called on the main thread.
        mOnMapReadyCallback = callback;
        Log.i(TAG, "No map available: Google Play services maps are not present");
    }
}
