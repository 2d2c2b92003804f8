/*
 * Renders one doorbell card in a RecyclerView and sends taps on its start glyph to a
 * DoorbellListener. showCameraPreviewDefault hides the glyph container and sets the default
 * preview image. If the listener reports streaming permission, it then loads a live frame for the
 * selected customer and the camera's MAC into the preview. Otherwise it shows the no-permission
 * text instead. The listener also serves as the Fragment for the image download, so any
 * implementation must be a Fragment.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

class DoorbellPageViewHolder extends RecyclerView.ViewHolder {

    private final DoorbellListener mDoorbellListener;
    private final View mShadow;
    private ImageView mDoorbellPreviewImage;
    private ProgressBar mImageProgressBar;
    private TextView mNoPermissionTextView;
    private final RelativeLayout mDoorbellGlyphContainer;

    /**
     * Looks up every child view once so that binding a card later does no further lookups; the
     * listener is kept for both click handling and permission checks.
     */
    DoorbellPageViewHolder(View itemView, DoorbellListener videoListener) {
        super(itemView);
        mDoorbellListener = videoListener;
        mDoorbellPreviewImage = (ImageView) itemView.findViewById(R.id.video_card_camera_frame);
        mImageProgressBar = (ProgressBar) itemView.findViewById(R.id.video_card_camera_progress_bar);
        mNoPermissionTextView = (TextView) itemView.findViewById(R.id.video_no_live_video_permissions_text_view);
        mDoorbellGlyphContainer = (RelativeLayout) itemView.findViewById(R.id.video_card_camera_start_layout);
        mShadow = itemView.findViewById(R.id.shadow);

        ImageView mDoorbellGlyph = (ImageView) itemView.findViewById(R.id.video_card_camera_start_glyph);
        mDoorbellGlyph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDoorbellListener.startDoorbellStreamActivity();
            }
        });
    }

    void showCameraPreviewDefault(CameraListItem cameraItem) {
        // The glyph is hidden before loading starts; the loader receives the glyph container as
        // one of its displaying views.
        mDoorbellGlyphContainer.setVisibility(View.GONE);
        mDoorbellPreviewImage.setImageResource(R.drawable.video_card_default_camera_preview);

        // Permission is checked again on each bind, so the same card can switch between preview
        // and no-permission text.
        if (mDoorbellListener.hasStreamingPermission()) {
            // The listener is cast to Fragment, so an implementation that is not a Fragment throws
            // ClassCastException here.
            AlarmMobile.getApplicationInstance().getUrlBuilder()
                .getLiveVideoFrameUrl(AlarmMobile.getApplicationInstance().getSelectedCustomerId(), cameraItem.getMacAddress())
                .downloadDrawableWith((Fragment) mDoorbellListener)
                .placeholder(R.drawable.video_card_default_camera_preview)
                .loadingViews(mImageProgressBar)
                .displayingViews(mShadow, mDoorbellGlyphContainer)
                .crossFade()
                .into(mDoorbellPreviewImage);
        } else {
            showInsufficientStreamingPermissions();
        }
    }

    /**
     * The image is made INVISIBLE rather than GONE, so it keeps its layout space under the text.
     * This method leaves the glyph container as it is.
     */
    private void showInsufficientStreamingPermissions() {
        mNoPermissionTextView.setVisibility(View.VISIBLE);
        mDoorbellPreviewImage.setVisibility(View.INVISIBLE);
        mImageProgressBar.setVisibility(View.GONE);
    }

    /**
     * Also hides the glyph container; use this when the card is shown without going through
     * showCameraPreviewDefault.
     */
    void showInsufficientStreamingPermissionsTextView() {
        mDoorbellGlyphContainer.setVisibility(View.GONE);
        showInsufficientStreamingPermissions();
    }

    public interface DoorbellListener {
        void startDoorbellStreamActivity();

        boolean hasStreamingPermission();
    }
}
