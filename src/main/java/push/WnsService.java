/*
 * Binder IPC contract for 28 service calls, with both ends of the call in one type. A caller gets
 * a WnsService from WnsServiceStub.asInterface. For a binder in the same process this is the local
 * object; for any other binder it is a WnsServiceProxy. The proxy writes the arguments into a
 * Parcel, sends them under a numbered transaction code, then reads back an exception marker and
 * the result. On the serving side, WnsServiceStub.onTransact reads the same fields in the same
 * order, calls the method a subclass implements and writes the reply. Parcel fields carry no
 * names, so each proxy method and its stub case must stay in lockstep.
 */
package push;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;

import java.util.HashMap;
import java.util.Map;

import app.provider.PhotosTabFragment;

public interface WnsService extends IInterface {
	boolean ping() throws RemoteException;

	/**
	 * Transaction 2. params travels behind a 0/1 presence int and callback as a strong binder, so
	 * either one may arrive as null on the serving side.
	 */
	int invoke(int funcId, Bundle params, RemoteCallback callback) throws RemoteException;

	int setClientInfo(Bundle clientInfo) throws RemoteException;

	void setPushState(long uin, boolean isBackground, int interval) throws RemoteException;

	void setGuestMode(long uin, boolean isGuest) throws RemoteException;

	void setExtraParams(String key, String value) throws RemoteException;

	void setExtraParamsMemKV(String key, String subkey, String value) throws RemoteException;

	void setExtraInfos(String key, Bundle data) throws RemoteException;

	void updateDeviceInfos() throws RemoteException;

	void updateDeviceId(String deviceId) throws RemoteException;

	A2Ticket getA2Ticket(String uinString) throws RemoteException;

	/**
	 * Transaction 12. The map crosses through writeMap and readHashMap, so its keys and values
	 * must be types a Parcel can write.
	 */
	Map getA2TicketList(String[] uinString) throws RemoteException;

	Map getLoginedAccounts() throws RemoteException;

	B2Ticket getB2Ticket(long uin) throws RemoteException;

	int getServerState() throws RemoteException;

	Map getConfig() throws RemoteException;

	int setTimer(String key, long interval, long delay, boolean exactly) throws RemoteException;

	int removeTimer(String key) throws RemoteException;

	boolean checkTimer(String key) throws RemoteException;

	String getReportSvr() throws RemoteException;

	boolean setXiaoMiId(long uin, String xiaoMiId) throws RemoteException;

	boolean setHuaweiId(long uin, String huaweiId) throws RemoteException;

	boolean setOppoId(long uin, String oppoId) throws RemoteException;

	boolean setVivoId(long uin, String vivoId) throws RemoteException;

	boolean setPushEnable(long uin, boolean enable) throws RemoteException;

	Map getServiceInfos(String serviceName) throws RemoteException;

	public void ackPush(long sendUin, long seq) throws RemoteException;

	int getWifiOperator() throws RemoteException;
	
	/**
	 * Serving end of the contract. A subclass supplies the 28 methods, and each incoming call
	 * arrives at onTransact, which decodes it by code.
	 */
	public static abstract class WnsServiceStub extends Binder implements WnsService {
		/**
		 * Construct the stub at attach it to the interface.
		 */
		public WnsServiceStub() {
			// Registering under this descriptor lets queryLocalInterface on this binder return
			// this object. Every case below also passes this string to enforceInterface.
			this.attachInterface(this, "com.tencent.wns.ipc.IWnsService");
		}

