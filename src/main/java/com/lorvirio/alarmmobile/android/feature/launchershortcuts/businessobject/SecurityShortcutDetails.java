/*
 * Describes a launcher shortcut that sends one arming command (disarm, arm stay or arm away) to
 * one partition. It is built from a partition's arming state item, rebuilt from a launch Intent's
 * extras, or rebuilt from a Parcel, and each path restores a different set of fields. getExtras
 * writes the command, the partition, four option flags and the two option objects into the launch
 * extras, and setOptions later reads the user's chosen options and those objects back. The four
 * flags feed getSelectedArmingOptions, and the Parcel carries only the command type, the partition
 * and the flags.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.net.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Set;

public class SecurityShortcutDetails extends BaseShortcutDetails implements Parcelable {

    /**
     * Required by Parcelable; rebuilds instances through the private Parcel constructor, which
     * must read fields in the order writeToParcel writes them.
     */
    public static final Creator<SecurityShortcutDetails> CREATOR = new Creator<SecurityShortcutDetails>() {
        @Override
        public SecurityShortcutDetails createFromParcel(Parcel in) {
            return new SecurityShortcutDetails(in);
        }

        @Override
        public SecurityShortcutDetails[] newArray(int size) {
            return new SecurityShortcutDetails[size];
        }
    };
    @SerializedName("CommandType")
    @Expose
    private int mCommandType;
    @SerializedName("PartitionId")
    @Expose
    private int mPartitionId;
    @SerializedName("IsNightArming")
    @Expose
    private boolean mIsNightArming;
    @SerializedName("IsNoEntryDelayArming")
    @Expose
    private boolean mIsNoEntryDelayArming;
    @SerializedName("IsSilentArming")
    @Expose
    private boolean mIsSilentArming;
    @SerializedName("IsForceBypassArming")
    @Expose
    private boolean mIsForceBypassArming;

    /**
     * Holds the invalid-options entry for this command's arming state. It stays null when the
     * partition lists none for that state, and it is null after the Intent and Parcel
     * constructors.
     */
    private ArmingStateWithInvalidArmingOptions mInvalidArmingOptions;
    private ArmingStateWithValidArmingOptions mValidArmingOptions;

    /*
      * @param type to denote the type of shortcut
      * @param position numerical position of the shortcut
      * @param systemName a form of system identification
      * @param armingStateItem the partition the shortcut acts on
      * @param validOption the arming state of the shortcut with its valid arming options
     */
    public SecurityShortcutDetails(Context context, int type, int customerId, int position, String systemName,
                                   ArmingStateItem armingStateItem, ArmingStateWithValidArmingOptions validOption) {
        super(type, customerId, position, systemName);

        // Construct the unique ID by combining the:
        // The customerId with  The partitionId with The arming state
        this.mId = customerId + "-" + armingStateItem.getId() + "-" + validOption.getArmingState();
        // For customer 42 and partition 3, the ID above is "42-3-" followed by the arming state's
        // string form, so each customer, partition and command gets its own ID.
        this.mPartitionId = armingStateItem.getId();
        // Stores the arming state's numeric value, and the switch below turns it back into the
        // enum with fromInt, so the name follows the same state.
        this.mCommandType = validOption.getArmingState().getValue();
        mValidArmingOptions = validOption;

        // Picks the first invalid-options entry whose arming state is the same enum constant as
        // the valid option's. Without a match, the field keeps its null default.
        for (ArmingStateWithInvalidArmingOptions invalidArmingOptions : armingStateItem.getArmingStatesWithInvalidOptions()) {
            if (invalidArmingOptions.getArmingState() == validOption.getArmingState()) {
                mInvalidArmingOptions = invalidArmingOptions;
                break;
            }
        }

        // Only disarm, arm stay and arm away get a name, made by inserting the partition name into
        // a localized string. Any other state throws, after the ID, the partition and the valid
        // options have already been assigned.
        switch (ArmingStateEnum.fromInt(mCommandType)) {
            case DISARM:
                this.mName = String.format(context.getString(R.string.shortcuts_disarm), armingStateItem.getPartitionName());
                break;
            case ARM_STAY:
                this.mName = String.format(context.getString(R.string.shortcuts_arm_stay), armingStateItem.getPartitionName());
                break;
            case ARM_AWAY:
                this.mName = String.format(context.getString(R.string.shortcuts_arm_away), armingStateItem.getPartitionName());
                break;
            default:
                throw new IllegalArgumentException("Unexpected armingOption=" + mCommandType);
        }

        // Default option values <- all false
        mIsNightArming = false;
        mIsNoEntryDelayArming = false;
        mIsSilentArming = false;
        mIsForceBypassArming = false;
    }

    /**
     * Rebuilds the shortcut from a launch Intent that carries the keys getExtras writes. A missing
     * command or partition becomes -1 and a missing flag becomes false. The name and both option
     * objects are not read, so they stay null, and the type is fixed at 1.
     */
    public SecurityShortcutDetails(Intent intent) {
        this.mId = intent.getStringExtra("SHORTCUT_ID");
        this.mType = 1;
        this.mCommandType = intent.getIntExtra("SHORTCUT_SECURITY_COMMAND_TYPE", -1);
        this.mPartitionId = intent.getIntExtra("SHORTCUT_SECURITY_PARTITION", -1);
        this.mIsSilentArming = intent.getBooleanExtra("IS_SILENT_ARMING", false);
        this.mIsNightArming = intent.getBooleanExtra("IS_NIGHT_ARMING", false);
        this.mIsForceBypassArming = intent.getBooleanExtra("IS_FORCE_BYPASS_ARMING", false);
        this.mIsNoEntryDelayArming = intent.getBooleanExtra("IS_NO_ENTRY_DELAY_ARMING", false);
    }

    /**
     * Reads the base fields first, then the command, the partition and the four flags as bytes, in
     * exactly the order writeToParcel writes them; any non-zero byte means true.
     */
    private SecurityShortcutDetails(Parcel in) {
        super(in);
        this.mCommandType = in.readInt();
        this.mPartitionId = in.readInt();

        this.mIsNightArming = in.readByte() != 0;
        this.mIsNoEntryDelayArming = in.readByte() != 0;
        this.mIsSilentArming = in.readByte() != 0;
        this.mIsForceBypassArming = in.readByte() != 0;
    }

    @Override
    public boolean isConfigurable() {
        // Only arm away and arm stay commands have options to configure; disarm and any other
        // value return false.
        return ArmingStateEnum.fromInt(mCommandType) == ArmingStateEnum.ARM_AWAY || ArmingStateEnum.fromInt(mCommandType) == ArmingStateEnum.ARM_STAY;
    }

    @Override
    public int getIconResId(boolean shortcutIcon) {
        // A true argument selects the launcher shortcut drawables and false the coloured in-app
        // ones. In both switches, arm away and any unmatched state fall through to the default
        // away icon.
        if (shortcutIcon) {
            switch (ArmingStateEnum.fromInt(mCommandType)) {
                case DISARM:
                    return R.drawable.icn_shortcut_system_disarmed;
                case ARM_STAY:
                    return R.drawable.icn_shortcut_system_armed_stay;
                default:
            return R.drawable.icn_shortcut_system_armed_away;
            }
        } else {
            switch (ArmingStateEnum.fromInt(mCommandType)) {
                case DISARM:
                    return R.drawable.icn_system_disarmed_green;
                case ARM_STAY:
                    return R.drawable.icn_system_armed_stay_orange;
                default:
                    return R.drawable.icn_system_armed_away_red;
            }
        }
    }

    @Override
    protected int getExtraActivity() {
        // Fixed value passed to the base class through this override; the video and thermostat
        // shortcuts return their own values.
        return 2;
    }

    @Override
    protected Bundle getExtras() {
        // Adds to the base bundle the keys that the Intent constructor reads back, plus both
        // option objects as parcelables for setOptions to restore.
        Bundle extras = super.getExtras();

        extras.putInt("SHORTCUT_SECURITY_COMMAND_TYPE", mCommandType);
        extras.putInt("SHORTCUT_SECURITY_PARTITION", mPartitionId);

        extras.putBoolean("IS_SILENT_ARMING", mIsSilentArming);
        extras.putBoolean("IS_NIGHT_ARMING", mIsNightArming);
        extras.putBoolean("IS_FORCE_BYPASS_ARMING", mIsForceBypassArming);
        extras.putBoolean("IS_NO_ENTRY_DELAY_ARMING", mIsNoEntryDelayArming);

        extras.putParcelable("SHORTCUT_SECURITY_VALID_OPTIONS", mValidArmingOptions);
        extras.putParcelable("SHORTCUT_SECURITY_INVALID_OPTIONS", mInvalidArmingOptions);

        return extras;
    }

    public ArmingStateWithValidArmingOptions getValidArmingOptions() {
        return mValidArmingOptions;
    }

    public ArmingStateWithInvalidArmingOptions getInvalidArmingOptions() {
        return mInvalidArmingOptions;
    }

    public int getCommandType() {
        return mCommandType;
    }

    public int getPartitionId() {
        return mPartitionId;
    }

    /**
     * Builds a new set from the four flags on each call, and the set is empty when no flag is set.
     * For example, if only silent and bypass are true, the result is {SILENT_ARMING, BYPASS}.
     */
    public Set<ArmingOptionEnum> getSelectedArmingOptions() {
        Set<ArmingOptionEnum> selectedArmingOptions = new HashSet<>();

        if (mIsSilentArming) {
            selectedArmingOptions.add(ArmingOptionEnum.SILENT_ARMING);
        }
        if (mIsNoEntryDelayArming) {
            selectedArmingOptions.add(ArmingOptionEnum.NO_ENTRY_DELAY);
        }
        if (mIsForceBypassArming) {
            selectedArmingOptions.add(ArmingOptionEnum.BYPASS);
        }
        if (mIsNightArming) {
            selectedArmingOptions.add(ArmingOptionEnum.NIGHT_ARMING);
        }

        return selectedArmingOptions;
    }

    @Override
    public void setOptions(Intent intent) {
        super.setOptions(intent);

        // User choices arrive as an int array inside the extra_args bundle; without that bundle
        // the four flags keep their current values.
        Bundle extras = intent.getBundleExtra("extra_args");

        if (extras != null) {

            int[] selectedItems = extras.getIntArray("selected_multi_choice_items");

            Set<ArmingOptionEnum> selectedArmingOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(selectedItems);

            // A null or empty result clears all four flags. Otherwise each flag is true exactly
            // when its option is in the set, so options the user did not choose are cleared.
            if(selectedArmingOptions == null || selectedArmingOptions.size() <= 0){
                mIsNightArming = false;
                mIsNoEntryDelayArming = false;
                mIsSilentArming = false;
                mIsForceBypassArming = false;
            } else {
                mIsNightArming = selectedArmingOptions.contains(ArmingOptionEnum.NIGHT_ARMING);
                mIsNoEntryDelayArming = selectedArmingOptions.contains(ArmingOptionEnum.NO_ENTRY_DELAY);
                mIsSilentArming = selectedArmingOptions.contains(ArmingOptionEnum.SILENT_ARMING);
                mIsForceBypassArming = selectedArmingOptions.contains(ArmingOptionEnum.BYPASS);
            }
        }

        // Each option object is replaced only when the Intent carries its key, so an absent key
        // keeps the current value.
        if (intent.hasExtra("SHORTCUT_SECURITY_VALID_OPTIONS")) {
            mValidArmingOptions = intent.getParcelableExtra("SHORTCUT_SECURITY_VALID_OPTIONS");
        }
        if (intent.hasExtra("SHORTCUT_SECURITY_INVALID_OPTIONS")) {
            mInvalidArmingOptions = intent.getParcelableExtra("SHORTCUT_SECURITY_INVALID_OPTIONS");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, then the command, the partition and one byte per flag (1 for true,
        // 0 for false); the Parcel constructor depends on this order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCommandType);
        dest.writeInt(this.mPartitionId);

        dest.writeByte(mIsNightArming ? (byte) 1 : 0);
        dest.writeByte(mIsNoEntryDelayArming ? (byte) 1 : 0);
        dest.writeByte(mIsSilentArming ? (byte) 1 : 0);
        dest.writeByte(mIsForceBypassArming ? (byte) 1 : 0);
    }
}
