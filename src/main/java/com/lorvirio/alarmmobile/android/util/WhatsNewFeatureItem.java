/*
 * Immutable value that pairs a feature with the title, description and icon shown for it, and asks
 * that feature, using app resources, whether it is available.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.res.Resources;

public class WhatsNewFeatureItem {
   public final WhatsNewFeature feature;
   public final String title;
   public final String description;
   public final int icon;

   public WhatsNewFeatureItem(WhatsNewFeature feature, String title, String description, int icon) {
      this.feature = feature;
      this.title = title;
      this.description = description;
      this.icon = icon;
   }

   /**
    * Delegates to the wrapped feature, so a null feature throws a NullPointerException here.
    */
   public boolean isAvailable(Resources res) {
      return feature.isAvailable(res);
   }
}
