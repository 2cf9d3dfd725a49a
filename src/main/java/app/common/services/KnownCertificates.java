/*
 * Holds a static array of two predefined CertificateHash instances for comparison.
 */
package app.common.services;

final class KnownCertificates {
    static final CertificateHash[] known = new CertificateHash[]{new FirstKnownCertificate(CertificateHash.toLatin1Bytes("")), new SecondKnownCertificate(CertificateHash.toLatin1Bytes(""))};
}
