/*
 * Rebuilds a FeatureVersion from a Parcel by reading tagged fields, in any order, until the
 * object's end offset.
 */
package app.common.services;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class FeatureVersionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String name = null;
        int legacyVersion = 0;
        // -1 is the value getVersion treats as absent, so a parcel with no field 3 falls back to
        // the legacy int.
        long longVersion = -1L;

        while(parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch(ParcelReader.getFieldId(header)) {
                case 1:
                    name = ParcelReader.createString(parcel, header);
                    break;
                case 2:
                    legacyVersion = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    longVersion = ParcelReader.readLong(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped, so a parcel that carries extra fields still
                    // parses.
                    ParcelReader.skipUnknownField(parcel, header);
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        return new FeatureVersion(name, legacyVersion, longVersion);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FeatureVersion[size];
    }
}