		/**
		 * Cast an IBinder object into a WnsService interface, generating a
		 * proxy if needed.
		 */
		public static WnsService asInterface(IBinder obj) {
			// A null binder gives a null service instead of a proxy that wraps nothing.
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface("com.tencent.wns.ipc.IWnsService");
			// Callers in the same process get the stub itself, so their calls are plain Java calls
			// with no parceling. The instanceof guard keeps an object of another type from being
			// cast.
			if (((iin != null) && (iin instanceof WnsService))) {
				return ((WnsService) iin);
			}

			// Any binder that has no matching local interface is wrapped, so every call on it is
			// marshalled.
			return new WnsServiceProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			// transaction codes 1..28 follow the order of the interface methods
			switch (code) {
			// Answers a client asking which descriptor this binder serves.
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.tencent.wns.ipc.IWnsService");
				return true;
			}

			case 1: {
				// enforceInterface throws SecurityException when the token the caller wrote does
				// not match, so a request built for another interface never reaches ping.
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				boolean _result = this.ping();
				reply.writeNoException();
				// Booleans go back as 1 or 0, and the proxy treats any nonzero int as true.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}

			// Reads funcId, then the presence int and Bundle, then the callback binder, in the
			// order invoke writes them in the proxy. RemoteCallbackStub.asInterface turns a null
			// binder into a null callback.
			case 2: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				// funcId
				int funcId = data.readInt();
				// params
				Bundle info = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
				// call back
				RemoteCallback callback = RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder());

				// make func call
				int ret = this.invoke(funcId, info, callback);

				// fill result
				reply.writeNoException();
				reply.writeInt(ret);
				return true;
			}

			// A 0 presence int means the caller passed null, so setClientInfo can receive null.
			case 3: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				// params
				Bundle info = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;

				// make func call
				int ret = this.setClientInfo(info);

				// fill result
				reply.writeNoException();
				reply.writeInt(ret);
				return true;
			}

			// Reads long uin, then isBackground as an int, then interval, in the proxy's write
			// order. Swapping two reads would misalign every field that follows.
			case 4: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");

				long uin = data.readLong();
				boolean isBackground = data.readInt() != 0;
				int interval = data.readInt();

				this.setPushState(uin, isBackground, interval);

