/*
 * Draggable scene row: the base constructor finds the container and drag handle through the ids
 * given here, then this constructor finds the scene's icon and name views.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;

public class SceneDraggableViewHolder extends AlarmBaseDraggableItemViewHolder {
    public ImageView mSceneIcon;
    public TextView mSceneName;

    public SceneDraggableViewHolder(View itemView) {
        super(itemView);

        mSceneIcon = (ImageView) itemView.findViewById(R.id.scene_image);
        mSceneName = (TextView) itemView.findViewById(R.id.scene_name);
    }

    /**
     * Called from the base constructor before this class's fields exist, so it only returns a
     * constant.
     */
    @Override
    protected int getContainerResourceId() {
        return R.id.container;
    }

    @Override
    protected int getDragHandleResourceId() {
        return R.id.drag_handle;
    }
}
