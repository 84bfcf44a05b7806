/*
 * Implements the dual-SIM interface as a lazily created process-wide singleton. Only
 * getSingleIccId() reads the platform directly, after permission checks and on API level 22 or
 * later. It caches the serial number until clearSingleIccid() resets it. Every other query
 * forwards to AdapterService.invoke() with a numeric operation code and casts the answer. When the
 * lookup, the call or the cast throws, it falls back to a fixed default.
 */
package talvarix.internal;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import dualsim.common.ISimInterface;

import java.util.ArrayList;

public class SimManager implements ISimInterface {

	/**
	 * volatile makes the double-checked locking in getInstance() publish a fully constructed
	 * object, so the locked block creates only one.
	 */
	public volatile static ISimInterface instance;

	public String cachedIccId;

	public static ISimInterface getInstance() {
		if (instance == null) {
			synchronized (SimManager.class) {
				if (instance == null) {
					instance = new SimManager();
				}
			}
		}
		return instance;
	}

	@Override
	public String getSingleIccId(Context context) {
		// Once set, the cached value is returned without rechecking permissions or subscriptions
		// until clearSingleIccid() is called.
		if (null != cachedIccId) {
			return cachedIccId;
		}
		try {
			// Both check results are logged together so the failing one can be told apart.
			if (!AppContext.hasPermission() || !PermissionChecker.hasPhoneStatePermission()) {
				ErrorReporter.info("DualSimManagerCore", "getSingleIccId no permission - " + AppContext.hasPermission() + ", "
						+ PermissionChecker.hasPhoneStatePermission());
				return null;
			}
			// SubscriptionManager exists from API level 22; below it nothing is read and the
			// still-null cache is returned.
			if (PhoneInfoHelper.getSdkVersion() >= 22) {
				SubscriptionManager subsManager = SubscriptionManager.from(context);
				int count = subsManager.getActiveSubscriptionInfoCount();
				ErrorReporter.info("DualSimManagerCore", "iccid active count:" + count);
				// Only exactly one active subscription is read; with 0 or 2 the cache stays null
				// and the next call tries again.
				if (count == 1) {
					cachedIccId = SystemApi.DeviceInfo.getSimSerialNumber((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
					PhoneInfoHelper.notifyPhoneInfoCalled(1, cachedIccId);
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return cachedIccId;
	}

	@Override
	public boolean isDualSimCards() {
		boolean ret = false;
		try {
			// A null or non-Boolean answer throws on the cast or unboxing and turns into the false
			// default.
			ret = (Boolean) ServiceLocator.get(AdapterService.class).invoke(1002);
		} catch (Throwable e) {
		}
		return ret;
	}

	@Override
	public String getSlotIccId(int slot, Context context) {

		try {
			String ret = (String) ServiceLocator.get(AdapterService.class).invoke(1167, slot);
			// Every answer, null included, is passed to the notifier before returning; unlike the
			// single-SIM form this value is not cached.
			PhoneInfoHelper.notifyPhoneInfoCalled(1, ret);
			return ret;
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public String getSlotIMSI(int slot, Context context) {
		try {
			return (String) ServiceLocator.get(AdapterService.class).invoke(1007, slot);
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public int getActiveDataTrafficSimSlot(Context context) {
		try {
			return (Integer) ServiceLocator.get(AdapterService.class).invoke(1010);
		} catch (Throwable e) {
		}
		// -1 is returned whenever the adapter call fails.
		return -1;
	}

	@Override
	public int checkSpecialPermission(Context context, int typr) {
		try {
			return (Integer) ServiceLocator.get(AdapterService.class).invoke(1016, typr);
		} catch (Throwable e) {
		}
		return 2;
	}

	@Override
	public void clearSingleIccid() {
		cachedIccId = null;
	}

	@Override
	public boolean fetchSoluAndSave() {
		boolean ret = false;
		ErrorReporter.log("DWT", "DualSimManagerCore fetchSoluAndSave");
		try {
			ErrorReporter.log("DWT", "USE_DUAL_ADAPTION fetchSoluAndSave");
			ret = (Boolean) ServiceLocator.get(AdapterService.class).invoke(1013);
		} catch (Throwable e) {
		}
		return ret;
	}

	@Override
	public boolean isPermInstalledPackagesWarning() {
		try {
			return (Boolean) ServiceLocator.get(AdapterService.class).invoke(1018);
		} catch (Throwable e) {
		}
		// Both permission warnings default to true when the adapter call fails, unlike the other
		// boolean queries, which default to false.
		return true;
	}

	@Override
	public boolean isPermLocationWarning() {
		try {
			return (Boolean) ServiceLocator.get(AdapterService.class).invoke(1017);
		} catch (Throwable e) {
		}
		return true;
	}

	@Override
	public ArrayList<Integer> getAvailableSimSlotsList(Context context) {
		try {
			// The cast checks only for ArrayList; wrong element types surface later at the caller,
			// not in this catch.
			return (ArrayList<Integer>) ServiceLocator.get(AdapterService.class).invoke(1011);
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public boolean reFetchAdapterIfNeed(boolean autofetch) {
		try {
			return (Boolean) ServiceLocator.get(AdapterService.class).invoke(1015, autofetch);
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean isAdapterFetchSuccessAfterStartup() {
		boolean ret = false;
		try {
			ret = (Boolean) ServiceLocator.get(AdapterService.class).invoke(1012);
		} catch (Throwable e) {
		}
		return ret;
	}

	@Override
	public boolean isDualSimAdapter() {
		boolean ret = false;
		try {
			ret = (Boolean) ServiceLocator.get(AdapterService.class).invoke(1001);
		} catch (Throwable e) {
		}
		return ret;
	}

	@Override
	public boolean isSingleSimCard() {
		boolean ret = false;
		try {
			ret = (Boolean) ServiceLocator.get(AdapterService.class).invoke(1003);
		} catch (Throwable e) {
		}
		return ret;
	}

	@Override
	public boolean fetchSoluAndSaveSafely() {
		boolean ret = false;
		try {
			ret = (Boolean) ServiceLocator.get(AdapterService.class).invoke(1014);
		} catch (Throwable e) {
		}
		return ret;
	}

}
