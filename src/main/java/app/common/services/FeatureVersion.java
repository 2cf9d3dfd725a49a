/*
 * Parcelable pair of a feature name and a version. The version is a long that falls back to a
 * deprecated int when the long is -1. Equality and hashing use the name and the resolved version,
 * so (name, 5, -1) equals (name, 0, 5), since both resolve to 5. writeToParcel writes the name,
 * the int and the resolved long as fields 1 to 3, and FeatureVersionCreator reads them back.
 */
package app.common.services;

import android.os.Parcel;
import android.os.Parcelable;

import internal.ObjectHelper;
import parcel.AbstractSafeParcelable;
import parcel.ParcelWriter;

public class FeatureVersion extends AbstractSafeParcelable {
    /**
     * The Android framework uses this to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<FeatureVersion> CREATOR = new FeatureVersionCreator();
    private final String name;
    @Deprecated
    private final int legacyVersion;
    private final long longVersion;

    public FeatureVersion(String name, int legacyVersion, long longVersion) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.longVersion = longVersion;
    }

    @Override
    public boolean equals(Object object) {
        if(object instanceof FeatureVersion) {
            FeatureVersion other = (FeatureVersion)object;
            // Null-safe name comparison: two null names count as equal.
            if((this.getName() != null && this.getName().equals(other.getName()) ||
                    this.getName() == null && other.getName() == null) && this.getVersion() == other.getVersion()) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return ObjectHelper.hash(this.getName(), this.getVersion());
    }

    public String getName() {
        return this.name;
    }

    // -1 means no long version was given, so the legacy int version applies
    public long getVersion() {
        return this.longVersion == -1L?(long)this.legacyVersion:this.longVersion;
    }

    @Override
    public String toString() {
        return ObjectHelper.toStringHelper(this).add("name", this.getName()).add("version", this.getVersion()).toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeString(parcel, 1, this.getName(), false);
        ParcelWriter.writeInt(parcel, 2, this.legacyVersion);
        // The resolved version is written, so a -1 long is replaced by the legacy int and the
        // rebuilt object's getVersion matches this one's.
        ParcelWriter.writeLong(parcel, 3, this.getVersion());
        ParcelWriter.finishObject(parcel, start);
    }
}
