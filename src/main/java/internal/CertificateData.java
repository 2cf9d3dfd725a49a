/*
 * Exposes a certificate's bytes, wrapped, and an int hash; both calls may throw RemoteException.
 */
package internal;

import android.os.RemoteException;

import wrapper.WrappedObject;

public interface CertificateData {
    WrappedObject getWrappedBytes() throws RemoteException;

    int getHash() throws RemoteException;
}
