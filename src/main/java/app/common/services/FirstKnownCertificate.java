package app.common.services;

import java.util.Arrays;

/**
 * Certificate hash over these bytes; the array is kept as given.
 */
final class FirstKnownCertificate extends CachedCertificateHash {
    private final byte[] bytes;

    // The hash covers the first 25 bytes (zero-padded); equality compares all of them
    FirstKnownCertificate(byte[] bytes) {
        super(Arrays.copyOf(bytes, 25));
        this.bytes = bytes;
    }

    @Override
    protected byte[] computeCertificateBytes() {
        // Returns the stored array itself, so later changes to it show.
        return this.bytes;
    }
}
