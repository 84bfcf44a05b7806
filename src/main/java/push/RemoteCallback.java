/*
 * Binder IPC contract for a single callback, onResult, which carries an optional Bundle.
 * asInterface returns the local RemoteCallbackStub for an in-process binder and a
 * RemoteCallbackProxy for any other binder. The proxy writes a 0/1 presence int and the Bundle,
 * then sends transaction 1. The stub's onTransact reads them back in the same order and calls
 * onResult.
 */
package push;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.provider.PhotosTabFragment;

public interface RemoteCallback extends IInterface {
	void onResult(Bundle result) throws RemoteException;

	public static abstract class RemoteCallbackStub extends Binder implements RemoteCallback {
		/**
		 * Construct the stub at attach it to the interface.
		 */
		public RemoteCallbackStub() {
			// asInterface looks up this same descriptor and enforceInterface in onTransact checks
			// it, so all three strings must match.
			this.attachInterface(this, "com.tencent.wns.ipc.IRemoteCallback");
		}

		/**
		 * Cast an IBinder object into a RemoteCallback interface, generating a
		 * proxy if needed.
		 */
		public static RemoteCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface("com.tencent.wns.ipc.IRemoteCallback");

			// The instanceof check keeps an object that is registered under this descriptor but
			// has another type from being cast.
			if (((iin != null) && (iin instanceof RemoteCallback))) {
				return ((RemoteCallback) iin);
			}

			return new RemoteCallbackProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.tencent.wns.ipc.IRemoteCallback");
				return true;
			}

			// onResult
			case 1: {
				data.enforceInterface("com.tencent.wns.ipc.IRemoteCallback");

				// A 0 means the sender passed null, so onResult may receive null.
				Bundle result = (0 != (data.readInt())) ? Bundle.CREATOR.createFromParcel(data) : null;

				this.onResult(result);

				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		public static class RemoteCallbackProxy implements RemoteCallback {
			public IBinder remote;

			public RemoteCallbackProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onResult(Bundle result) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IRemoteCallback");

					// write input data
					if (null != result) {
						data.writeInt(1);
						result.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}

					// make call
					PhotosTabFragment.transact(remote, 1, data, reply, 0);

					// fill result
					reply.readException();
				} finally {
					// Released in finally, so both Parcels go back to the pool even when the
					// transaction or readException throws.
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
			}
		}
	}
}
