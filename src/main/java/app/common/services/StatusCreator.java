/*
 * Rebuilds a ConnectionStatus from a Parcel by reading tagged fields until the object's end
 * offset.
 */
package app.common.services;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // These defaults stay for any field missing from the parcel: null message and intent, and
        // zero version and status.
        String message = null;
        PendingIntent pendingIntent = null;
        int version = 0;
        int status = 0;

        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // Field ids 1 to 4 map to version, status, pending intent and message, and they may
            // arrive in any order.
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    status = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    // The pending intent is rebuilt through the framework's own
                    // PendingIntent.CREATOR.
                    pendingIntent = ParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                case 4:
                    message = ParcelReader.createString(parcel, header);
                    break;
                default:
                    // Fields with other ids are skipped rather than failing the read.
                    ParcelReader.skipUnknownField(parcel, header);
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionStatus(version, status, pendingIntent, message);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionStatus[size];
    }
}
