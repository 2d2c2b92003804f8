package com.lorvirio.alarmmobile.android.feature.homeview.ui.view;

import android.util.SparseBooleanArray;

import com.lorvirio.alarmmobile.android.feature.homeview.presenter.HomeViewArmingDialogPresenter;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.view.CommandDeviceView;

import java.util.Set;

/**
 * HomeViewArmingDialogView
 */
public interface HomeViewArmingDialogView extends CommandDeviceView<HomeViewArmingDialogPresenter> {

	/**
	 * Apply default/cached states of checkboxes.
	 */
	void showHideCheckBoxes(final SparseBooleanArray state);

	/**
	 * Retrieve Arming options from UI.
	 */
	Set<ArmingOptionEnum> getSelectedArmingOptions();

	/**
	 * Update the enabled/disabled states of the arming buttons UI.
	 */
	void enableDisableButtons(final int armState, final boolean isRequestBeingMade, Set<ArmingOptionEnum> armingOptionEnums, ArmingStateItem armingStateItem);

	/**
	 * Update the UI checkbox states.
	 */
	void enableDisableCheckboxes(final SparseBooleanArray checkBoxEnabledStates);

}
