/*
 * Static helpers for arming commands that hold no state. They check a selected option set against
 * forbidden combinations and convert option sets to and from int arrays and semicolon-separated
 * strings. They also report arming commands to analytics and fold the night-arming option into the
 * target state. ArmingConfirmationDialog uses the int-array form to keep options in Bundles, and
 * it uses the validity check to prune checkbox selections.
 */
package com.lorvirio.alarmmobile.android.feature.security.util;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArmingUtils {

    /**
     * Returns false only when the selected set equals a forbidden combination exactly, so a subset
     * or a superset passes. For example, with {SILENT_ARMING, NIGHT_ARMING} forbidden, that same
     * set fails but {SILENT_ARMING, NIGHT_ARMING, BYPASS} passes. An empty set of invalid options
     * lets everything through.
     */
    public static boolean isValidOption(Set<InvalidArmingOption> invalidArmingOptions, Set<ArmingOptionEnum> selectedOptions) {

        for(InvalidArmingOption invalidArmingOption : invalidArmingOptions) {
            if (selectedOptions.equals(invalidArmingOption.getInvalidOption())) {
                return false;
            }
        }
        return true;
    }

    // Determines whether the given options selected along with the new option selected will have any invalid combinations
    public static boolean isValidOption(Set<InvalidArmingOption> invalidArmingOptions, Set<ArmingOptionEnum> selectedOptions, ArmingOptionEnum newOption) {
    	// Works on a copy so the caller's selection is not changed by the trial addition; adding
    	// an option that is already present leaves the copy the same as the input.
    	Set<ArmingOptionEnum> selectedOptionsWithNewOption = new HashSet<ArmingOptionEnum>();
    	selectedOptionsWithNewOption.addAll(selectedOptions);
    	selectedOptionsWithNewOption.add(newOption);
    	return isValidOption(invalidArmingOptions, selectedOptionsWithNewOption);
    }

    /**
     * Writes each option's getValue into an array sized to the set, in the set's iteration order;
     * the order carries no meaning, because the reader rebuilds a set.
     */
    public static int[] serializeArmingOptionsToIntArray(Set<ArmingOptionEnum> armingOptions) {
        int[] serializedArmingOptions = new int[armingOptions.size()];
        int count = 0;
        for (ArmingOptionEnum armingOption : armingOptions) {
            serializedArmingOptions[count] = armingOption.getValue();
            count++;
        }
        return serializedArmingOptions;
    }
    
    public static String serializeArmingOptionsToString(Set<ArmingOptionEnum> armingOptions) {
        ArrayList<Integer> armingOptionIntegers = new ArrayList<Integer>();
        
        for (ArmingOptionEnum armingOption : armingOptions) {
            armingOptionIntegers.add(armingOption.getValue());
        }
        
        return StringUtils.buildIntegerList(armingOptionIntegers);
    }


    /**
     * Maps each int back through ArmingOptionEnum.fromInt, and duplicate values collapse into a
     * single set entry.
     */
    public static Set<ArmingOptionEnum> deserializeArmingOptionsFromIntArray(int[] serializedArmingOptions) {
        Set<ArmingOptionEnum> armingOptions = new HashSet<ArmingOptionEnum>();
        for (int option: serializedArmingOptions) {
            armingOptions.add(ArmingOptionEnum.fromInt(option));
        }
        return armingOptions;
    }
    
    public static Set<ArmingOptionEnum> deserializeArmingOptionsFromString(String serializedArmingOptions) {
        Set<ArmingOptionEnum> armingOptions = new HashSet<ArmingOptionEnum>();

        // Null or empty input gives an empty set; otherwise every semicolon-separated piece must
        // parse as an int, or Integer.parseInt throws NumberFormatException.
        if(!StringUtils.isNullOrEmpty(serializedArmingOptions)) {
            String[] optionsForAdding = serializedArmingOptions.split(";");
            for (String option : optionsForAdding) {
                armingOptions.add(ArmingOptionEnum.fromInt(Integer.parseInt(option)));
            }
        }

        return armingOptions;
    }

    /**
     * Disarm sends an event with no parameters. Any other state sends four true/false option
     * flags, and every state other than ARM_AWAY, ARM_NIGHT included, is reported as "Arm Stay".
     */
    public static void flurrySendArmingCommand(ArmingStateEnum desiredState, Set<ArmingOptionEnum> armingOptionEnums, String featureType) {
        if (desiredState == ArmingStateEnum.DISARM) {
            ADCAnalyticsUtilsActions.feature("Arming", featureType, "Disarm");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Silent Arming", ADCAnalyticsUtilsActions.trueFalseString(armingOptionEnums.contains(ArmingOptionEnum.SILENT_ARMING)));
            params.put("No Entry Delay", ADCAnalyticsUtilsActions.trueFalseString(armingOptionEnums.contains(ArmingOptionEnum.NO_ENTRY_DELAY)));
            params.put("Night Arming", ADCAnalyticsUtilsActions.trueFalseString(armingOptionEnums.contains(ArmingOptionEnum.NIGHT_ARMING)));
            params.put("Force Bypass", ADCAnalyticsUtilsActions.trueFalseString(armingOptionEnums.contains(ArmingOptionEnum.BYPASS)));

            ADCAnalyticsUtilsActions.feature("Arming", featureType,
                    (desiredState == ArmingStateEnum.ARM_AWAY? "Arm Away" : "Arm Stay"), params);
        }
    }

    /**
     * For example, ARM_STAY with {NIGHT_ARMING, SILENT_ARMING} gives ARM_NIGHT. DISARM with the
     * same options stays DISARM, and ARM_AWAY without NIGHT_ARMING stays ARM_AWAY.
     */
    public static ArmingStateEnum getDesiredStateForStateAndOptions(ArmingStateEnum state, Set<ArmingOptionEnum> armingOptionEnums) {
        // If night arming option is selected and the desired state is not disarmed, switch the arming state to night
        if (!armingOptionEnums.contains(ArmingOptionEnum.NIGHT_ARMING) || state == ArmingStateEnum.DISARM) {
            return state;
        }
        return ArmingStateEnum.ARM_NIGHT;
    }
}
