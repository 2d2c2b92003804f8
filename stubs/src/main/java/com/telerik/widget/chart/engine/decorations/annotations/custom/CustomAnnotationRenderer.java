// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): measures and draws the content of a custom annotation.
package com.telerik.widget.chart.engine.decorations.annotations.custom;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.telerik.android.common.math.RadRect;
import com.telerik.android.common.math.RadSize;

public interface CustomAnnotationRenderer {

    RadSize measureContent(Object content);

    void render(Object content, RadRect layoutSlot, Canvas canvas, Paint paint);
}
