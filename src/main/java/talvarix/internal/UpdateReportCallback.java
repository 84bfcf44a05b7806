/*
 * Saves the reported JSON and the current time once a report request succeeds, so shouldCheckNow
 * skips an unchanged list until the interval passes.
 */
package talvarix.internal;

public final class UpdateReportCallback implements PacketInfoCallback {
    public final UpdateChecker updateChecker;
    public final String pluginJson;

    public UpdateReportCallback(UpdateChecker checker, String json) {
        this.updateChecker = checker;
        this.pluginJson = json;
    }

    @Override
    public final void onResult(int args, int status, int handle, ProtoMessage response) {
        // A non-zero status leaves the stored values untouched, so the next check still treats the
        // list as unreported.
        if (status != 0) {
            return;
        }

        try {
            PrefsBackend store = ServiceLocator.get(PreferenceService.class).getPrefs();
            store.putString(KeyConstants.keyLastReport, this.pluginJson);
            store.putLong(KeyConstants.keyLastReportTime, System.currentTimeMillis());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
