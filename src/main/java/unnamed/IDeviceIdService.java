/*
 * A Binder interface for asking a remote service for a device ID string. Stub.asInterface returns
 * the in-process object when the binder's descriptor matches and it implements this interface;
 * otherwise it wraps the binder in Proxy, which marshals each call into a transaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceIdService extends IInterface {
   String getDeviceId() throws RemoteException;

   public abstract static class Stub extends Binder implements IDeviceIdService {
      public static IDeviceIdService asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            // queryLocalInterface only finds an object registered in this same process under this
            // descriptor.
            IInterface iin = binder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            return (iin != null && iin instanceof IDeviceIdService) ? (IDeviceIdService) iin : new IDeviceIdService.Stub.Proxy(binder);
         }
      }

      public static class Proxy implements IDeviceIdService {
         public IBinder remote;

         public Proxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public String getDeviceId() throws RemoteException {
            Parcel parcelData = Parcel.obtain();
            Parcel parcelReply = Parcel.obtain();
            try {
               parcelData.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
               // Code 1 is IBinder.FIRST_CALL_TRANSACTION; flag 0 makes the call synchronous, so
               // it blocks until the reply arrives.
               remote.transact(1, parcelData, parcelReply, 0);
               // This rethrows any exception the remote side wrote in place of a result, before
               // the string is read.
               parcelReply.readException();
               return parcelReply.readString();
            } finally {
               // Both parcels go back to the pool even when the transaction throws.
               parcelReply.recycle();
               parcelData.recycle();
            }
         }
      }
   }
}
