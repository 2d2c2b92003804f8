/*
 * Lists access control readers from a cached list response, lets the user check readers and send
 * unlock, lock or buzz-open commands, and redraws as refresh and polling updates arrive.
 * onCreateView picks a single or multi reader view from the cache and restores the selected IDs;
 * onStart then builds the two adapters lazily and decides whether to refresh. The checkbox
 * adapter's selection is the shared state: button clicks, dialog results and checkbox changes all
 * read it and push it to the buttons adapter. Unlock and lock go through a confirmation dialog
 * whose extras carry the desired state, while buzz open is queued at once.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.adapter.OpenCloseFeatureViewAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters.ReaderButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters.ReaderFeatureViewAdapter;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.permission.AccessControlPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.BuzzOpenRequestListener;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.OpenCloseReaderRequestListener;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.BuzzOpenReaderRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.ReadersListRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout;
import com.lorvirio.alarmmobile.android.view.BaseFeatureView;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;
import com.lorvirio.alarmmobile.android.view.OpenCloseMultiFeatureView;
import com.lorvirio.alarmmobile.android.view.OpenCloseSingleFeatureView;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseReaderRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Set;

public class AccessControlFragment extends AlarmFragment implements ButtonsAdapter.CommandButtonClickListener,
        OpenCloseFeatureViewAdapter.OpenCloseFeatureViewListener {

    private AlarmSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Chosen once in onCreateView and not swapped later, even if a refresh changes the reader
     * count.
     */
    private BaseFeatureView mCheckBoxView;
    private CommandButtonsView mCommandButtonsWidget;
    private ReaderButtonsAdapter mCommandButtonsWidgetAdapter;
    private ReaderFeatureViewAdapter mCheckBoxesAdapter;
    /**
     * Selection carried from view creation and saved state into onStart; the checkbox adapter
     * receives it only when that adapter is first built.
     */
    private ArrayList<Integer> mSelectedDevicesIds;
    private TextView mNoReadersText;
    private RelativeLayout mMainLinearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View returnedView = inflater.inflate(R.layout.open_close_device_fragment, container, false);

        mMainLinearLayout = (RelativeLayout) returnedView.findViewById(R.id.main_layout);
        mNoReadersText = (TextView) returnedView.findViewById(R.id.no_readers_found_text);
        mSwipeRefreshLayout = (AlarmSwipeRefreshLayout) returnedView.findViewById(R.id.main_refresh_view);
        mCommandButtonsWidget = (CommandButtonsView) returnedView.findViewById(R.id.command_buttons);

        GetReadersListResponse readerResponse = getCachedResponse(GetReadersListResponse.class);
        // Based only on the cache: with no cached response, a null list, or 0 or 1 readers the
        // single view is used; 2 or more readers give the multi view.
        mCheckBoxView = (readerResponse != null) && (readerResponse.getReaderItems() != null) && (readerResponse
                .getReaderItems().size() > 1) ? new OpenCloseMultiFeatureView(getContext()) :
                new OpenCloseSingleFeatureView(getContext());

        // Added in code into the refresh layout so the swipe gesture wraps the reader view.
        mSwipeRefreshLayout.addView(mCheckBoxView);

        ArrayList<Integer> selectedDevicesCheckboxesList;

        if (savedInstanceState != null) {
            // Reads the list written by onSaveInstanceState under the same key; when that key was
            // never written, this yields null, which becomes mSelectedDevicesIds.
            selectedDevicesCheckboxesList = (ArrayList<Integer>) savedInstanceState.getSerializable("SELECTED_DEVICES");
        } else {
            selectedDevicesCheckboxesList = new ArrayList<>();
        }

        mSelectedDevicesIds = selectedDevicesCheckboxesList;

        return returnedView;
    }

    @Override
    public void onStart() {
        super.onStart();

        GetReadersListResponse readerListResponse = getCachedResponse(GetReadersListResponse.class);
        if ((readerListResponse != null) && (readerListResponse.getReaderItems() != null) && (readerListResponse
                .getReaderItems().size() > 0)) {

            // Each adapter is created once per fragment instance, so later starts reuse it;
            // doHandleUpdate has the same lazy creation for when the list first arrives from the
            // network.
            if (mCommandButtonsWidgetAdapter == null) {
                mCommandButtonsWidgetAdapter = new ReaderButtonsAdapter(getContext(), mCommandButtonsWidget,
                        getPermissionsManager(), getApplicationInstance().getUberPollingManager(), this);
            }
            if (mCheckBoxesAdapter == null) {
                // With exactly one reader, that reader is preselected and any restored selection
                // is replaced, so commands work without checking a box; e.g. a single reader with
                // ID 12 gives selection [12].
                if (readerListResponse.getReaderItems().size() == 1) {
                    ArrayList<Integer> selectedDeviceId = new ArrayList<Integer>();
                    selectedDeviceId.add(readerListResponse.getReaderItems().get(0).getItemId());
                    mSelectedDevicesIds = selectedDeviceId;
                }
                mCheckBoxesAdapter = new ReaderFeatureViewAdapter(getContext(), mCheckBoxView,
                        getApplicationInstance().getUberPollingManager(), getMultiStateItemListFromReaderList
                        (readerListResponse.getReaderItems()), mSelectedDevicesIds, this);
            }

            // Brings the buttons in line with the currently checked readers.
            mCommandButtonsWidgetAdapter.updateCommandButtons(mCheckBoxesAdapter);

            mNoReadersText.setVisibility(View.GONE);
            mMainLinearLayout.setVisibility(View.VISIBLE);

        } else {
            // An empty or absent cached list hides the main layout and shows the no-readers text.
            mNoReadersText.setVisibility(View.VISIBLE);
            mMainLinearLayout.setVisibility(View.GONE);
        }

        // Refreshes only when no polling is running and the cached list is due for a refresh;
        // otherwise any spinner or loading bar still showing is stopped.
        if (!isPolling() && shouldRefreshCachedResponse(GetReadersListResponse.class)) {
            doRefresh();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            hideLoadingBar();
        }
    }

    @Override
    public void doRefresh() {
        ReadersListRequest request = new ReadersListRequest(getSelectedCustomerId());

        // The reply goes to a generic model listener, not a callback defined in this fragment.
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when readers never loaded, so no key is written and a later restore reads null.
        if (mCheckBoxesAdapter != null) {
            // Builds a separate list, so the saved value and mSelectedDevicesIds are a different
            // object from the one the adapter returned.
            ArrayList<Integer> selectedDevicesCheckboxesList = new ArrayList<>();

            ArrayList<Integer> checkedDevices = mCheckBoxesAdapter.getSelectedDevicesIds();
            for (int i = 0; i < checkedDevices.size(); i++) {
                selectedDevicesCheckboxesList.add(checkedDevices.get(i));
            }

            outState.putSerializable("SELECTED_DEVICES", selectedDevicesCheckboxesList);
            mSelectedDevicesIds = selectedDevicesCheckboxesList;
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Only these three request classes, compared by canonical name, count as relevant here.
        return ReadersListRequest.class.getCanonicalName().equals(requestClassName) ||
                OpenCloseReaderRequest.class.getCanonicalName().equals(requestClassName) ||
                BuzzOpenReaderRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public void doHandlePollingStarted(Bundle requestBundle) {
        // Requires both adapters and a cached reader list, since none of them is null-checked; the
        // items are rebuilt from the cache so the adapter can redraw them.
        mCheckBoxesAdapter.update(getMultiStateItemListFromReaderList(getCachedResponse(GetReadersListResponse.class)
                .getReaderItems()));
        mCommandButtonsWidgetAdapter.updateCommandButtons(mCheckBoxesAdapter);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestBundle) {
        // Any other response type skips the redraw but still reaches the spinner and loading bar
        // reset below.
        if (response instanceof GetReadersListResponse) {
            GetReadersListResponse castedResponse = (GetReadersListResponse) response;
            ArrayList<ReaderItem> readerList = castedResponse.getReaderItems();
            if ((readerList != null) && (readerList.size() > 0)) {
                if (mCommandButtonsWidgetAdapter == null) {
                    mCommandButtonsWidgetAdapter = new ReaderButtonsAdapter(getContext(), mCommandButtonsWidget,
                            getPermissionsManager(), getApplicationInstance().getUberPollingManager(), this);
                }
                if (mCheckBoxesAdapter == null) {
                    // Unlike onStart, this path does no single-reader preselection.
                    mCheckBoxesAdapter = new ReaderFeatureViewAdapter(getContext(), mCheckBoxView,
                            getApplicationInstance().getUberPollingManager(), getMultiStateItemListFromReaderList
                            (readerList), mSelectedDevicesIds, this);
                }
                mNoReadersText.setVisibility(View.GONE);
                mMainLinearLayout.setVisibility(View.VISIBLE);
                // Runs even straight after creation, feeding the freshly received list to the
                // adapter.
                mCheckBoxesAdapter.update(getMultiStateItemListFromReaderList(readerList));
                mCommandButtonsWidgetAdapter.updateCommandButtons(mCheckBoxesAdapter);
            } else {
                mNoReadersText.setVisibility(View.VISIBLE);
                mMainLinearLayout.setVisibility(View.GONE);
            }
        }
        mSwipeRefreshLayout.setRefreshing(false);
        hideLoadingBar();
    }

    /**
     * Copies each ReaderItem into a MultiStateItem list, the type the adapters take; an empty
     * input gives an empty list.
     */
    private ArrayList<MultiStateItem> getMultiStateItemListFromReaderList(ArrayList<ReaderItem> readerItems) {
        ArrayList<MultiStateItem> returnedList = new ArrayList<MultiStateItem>();
        for (ReaderItem current : readerItems) {
            returnedList.add(current);
        }
        return returnedList;
    }

    @Override
    public Set<Integer> getPollingIds() {
        // Union of reader and buzz-open polling IDs taken from the shared polling manager.
        return AccessControlUtils.getPollingIds(getApplicationInstance());
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_access_control;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    @Override
    protected boolean usesLoadingBar() {
        return true;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new AccessControlPermissionChecker();
    }

    /**
     * Request code 1 links this dialog to case 1 in onDialogFinished, and the desired state
     * travels in the extras so the result handler knows which command was confirmed.
     */
    private AlarmDialogFragmentNew createCommandConfirmationDialog(int messageResId, int deviceDesiredState) {
        Bundle extras = new Bundle();
        extras.putInt("DESIRED_STATE", deviceDesiredState);
        return new AlarmDialogFragmentNew.Builder(this, 1)
                .message(messageResId)
                .positiveButton(R.string.reader_dialog_confirmation_button_positive)
                .negativeButton(R.string.reader_dialog_confirmation_button_negative)
                .extraArgs(extras)
                .build();
    }

    @Override
    public void commandButtonClicked(CommandButton commandButton) {
        ArrayList<Integer> checkedDoorsList = mCheckBoxesAdapter.getSelectedDevicesIds();

        // With nothing checked, a prompt is shown and no command is sent.
        if (checkedDoorsList.size() > 0) {
            // Button positions: 0 = unlock, 1 = buzz open, 2 = lock
            switch (commandButton.getButtonPosition()) {
                case 0:
                    // Unlock passes desired state 3 and lock passes 2; analytics later records 2
                    // as Lock and any other value as Unlock.
                    showFragmentDialog(createCommandConfirmationDialog(R
                            .string.readers_dialog_confirmation_message_unlock, 3));
                    break;
                case 1:
                    // Buzz open needs no confirmation; the selection was read before the boxes are
                    // unchecked.
                    mCheckBoxesAdapter.uncheckAllDevices();
                    doBuzzOpenRequest(checkedDoorsList);
                    break;
                case 2:
                    showFragmentDialog(createCommandConfirmationDialog(R
                            .string.readers_dialog_confirmation_message_lock, 2));
                    break;
                default:
                    break;

            }
        } else {
            showGenericFragmentDialog(R.string.reader_you_must_select_one_reader);
        }
    }

    @Override
    public void onDialogFinished(int requestCode, int rc, Intent data) {
        switch (requestCode) {
            case 1:
                // Only result code 1 sends the command; any other code leaves the readers checked.
                if (rc == 1) {
                    Bundle extraArgs = data.getBundleExtra("extra_args");
                    // Falls back to 2, the value the lock button passes, if the extra is missing.
                    int doorDesiredState = extraArgs.getInt("DESIRED_STATE", 2);
                    // Read before unchecking so the command targets the readers that were checked
                    // when the user confirmed.
                    ArrayList<Integer> checkedDoorsList = mCheckBoxesAdapter.getSelectedDevicesIds();

                    mCheckBoxesAdapter.uncheckAllDevices();

                    doOpenCloseReaderRequest(doorDesiredState, checkedDoorsList);
                }
                break;
            default:
                break;
        }
    }

    public void doBuzzOpenRequest(ArrayList<Integer> checkedDoorsList) {
        if (checkedDoorsList.size() > 0) {
            // Only the first checked reader is buzzed; e.g. checked [5, 8] sends a request for 5
            // alone.
            BuzzOpenReaderRequest buzzOpenReaderRequest = new BuzzOpenReaderRequest(getSelectedCustomerId(),
                    checkedDoorsList.get(0));
            buzzOpenReaderRequest.setListener(new BuzzOpenRequestListener(buzzOpenReaderRequest,
                    getApplicationInstance(), checkedDoorsList.get(0), "Feature"));
            getApplicationInstance().getRequestProcessor().queueRequest(buzzOpenReaderRequest);

            // Progress, analytics and spoken feedback run right after queueing, before any reply
            // arrives.
            showProgressIndicator(false);
            ADCAnalyticsUtilsActions.feature("Door", "Feature Screen", "Buzz open");
            speak(getString(R.string.reader_buzz_open_command_sent_non_specific));
        }
    }

    public void doOpenCloseReaderRequest(int readerDesiredState, ArrayList<Integer> checkedDoorsList) {
        if (checkedDoorsList.size() > 0) {
            // All checked readers go into one request, unlike buzz open.
            OpenCloseReaderRequest openCloseReaderRequest = new OpenCloseReaderRequest(getSelectedCustomerId(),
                    checkedDoorsList, readerDesiredState, true);

            openCloseReaderRequest.setListener(new OpenCloseReaderRequestListener(openCloseReaderRequest,
                    getApplicationInstance(), checkedDoorsList, readerDesiredState,
                    "Feature Screen"));

            getApplicationInstance().getRequestProcessor().queueRequest(openCloseReaderRequest);
            showProgressIndicator(false);

            ADCAnalyticsUtilsActions.feature("Door", "Feature Screen",
                    (readerDesiredState == 2) ? "Lock" : "Unlock");

            // Both messages are passed along with the state, and speakOpenClose receives the state
            // to choose between them.
            speakOpenClose(readerDesiredState, getString(R.string.reader_unlock_command_sent_non_specific),
                    getString(R.string.reader_lock_command_sent_non_specific));
        }
    }

    @Override
    public void onDeviceChecked(int position, boolean isChecked, int deviceId) {
        // Any checkbox change only refreshes the buttons; the position, checked flag and ID are
        // not used.
        mCommandButtonsWidgetAdapter.updateCommandButtons(mCheckBoxesAdapter);
    }

    public PermissionsManager getPermissionsManager() {
        // Looked up from the app-wide preferences adapter on each call, so the buttons adapter
        // gets the permissions current when it is built.
        return getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();
    }
}
