/*
 * A Parcelable with no state: writeToParcel writes nothing and CREATOR reads nothing, returning a
 * new instance, so it travels through a Parcel only as an empty object.
 */
package com.mivorio.dev623844.app687125;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

	private AudioItem() {
	}
	
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
    }

    //region Parcelable implementation

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
    	
        public AudioItem createFromParcel(Parcel in) {
        	return new AudioItem();
        }

        public AudioItem[] newArray(int size) {
        	return new AudioItem[size];
        }
    };

    //endregion
}
