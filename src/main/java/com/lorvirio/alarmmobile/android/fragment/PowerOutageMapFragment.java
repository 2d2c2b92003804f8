/*
 * Shows a map of power outage around the selected customer's location and lets the user pick a
 * radius. Once the map view has a size, the fragment queues a radii request. The radii response
 * fills a sorted spinner and queues a data request for the selected radius. Each data response
 * stores the center, percent and radius before the map is drawn. Changing the spinner queues
 * another data request along the same path. Responses arrive through doHandleUpdate, filtered by
 * isUpdateRelevant. onMapReady draws from the stored fields, either after getMapAsync or directly
 * when a map is already held.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.MapUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetPowerOutageDataRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetPowerOutageRadiiRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetPowerOutageDataResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetPowerOutageRadiiResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PowerOutageMapFragment extends AlarmFragment implements OnMapReadyCallback {

    /**
     * Backing list shared with mRadiusItemAdapter, since ArrayAdapter keeps the list it is given;
     * initRadiusSpinner rebuilds it and sorts it ascending.
     */
    private ArrayList<RadiusItem> mRadiusItems;
    private RadiusSpinnerAdapter mRadiusItemAdapter;
    /**
     * Index into the sorted mRadiusItems, used for every data request; it is saved under
     * "RADIUS_SELECTION" and read back in onCreateView.
     */
    private int mRadiusSelection;

    /**
     * Latest values from a data response; onMapReady reads all four, so they must be set before
     * initMap runs.
     */
    private double mLat;
    private double mLon;
    private int mPercent;
    private int mRadius;

    /**
     * Set when Maps initialization fails; the layout listener then skips queuing the radii
     * request.
     */
    private boolean mInitError;
    /**
     * Taken from the arguments; when true, the empty-radii case finishes without a toast.
     */
    private boolean mFromPush;

    /**
     * Kept so each redraw can remove the previous circle and marker instead of stacking new ones
     * on the map.
     */
    private Circle mRadiusCircle;
    private Marker mHomeMarker;

    private TextView mPowerOutageText;
    private Spinner mRadiusSpinner;
    private MapView mPowerOutageMapView;
    private GoogleMap mPowerOutageMap;
    private View mWhitePane;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.power_outage_map_fragment, container, false);

        mPowerOutageText = (TextView) rootView.findViewById(R.id.power_outage_map_text);
        mPowerOutageMapView = (MapView) rootView.findViewById(R.id.power_outage_map_map);
        mRadiusSpinner = (Spinner) rootView.findViewById(R.id.power_outage_map_radius_spinner);
        TextView aboutButton = (TextView) rootView.findViewById(R.id.power_outage_map_about_button);
        mWhitePane = rootView.findViewById(R.id.power_outage_map_white_pane);

        mRadiusItems = new ArrayList<>();
        mRadiusItemAdapter = new RadiusSpinnerAdapter(mRadiusItems);
        mRadiusSpinner.setAdapter(mRadiusItemAdapter);
        mRadiusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner reports a selection when it is first populated. Skipping that first call
            // avoids a second data request, because handleGetPowerOutageRadiiResponse already
            // queues one for the saved index.
            private boolean mmInitialSelection = true;

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mmInitialSelection) {
                    mmInitialSelection = false;
                } else {
                    mRadiusSelection = position;
                    // Reads through the adapter, which holds the same sorted list, so position
                    // matches mRadiusItems.
                    GetPowerOutageDataRequest getPowerOutageDataRequest = new GetPowerOutageDataRequest(getSelectedCustomerId(), mRadiusItemAdapter.getItem(mRadiusSelection).getRadiusMeters());
                    getPowerOutageDataRequest.setListener(new BaseModelRequestListener<>(getPowerOutageDataRequest, getApplicationInstance()));
                    getApplicationInstance().getRequestProcessor().queueRequest(getPowerOutageDataRequest);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Restores the radius index after recreation; zero picks the smallest radius because the
        // list is sorted ascending.
        mRadiusSelection = savedInstanceState == null ? 0 : savedInstanceState.getInt("RADIUS_SELECTION", 0);

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenericFragmentDialog(R.string.power_outage_map_about_dialog_title, R.string.power_outage_map_about_dialog_text);
            }
        });

        // MapView needs its lifecycle calls forwarded by the host; this call and the overrides
        // below pass each one on.
        mPowerOutageMapView.onCreate(savedInstanceState);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Camera bounds with padding need a map that has a size, so the whole request
                // chain waits for the first layout where the map has width.
                if (mPowerOutageMapView.getWidth() > 0) { // wait until the map has been laid out
                    if (!mInitError) {
                        GetPowerOutageRadiiRequest getPowerOutageRadiiRequest = new GetPowerOutageRadiiRequest(getSelectedCustomerId());
                        getPowerOutageRadiiRequest.setListener(new BaseModelRequestListener<>(getPowerOutageRadiiRequest, getApplicationInstance()));
                        getApplicationInstance().getRequestProcessor().queueRequest(getPowerOutageRadiiRequest);
                    }

                    // Removed after the first sized layout so the radii request is queued only
                    // once.
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        return rootView;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The flag is read and then cleared in the same bundle, so a later reuse of these
        // arguments sees false.
        mFromPush = args.getBoolean("FROM_PUSH", false);
        args.putBoolean("FROM_PUSH", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPowerOutageMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPowerOutageMapView.onPause();
    }

    @Override
    public void onDestroy() {
        mPowerOutageMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPowerOutageMapView.onSaveInstanceState(outState);
        outState.putInt("RADIUS_SELECTION", mRadiusSelection);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mPowerOutageMapView.onLowMemory();
    }

    public PermissionsChecker getPermissionsChecker() {return new NoPermissionsChecker();}

    public boolean hasTitle() {return true;}

    public int getTitleResource() {return R.string.power_outage_map_tab_text;}

    private void initRadiusSpinner(ArrayList<Integer> radiusData) {
        // Replaces contents in place rather than creating a new list, because the adapter holds
        // this list.
        mRadiusItems.clear();
        for (Integer radius : radiusData) {
            mRadiusItems.add(new RadiusItem(radius));
        }

        Collections.sort(mRadiusItems, new Comparator<RadiusItem>() {
            @Override
            public int compare(RadiusItem left, RadiusItem right) {
                // Ascending order by meters, e.g. 8047, 1000, 5000 becomes 1000, 5000, 8047.
                return left.getRadiusMeters() - right.getRadiusMeters();
            }
        });

        mRadiusSpinner.setSelection(mRadiusSelection);
        mRadiusItemAdapter.notifyDataSetChanged();
    }

    private void initMap() {
        // Any result other than SUCCESS shows a toast, marks the init error and finishes the
        // fragment.
        if (MapsInitializer.initialize(getAlarmActivity()) != ConnectionResult.SUCCESS) {
            showToastFromBackground(R.string.play_services_error_not_available);
            mInitError = true;
            finishFragment();
        }

        // The first time, the map is requested asynchronously with this fragment as callback;
        // afterwards the held map is redrawn directly with the new data.
        if (mPowerOutageMap == null) {
            mPowerOutageMapView.getMapAsync(this);
        } else {
            onMapReady(mPowerOutageMap);
        }
    }

    private LatLngBounds computeBounds(int radius, double lat, double lon) {
        final double earthRadius = 6371000.0f; // approx. in meters
        final double latRadius = earthRadius;
        // Circles of longitude shrink with latitude, so the radius used for longitude is scaled by
        // cos(lat), with lat converted from degrees to radians.
        final double lonRadius = earthRadius * Math.cos(Math.PI / 180 * lat);

        // The full radius sets the latitude offset and the cos-scaled radius the longitude offset;
        // the bounds are passed unchanged to the camera.
        final double latOffset = 180.0 * radius / (Math.PI * latRadius);
        // Example: radius 1000 at lat 60 gives latOffset 180*1000/(pi*6371000) ≈ 0.00899 degrees
        // and, with cos 60 = 0.5, longOffset ≈ 0.01799 degrees.
        final double longOffset = 180.0 * radius / (Math.PI * lonRadius);

        return new LatLngBounds(new LatLng(lat - latOffset, lon - longOffset),
                new LatLng(lat + latOffset, lon + longOffset));
    }

    private String buildRadiusString(int radMeters) {
        String radiusStr;
        // Whole kilometers are shown in kilometers; any other value is converted to miles and
        // rounded. Example: 5000 gives 5 with the plural kilometer string. 8047 gives
        // 8.047/1.609344 ≈ 5.0002, so 5 miles. 1609 gives ≈ 0.9998, rounded to 1, so the singular
        // mile string.
        if (radMeters % 1000 != 0) {
            final double kilometersPerMile = 1.609344;
            int miles = (int) Math.round((radMeters / 1000.0) / kilometersPerMile);
            radiusStr = miles + " " + getString(miles == 1 ?
                    R.string.power_outage_map_mile :
                    R.string.power_outage_map_miles);
        } else {
            int kilos = radMeters / 1000;
            radiusStr = kilos + " " + getString(kilos == 1 ?
                    R.string.power_outage_map_kilometer :
                    R.string.power_outage_map_kilometers);
        }
        return radiusStr;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mPowerOutageMap = googleMap;

        final int fill, stroke;
        final String fontColor;

        // Percent bands: up to 5 is green, 6 to 40 is yellow/orange, above 40 is red. Fill uses
        // the stroke's RGB with alpha 0x64 (100 of 255), giving a translucent circle over an
        // opaque outline. fontColor is that same RGB written as an HTML color.
        if (mPercent <= 5) { // green
            fill = 0x64197b30;
            stroke = 0xff197b30;
            fontColor = "#197b30";
        } else if (mPercent <= 40) { // yellow/orange
            fill = 0x64e55f00;
            stroke = 0xffe55f00;
            fontColor = "#e55f00";
        } else { // red
            fill = 0x64ed1c24;
            stroke = 0xffed1c24;
            fontColor = "#ed1c24";
        }

        LatLng latLng = new LatLng(mLat, mLon);

        if (mRadiusCircle != null) {
            mRadiusCircle.remove();
        }

        // The radius is in meters and is the same mRadius that computeBounds uses, so the circle
        // spans the camera bounds.
        mRadiusCircle = mPowerOutageMap.addCircle(new CircleOptions()
                .center(latLng)
                .fillColor(fill)
                .strokeColor(stroke)
                .strokeWidth(2.0f)
                .radius(mRadius));

        if (mHomeMarker != null) {
            mHomeMarker.remove();
        }

        // Anchored at the icon's center so the house sits on the circle's center.
        mHomeMarker = mPowerOutageMap.addMarker(new MarkerOptions()
                .position(latLng)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_outage_map_house)));

        String radiusStr = buildRadiusString(mRadius);
        String infoText;
        // Rounds the percent to the nearest multiple of 5, shown as viewPercent * 5. A percent of
        // 2 gives 0.4, rounded to 0, so the "fewer" text. 37 gives 7.4, rounded to 7, shown as 35.
        // 98 gives 19.6, rounded to 20, so the "more" text.
        int viewPercent = (int) Math.round(mPercent / 5.0);

        if (viewPercent <= 0) {
            infoText = String.format(getString(R.string.power_outage_map_info_text_fewer), fontColor, radiusStr);
        } else if (viewPercent >= 20) {
            infoText = String.format(getString(R.string.power_outage_map_info_text_more), fontColor, radiusStr);
        } else {
            infoText = String.format(getString(R.string.power_outage_map_info_text), fontColor, radiusStr, viewPercent * 5);
        }

        // The formatted resource text is parsed as HTML, which lets fontColor color part of the
        // message.
        mPowerOutageText.setText(new SpannableString(Html.fromHtml(infoText)));

        // The pane covering the map is hidden only once the map has been drawn with data.
        mWhitePane.setVisibility(View.GONE);

        // Camera bounds come from the same center and radius as the circle, plus device-dependent
        // padding from MapUtils.
        mPowerOutageMap.moveCamera(CameraUpdateFactory.newLatLngBounds(computeBounds(mRadius, mLat, mLon), MapUtils.computeMapPaddingPx(getContext())));
    }

    public boolean isUpdateRelevant(String updateId) {
        // Only updates whose id is the canonical name of one of the two request classes reach
        // doHandleUpdate.
        return updateId.equals(GetPowerOutageRadiiRequest.class.getCanonicalName()) ||
                updateId.equals(GetPowerOutageDataRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T powerOutageData, Bundle extras) {
        // Any other response type is ignored.
        if (powerOutageData instanceof GetPowerOutageRadiiResponse) {
            handleGetPowerOutageRadiiResponse((GetPowerOutageRadiiResponse) powerOutageData);
        } else if (powerOutageData instanceof GetPowerOutageDataResponse) {
            handleGetPowerOutageDataResponse((GetPowerOutageDataResponse) powerOutageData);
        }
    }

    private void handleGetPowerOutageRadiiResponse(GetPowerOutageRadiiResponse response) {
        // With no radii there is nothing to show, so the fragment finishes, with a toast unless it
        // was opened from a push.
        if (response.getRadiusList().size() == 0) {
            if (!mFromPush) {
                showToastFromBackground(R.string.power_outage_map_no_data_toast);
            }
            finishFragment();
        } else {
            initRadiusSpinner(response.getRadiusList());

            // Uses the restored or default index into the freshly sorted list for the first data
            // request.
            GetPowerOutageDataRequest getPowerOutageDataRequest = new GetPowerOutageDataRequest(getSelectedCustomerId(), mRadiusItems.get(mRadiusSelection).getRadiusMeters());
            getPowerOutageDataRequest.setListener(new BaseModelRequestListener<>(getPowerOutageDataRequest, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(getPowerOutageDataRequest);
        }
    }

    private void handleGetPowerOutageDataResponse(GetPowerOutageDataResponse response) {
        // Stored in fields because onMapReady may run later, from getMapAsync's callback.
        mLat = response.getLatitude();
        mLon = response.getLongitude();
        mPercent = response.getPercent();
        mRadius = response.getRadius();

        initMap();
    }

    /**
     * Pairs a radius in meters with its display label, which buildRadiusString builds once at
     * construction.
     */
    private class RadiusItem {
        private int mmRadiusMeters;
        private String mmRadiusString;

        public RadiusItem(int radiusMeters) {
            mmRadiusMeters = radiusMeters;
            mmRadiusString = buildRadiusString(radiusMeters);
        }

        public int getRadiusMeters() {
            return mmRadiusMeters;
        }

        public String getRadiusString() {
            return mmRadiusString;
        }

        /**
         * ArrayAdapter's default views, including the dropdown rows, display toString, so this
         * returns the label.
         */
        @Override
        public String toString() {
            return mmRadiusString;
        }
    }

    /**
     * The closed spinner view is inflated from a custom layout here. Dropdown rows use the
     * resource set in the constructor and the base class's item text.
     */
    private class RadiusSpinnerAdapter extends ArrayAdapter<RadiusItem> {
        private LayoutInflater mmInflater;

        public RadiusSpinnerAdapter(ArrayList<RadiusItem> radiusSetpointItems) {
            super(getAlarmActivity(), android.R.layout.simple_spinner_item, radiusSetpointItems);
            setDropDownViewResource(R.layout.spinner_dropdown_item);
            mmInflater = LayoutInflater.from(getAlarmActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when no view is recycled; a recycled view only gets its text
                // updated.
                convertView = mmInflater.inflate(R.layout.spinner_item, null);
            }

            TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
            text1.setText(getItem(position).getRadiusString());

            return convertView;
        }
    }
}
