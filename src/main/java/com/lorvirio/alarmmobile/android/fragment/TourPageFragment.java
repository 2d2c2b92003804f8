/*
 * Shows one page of the app tour, chosen by the position and last-page flag passed in the fragment
 * arguments. Titles, subtitles and images come from three parallel resource arrays indexed by that
 * position. One position past the last title, and only when the last-page flag is set, an ending
 * page with a dealer link and a back-to-login button is shown instead. On content pages a layout
 * listener shrinks the image once the view is measured, if the bitmap is taller than the space the
 * layout gives it.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.activity.AlarmWebViewActivity;
import com.lorvirio.alarmmobile.android.activity.TourActivity;
import com.lorvirio.alarmmobile.android.net.R;

public class TourPageFragment extends Fragment {

	/**
	 * Page index from the PAGE_POSITION argument; it indexes the title, subtitle and image arrays,
	 * or, when it equals the title count, selects the ending page.
	 */
	private int mPosition;
	/**
	 * Hosting activity, cast once in onCreate; the ending page's buttons use it to start the web
	 * view and to close the tour.
	 */
	private TourActivity mTour;
	private boolean mShowLastPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPosition = getArguments().getInt("PAGE_POSITION");
		mShowLastPage = getArguments().getBoolean("SHOW_LAST_PAGE");
		mTour = (TourActivity) getActivity();
	}

	/**
	 * Turns a typed-array resource into plain resource ids, using 0 for any entry that is not a
	 * resource; the typed array is recycled before the ids are returned.
	 */
	private int[] typedArrayToResourceIdArray(int tourImageResourcesIds) {
		TypedArray ar = getResources().obtainTypedArray(tourImageResourcesIds);
		int len = ar.length();
		int[] resIds = new int[len];
		for (int i = 0; i < len; i++) {
			resIds[i] = ar.getResourceId(i, 0);
		}
		ar.recycle();
		return resIds;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String[] titleResources = getResources().getStringArray(R.array.tour_title_resources);
		String[] subtitleResources = getResources().getStringArray(R.array.tour_subtitle_resources);
		int[] drawableResources = typedArrayToResourceIdArray(R.array.tour_image_resources);

		View page;
		// With four titles, positions 0 to 3 are content pages and position 4 is the ending page
		// only if SHOW_LAST_PAGE is true.
		if ((mPosition == titleResources.length) && (mShowLastPage)) {
			page = inflater.inflate(R.layout.tour_ending_content, container, false);

			page.findViewById(R.id.tour_find_a_dealer).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mTour, AlarmWebViewActivity.class);
					intent.setData(Uri.parse(AlarmMobileSettings.clsUrl));
					startActivity(intent);
				}
			});

			Button back = (Button) page.findViewById(R.id.tour_back_to_login);
			// A custom branding color only recolors the back button's text: the branding color
			// while pressed and opaque black otherwise.
			if (((AlarmMobile) getActivity().getApplicationContext()).getBrandingManager().hasCustomBrandingColor()) {
				int brandingColor =  ((AlarmMobile)getActivity().getApplication()).getBrandingManager().getBrandingColor();
				int[][] states = new int[][] {
					new int[]{ android.R.attr.state_pressed},
					new int[]{ -android.R.attr.state_pressed}
				};

				int[] colors = new int[] {
					brandingColor,
					0xff000000
				};

				ColorStateList stateList = new ColorStateList(states, colors);
				back.setTextColor(stateList);
			}

			back.setText(Html.fromHtml(getString(R.string.tour_get_started_back)));
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mTour.finish();
				}
			});
		} else {
			page = inflater.inflate(R.layout.tour_page_content, container, false);

			((TextView) page.findViewById(R.id.tour_page_content_title)).setText(titleResources[mPosition]);
			((TextView) page.findViewById(R.id.tour_page_content_subtitle)).setText(subtitleResources[mPosition]);

			final ImageView contentImage = (ImageView) page.findViewById(R.id.tour_page_content_image);
			// The image background is always filled with the branding color, with or without a
			// custom brand.
			contentImage.setBackgroundDrawable(new ColorDrawable(((AlarmMobile)getActivity().getApplication()).getBrandingManager().getBrandingColor()));

			contentImage.setImageResource(drawableResources[mPosition]);

			// Use inital drawable padding if image fits into the area provided by the layout, otherwise scale down the image and padding.
			contentImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Height is 0 until the view has been measured, so the check waits for a
					// layout pass that has real dimensions.
					if (contentImage.getHeight() > 0) {
						Drawable drawable = contentImage.getDrawable();

						if (drawable != null) {
							Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();

							// Scaling happens only when the bitmap is taller than the view, and
							// the listener is removed only in that case; while the image fits, the
							// listener stays registered and runs on each layout pass.
							if (bmp.getHeight() > contentImage.getHeight()) {								
								// Example: density 2, view height 300, bitmap 400x600 gives
								// vPadding round(7*2*300/600)=7, height 300-14=286 and width
								// round(286*400/600)=191.
								final int vPadding = Math.round(7.0F *
										getResources().getDisplayMetrics().density * contentImage.getHeight() / bmp.getHeight());

								final int newHeight = contentImage.getHeight() - (vPadding * 2);
								final int newWidth = Math.round((newHeight * ((float)1.0 * bmp.getWidth() / bmp.getHeight())));

								contentImage.getLayoutParams().height = newHeight;
								contentImage.getLayoutParams().width = newWidth;
								contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

								contentImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
						}
					}
				}
			});
		}

		return page;
	}
}
