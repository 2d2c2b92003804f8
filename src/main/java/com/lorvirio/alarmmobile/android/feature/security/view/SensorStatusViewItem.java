/*
 * Renders one sensor row for the sensors footer list by inflating sensor_status_item into itself.
 * setUp fills in the sensor name and glyph, colouring both with the open or closed colour, and
 * sets the row's own layout parameters.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.webservice.response.ActiveSensor;

public class SensorStatusViewItem extends LinearLayout {

    private TextView mRowText;
    private ImageView mRowGlyph;

    public SensorStatusViewItem(Context context) {
        super(context);

        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.sensor_status_item, this);

        mRowText = (TextView) view.findViewById(R.id.row_text);
        mRowGlyph = (ImageView) view.findViewById(R.id.row_glyph);
    }

    /**
     * Call after construction for each sensor. It replaces the row's layout params with
     * wrap-content size, 6 dp top and bottom margins and zero start and end margins.
     */
    public void setUp(ActiveSensor activeSensor) {
        // Device status 3 means the sensor is open
        int colorRes = activeSensor.getDeviceStatus() == 3 ? R.color.open_sensor_glyph : R.color.closed_sensor_glyph;

        mRowText.setText(activeSensor.getActiveSensorName());
        mRowText.setTextColor(getResources().getColor(colorRes));

        mRowGlyph.setImageResource(activeSensor.getSensorGlyphFromDevice());
        // The glyph is tinted with the same colour as the text.
        BrandingUtils.setImageViewTint(mRowGlyph, getResources().getColor(colorRes));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ScreenUtils.dpToPixels(6.0F), 0, ScreenUtils.dpToPixels(6.0F));
        lp.setMarginStart(0);
        lp.setMarginEnd(0);
        setLayoutParams(lp);

        this.setOrientation(LinearLayout.HORIZONTAL);
    }
}
