package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import java.util.List;

/**
 * This class handles passing the result of an AlarmDialogFragment to the listener
 */
public class AlarmDialogFragmentResultHandler {
    private int mRequestCode;
    private String mTag;
    private DialogFragment mDialogFragment;

    public AlarmDialogFragmentResultHandler(DialogFragment dialogFragment, int requestCode, String tag) {
        mRequestCode = requestCode;
        mTag = tag;
        this.mDialogFragment = dialogFragment;
    }

    public void sendResult(Intent returnIntent, int dialogResponse) {
        // A result is dropped when the fragment is no longer attached, because there is no
        // activity to route it through.
        if (mDialogFragment.isAdded()) {
            //First, check to see if the activity is the listener
            if (mDialogFragment.getActivity().getClass().getCanonicalName().equals(mTag)) {
                ((DialogListener) mDialogFragment.getActivity()).onDialogFinished(mRequestCode, dialogResponse, returnIntent);
            } else {
                //Otherwise look for a fragment acting as the listener.
                DialogListener targetFrag = findTargetFragment();
                if (targetFrag != null) {
                    targetFrag.onDialogFinished(mRequestCode, dialogResponse, returnIntent);
                }
            }
        }
    }

    private DialogListener findTargetFragment() {
        //First look it up by tag in the activity's fragment manager.
        DialogListener returnFrag;
        // A fragment added with the listener tag is tried first; otherwise the search matches the
        // class's canonical name.
        Fragment targetFrag = mDialogFragment.getActivity().getSupportFragmentManager().findFragmentByTag(mTag);
        if (targetFrag == null) {
            //If not found by tag, look at the child fragments recursively.

            List<Fragment> list = mDialogFragment.getActivity().getSupportFragmentManager().getFragments();
            targetFrag = findFragmentInChildren(list);

        }
        // Throws ClassCastException if the fragment found does not implement DialogListener.
        returnFrag = (DialogListener) targetFrag;
        return returnFrag;
    }

    /**
     * Recursive method to find the correct fragment tag, because of how fragment
     * managers work with children.
     * @param listOfFragments Recursively pass along the child fragments.
     * @return the correct target fragment
     */
    private Fragment findFragmentInChildren(List<Fragment> listOfFragments) {
        Fragment targetFrag = null;
        //Search the resumed fragments and their child fragments.
        if (listOfFragments != null) {
            for (int j = 0; j < listOfFragments.size(); j++) {
                Fragment childFrag = listOfFragments.get(j);
                // Only resumed fragments are matched or searched, so a listener in the back stack
                // or paused gets no result.
                if (childFrag != null && childFrag.isResumed()) {
                    if (childFrag.getClass().getCanonicalName().equals(mTag)) {
                        targetFrag = childFrag;
                        break;
                    } else { //Still not found, go one step deeper.
                        List<Fragment> childrenList = childFrag.getChildFragmentManager().getFragments();
                        if (childrenList != null) {
                            Fragment potentialFrag = findFragmentInChildren(childrenList); //recurse
                            if (potentialFrag != null) {
                                targetFrag = potentialFrag;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return targetFrag;
    }
}