				// A void call still writes the no-exception marker, because the proxy's
				// readException consumes it before returning.
				reply.writeNoException();
				return true;
			}

			case 5: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");

				long uin = data.readLong();
				boolean isGuest = data.readInt() != 0;

				this.setGuestMode(uin, isGuest);

				reply.writeNoException();
				return true;
			}

			// Two strings, in key then value order. Either may be null, since readString returns
			// null for a null written by writeString.
			case 6: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");

				String deviceInfoKey = data.readString();
				String deviceInfoValue = data.readString();

				this.setExtraParams(deviceInfoKey, deviceInfoValue);

				reply.writeNoException();
				return true;
			}

			// Three strings, in key, subkey, value order, matching setExtraParamsMemKV in the
			// proxy.
			case 7: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");

				String deviceInfoKey = data.readString();
				String deviceInfoSubKey = data.readString();
				String deviceInfoValue = data.readString();

				this.setExtraParamsMemKV(deviceInfoKey, deviceInfoSubKey, deviceInfoValue);

				reply.writeNoException();
				return true;
			}

			// The key string comes first and the presence int for the Bundle second. Reading the
			// int first would take the string's bytes as the flag.
			case 8: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");

				String deviceInfoKey = data.readString();
				Bundle deviceInfoBundle = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;

				this.setExtraInfos(deviceInfoKey, deviceInfoBundle);

				reply.writeNoException();
				return true;
			}

			// There are no arguments, so data holds only the interface token.
			case 9: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				this.updateDeviceInfos();
				reply.writeNoException();
				return true;
			}
			// Carries a single string, written by updateDeviceId in the proxy.
			case 10: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				String deviceId = data.readString();

				this.updateDeviceId(deviceId);

				reply.writeNoException();
				return true;
			}
			// The uin arrives here as a string, while getB2Ticket in case 14 takes a long.
			case 11: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");

				String uinString = data.readString();

				A2Ticket result = this.getA2Ticket(uinString);
				reply.writeNoException();

				// Unlike the argument Bundles, the ticket goes after writeNoException behind its
				// own 1/0 presence int. The proxy checks that int before it calls
				// A2Ticket.CREATOR.
				if (result != null) {
					reply.writeInt(1);
					// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object
					// as a return value. Argument Bundles are written with flag 0.
					result.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}

				return true;
			}
			case 12: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");

				// createStringArray pairs with writeStringArray in the proxy and yields null when
				// the caller sent a null array.
				String[] uinStrings = data.createStringArray();

				Map result = this.getA2TicketList(uinStrings);
				reply.writeNoException();
				// writeMap accepts a null map, and the proxy's readHashMap then returns null.
				reply.writeMap(result);
				return true;
			}
			case 13: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");

				// There are no arguments; the map is framed as in case 12.
				Map result = this.getLoginedAccounts();

				reply.writeNoException();
				reply.writeMap(result);
				return true;
			}
			case 14: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");

				// The uin travels as a long, the same encoding that setPushState and the id
				// setters use.
				long uin = data.readLong();
				B2Ticket result = this.getB2Ticket(uin);

				reply.writeNoException();
				// Same presence-int framing as case 11, read back on the proxy side with
				// B2Ticket.CREATOR.
				if (result != null) {
					reply.writeInt(1);
					result.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}

				return true;
			}
			case 15: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				// The int state is passed through unchanged; this code assigns no meaning to its
				// values.
				int state = this.getServerState();
				reply.writeNoException();
				reply.writeInt(state);
				return true;
			}
			case 16: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				// There are no arguments; the map is framed and read like the other map replies.
				Map result = this.getConfig();
				reply.writeNoException();
				reply.writeMap(result);
				return true;
			}
			// Reads key, interval, delay and then exactly as an int, matching the proxy's write
			// order: one string, two longs, one int.
			case 17: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				String key = data.readString();
				long interval = data.readLong();
				long delay = data.readLong();
				boolean exactly = data.readInt() != 0;

				int ret = this.setTimer(key, interval, delay, exactly);
				reply.writeNoException();
				reply.writeInt(ret);
				return true;
			}
			case 18: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				String key = data.readString();
				// The int result of removeTimer goes back unchanged.
				int ret = this.removeTimer(key);
				reply.writeNoException();
				reply.writeInt(ret);
				return true;
			}
			// Same key-only request as case 18, but the answer is a boolean sent as 1 or 0.
			case 19: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				String key = data.readString();
				boolean ret = this.checkTimer(key);
				reply.writeNoException();
				reply.writeInt(ret ? 1 : 0);
				return true;
			}
			case 20: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				// The reply string may be null, since writeString and readString carry null
				// through.
				String ret = this.getReportSvr();
				reply.writeNoException();
				reply.writeString(ret);
				return true;
			}
			// Cases 21 to 24 share one layout: a long uin, then a string id, with a boolean answer
			// sent as 1 or 0. Only the method called differs.
			case 21: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				long uin = data.readLong();
				String xiaomiId = data.readString();

				boolean ret = this.setXiaoMiId(uin, xiaomiId);
				reply.writeNoException();
				reply.writeInt(ret ? 1 : 0);
				return true;
			}
			case 22: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				long uin = data.readLong();
				String huaweiId = data.readString();

				boolean ret = this.setHuaweiId(uin, huaweiId);
				reply.writeNoException();
				reply.writeInt(ret ? 1 : 0);
				return true;
			}
			case 23: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				long uin = data.readLong();
				String oppoId = data.readString();

				boolean ret = this.setOppoId(uin, oppoId);
				reply.writeNoException();
				reply.writeInt(ret ? 1 : 0);
				return true;
			}
			case 24: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				long uin = data.readLong();
				String vivoId = data.readString();

				boolean ret = this.setVivoId(uin, vivoId);
				reply.writeNoException();
				reply.writeInt(ret ? 1 : 0);
				return true;
			}
			// Unlike cases 21 to 24, the second argument is a boolean packed as an int, not a
			// string.
			case 25: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				long uin = data.readLong();
				boolean enable = data.readInt() != 0;

				boolean ret = this.setPushEnable(uin, enable);
				reply.writeNoException();
				reply.writeInt(ret ? 1 : 0);
				return true;
			}
			case 26: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");

				// The name string is the only argument; the map reply is framed as in case 12.
				String serviceName = data.readString();

				Map result = this.getServiceInfos(serviceName);
				reply.writeNoException();
				reply.writeMap(result);
				return true;
			}
			// Two longs, sender first and sequence second. Only the no-exception marker follows in
			// the reply.
			case 27: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");
				long id = data.readLong();
				long seq = data.readLong();
				this.ackPush(id,seq);
				reply.writeNoException();
				return true;
			}
			case 28: {
				data.enforceInterface("com.tencent.wns.ipc.IWnsService");

				// The int goes back unchanged; the proxy returns it as is.
				int opt = this.getWifiOperator();
				
				reply.writeNoException();
				reply.writeInt(opt);
				return true;
			}
			}
			// Codes not listed here go to Binder.onTransact, which answers a few system codes
			// itself and otherwise returns false.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client end of the contract. Each method obtains two Parcels, writes the token and
		 * arguments, and runs a synchronous transaction (flags 0, so not one-way). It then reads
		 * the reply and recycles both Parcels.
		 */
		public static class WnsServiceProxy implements WnsService {
			public IBinder remote;

			public WnsServiceProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public boolean ping() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean _result;

				try {
					// The descriptor must equal the one the stub passes to enforceInterface, or
					// the remote side rejects the call.
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					// make call
					PhotosTabFragment.transact(remote, 1, data, reply, 0);

					// fill result
					reply.readException();
					// readException rethrows any exception the remote side wrote in place of the
					// no-exception marker, so this int is read only after a normal reply.
					_result = (0 != (reply.readInt()));

				} finally {
					// Recycling in finally frees both Parcels even when the call throws. In that
					// case the exception propagates and _result is never returned.
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
				return _result;
			}

			@Override
			public int invoke(int funcId, Bundle params, RemoteCallback callback) throws RemoteException {

				int retResult;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					// write input data
					data.writeInt(funcId);

					if (null != params) {
						data.writeInt(1);
						// Flag 0 marks an argument. The 1 written just before tells the stub that
						// a Bundle follows.
						params.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}

					// Only the callback's binder crosses. The serving side gets either this same
					// object or a RemoteCallbackProxy that sends onResult back here.
					data.writeStrongBinder((null != callback) ? callback.asBinder() : null);

					// make call
					PhotosTabFragment.transact(remote, 2, data, reply, 0);

					// fill result
					reply.readException();
					// The int follows the exception marker, matching the stub's writeInt(ret) in
					// case 2.
					retResult = reply.readInt();

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
				return retResult;
			}

			@Override
			public int setClientInfo(Bundle clientInfo) throws RemoteException {
				int retResult;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					// write input data
					if (null != clientInfo) {
						data.writeInt(1);
						// Same presence-int framing as invoke, read back by case 3.
						clientInfo.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}

					// make call
					PhotosTabFragment.transact(remote, 3, data, reply, 0);

					// fill result
					reply.readException();
					retResult = reply.readInt();

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
				return retResult;
			}

			@Override
			public void setPushState(long uin, boolean isBackground, int interval) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					// write input data
					data.writeLong(uin);
					// Booleans travel as ints; the stub reads any nonzero value as true.
					data.writeInt(isBackground ? 1 : 0);
					// Written after the boolean, because case 4 reads uin, flag and interval in
					// that order.
					data.writeInt(interval);

					// make call
					PhotosTabFragment.transact(remote, 4, data, reply, 0);

					// fill result
					reply.readException();

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
			}

			@Override
			public void setGuestMode(long uin, boolean isGuest) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					// write input data
					data.writeLong(uin);
					// Case 5 reads this int back as isGuest.
					data.writeInt(isGuest ? 1 : 0);

					// make call
					PhotosTabFragment.transact(remote, 5, data, reply, 0);

					// fill result
					reply.readException();

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
			}

			@Override
			public void setExtraParams(String extraParamsKey, String extraParamsValue) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					// write input data
					data.writeString(extraParamsKey);
					// Value follows key, matching the two readString calls in case 6.
					data.writeString(extraParamsValue);

					// make call
					PhotosTabFragment.transact(remote, 6, data, reply, 0);

					// fill result
					reply.readException();

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
			}

			@Override
			public void setExtraParamsMemKV(String extraParamsKey, String extraParamsSubKey, String extraParamsValue)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					// write input data
					data.writeString(extraParamsKey);
					data.writeString(extraParamsSubKey);
					// Key, subkey and value must keep this order for case 7.
					data.writeString(extraParamsValue);

					// make call
					PhotosTabFragment.transact(remote, 7, data, reply, 0);

					// fill result
					reply.readException();

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
			}

			@Override
			public void setExtraInfos(String extraInfosKey, Bundle extraInfosMap) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					// write input data
					data.writeString(extraInfosKey);

					if (null != extraInfosMap) {
						data.writeInt(1);
						// The key string is already written, so the stub reads it before this
						// presence int.
						extraInfosMap.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}

					// make call
					PhotosTabFragment.transact(remote, 8, data, reply, 0);

					// fill result
					reply.readException();

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
			}

			@Override
			public void updateDeviceInfos() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					// Only the token is sent; case 9 reads no arguments.
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					// make call
					PhotosTabFragment.transact(remote, 9, data, reply, 0);
					// fill result
					reply.readException();
				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
			}

			@Override
			public A2Ticket getA2Ticket(String uin) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				A2Ticket result;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					// Sent as a string to match the readString in case 11.
					data.writeString(uin);

					PhotosTabFragment.transact(remote, 11, data, reply, 0);
					// fill result
					reply.readException();
					// The presence int decides between null and A2Ticket.CREATOR, which reads from
					// the position right after that int.
					result = 0 != reply.readInt() ? A2Ticket.CREATOR.createFromParcel(reply) : null;

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
				return result;
			}

			@Override
			public Map getA2TicketList(String[] uinList) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				HashMap map;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");
					// Case 12 reads this back with createStringArray; a null array stays null.
					data.writeStringArray(uinList);
					PhotosTabFragment.transact(remote, 12, data, reply, 0);
					// fill result
					reply.readException();
					// The proxy's own class loader rebuilds any Parcelable values in the map.
					map = reply.readHashMap(getClass().getClassLoader());
				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
				return map;
			}

			@Override
			public Map getLoginedAccounts() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				HashMap map;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");
					PhotosTabFragment.transact(remote, 13, data, reply, 0);
					// fill result
					reply.readException();
					// Same map decoding as getA2TicketList, after a request that carries only the
					// token.
					map = reply.readHashMap(getClass().getClassLoader());
				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
				return map;
			}

			@Override
			public B2Ticket getB2Ticket(long uin) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				// Starts as null, so a 0 presence int leaves the result null without an else
				// branch.
				B2Ticket result = null;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");
					data.writeLong(uin);
					PhotosTabFragment.transact(remote, 14, data, reply, 0);
					// fill result
					reply.readException();
					if (0 != reply.readInt()) {
						result = B2Ticket.CREATOR.createFromParcel(reply);
					}
				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
				return result;
			}

			@Override
			public void updateDeviceId(String deviceId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");
					// Uses code 10 although this method sits after getB2Ticket here. Codes follow
					// the interface's declaration order, not the order of methods in this class.
					data.writeString(deviceId);

					// make call
					PhotosTabFragment.transact(remote, 10, data, reply, 0);
					// fill result
					reply.readException();
				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
			}

			@Override
			public int getServerState() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result = 0;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					PhotosTabFragment.transact(remote, 15, data, reply, 0);

					// fill result
					reply.readException();
					// The state int is returned as the remote side wrote it.
					result = reply.readInt();

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}

				return result;
			}

			@Override
			public Map getConfig() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				HashMap result;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					PhotosTabFragment.transact(remote, 16, data, reply, 0);

					// fill result
					reply.readException();
					// Decoded with the same class loader as the other map replies.
					result = reply.readHashMap(getClass().getClassLoader());

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}

				return result;
			}

			@Override
			public int setTimer(String key, long interval, long delay, boolean exactly) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int ret = 0;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");
					data.writeString(key);
					data.writeLong(interval);
					data.writeLong(delay);
					// Case 17 reads key, interval, delay and this int in exactly this order.
					data.writeInt(exactly ? 1 : 0);
					PhotosTabFragment.transact(remote, 17, data, reply, 0);
					// fill result
					reply.readException();
					ret = reply.readInt();

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}

				return ret;
			}

			@Override
			public int removeTimer(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int ret = 0;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");
					// Case 18 reads this key and answers with an int.
					data.writeString(key);

					PhotosTabFragment.transact(remote, 18, data, reply, 0);
					// fill result
					reply.readException();
					ret = reply.readInt();

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}

				return ret;
			}

			@Override
			public boolean checkTimer(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean ret = false;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");
					data.writeString(key);

					PhotosTabFragment.transact(remote, 19, data, reply, 0);
					// fill result
					reply.readException();
					// Any nonzero int counts as true, matching the 1 or 0 that case 19 writes.
					ret = reply.readInt() != 0;

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}

				return ret;
			}

			@Override
			public String getReportSvr() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String ret = "";
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					PhotosTabFragment.transact(remote, 20, data, reply, 0);
					// fill result
					reply.readException();
					// May return null when the remote side wrote a null string.
					ret = reply.readString();

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}

				return ret;
			}

			@Override
			public boolean setXiaoMiId(long uin, String xiaomiId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean ret = false;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					data.writeLong(uin);
					// Case 21 reads the long first and then the string, the order shared by codes
					// 21 to 24.
					data.writeString(xiaomiId);

					PhotosTabFragment.transact(remote, 21, data, reply, 0);
					// fill result
					reply.readException();
					ret = reply.readInt() != 0;

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}

				return ret;
			}

			@Override
			public boolean setHuaweiId(long uin, String huaweiId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean ret = false;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					data.writeLong(uin);
					// Same layout as setXiaoMiId, sent under code 22.
					data.writeString(huaweiId);

					PhotosTabFragment.transact(remote, 22, data, reply, 0);
					// fill result
					reply.readException();
					ret = reply.readInt() != 0;

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}

				return ret;
			}

			@Override
			public boolean setOppoId(long uin, String oppoId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean ret = false;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					data.writeLong(uin);
					// Same layout as setXiaoMiId, sent under code 23.
					data.writeString(oppoId);

					PhotosTabFragment.transact(remote, 23, data, reply, 0);
					// fill result
					reply.readException();
					ret = reply.readInt() != 0;

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}

				return ret;
			}

			@Override
			public boolean setVivoId(long uin, String vivoId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean ret = false;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					data.writeLong(uin);
					// Same layout as setXiaoMiId, sent under code 24.
					data.writeString(vivoId);

					PhotosTabFragment.transact(remote, 24, data, reply, 0);
					// fill result
					reply.readException();
					ret = reply.readInt() != 0;

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}

				return ret;
			}

			@Override
			public boolean setPushEnable(long uin, boolean enable) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean ret = false;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");

					data.writeLong(uin);
					// Unlike the id setters, the second field is an int flag, which case 25 reads
					// back as enable.
					data.writeInt(enable ? 1 : 0);

					PhotosTabFragment.transact(remote, 25, data, reply, 0);
					// fill result
					reply.readException();
					ret = reply.readInt() != 0;

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}

				return ret;
			}

			@Override
			public Map getServiceInfos(String serviceName) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				HashMap result;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");
					// The name is the only argument; case 26 answers with a map.
					data.writeString(serviceName);
					PhotosTabFragment.transact(remote, 26, data, reply, 0);
					// fill result
					reply.readException();
					result = reply.readHashMap(getClass().getClassLoader());

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}

				return result;
			}

			@Override
			public void ackPush(long sendUin, long seq) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");
					data.writeLong(sendUin);
					// Two longs, sender first; case 27 reads them back in this order.
					data.writeLong(seq);

					PhotosTabFragment.transact(remote, 27, data, reply, 0);

					// fill result
					reply.readException();

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}
			}

			@Override
			public int getWifiOperator() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int ret = 0;
				try {
					PhotosTabFragment.writeInterfaceToken(data, "com.tencent.wns.ipc.IWnsService");
					// Only the token is sent; the reply carries the int from case 28.
					PhotosTabFragment.transact(remote, 28, data, reply, 0);
					// fill result
					reply.readException();
					ret = reply.readInt();

				} finally {
					PhotosTabFragment.recycle(reply);
					PhotosTabFragment.recycle(data);
				}

				return ret;

			}
		}
	}

}
