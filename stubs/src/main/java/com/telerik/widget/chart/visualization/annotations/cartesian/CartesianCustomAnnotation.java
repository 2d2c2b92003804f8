// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): an annotation at a point given by a value on each axis, drawn by a custom renderer.
package com.telerik.widget.chart.visualization.annotations.cartesian;

import com.telerik.widget.chart.engine.decorations.annotations.custom.CustomAnnotationRenderer;
import com.telerik.widget.chart.visualization.common.CartesianAxis;

public class CartesianCustomAnnotation {

    private final CartesianAxis mFirstAxis;
    private final CartesianAxis mSecondAxis;
    private final Object mFirstValue;
    private final Object mSecondValue;
    private final Object mContent;
    private CustomAnnotationRenderer mContentRenderer;
    private int mZIndex;

    public CartesianCustomAnnotation(CartesianAxis firstAxis, CartesianAxis secondAxis, Object firstValue,
                                     Object secondValue, Object content) {
        mFirstAxis = firstAxis;
        mSecondAxis = secondAxis;
        mFirstValue = firstValue;
        mSecondValue = secondValue;
        mContent = content;
    }

    public void setContentRenderer(CustomAnnotationRenderer renderer) {
        mContentRenderer = renderer;
    }

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
    }
}
