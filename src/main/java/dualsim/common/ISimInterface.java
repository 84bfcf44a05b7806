package dualsim.common;

import android.content.Context;

import java.util.ArrayList;

/**
 * The SIM cards of the phone: single or dual, the ids of each slot, the slot used for data and the
 * adapter that tells the slots apart on this model.
 */
public interface ISimInterface {
    boolean isDualSimCards();

    boolean isSingleSimCard();

    String getSingleIccId(Context context);

    void clearSingleIccid();

    String getSlotIccId(int slot, Context context);

    String getSlotIMSI(int slot, Context context);

    int getActiveDataTrafficSimSlot(Context context);

    ArrayList<Integer> getAvailableSimSlotsList(Context context);

    int checkSpecialPermission(Context context, int typr);

    boolean isPermInstalledPackagesWarning();

    boolean isPermLocationWarning();

    boolean fetchSoluAndSave();

    boolean fetchSoluAndSaveSafely();

    boolean reFetchAdapterIfNeed(boolean autofetch);

    boolean isAdapterFetchSuccessAfterStartup();

    boolean isDualSimAdapter();
}
