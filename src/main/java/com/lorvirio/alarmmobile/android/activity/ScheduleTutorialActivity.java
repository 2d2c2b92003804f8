/*
 * Shows a four-page tutorial of scheduling tips on top of BaseTutorialActivity, pairing each
 * page's description string with an image. It records the schedule tutorial as completed in the
 * session settings as soon as the screen is created.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;

/**
 * Displays tips on how to use smartphone scheduling features.
 */
public class ScheduleTutorialActivity extends BaseTutorialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks completion on creation rather than when Done is pressed, so leaving with Skip also
        // counts.
        getApplicationInstance().getSessionInfoAdapter().setScheduleTutorialCompleted(true);
    }

    @Override
    protected int getPageCount() {
        // Must not exceed the length of the two resource arrays in populatePages, which are
        // indexed by page.
        return 4;
    }

    @Override
    protected TutorialPagerAdapter getPagerAdapter() {
        return new TutorialPagerAdapter() {

            @Override
            protected void populatePages() {
                int[] titleResources = {R.string.schedule_tutorial_description_1,
                        R.string.schedule_tutorial_description_2,
                        R.string.schedule_tutorial_description_3,
                        R.string.schedule_tutorial_description_4};

                int[] drawableResources = {R.drawable.schedule_tutorial_1,
                        R.drawable.schedule_tutorial_2,
                        R.drawable.schedule_tutorial_3,
                        R.drawable.schedule_tutorial_4};

                for (int i = 0; i < getPageCount(); i++) {
                    // Inflated against the pager for its layout params but not attached. The
                    // adapter adds each view when the pager asks for it.
                    View page = mmInflater.inflate(R.layout.schedule_tutorial_page_content,
                            mTutorialContent, false);
                    ((TextView) page.findViewById(R.id.tutorial_image_description)).setText(titleResources[i]);
                    ImageView contentImage = (ImageView) page.findViewById(R.id.tutorial_page_content_image);
                    contentImage.setImageResource(drawableResources[i]);

                    mmPages.add(page);
                }
            }
        };
    }
}
