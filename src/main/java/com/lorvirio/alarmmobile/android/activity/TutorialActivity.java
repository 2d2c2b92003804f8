/*
 * Builds the pages of a swipeable tutorial from resource arrays. The page count is the length of
 * the title array, and each page's title, subtitle and image come from the same index in three
 * parallel arrays. The first page uses its own text-only layout. Every other page gets an image
 * over the branding colour, loaded once as is and loaded again scaled after layout gives the view
 * a real height. The last page also has its shadow made transparent, and each built page is
 * appended in order to mmPages.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.squareup.picasso.Picasso;

public class TutorialActivity extends BaseTutorialActivity {
    @Override
    protected int getPageCount() {
        // The subtitle and image arrays are read with the same indices as this title array, so
        // each must have at least as many entries or page building throws
        // ArrayIndexOutOfBoundsException.
        return getResources().getStringArray(R.array.tutorial_title_resources).length;
    }

    /**
     * Copies drawable references out of a typed array into plain ints so they can still be read by
     * layout listeners after the TypedArray is recycled; an entry that is not a resource becomes
     * 0.
     */
    private int[] typedArrayToResourceIdArray(final int typedArrayId) {
        TypedArray ar = getResources().obtainTypedArray(typedArrayId);
        int len = ar.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; ++i) {
            resIds[i] = ar.getResourceId(i, 0);
        }
        // Recycled once every id is copied, because the TypedArray must not be read after this
        // call.
        ar.recycle();
        return resIds;
    }

    /**
     * Null or empty text hides the TextView with GONE, so it takes no layout space instead of
     * leaving a blank gap.
     */
    private void showHideText(View view, int viewResourceId, String text) {
        if (!StringUtils.isNullOrEmpty(text)){
            ((TextView)view.findViewById(viewResourceId)).setText(text);            
        } else {
            ((TextView)view.findViewById(viewResourceId)).setVisibility(View.GONE);
        }
    }

    @Override
    protected TutorialPagerAdapter getPagerAdapter() {
        return new TutorialPagerAdapter() {
            @Override
            protected void populatePages() {
                //fetch text to display for each page
                String[] titleStrings = getResources().getStringArray(R.array.tutorial_title_resources);
                String[] subtitleStrings = getResources().getStringArray(R.array.tutorial_subtitle_resources);
                final int[] drawableResources = typedArrayToResourceIdArray(R.array.tutorial_image_resources);
                
                // getPageCount() reads the title array again on every pass, so pages built always
                // match the title count.
                for (int i = 0; i < getPageCount(); i++) {
                    // A final copy of the index for the anonymous layout listener, which cannot
                    // capture the changing loop variable i.
                    final int position = i;
                    View page;//special case for first screen - own layout, no image
                    if(i == 0){
                        // Inflated against mTutorialContent only for its layout params
                        // (attachToRoot false); the page is added later through mmPages.
                        page = mmInflater.inflate(R.layout.tutorial_first_page_content, mTutorialContent, false);
                        showHideText(page, R.id.tutorial_page_title_text, titleStrings[i]);
                        showHideText(page, R.id.tutorial_page_subtitle_text,subtitleStrings[i]);                        
                    } else {
                        page = mmInflater.inflate(R.layout.tutorial_page_content, mTutorialContent, false);
                        showHideText(page, R.id.tutorial_page_title_text, titleStrings[i]);
                        showHideText(page, R.id.tutorial_page_subtitle_text,subtitleStrings[i]);
    
                        //The last page gets a transparent shadow background.
                        if (i == getPageCount() - 1) {
                            // Colour 0 is ARGB with zero alpha, which makes the shadow fully
                            // transparent.
                            page.findViewById(R.id.tutorial_page_shadow).setBackgroundColor(0);
                        }
    
                        final ImageView contentImage = (ImageView) page.findViewById(R.id.tutorial_page_content_image);
                        // The branding colour shows behind the picture wherever the scaled image
                        // leaves space, for example the side bands left by centerInside.
                        contentImage.setBackgroundDrawable(new ColorDrawable(getApplicationInstance().getBrandingManager().getBrandingColor()));
    
                        //Load unscaled first; it is fitted once the layout has a height.
                        Picasso.with(getBaseContext()).load(drawableResources[i])
                            .into(contentImage);
    
                        //Wait until the layout's drawn to make sure height is actual set and not 0.
                        contentImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Height is 0 until the view has been laid out, and the fitted
                                // load needs a real size, so the listener keeps waiting until a
                                // pass reports a positive height.
                                if(contentImage.getHeight() > 0){
                                    Picasso.with(getBaseContext()).load(drawableResources[position]).fit().centerInside().into(contentImage);
                                    //NOTE: This callback is not a one shot, it will be called many times. Remove it here so it 
                                    //does not get called again.
                                    contentImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
                                }
                            }
                        });    
                    }
                    mmPages.add(page);
                }
            }
        };
    }   
}
