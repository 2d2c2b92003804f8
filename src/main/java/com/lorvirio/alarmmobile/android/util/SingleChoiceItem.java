/*
 * Defines a parcelable option for a single-choice list, carrying its label text, a parcelable
 * value and an icon.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Parcelable;

public interface SingleChoiceItem extends Parcelable {
   String getString();
   Parcelable getValue();
   int getIcon();
}
