/*
 * Builds a tappable list of thermostats from a thermostat-list response that is already cached,
 * and sends each tap to one of three places. onCreateView inflates the root layout, then onStart
 * drops any cached thermostat settings, reads the cached list and, if one is present, has initList
 * rebuild the rows inside that root. Each row's click target depends on whether the thermostat
 * supports advanced configuration, whether the user may read basic HVAC configuration, and whether
 * the thermostat still needs setup.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

/**
 * This fragment displays a list of all thermostats from which the user can select one for further action
 */
public class ThermostatSelectThermostatFragment extends AlarmFragment {

	/**
	 * Thermostat-list response taken from the cache in onStart; initList iterates it, so initList
	 * is called only after a null check.
	 */
	private GetThermostatsListResponse mResponse;
	/**
	 * Root view kept from onCreateView so that initList, which runs later from onStart, can find
	 * the list container in it.
	 */
	private View mLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Drop any cached thermostat settings so a selection loads them anew.
		clearCachedResponse(GetThermostatSettingsResponse.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mLayout = inflater.inflate(R.layout.select_device_layout, container, false);
		return mLayout;
	}

	@Override
	public void onStart() {
		super.onStart();

		// This runs on every start, not only on creation, so any settings cached while another
		// thermostat was open are dropped each time this screen becomes visible again.
		clearCachedResponse(GetThermostatSettingsResponse.class);
		mResponse = getCachedResponse(GetThermostatsListResponse.class);

		// The cached list may be missing, e.g. when the activity returns from the background.
		if (mResponse != null) {
			initList();
		}
	}
	
	private void initList() {
		getAlarmActivity();
		LayoutInflater inflater = (LayoutInflater) getAlarmActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layoutList = (LinearLayout) mLayout.findViewById(R.id.select_a_thermostat_list);
		// onStart can run many times for one view, so old rows are removed first; otherwise each
		// return to this screen would append a second copy of the list.
		layoutList.removeAllViews();
		LinearLayout view;
		
		for (final ThermostatItem thermostat: mResponse.getThermostatsList()) {
			// Copied into final locals so that the anonymous click listeners below can read them
			// when the row is tapped.
			final int deviceId = thermostat.getId();
			final int tempUnits = thermostat.getTempUnits();
			
			view = (LinearLayout) inflater.inflate(R.layout.device_selection_item, layoutList, false);
			setButtonDim(view);
			TextView title = (TextView)view.findViewById(R.id.settings_title);
			ImageView glyph = (ImageView)view.findViewById(R.id.settings_glyph);
			title.setText(thermostat.getThermostatName());
			
			// A row is greyed out, loses its glyph and opens only an explanatory dialog when
			// either the thermostat lacks advanced configuration or the user lacks read permission
			// for basic HVAC configuration; both must pass to get a working row.
			if (!thermostat.supportsAdvancedConfiguration() || !hasReadPermission(PermissionEnum.BASIC_HVAC_CONFIGURATION)) {
				title.setTextColor(getResources().getColor(R.color.button_gray));
				glyph.setVisibility(View.GONE);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showGenericFragmentDialog(R.string.thermostat_unsupported_settings);
					}
				});
			} else {
				// A thermostat that still needs setup opens the setup wizard; otherwise the
				// settings screen opens with the thermostat's id and temperature units.
				if (thermostat.getNeedsSetup()) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WebViewSetupWizardFragment frag = new WebViewSetupWizardFragment();
							Bundle args = new Bundle();
							// The two destinations take differently named id keys: THERMOSTAT_ID
							// here and SELECTED_THERMOSTAT_ID for the settings screen.
							args.putInt("THERMOSTAT_ID", thermostat.getId());
							frag.setArguments(args);
							startNewFragment(frag, true);
						}
					});
				} else {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlarmFragment frag = new ThermostatSettingsFragment();
							Bundle args = new Bundle();
							args.putInt("SELECTED_THERMOSTAT_ID", deviceId);
							args.putInt("TEMPERATURE_UNITS", tempUnits);
							frag.setArguments(args);
							startNewFragment(frag, true);
						}
					});
				}
			}

			layoutList.addView(view);
		}
	}

	@Override
	public PermissionsChecker getPermissionsChecker() {
		return null;
	}

	@Override
	public boolean hasTitle() {
		return true;
	}

	@Override
	public int getTitleResource() {
		return R.string.select_a_thermostat;
	}

	@Override
	public int getMenuTitleResource() {
		return R.string.menu_thermostats;
	}
}
