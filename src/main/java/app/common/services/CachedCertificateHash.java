/*
 * Keeps certificate bytes behind a weak reference the garbage collector may clear, and rebuilds
 * them with the subclass's computeCertificateBytes on the next read. The constructor's bytes go
 * only to the parent, which hashes them, and are not kept.
 */
package app.common.services;

import java.lang.ref.WeakReference;

abstract class CachedCertificateHash extends CertificateHash {
    /**
     * Shared reference holding null, so the first read always computes the bytes.
     */
    private static final WeakReference<byte[]> emptyRef = new WeakReference<>(null);
    private WeakReference<byte[]> cachedBytesRef;

    CachedCertificateHash(byte[] bytes) {
        super(bytes);
        this.cachedBytesRef = emptyRef;
    }

    protected abstract byte[] computeCertificateBytes();

    // Recomputes the bytes once the weakly held copy has been collected
    @Override
    final byte[] getCertificateBytes() {
        // Locking on this lets only one thread at a time compute and swap the reference.
        synchronized(this) {
            byte[] bytes = this.cachedBytesRef.get();
            if(bytes == null) {
                bytes = this.computeCertificateBytes();
                this.cachedBytesRef = new WeakReference<>(bytes);
            }

            return bytes;
        }
    }
}
