/*
 * Shows a web page with one optional action-bar item described by a ParcelableMenuItem passed
 * through the fragment arguments. newInstance packs the page choice, title, item and event ID into
 * the arguments, and onCreate reads the item and event ID back. onCreateOptionsMenu builds the
 * item as a glyph button or a text item and keeps it hidden until onWebViewFinishedLoading shows
 * it. Tapping it posts a result bundle, flagging the tap and carrying the event ID, through
 * setFragmentResults, then closes the fragment.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lorvirio.alarmmobile.android.businessobject.ParcelableMenuItem;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;

public class CustomizableMenuWebViewFragment extends WebViewBasicFragment {

    private ParcelableMenuItem mParcelableMenuItem;
    private MenuItem mMenuItem;
    private long mEventId;

    public static CustomizableMenuWebViewFragment newInstance(int titleResId,
                                                    ParcelableMenuItem item,
                                                    WebViewItemEnum itemEnum) {
        // The short form stores -1 as the event ID, and the result bundle then carries that -1.
        return newInstance(titleResId, item, -1, itemEnum);
    }

    public static CustomizableMenuWebViewFragment newInstance(int titleResId,
                                                    ParcelableMenuItem item,
                                                    long eventId, WebViewItemEnum itemEnum) {
        CustomizableMenuWebViewFragment fragment =new CustomizableMenuWebViewFragment();

        Bundle args = new Bundle();
        args.putInt("WEB_VIEW_URL_ENUM", itemEnum.getValue());
        args.putInt("TITLE_RES_ID", titleResId);
        // MENU_ITEM and EVENT_ID must match the keys read back in onCreate.
        args.putParcelable("MENU_ITEM", item);
        args.putLong("EVENT_ID", eventId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // With no arguments the item stays null, so no menu item is built, and the event ID stays
        // 0.
        if(args != null) {
            mParcelableMenuItem = args.getParcelable("MENU_ITEM");
            mEventId = args.getLong("EVENT_ID");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if(mParcelableMenuItem != null) {
            if(mParcelableMenuItem.useImage()) {
                mMenuItem = initializeMenuGlyphButton(
                        menu,
                        mParcelableMenuItem.getId(),
                        mParcelableMenuItem.getName(),
                        mParcelableMenuItem.getContentDescription(),
                        mParcelableMenuItem.getGlyph(),
                        mParcelableMenuItem.getShowAsAction(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                menuItemClicked();
                            }
                        });
            } else {
                mMenuItem = addStringMenuItem(menu,
                        mParcelableMenuItem.getId(),
                        mParcelableMenuItem.getName());

                // Text items take their click handler on the action view. If addStringMenuItem
                // returns an item without one, this line throws NullPointerException.
                mMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menuItemClicked();
                    }
                });
            }

            // The item is hidden here and only shown by onWebViewFinishedLoading.
            mMenuItem.setVisible(false);
        }
    }

    /**
     * Logic for when the option menu item is clicked
     */
    private void menuItemClicked() {
        Bundle bundle = new Bundle();
        // The result reuses the MENU_ITEM key, this time as a boolean flag set to true.
        bundle.putBoolean("MENU_ITEM", true);
        bundle.putLong("EVENT_ID", mEventId);

        setFragmentResults(bundle);
        finishFragment();
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public void onWebViewFinishedLoading() {
        // mMenuItem is null when no ParcelableMenuItem was supplied or the menu has not been built
        // yet, so this check avoids a NullPointerException.
        if(mMenuItem != null) {
            mMenuItem.setVisible(true);
        }
    }
}
