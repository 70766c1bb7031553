/*
 * Holds no fields, so writeToParcel stores nothing and CREATOR rebuilds an instance through the
 * private constructor without reading from the parcel.
 */
package com.mivorio.dev588515.app818946;

import android.os.Parcel;
import android.os.Parcelable;

// Parcelable audio item without any state
public final class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(final Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(final int size) {
            return new AudioItem[size];
        }
    };

    /**
     * Private, so new instances come only from CREATOR.
     */
    private AudioItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }

}
