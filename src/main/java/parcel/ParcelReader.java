/*
 * Each read method takes the header int just returned by readHeader and first consumes the size it
 * encodes, short or long form, so a header must be read before every field. validateObjectHeader
 * returns the end position that ensureAtEnd later compares with.
 */
package parcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/** Reads the field format that {@link ParcelWriter} writes. */
public final class ParcelReader {
    private ParcelReader() {
    }

    // Reads the object's header and returns the position where the object ends
    public static int validateObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        // Any field id other than the object id means the data does not start with an object.
        if(getFieldId(header) != ParcelWriter.OBJECT_ID) {
            throw new BadParcelableException("Expected object header, got 0x" + Integer.toHexString(header));
        }
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        int end = start + size;
        // A negative long-form size puts end below start; an end past the data size means the
        // object is cut short.
        if(end < start || end > parcel.dataSize()) {
            throw new BadParcelableException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        // E.g. header 0x00040009 gives id 9, and readSize gives a short size of 4.
        return header & 0xFFFF;
    }

    public static int readInt(Parcel parcel, int header) {
        readSize(parcel, header);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        readSize(parcel, header);
        return parcel.readLong();
    }

    public static String createString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        // A zero size is how ParcelWriter marks a null written with writeNull.
        if(size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        String value = parcel.readString();
        // Moving to start plus size leaves the position just after the field, however much
        // readString consumed.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        if(size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        if(parcel.dataPosition() != end) {
            throw new BadParcelableException("Overread allowed size end=" + end);
        }
    }

    private static int readSize(Parcel parcel, int header) {
        // The unsigned shift keeps the long-form marker as 0xFFFF rather than a negative value.
        int size = header >>> 16;
        return size == ParcelWriter.LONG_SIZE ? parcel.readInt() : size;
    }
}
