/*
 * Represents a certificate by its bytes so it can be compared with other CertificateData objects,
 * including ones reached through remote calls. The constructor checks the length and fixes the
 * hash. Subclasses supply the bytes on demand through getCertificateBytes, which getWrappedBytes
 * wraps for transfer. Equality compares hashes first and then compares the unwrapped bytes of the
 * other side.
 */
package app.common.services;

import android.os.RemoteException;
import android.util.Log;

import internal.CertificateData;
import internal.CertificateDataStub;
import internal.Checks;
import wrapper.ObjectWrapper;
import wrapper.WrappedObject;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

abstract class CertificateHash extends CertificateDataStub {
    private int cachedHash;

    protected CertificateHash(byte[] bytes) {
        // Any input that is not exactly 25 bytes long is rejected, and the hash is taken once
        // here, so hashCode never recomputes it.
        Checks.checkArgument(bytes.length == 25);
        this.cachedHash = Arrays.hashCode(bytes);
    }

    protected static byte[] toLatin1Bytes(String text) {
        try {
            // Every Java platform must support ISO-8859-1, so the catch below is treated as
            // unreachable.
            return text.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    abstract byte[] getCertificateBytes();

    @Override
    public final WrappedObject getWrappedBytes() {
        return ObjectWrapper.wrap(this.getCertificateBytes());
    }

    @Override
    public final int getHash() {
        // Returns the hash fixed at construction, which equals reads from the other side to rule
        // out a match without fetching bytes.
        return this.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if(object != null && object instanceof CertificateData) {
            try {
                CertificateData other = (CertificateData)object;
                // A hash mismatch ends the check early, so bytes are only fetched when the hashes
                // agree.
                if(other.getHash() != this.hashCode()) {
                    return false;
                } else {
                    WrappedObject wrapped = other.getWrappedBytes();
                    if(wrapped == null) {
                        return false;
                    } else {
                        byte[] otherBytes = (byte[]) ObjectWrapper.unwrap(wrapped);
                        return Arrays.equals(this.getCertificateBytes(), otherBytes);
                    }
                }
            } catch (RemoteException e) {
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.cachedHash;
    }
}
