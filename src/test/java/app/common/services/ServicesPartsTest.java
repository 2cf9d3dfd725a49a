/*
 * Robolectric tests for three parts of the services code: availability read from the shadow
 * package manager, objects written in the ParcelWriter field format and read back, and equality of
 * certificate hashes built from byte arrays. The availability test changes the shadow package
 * state step by step and checks the codes after each step.
 */
package app.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import parcel.ParcelWriter;

@RunWith(RobolectricTestRunner.class)
public class ServicesPartsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shared instance from getInstance, used with the Robolectric application context.
     */
    private final ServiceAvailability services = ServiceAvailability.getInstance();

    /**
     * Registers the services package with the shadow package manager at the given version, its
     * ApplicationInfo enabled or not.
     */
    private void install(int versionCode, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = AvailabilityChecker.packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void availabilityFollowsTheServicesPackage() throws Exception {
        // With no package and no install session, both calls return 1.
        assertEquals(1, services.getAvailability(context));
        assertEquals(1, services.isAvailable(context));
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(AvailabilityChecker.packageName);
        // An install session for the package, never committed, changes isAvailable even before the
        // package exists; it stays open until it is abandoned below.
        int session = context.getPackageManager().getPackageInstaller().createSession(params);
        assertEquals(18, services.isAvailable(context));
        install(1, true);
        assertEquals(0, services.getAvailability(context));
        assertEquals(0, services.isAvailable(context));
        // While the session is open, resolveErrorCode turns 2 into 18; once it is abandoned, 2
        // comes back unchanged.
        assertEquals(18, services.resolveErrorCode(context, 2));
        context.getPackageManager().getPackageInstaller().abandonSession(session);
        assertEquals(2, services.resolveErrorCode(context, 2));
        install(1, false);
        assertEquals(3, services.isAvailable(context));
    }

    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to 0 so the creator reads from the first written int.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void parcelsReadBackEqual() {
        FeatureVersion feature = new FeatureVersion("maps", 3, 7L);
        assertEquals(feature, roundTrip(feature, FeatureVersion.CREATOR));
        // With version -1, getVersion on the read-back object gives the int argument, 3, and a
        // null name does not break the trip.
        assertEquals(3L, roundTrip(new FeatureVersion(null, 3, -1L), FeatureVersion.CREATOR).getVersion());
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent("open"), PendingIntent.FLAG_IMMUTABLE);
        ConnectionStatus status = new ConnectionStatus(1, 4, intent, "sign in");
        assertEquals(status, roundTrip(status, ConnectionStatus.CREATOR));
        // A null intent and a null message also read back equal.
        ConnectionStatus bare = new ConnectionStatus(1, 0, null, null);
        assertEquals(bare, roundTrip(bare, ConnectionStatus.CREATOR));
    }

    @Test
    public void unknownFieldsAreSkipped() {
        Parcel parcel = Parcel.obtain();
        // Fields 9 and 8 are written among the known ones; the expected result keeps only the name
        // and the long, and its int stays 0.
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 9, 42);
        ParcelWriter.writeString(parcel, 1, "maps", false);
        ParcelWriter.writeString(parcel, 8, "unknown", false);
        ParcelWriter.writeLong(parcel, 3, 5L);
        ParcelWriter.finishObject(parcel, start);
        // A trailing int after the object shows the reader stops exactly at the object's end.
        parcel.writeInt(77);
        parcel.setDataPosition(0);
        assertEquals(new FeatureVersion("maps", 0, 5L), FeatureVersion.CREATOR.createFromParcel(parcel));
        assertEquals(77, parcel.readInt());
    }

    @Test
    public void certificateHashesCompareBytes() {
        byte[] bytes = new byte[30];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        CertificateHash first = new FirstKnownCertificate(bytes);
        // Certificates of different classes compare equal when their bytes match.
        assertEquals(first, new SecondKnownCertificate(bytes.clone()));
        assertEquals(first.hashCode(), new SecondKnownCertificate(bytes.clone()).hashCode());
        byte[] tail = bytes.clone();
        // Changing only a byte near the end must still break equality, so late bytes are compared
        // too.
        tail[28] = 9;
        assertNotEquals(first, new SecondKnownCertificate(tail));
        byte[] head = bytes.clone();
        head[0] = 9;
        assertNotEquals(first, new FirstKnownCertificate(head));
        assertEquals(KnownCertificates.known[0], new SecondKnownCertificate(new byte[0]));
        assertNotEquals(KnownCertificates.known[1], new FirstKnownCertificate(new byte[]{1}));
    }
}
