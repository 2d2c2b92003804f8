/*
 * Shows the selected customer's geofences as a coloured list and as markers with radius circles on
 * a static Google map, and opens the edit screen to change a fence or add one. onStart queues a
 * request for all fences, and the response refills mFences, the same list that backs the adapter.
 * Drawing waits for two events in either order: the map view's first layout with a nonzero width,
 * and a fence response. initMap tracks these with two flags, then fetches the map, and onMapReady
 * redraws every fence and fits the camera to them. Lifecycle callbacks are forwarded to the
 * MapView.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.geoservices.permission.MobileLocationPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetAllFencesForCustomerRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GeoFenceItem;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesForCustomerResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdate;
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

public class ManageFencesFragment extends AlarmFragment implements OnMapReadyCallback
{
    /**
     * Palette indexed by a fence's position modulo its ten entries. The list row, the marker hue,
     * the circle and the colour handed to the edit screen all use the same index, so a fence keeps
     * one colour in every place it appears.
     */
    private static final int[] FENCE_COLORS = new int[]{
        Color.parseColor("#F26522"),
        Color.parseColor("#007236"),
        Color.parseColor("#0D004C"),
        Color.parseColor("#FF0000"),
        Color.parseColor("#FFCD05"),
        Color.parseColor("#00A14B"),
        Color.parseColor("#4BC4D5"),
        Color.parseColor("#9E0B0F"),
        Color.parseColor("#818181"),
        Color.parseColor("#630460"),
    };

    /**
     * Markers and circles drawn for the current fences, kept so clearMap can remove them before a
     * redraw.
     */
    private ArrayList<Marker> mMarkers;
    private ArrayList<Circle> mCircles;
    /**
     * Four offset points per fence, collected in onMapReady to build the camera bounds and cleared
     * with the shapes.
     */
    private ArrayList<LatLng> mAllGeoPointsBounds;

    /**
     * Backing list shared with mAdapter; doHandleUpdate refills it in place rather than replacing
     * it, so the adapter sees the new contents once notified.
     */
    private ArrayList<GeoFenceItem> mFences;
    private FenceAdapter mAdapter;
    private ListView mFenceList;
    private MapView mMapView;
    /**
     * Set when Maps could not be initialised; initMap then does nothing, so the map is never
     * fetched.
     */
    private boolean mInitError;
    private RelativeLayout mLoadingLayout;
    /**
     * Set by the first of the two initMap calls, whether that came from the layout listener or a
     * fence response.
     */
    private boolean mMapReady;
    /**
     * Set once the map view has been laid out with a nonzero width.
     */
    private boolean mMapInitialized;
    /**
     * True when the inflated layout variant contains the landscape indicator view; the list height
     * is only adjusted when this is false.
     */
    private boolean mLandscape;
    private GoogleMap mMap;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.manage_fences_fragment, container, false);
        mFenceList = (ListView)view.findViewById(R.id.manage_fences_fence_list);
        mMapView = (MapView)view.findViewById(R.id.manage_fences_map);
        mLoadingLayout = (RelativeLayout)view.findViewById(R.id.manage_fences_loading_layout);
        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.manage_fences_progress_bar);
        TextView mapsErrorText = (TextView)view.findViewById(R.id.manage_fences_map_error_text);
        // Orientation is read from which layout resource was inflated, not from the configuration.
        mLandscape = view.findViewById(R.id.manage_fences_landscape_indicator) != null;
        // The flags are reset on each view creation because onDestroyView drops the map while the
        // fragment instance can be reused.
        mMapReady = false;
        mMapInitialized = false;

        mMarkers = new ArrayList<>();
        mCircles = new ArrayList<>();
        mAllGeoPointsBounds = new ArrayList<>();
        mFences = new ArrayList<>();
        mAdapter = new FenceAdapter(mFences);
        mFenceList.setAdapter(mAdapter);

        //Initialize maps, then report the status
        int connectionResult = MapsInitializer.initialize(getActivity());
        // MapView needs its lifecycle forwarded, starting with onCreate here and continuing in the
        // overrides below.
        mMapView.onCreate(savedInstanceState);

        switch (connectionResult) {
        case ConnectionResult.SUCCESS:
            mInitError = false;
            // Waits for a layout pass in which the map view has a width, because the bounds camera
            // update in onMapReady needs a sized map. The listener removes itself, so this path
            // calls initMap once per view.
            mMapView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (mMapView.getWidth() > 0) {
                                mMapInitialized = true;
                                initMap();
                                mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
            break;
        case ConnectionResult.SERVICE_INVALID:
        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
        case ConnectionResult.SERVICE_MISSING:
        case ConnectionResult.API_UNAVAILABLE:
        case ConnectionResult.SERVICE_DISABLED:
            // Known unavailable states show a message to the user, and mInitError stops initMap
            // from ever fetching the map.
            mInitError = true;
            progressBar.setVisibility(View.GONE);
            mapsErrorText.setVisibility(View.VISIBLE);
            mapsErrorText.setText(R.string.maps_error_unavailable);
            break;
        // Any other result code is logged and shown as a generic error.
        default:
            AlarmLogger.e("Map init failed on ManageFencesFragment, connection result=" + connectionResult);
            mInitError = true;
            progressBar.setVisibility(View.GONE);
            mapsErrorText.setVisibility(View.VISIBLE);
            mapsErrorText.setText(R.string.maps_error_other);
        }

        return view;


    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Fetches the fences each time the fragment starts, whose response doHandleUpdate handles.
        doRefresh();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The MapView is destroyed with the view, the tracked shapes are dropped, and mMap is
        // nulled so the next view fetches a fresh map.
        mMapView.onDestroy();
        clearMap();
        mMap = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (isActiveFragment())
        {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new MobileLocationPermissionsChecker();
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.manage_fences_title;
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_geo_services;
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The "+" opens the edit screen without a fence id, which adds a fence; it gets the colour
        // its row will have.
        initializeMenuGlyphButton(menu, 1, R.string.manage_fences_add, R.string.manage_fences_add, R.drawable.icn_add, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EditFenceFragment frag = new EditFenceFragment();
                Bundle args = new Bundle();
                // Example: with 12 fences, 12 % 10 = 2, which is the colour the new fence's row at
                // position 12 will get.
                args.putInt("FENCE_COLOR", FENCE_COLORS[mFences.size() % FENCE_COLORS.length]);
                frag.setArguments(args);
                startNewFragment(frag, true);
            }
        });
    }

    @Override
    public void doRefresh()
    {
        GetAllFencesForCustomerRequest request = new GetAllFencesForCustomerRequest(getSelectedCustomerId());
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    /**
     * Draws only after both the layout listener and a fence response have called this, in either
     * order. The first call only sets mMapReady, and a later call draws once mMapInitialized is
     * set. Example: if the response comes first, mMapReady becomes true; the layout then sets
     * mMapInitialized, and its call fetches the map. Two responses before layout do nothing more
     * until layout happens. Once mMap is kept, later refreshes redraw directly through onMapReady.
     */
    private void initMap()
    {
        // Could we finish creating, or was there an error?
        if (!mInitError)
        {
            // Is this the first callback, or the second?
            if (!mMapReady)
            {
                // First callback
                mMapReady = true;
            }
            else if (mMapInitialized)
            {
                // Second callback
                if (mMap == null)
                {
                    // Get the map (asynchronous)
                    mMapView.getMapAsync(this);
                }
                else
                {
                    onMapReady(mMap);
                }
            }
        }
    }

    /**
     * Removes each tracked marker and circle, empties the tracking and bounds lists, then clears
     * anything else on the map if one is attached. Before any map exists the lists are empty and
     * mMap is null, so this does nothing.
     */
    private void clearMap()
    {
        for (Marker m : mMarkers)
        {
            m.remove();
        }
        mMarkers.clear();
        for (Circle c : mCircles)
        {
            c.remove();
        }
        mCircles.clear();
        mAllGeoPointsBounds.clear();
        if (mMap != null)
        {
            mMap.clear();
        }
    }

    /**
     * Reached from getMapAsync or directly from initMap. It rebuilds every shape from mFences, so
     * it runs on each refresh and not just once.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        // The map is a static preview, with gestures and the toolbar turned off.
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // Returning true consumes marker taps, so the default info window and camera move do not
        // happen.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });

        if (!mLandscape)
        {
            // In portrait, more than three fences caps the list at 143dp (for example 286 px at
            // density 2.0); otherwise the list wraps its rows.
            if (mFences.size() > 3)
            {
                // cap the list height when there are more than 3 fences
                mFenceList.getLayoutParams().height = Math.round(143.0f * getResources().getDisplayMetrics().density);
            }
            else
            {
                mFenceList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        // The list is refreshed here, after doHandleUpdate refilled mFences.
        mAdapter.notifyDataSetChanged();
        clearMap();

        int i = 0;
        for (final GeoFenceItem fence : mFences)
        {
            // i cycles from 0 to 9 in step with the adapter's position % 10, so circle and row
            // colours match.
            int circleColor = FENCE_COLORS[i++];
            i = i % FENCE_COLORS.length;

            float[] hsv = new float[3];
            // Only the hue (hsv[0], 0 to 360) is used, because default markers take a hue, not an
            // RGB colour.
            Color.colorToHSV(circleColor, hsv);

            LatLng geoPoint = new LatLng(fence.getCenterLatitude(), fence.getCenterLongitude());

            Marker marker = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.defaultMarker(hsv[0]))
                    .position(geoPoint));
            mMarkers.add(marker);

            // The circle uses the fence's inside radius, a stroke one dp wide, and a fill of the
            // same colour at alpha 0x3f (63 of 255, about a quarter opaque).
            Circle circle = mMap.addCircle(new CircleOptions()
                    .center(geoPoint)
                    .radius(fence.getInsideRadiusMeters())
                    .strokeColor(circleColor)
                    .strokeWidth(getResources().getDisplayMetrics().density)
                    .fillColor(Color.argb(0x3f, Color.red(circleColor), Color.green(circleColor), Color.blue(circleColor))));
            mCircles.add(circle);

            // Add the 4 extreme points so we can include them in the camera bounds calculation below
            mAllGeoPointsBounds.add(GeoUtils.computeOffsetPosition(geoPoint, fence.getInsideRadiusMeters(), 0));
            mAllGeoPointsBounds.add(GeoUtils.computeOffsetPosition(geoPoint, fence.getInsideRadiusMeters(), 90));
            mAllGeoPointsBounds.add(GeoUtils.computeOffsetPosition(geoPoint, fence.getInsideRadiusMeters(), 180));
            mAllGeoPointsBounds.add(GeoUtils.computeOffsetPosition(geoPoint, fence.getInsideRadiusMeters(), 270));

        }

        CameraUpdate cameraUpdate = null;

        // With no fences the camera stays where it is; LatLngBounds.Builder.build throws if no
        // point was included.
        if (mAllGeoPointsBounds.size() > 0)
        {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng ll : mAllGeoPointsBounds)
            {
                builder.include(ll);
            }
            // The padding is 40dp converted to pixels (80 px at density 2.0), so circle edges stay
            // clear of the map border.
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), Math.round(40 * getResources().getDisplayMetrics().density));
        }

        if (cameraUpdate != null)
        {
            mMap.moveCamera(cameraUpdate);
        }

        // The loading overlay is hidden only after a draw; after an init error this is never
        // reached.
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        // Filters updates by the fence request's canonical class name, and the cast in
        // doHandleUpdate relies on this filter.
        return requestClass.equals(GetAllFencesForCustomerRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData)
    {
        GetAllFencesForCustomerResponse getAllFencesForCustomerResponse = (GetAllFencesForCustomerResponse)response;
        // Clears and refills the list in place so the adapter, which holds the same list, sees the
        // change, then asks initMap to draw.
        mFences.clear();
        for (GeoFenceItem item : getAllFencesForCustomerResponse.getGeoFencesList())
        {
            mFences.add(item);
        }
        initMap();
    }

    /**
     * Rows show a colour swatch and the fence name, and tapping a row opens the edit screen for
     * that fence.
     */
    private class FenceAdapter extends ArrayAdapter<GeoFenceItem>
    {
        private LayoutInflater mmInflater;

        public FenceAdapter(ArrayList<GeoFenceItem> fences)
        {
            super(getAlarmActivity(), R.layout.geo_fence_list_item, fences);
            mmInflater = LayoutInflater.from(getAlarmActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // Inflates a row only when there is none to recycle. The colour, text and click
                // listener are set again on every call, so a reused row shows its new fence.
                convertView = mmInflater.inflate(R.layout.geo_fence_list_item, parent, false);
            }

            View fenceColor = convertView.findViewById(R.id.fence_color);
            TextView fenceName = (TextView)convertView.findViewById(R.id.fence_name);

            final GeoFenceItem fence = getItem(position);
            fenceColor.setBackgroundColor(FENCE_COLORS[position % FENCE_COLORS.length]);
            fenceName.setText(fence.getFenceName());

            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    EditFenceFragment frag = new EditFenceFragment();
                    Bundle args = new Bundle();
                    // Passes the fence id so the edit screen opens that fence, plus its colour
                    // chosen by the same position % 10 rule.
                    args.putLong("FENCE_ID", fence.getFenceId());
                    args.putInt("FENCE_COLOR", FENCE_COLORS[position % FENCE_COLORS.length]);
                    frag.setArguments(args);
                    startNewFragment(frag, true);
                }
            });

            return convertView;
        }
    }
}
