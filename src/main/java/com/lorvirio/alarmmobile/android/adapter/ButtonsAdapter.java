/*
 * Builds the command buttons that a CommandButtonsView shows and passes their clicks to a
 * listener. Subclasses supply the button ids and a resource collection. getButtons turns each id
 * into a CommandButton from its resource tuple on first use and caches the list. Buttons are
 * enabled either per index from a boolean map or from a device status that rules out one button
 * type.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.util.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.ButtonResTuple;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

import java.util.ArrayList;
import java.util.List;

public abstract class ButtonsAdapter {

    protected   CommandButtonsView mCommandButtonsView;

    private     List<CommandButton>         mButtons;
    private     BaseResourcesCollection     mButtonResources;
    private     CommandButtonClickListener  mClickListener;

    public interface CommandButtonClickListener
    {
        void commandButtonClicked(CommandButton commandButton);
    }

    public ButtonsAdapter(Context context, CommandButtonsView widget, CommandButtonClickListener clickListener) {

        mCommandButtonsView = widget;
        // Called from this constructor, so a subclass override runs before the subclass's own
        // field initializers and must not rely on them.
        mButtonResources    = getButtonResources(context);
        mClickListener      = clickListener;

        // Registering last means the resources and listener are already assigned if the view reads
        // them during setButtonsAdapter.
        mCommandButtonsView.setButtonsAdapter(this);
    }

    protected abstract BaseResourcesCollection getButtonResources(Context context);

    public CommandButtonsView getButtonsView(){
        return mCommandButtonsView;
    }

    public void buttonClicked(CommandButton button)
    {
        mClickListener.commandButtonClicked(button);
    }

    protected void enableDisableButtons(SparseBooleanArray buttonEnabledMap){
        for(int i = 0; i < getButtons().size(); i++) {
            // Keys are list indexes, and SparseBooleanArray.get returns false for a missing key,
            // so a button with no entry is disabled.
            getButtons().get(i).setEnabled(buttonEnabledMap.get(i));
        }
    }

    public void enableDisableButtons(int deviceStatus, boolean enableButtons){

        int desiredButtonStatus = -1;

        switch(deviceStatus){
            case 2:
                desiredButtonStatus = 2;
                break;
            case 3:
                desiredButtonStatus = 0;
                break;
        }

        for(CommandButton commandButton : getButtons()){

            // Status 2 rules out type 2 and status 3 rules out type 0. Any other status leaves -1,
            // which disables every button. For example, with status 3 and enableButtons true, a
            // type 0 button is disabled and a type 2 button is enabled.
            commandButton.setEnabled(enableButtons
                    && desiredButtonStatus != -1
                    && commandButton.getButtonType() != desiredButtonStatus);

        }

    }

    private List<CommandButton> buildButtons()
    {
        List<CommandButton> commandButtons  = new ArrayList<>();
        int[]               buttonIds       = getButtonIdsList();

        for (int buttonId : buttonIds)
        {
            ButtonResTuple res = (ButtonResTuple) mButtonResources.getResTuple(buttonId);
            commandButtons.add(new CommandButton(res.str, res.color, res.icon, res.type, buttonId));
        }

        return commandButtons;
    }

    public List<CommandButton> getButtons()
    {
        // Built once; later calls return the same objects, so enabled states set on them persist.
        if (mButtons == null){
            mButtons = buildButtons();
        }
        return mButtons;
    }

    protected void enableAllCommandButtons()
    {
        enableDisableButtons(buildMapWithState(true));
    }

    protected void disableAllCommandButtons()
    {
        enableDisableButtons(buildMapWithState(false));
    }

    private SparseBooleanArray buildMapWithState(boolean isEnabled)
    {
        // Reads mButtons directly, so getButtons must already have run.
        SparseBooleanArray buttonEnabledMap = new SparseBooleanArray();
        for(int i = 0; i < mButtons.size(); i++){
            buttonEnabledMap.put(i, isEnabled);
        }
        return buttonEnabledMap;
    }

    protected abstract int[] getButtonIdsList();
}
