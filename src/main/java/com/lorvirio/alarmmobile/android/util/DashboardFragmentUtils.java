/*
 * Builds the dashboard's legacy set of card fragments as one list in a fixed order, from alarms
 * and issues through to temperature sensors.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.view.CardAccessControlFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.CardAudioFragment;
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CardCarsFragment;
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.CardGarageDoorsFragment;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.CardImageSensorFragment;
import com.lorvirio.alarmmobile.android.feature.security.view.CardSecurityFragment;
import com.lorvirio.alarmmobile.android.feature.temperaturesensors.CardTemperatureSensorsFragment;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.CardIssuesFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.CardActionSetsFragment;
import com.lorvirio.alarmmobile.android.fragment.CardAddCardsFragment;
import com.lorvirio.alarmmobile.android.fragment.CardAlarmsFragment;
import com.lorvirio.alarmmobile.android.fragment.CardBusinessHourFragment;
import com.lorvirio.alarmmobile.android.fragment.CardContactUsFragment;
import com.lorvirio.alarmmobile.android.fragment.CardDoorbellFragment;
import com.lorvirio.alarmmobile.android.fragment.CardEnergyFragment;
import com.lorvirio.alarmmobile.android.fragment.CardIrrigationFragment;
import com.lorvirio.alarmmobile.android.fragment.CardLightsFragment;
import com.lorvirio.alarmmobile.android.fragment.CardLocksFragment;
import com.lorvirio.alarmmobile.android.fragment.CardMyDealer;
import com.lorvirio.alarmmobile.android.fragment.CardReviewThisAppFragment;
import com.lorvirio.alarmmobile.android.fragment.CardSensorsFragment;
import com.lorvirio.alarmmobile.android.fragment.CardThermostatsFragment;
import com.lorvirio.alarmmobile.android.fragment.CardUpsellFragment;
import com.lorvirio.alarmmobile.android.fragment.CardVideoFragment;
import com.lorvirio.alarmmobile.android.fragment.CardWaterFragment;
import com.lorvirio.alarmmobile.android.fragment.CardWeatherFragment;
import com.lorvirio.alarmmobile.android.fragment.CardWellnessFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class DashboardFragmentUtils
{
    /**
     * Creates 27 new fragment instances on every call, so callers never share fragment objects
     * between lists or screens. The list keeps the order written below.
     */
    public static ArrayList<AlarmCardFragment> getLegacyCardList()
    {
        // Copying the Arrays.asList view into an ArrayList gives a resizable list, so callers can
        // add or remove cards without an UnsupportedOperationException.
        return (new ArrayList<AlarmCardFragment>(Arrays.asList(
                new CardAlarmsFragment(),
                new CardIssuesFragment(),
                new CardBusinessHourFragment(),
                new CardReviewThisAppFragment(),
                new CardSensorsFragment(),
                new CardActionSetsFragment(),
                new CardAddCardsFragment(),
                new CardSecurityFragment(),
                new CardImageSensorFragment(),
                new CardLocksFragment(),
                new CardGarageDoorsFragment(),
                new CardVideoFragment(),
                new CardDoorbellFragment(),
                new CardLightsFragment(),
                new CardThermostatsFragment(),
                new CardWeatherFragment(),
                new CardEnergyFragment(),
                new CardWaterFragment(),
                new CardContactUsFragment(),
                new CardIrrigationFragment(),
                new CardWellnessFragment(),
                new CardUpsellFragment(),
                new CardMyDealer(),
                new CardCarsFragment(),
                new CardAccessControlFragment(),
                new CardAudioFragment(),
                new CardTemperatureSensorsFragment()
        )));
    }
}
