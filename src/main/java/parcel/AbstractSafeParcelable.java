/*
 * Parcelable base reporting no special contents, leaving writing and CREATOR to subclasses.
 */
package parcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
