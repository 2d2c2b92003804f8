/*
 * Dashboard card that lists remote temperature sensors in a RecyclerView and styles each row from
 * its reading and state. init builds the list and adapter, then creates the presenter and attaches
 * this fragment as its view. The base card asks shouldRefreshCard and doRefreshCard, and both are
 * passed on to the presenter. The presenter pushes a sensor list back through
 * setTemperatureSensorsAdapter or hides the card through showHideCard. The card counts as having
 * data only when the cached dashboard response enables it, and onDestroyView detaches the
 * presenter.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.view.ListDividerNoLineAtLastItemDecorator;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class CardTemperatureSensorsFragment extends AlarmCardFragment implements CardTemperatureSensorsView, ReorderableCard
{
    private RecyclerView mRecyclerView;
    private TemperatureSensorItemAdapter mTemperatureSensorItemAdapter;
    /**
     * Created in init, so it is null until the content view has been set up.
     */
    private CardTemperatureSensorsPresenterImpl mPresenter;

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new TemperatureSensorsPermissionChecker();
    }

    @Override
    public int getContainerId()
    {
        return R.id.card_temperature_sensors_container;
    }

    @Override
    public int getContainerParentId()
    {
        return R.id.dashboard_card_container;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.temperature_sensors_layout;
    }

    /**
     * The adapter is created before the presenter attaches this view, because
     * setTemperatureSensorsAdapter writes to it and needs it to exist.
     */
    @Override
    protected void init(final View containerView)
    {
        mRecyclerView = (RecyclerView) containerView.findViewById(R.id.temperature_sensor_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        mRecyclerView.addItemDecoration(new ListDividerNoLineAtLastItemDecorator(getMainActivity()));

        mTemperatureSensorItemAdapter = new TemperatureSensorItemAdapter();
        mRecyclerView.setAdapter(mTemperatureSensorItemAdapter);

        mPresenter = new CardTemperatureSensorsPresenterImpl(getApplicationInstance());
        mPresenter.attachView(this);
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    @Override
    protected boolean shouldShowHeaderArrow()
    {
        return false;
    }

    @Override
    public int getCardTitleResource()
    {
        return R.string.remote_temp_sensors;
    }

    @Override
    public int getCardTypeEnum()
    {
        return 26;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // mPresenter stays null if init never ran, so the detach is guarded.
        if(mPresenter != null)
        {
            mPresenter.detachView();
        }
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return null;
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        // The presenter compares the cached thermostat list with the last one it saw and remembers
        // the new one.
        return mPresenter.shouldRefreshCard();
    }

    @Override
    protected void doRefreshCard()
    {
        mPresenter.doRefreshCalled();
    }

    @Override
    public void showHideCard(final boolean showCard)
    {
        super.toggleCard(showCard);
    }

    /**
     * Swaps the whole list and redraws every row; the adapter keeps the given list reference, not
     * a copy of it.
     */
    @Override
    public void setTemperatureSensorsAdapter(final ArrayList<RemoteTemperatureSensorItem> thermostatsList)
    {
        mTemperatureSensorItemAdapter.setTemperatureSensorItems(thermostatsList);
        mTemperatureSensorItemAdapter.notifyDataSetChanged();
    }

    @Override
    public Class getCardDataClass()
    {
        return GetDashboardResponse.class;
    }

    /**
     * Expects a GetDashboardResponse, the type named by getCardDataClass, so the cast fails on any
     * other type; a null response means no data.
     */
    @Override
    public <T extends BaseResponse> boolean cardHasData(final T object)
    {
        return object != null && ((GetDashboardResponse) object).showRemoteTempSensorMobileAppCard();
    }

    @Override
    public String getPresenterKey()
    {
        return null;
    }

    /**
     * Returns null; the presenter is built directly in init instead.
     */
    @Override
    public CardTemperatureSensorsPresenter createPresenter()
    {
        return null;
    }

    @Override
    public Locale getViewLocale()
    {
        return null;
    }

    @Override
    public Context getViewContext()
    {
        return getMainActivity();
    }

    /**
     * A lost connection is ignored, and the rows already shown stay as they are.
     */
    @Override
    public <T extends BaseTokenRequest> void onNoConnection(final T request)
    {
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        // Reads the ids of the temperature sensors currently being polled from the application's
        // polling manager.
        return getApplicationInstance().getUberPollingManager().getPollingTemperatureSensorIds();
    }

    /**
     * Holds a list reference set from outside, so callers must notify it after setting a list, as
     * setTemperatureSensorsAdapter does.
     */
    private class TemperatureSensorItemAdapter extends RecyclerView.Adapter<TemperatureSensorItemAdapter.ViewHolder>
    {
        /**
         * Null until the first list arrives, and getItemCount then reports zero rows, so nothing
         * is bound.
         */
        private ArrayList<RemoteTemperatureSensorItem> mTemperatureSensorItems;

        public TemperatureSensorItemAdapter()
        {
        }

        public void setTemperatureSensorItems(final ArrayList<RemoteTemperatureSensorItem> temperatureSensorItems)
        {
            mTemperatureSensorItems = temperatureSensorItems;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
        {
            // attachToRoot is false because the RecyclerView adds the row itself.
            RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.temperature_sensor_row, parent, false);

            return new ViewHolder(itemLayout);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position)
        {
            final RemoteTemperatureSensorItem rawItem = mTemperatureSensorItems.get(position);

            holder.mmName.setText(rawItem.getDescription());
            // A reading of -1 with no real value shows the no-reading string inside the x_degrees
            // format. A -1 that has a real value is still formatted as a temperature using the
            // step value.
            holder.mmValue.setText(String.format(getString(R.string.x_degrees),
                    (rawItem.getCurrentTempConverted() == -1 && !rawItem.hasRealValue()) ? getString(R.string.temperature_sensor_no_reading) : ThermostatUtils.formatSetpointWithStepValue(rawItem.getCurrentTempConverted(), rawItem.getStepValue())));

            // A pending update takes precedence over the threshold state: the icon hides, a
            // spinner shows and both texts turn grey until the item reports that no command was
            // sent.
            if (rawItem.updateCommandWasSent())
            {
                holder.mmImage.setVisibility(View.GONE);
                holder.mmProgressBar.setVisibility(View.VISIBLE);
                holder.mmName.setTextColor(getColor(R.color.black_60));
                holder.mmValue.setTextColor(getColor(R.color.black_20));
            }
            else
            {
                holder.mmProgressBar.setVisibility(View.GONE);

                // Red alert styling also needs a real value, so an out-of-threshold flag on a
                // sensor without a reading stays grey.
                if(rawItem.isTemperatureOutsideOfThreshold() && rawItem.hasRealValue())
                {
                    holder.mmImage.setVisibility(View.VISIBLE);
                    holder.mmName.setTextColor(getColor(R.color.adc_accent_red));
                    holder.mmValue.setTextColor(getColor(R.color.adc_accent_red));
                    BrandingUtils.setImageViewTint(holder.mmImage, getColor(R.color.adc_accent_red));
                }
                else
                {
                    // Every branch sets visibility and both text colors, because a recycled holder
                    // keeps the styling of the row it last showed.
                    holder.mmImage.setVisibility(View.GONE);
                    holder.mmName.setTextColor(getColor(R.color.black_60));
                    holder.mmValue.setTextColor(getColor(R.color.black_40));
                }
            }
        }

        @Override
        public int getItemCount()
        {
            return (mTemperatureSensorItems != null) ? mTemperatureSensorItems.size() : 0;
        }

        /**
         * Caches the four row views, looked up once for each inflated row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            private TextView mmName;
            private TextView mmValue;
            private ImageView mmImage;
            private ProgressBar mmProgressBar;

            public ViewHolder(final RelativeLayout v)
            {
                super(v);
                mmName = (TextView) v.findViewById(R.id.temperature_sensors_name);
                mmValue = (TextView) v.findViewById(R.id.temperature_sensors_value);
                mmImage = (ImageView) v.findViewById(R.id.temperature_sensors_icon);
                mmProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
            }
        }
    }
}
