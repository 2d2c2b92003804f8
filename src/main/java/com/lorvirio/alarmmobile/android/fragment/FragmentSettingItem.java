/*
 * Binds a settings title to one fragment instance, which every click passes to the parent's
 * startNewFragment, so the same instance is reused each time.
 */
package com.lorvirio.alarmmobile.android.fragment;

/**
 * A settings row whose click opens the given fragment on top of the settings fragment, on the back
 * stack so back returns to the settings.
 */
public class FragmentSettingItem extends SettingItem {

    private final AlarmFragment mParentFragment;
    private final AlarmFragment mFragment;

    public FragmentSettingItem(AlarmFragment parentFragment, int title, AlarmFragment fragment) {
        super(title);
        mParentFragment = parentFragment;
        mFragment = fragment;
    }

    @Override
    public void performClick() {
        mParentFragment.startNewFragment(mFragment, true);
    }
}
