/*
 * Shows digital locker items in a RecyclerView, with a floating add button, a progress bar and an
 * empty-list message, as the view half of an MVP pair whose presenter is built from the
 * application instance. onCreateView looks up every widget, and the view methods then act on those
 * references. initializeRecyclerView must run before setListItems, because only it creates the
 * adapter. Resume, taps on the button and taps on rows are passed on to the presenter.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.DigitalLockerPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.digitallocker.DigitalLockerClient;
import com.lorvirio.alarmmobile.android.presenter.digitallocker.DigitalLockerPresenter;
import com.lorvirio.alarmmobile.android.presenter.digitallocker.DigitalLockerPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.request.GetDigitalLockerRequest;
import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerItem;

import java.util.List;

public class DigitalLockerFragment extends AlarmMvpFragment<DigitalLockerClient, DigitalLockerView, DigitalLockerPresenter> implements DigitalLockerView {

    /**
     * Created only by initializeRecyclerView, so it is null until that call, and setListItems
     * needs it set first.
     */
    private DigitalLockerSetupWizardAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private TextView mNoItemsText;
    private ProgressBar mProgressBar;
    private FloatingActionButton mFab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View digitalLockerLayout = inflater.inflate(R.layout.digital_locker_layout, container, false);

        // These lookups fill the fields that every later view method uses, so those methods rely
        // on onCreateView having run first.
        mRecyclerView = (RecyclerView)digitalLockerLayout.findViewById(R.id.digital_locker_recycler_view);
        mNoItemsText = (TextView)digitalLockerLayout.findViewById(R.id.no_digital_locker_items);
        mProgressBar = (ProgressBar)digitalLockerLayout.findViewById(R.id.progress_bar);
        mFab = (FloatingActionButton)digitalLockerLayout.findViewById(R.id.fabButton);

        return  digitalLockerLayout;
    }

    @Override
    public DigitalLockerPresenter createPresenter() {
        return new DigitalLockerPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The superclass handles resume first, then the presenter is told of each return to the
        // foreground.
        getPresenter().onResume();
    }

    @Override
    public String getTitleString() {
        return getString(R.string.digital_locker);
    }

    public boolean isUpdateRelevant(String responseName) {
        // Matches only the exact canonical class name of GetDigitalLockerRequest; a simple class
        // name or a null argument gives false.
        return GetDigitalLockerRequest.class.getCanonicalName().equals(responseName);
    }

    public void initializeAdapter() {
        mAdapter = new DigitalLockerSetupWizardAdapter();
    }

    @Override
    public void initFab() {
        // The button background is tinted with the app's branding color instead of a fixed color
        // from resources.
        mFab.setBackgroundTintList(ColorStateList.valueOf(AlarmMobile.getApplicationInstance().getBrandingManager().getBrandingColor()));
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment itself creates nothing here; the presenter handles a new item.
                getPresenter().createNewDigitalLockerItem();
            }
        });
    }

    @Override
    public void showFab(boolean showFab) {
        if (showFab) {
            // Only animates when the button is not already visible, so repeated calls while it is
            // shown do not replay the animation.
            if (mFab.getVisibility() != View.VISIBLE) {
                scaleFab();
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            mFab.setVisibility(View.GONE);
        }

    }

    private void scaleFab() {
        // The button is made visible before startAnimation, so it appears through the scale_in
        // animation on its first visible frame.
        mFab.setVisibility(View.INVISIBLE);
        Animation mAnimation = AnimationUtils.loadAnimation(getAlarmActivity(), R.anim.scale_in);
        mFab.setVisibility(View.VISIBLE);
        mFab.startAnimation(mAnimation);
    }

    @Override
    public void initializeRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // A new adapter is made on each call, so any items set earlier are dropped until
        // setListItems runs again.
        initializeAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    public void launchAddItemFragment() {
    }

    public void launchEditItemFragment(final DigitalLockerItem digitalLockerItem) {
    }

    public void setListItems(final List<DigitalLockerItem> items) {
        // Posted to the UI thread because the adapter and RecyclerView may only be changed there,
        // while callers may be on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // notifyDataSetChanged rebinds all rows, since no finer change information is
                // available.
                mAdapter.setItems(items);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    public void setNoItemsTextVisible(boolean visible) {
        if (visible) {
            mNoItemsText.setVisibility(View.VISIBLE);
        } else {
            mNoItemsText.setVisibility(View.GONE);
        }
    }

    public void setProgressBarVisible(boolean visible) {
        if (visible) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the list given by setListItems; it is null before the first call.
     */
    private class DigitalLockerSetupWizardAdapter extends RecyclerView.Adapter<DigitalLockerSetupWizardAdapter.ViewHolder> {
        private List<DigitalLockerItem> digitalLockerItems;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.digital_locker_list_item, parent, false);

            ViewHolder vh = new ViewHolder(itemLayout);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // Position indexes straight into the current list, so it must match the size that
            // getItemCount reported.
            final DigitalLockerItem item = digitalLockerItems.get(position);

            viewHolder.glyph.setImageResource(R.drawable.icn_warning);
            viewHolder.itemName.setText(item.getItemName());
            // Field 1 holds the manufacturer, field 2 the model
            viewHolder.manufacturer.setText(item.getFieldsMap().get(1).getValue());
            viewHolder.model.setText(item.getFieldsMap().get(2).getValue());

            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is reset on every bind, so a recycled row reports the position
                    // it was last bound to, e.g. row view reused for item 5 reports 5.
                    getPresenter().itemClicked(position);
                }
            });
        }

        public void setItems(List<DigitalLockerItem> items) {
            this.digitalLockerItems = items;
        }

        @Override
        public int getItemCount() {
            // Returning 0 for a null list lets the RecyclerView lay out before any items arrive.
            return digitalLockerItems == null ? 0 : digitalLockerItems.size();
        }

        /**
         * Caches the child view lookups, so findViewById runs once per inflated row rather than on
         * every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout view;
            private ImageView glyph;
            private TextView itemName;
            private TextView manufacturer;
            private TextView model;

            public ViewHolder(LinearLayout v) {
                super(v);
                view = v;
                glyph = (ImageView)v.findViewById(R.id.item_glyph);
                itemName = (TextView)v.findViewById(R.id.item_name);
                manufacturer = (TextView)v.findViewById(R.id.item_manufacturer);
                model = (TextView)v.findViewById(R.id.item_model);
            }
        }
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        // Same string resource as getTitleString.
        return R.string.digital_locker;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // A new checker object is returned on each call.
        return new DigitalLockerPermissionsChecker();
    }

}
