/*
 * Compound view showing an energy graph image, a progress bar and a colour legend list, all
 * inflated from one layout. init inflates the layout and binds a legend adapter to a backing list
 * this view owns. updateGraphAndLegend then shows the bitmap, hides the progress bar and refills
 * that list. A listener can be told after each measure pass.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.EnergyLegendListItem;

import java.util.ArrayList;
import java.util.List;

public class EnergyUsageView extends RelativeLayout {

	private ImageView mImageView;
	private ProgressBar mProgressBar;
    private ArrayList<EnergyLegendListItem> mLegendItems;
    private EnergyLegendItemAdapter mLegendItemAdapter;
	private OnMeasureListener mOnMeasureListener;

    public EnergyUsageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor init is skipped, so the child references stay null there.
        if (!isInEditMode()) {
        init();
    	}
    }

    public EnergyUsageView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	if (!isInEditMode()) {
    	init();
    	}
    }

    public EnergyUsageView(Context context) {
        super(context);
        if (!isInEditMode()) {
        init();
    	}
    }
    
    public void setOnMeasureListener(OnMeasureListener listener) {
        mOnMeasureListener = listener;
    }

    public interface OnMeasureListener {
        void onMeasureListenerEvent();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Fires on every measure pass, which may run more than once per layout.
    if(mOnMeasureListener!=null){
        mOnMeasureListener.onMeasureListenerEvent();
    }
    }
	
	private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view adds the layout's children directly under this RelativeLayout.
        inflater.inflate(R.layout.energy_usage_view, this, true);
       
        mImageView = (ImageView) findViewById(R.id.energy_usage_graph);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        ListView legendList = (ListView) findViewById(R.id.energy_usage_sliding_drawer_content);
        
		mLegendItems = new ArrayList<EnergyLegendListItem>();
        // The adapter is given mLegendItems itself, so later changes to that list appear in the
        // list view once the adapter is notified.
        mLegendItemAdapter = new EnergyLegendItemAdapter(getContext(), R.layout.energy_legend_item, mLegendItems);
        legendList.setAdapter(mLegendItemAdapter);

        mLegendItemAdapter.notifyDataSetChanged();
    }
	
	public void updateGraphAndLegend(Bitmap bitmap, ArrayList<EnergyLegendListItem> items) {
		mImageView.setImageBitmap(bitmap);
		mProgressBar.setVisibility(View.GONE);
		
		// Replaces rather than appends the legend; passing a null list makes addAll throw.
		mLegendItems.clear();
		mLegendItems.addAll(items);
		mLegendItemAdapter.notifyDataSetChanged();
	}

	private class EnergyLegendItemAdapter extends ArrayAdapter<EnergyLegendListItem> {
		
        private int mmResource;

        public EnergyLegendItemAdapter(Context context, int resource, List<EnergyLegendListItem> objects) {
            super(context, resource, objects);
            mmResource = resource;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // All rows are disabled, so legend entries cannot be clicked or selected.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View settingItem;

            // Reuses the recycled row when there is one and inflates a new row only when there is
            // none.
            if (convertView == null) {
                String inflater = Context.LAYOUT_INFLATER_SERVICE;
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(inflater);
                settingItem = layoutInflater.inflate(mmResource, parent, false);
            } else {
                settingItem = convertView;
            }

            EnergyLegendListItem item = getItem(position);
            TextView rowText = (TextView) settingItem.findViewById(R.id.row_text);
            TextView rowColor =(TextView) settingItem.findViewById(R.id.row_color);
            
            // The item colour must be hex digits without a leading '#', or parseColor throws. Text
            // and background share that colour, so the swatch shows as a solid block.
            rowColor.setTextColor(Color.parseColor("#"+item.getColor()));
            rowColor.setBackgroundColor(Color.parseColor("#"+item.getColor()));
            rowText.setText(item.getText());

            return settingItem;
        }

    }
}
