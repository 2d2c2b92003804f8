/*
 * Fragment that shows the outcome of a cancel/verify request. It first shows a processing layout,
 * then replaces it with a feature screen built from a CancelVerifyFeatureScreenAdapter once the
 * presenter has a result. The screen kind travels as an int in the arguments Bundle set by
 * newInstance. It is read back in onCreateView and passed to the presenter, whose onStart picks
 * the layout and sends the request. The fragment is also the adapter's click listener, and any
 * button click closes it.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.FeatureScreenViewResources;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.BaseFeatureScreenWithButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenAdapter;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.view.FeatureScreenWithButtonsView;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class CancelVerifyAlarmFeatureScreen
        extends AlarmMvpFragment<CancelVerifyAlarmFeatureScreenClient, CancelVerifyAlarmFeatureScreenView, CancelVerifyAlarmFeatureScreenPresenter>
        implements BaseFeatureScreenWithButtonsAdapter.ButtonClickListener, CancelVerifyAlarmFeatureScreenView {

    private static final String FEATURE_SCREEN_TYPE = "FEATURE_SCREEN_TYPE";


    /**
     * The two views are toggled together, so only one of them is visible at a time.
     */
    private FeatureScreenWithButtonsView mFeatureScreen;
    private LinearLayout mProcessingLinearLayout;

    /**
     * Create the fragment through this method rather than the constructor. The kind is stored in
     * the arguments as its int value, and the arguments survive when the system recreates the
     * fragment.
     */
    public static CancelVerifyAlarmFeatureScreen newInstance(CancelVerifyFeatureScreenEnum cancelVerifyFeatureScreenEnum) {

        Bundle bundle = new Bundle();
        bundle.putInt(FEATURE_SCREEN_TYPE, cancelVerifyFeatureScreenEnum.getValue());
        CancelVerifyAlarmFeatureScreen frag = new CancelVerifyAlarmFeatureScreen();
        frag.setArguments(bundle);

        return frag;
    }

    /**
     * Android needs a public no-argument constructor so it can recreate the fragment and restore
     * its arguments.
     */
    public CancelVerifyAlarmFeatureScreen() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cancel_verify_alarm_feature_screen, container, false);
        mFeatureScreen = (FeatureScreenWithButtonsView) view.findViewById(R.id.content);
        mProcessingLinearLayout = (LinearLayout) view.findViewById(R.id.processing_linear_layout);
        // getArguments() holds the type only when the fragment was made through newInstance. The
        // type must reach the presenter before onStart, which sends the request with it. After
        // that request, the presenter ignores new values.
        getPresenter().setScreenType(CancelVerifyFeatureScreenEnum.fromInt(getArguments().getInt(FEATURE_SCREEN_TYPE)));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().onStart(getSelectedCustomerId());
    }

    @Override
    public void showSuccessFailureScreen(String alarmEventLongMessage, CancelVerifyFeatureScreenEnum screenType, boolean isVerify) {
        // Swaps the processing layout for the screen. Each call builds new resources and a new
        // adapter from the brand color, the alarm's long message and the verify flag.
        mProcessingLinearLayout.setVisibility(View.GONE);
        mFeatureScreen.setVisibility(View.VISIBLE);
        FeatureScreenViewResources resources = new FeatureScreenViewResources(getContext(), getApplicationInstance().getBrandingManager().getBrandingColor(), alarmEventLongMessage, isVerify);
        mFeatureScreen.setAdapterAndBuildUI(new CancelVerifyFeatureScreenAdapter(resources, mFeatureScreen, screenType, this));
    }

    @Override
    public void showProcessingLinearLayout() {
        mProcessingLinearLayout.setVisibility(View.VISIBLE);
        mFeatureScreen.setVisibility(View.GONE);
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory(){
        return false;
    }

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new NoPermissionsChecker();
    }

    /**
     * The position is ignored because getButtons yields at most one button. Any click closes the
     * fragment.
     */
    @Override
    public void buttonAtPositionClicked(int position) {
        finishFragment();
    }

    @Override
    public CancelVerifyAlarmFeatureScreenPresenter createPresenter() {
        return new CancelVerifyAlarmFeatureScreenPresenterImpl(getApplicationInstance());
    }

}
