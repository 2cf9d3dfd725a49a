/*
 * Holds one connection result: a version, a status code, an optional PendingIntent and a message,
 * all fixed at construction, which can be sent through a Parcel. equals and hashCode use the same
 * four fields. writeToParcel writes them as numbered fields between a begin call and a finish call
 * on ParcelWriter.
 */
package app.common.services;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import internal.ObjectHelper;
import parcel.AbstractSafeParcelable;
import parcel.ParcelWriter;

import java.util.Objects;

public final class ConnectionStatus extends AbstractSafeParcelable {
    /**
     * Android's Parcelable contract looks up this public static CREATOR field to recreate
     * instances from a parcel.
     */
    public static final Parcelable.Creator<ConnectionStatus> CREATOR = new StatusCreator();
    private final int version;
    private final int status;
    private final PendingIntent pendingIntent;
    private final String message;

    public ConnectionStatus(int version, int status, PendingIntent pendingIntent, String message) {
        this.version = version;
        this.status = status;
        this.pendingIntent = pendingIntent;
        this.message = message;
    }

    @Override
    public boolean equals(Object object) {
        if(object instanceof ConnectionStatus) {
            ConnectionStatus other = (ConnectionStatus)object;
            // The nullable fields go through Objects.equals, so two statuses with the same ints
            // and a null pendingIntent and message on both sides are equal.
            return this.version == other.version && this.status == other.status &&
                    Objects.equals(this.pendingIntent, other.pendingIntent) && Objects.equals(this.message, other.message);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return ObjectHelper.hash(this.version, this.status, this.pendingIntent, this.message);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The position returned by beginObject is handed back to finishObject after the last
        // field, and ids 1 to 4 tag each field.
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 1, this.version);
        ParcelWriter.writeInt(parcel, 2, this.status);
        ParcelWriter.writeParcelable(parcel, 3, this.pendingIntent, flags, false);
        ParcelWriter.writeString(parcel, 4, this.message, false);
        ParcelWriter.finishObject(parcel, start);
    }
}
