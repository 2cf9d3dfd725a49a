package parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes an object as a list of fields, each behind a header int: the field id in the low 16
 * bits and the field size in the high 16 bits, or 0xFFFF there and the size in the next int.
 * The object itself is one such field with id {@link #OBJECT_ID}, holding all the others.
 */
public final class ParcelWriter {
    static final int OBJECT_ID = 0x5350;
    static final int LONG_SIZE = 0xFFFF;

    private ParcelWriter() {
    }

    public static int beginObject(Parcel parcel) {
        return beginField(parcel, OBJECT_ID);
    }

    public static void finishObject(Parcel parcel, int start) {
        finishField(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        // Fixed sizes fit the short header. Example: writeInt(p, 9, 42) writes 0x00040009 and then
        // 42.
        writeHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        writeHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    // A null value is left out, or with writeNull written as an empty field
    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if(value == null) {
            if(writeNull) {
                // The header with size 0 makes createString and createParcelable return null.
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginField(parcel, id);
        parcel.writeString(value);
        finishField(parcel, start);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if(value == null) {
            if(writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginField(parcel, id);
        value.writeToParcel(parcel, flags);
        finishField(parcel, start);
    }

    private static void writeHeader(Parcel parcel, int id, int size) {
        // The id must fit in 16 bits; a larger id spills into the size bits.
        parcel.writeInt(size << 16 | id);
    }

    // Writes a long-form header whose size finishField fills in; returns where the content starts
    private static int beginField(Parcel parcel, int id) {
        parcel.writeInt(LONG_SIZE << 16 | id);
        // Placeholder size, overwritten by finishField once the content length is known.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void finishField(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // start - 4 is the placeholder written by beginField.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        // Restores the position, so later writes follow the field rather than overwrite it.
        parcel.setDataPosition(end);
    }
}
