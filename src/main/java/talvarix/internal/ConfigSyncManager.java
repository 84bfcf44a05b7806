/*
 * Keeps a device id in step with the server. At construction it loads a saved id or a local
 * fallback, then decides when the current config should be sent, and persists the id and config
 * once the server accepts them. refreshConfig drives the flow: getChangedConfig gates on
 * isDisabled and the shouldSync time throttle and compares current with saved config, then
 * sendConfigRequest calls applyConfig on success. The volatile fields are shared between these
 * paths and the push listener registered in the constructor.
 */
package talvarix.internal;

import android.content.Context;
import android.text.TextUtils;

public final class ConfigSyncManager {
    public SdkCore sdkCore;

    /**
     * Holds the saved guid when synced is true, otherwise the local id; it is never null after
     * initDeviceId, which replaces null with an empty string.
     */
    public volatile String deviceId = "";

    /**
     * In-memory time of the last throttle check; 0 means no check has run yet, so the next
     * non-forced shouldSync call reads the stored sync time.
     */
    public volatile long lastCheckTime = 0L;

    /**
     * Becomes true only when deviceId came from a saved guid or was set by applyConfig;
     * isIdInvalid treats false as invalid.
     */
    public volatile boolean synced = false;

    public Context context;

    /**
     * Written under key_lst each time applyConfig persists a guid.
     */
    public int type;

    public ConfigSyncManager(Context context, SdkCore sdkCore, int type) {
        this.context = context;
        this.sdkCore = sdkCore;
        this.type = type;
        // Runs before the listener is registered, so deviceId and synced are set before any pushed
        // id can trigger a refresh.
        initDeviceId();
        if (this.sdkCore.session.config.guidEnabled) {
            // Refresh the config whenever the server pushes a new id
            TaskScheduler2 guidListener = new TaskScheduler2() {
                @Override
                public final Triplet<Long, Integer, ProtoMessage> schedule(long pushId, int cmdId, ProtoMessage protoMessage) {
                    if (protoMessage == null) {
                        return null;
                    }
                    DeviceIdMessage deviceIdMessage = (DeviceIdMessage) protoMessage;
                    // Passing true bypasses the shouldSync throttle, and the pushed id makes
                    // getChangedConfig return the current config without comparing.
                    ConfigSyncManager.this.refreshConfig(true, deviceIdMessage.id);
                    return null;
                }
            };
            this.sdkCore.session.clearRecord(15081, new DeviceIdMessage(), guidListener);
        }
    }

    public interface FetchCallback {
        void onFetched(int requestType, int errorCode, String guid);
    }

    /**
     * Symmetric check: two empty values count as equal, and one empty with the other set counts as
     * different either way, e.g. ("", "x") gives true.
     */
    public static boolean isStringDifferent(String current, String saved) {
        if (TextUtils.isEmpty(current)) {
            return !TextUtils.isEmpty(saved);
        }
        if (TextUtils.isEmpty(saved)) {
            return !TextUtils.isEmpty(current);
        }
        return !current.equals(saved);
    }

    public static boolean isIntDifferent(int current, int saved) {
        return current != saved;
    }

    public static boolean isBooleanDifferent(boolean current, boolean saved) {
        return current != saved;
    }

    public static boolean isLongDifferent(long current, long saved) {
        return current != saved;
    }

    /**
     * One-sided check: an empty current value never counts as a change, so ("", "x") gives false
     * while ("x", "") and ("x", "y") give true.
     */
    public static boolean isStringChanged(String current, String saved) {
        if (TextUtils.isEmpty(current)) {
            return false;
        }
        if (TextUtils.isEmpty(saved)) {
            return true;
        }
        return !current.equals(saved);
    }

    public static CloudConfig readConfigOrEmpty(ConfigStore configStore) {
        CloudConfig cloudConfig = configStore.collectConfig();
        // Only field a is normalized; other null strings pass through to the helpers, which treat
        // null as empty.
        if (cloudConfig.a == null) {
            cloudConfig.a = "";
        }
        return cloudConfig;
    }

    /**
     * Stops at the first difference. Most strings use the one-sided isStringChanged, so clearing a
     * value locally does not trigger a sync. s is flagged only when it goes from empty to set, aq
     * uses the symmetric check, and ints, longs and booleans must match exactly.
     */
    public static boolean hasConfigChanged(CloudConfig current, CloudConfig saved) {
        return isStringChanged(current.a, saved.a) || isStringChanged(current.b, saved.b) || isStringChanged(current.L, saved.L) || isStringChanged(current.c, saved.c) || isStringChanged(current.d, saved.d) || isStringChanged(current.e, saved.e) || isIntDifferent(current.f, saved.f) || isStringChanged(current.g, saved.g) || isIntDifferent(current.h, saved.h) || isStringChanged(current.i, saved.i) || isIntDifferent(current.j, saved.j) || isIntDifferent(current.k, saved.k) || isBooleanDifferent(current.l, saved.l) || isStringChanged(current.m, saved.m) || isStringChanged(current.n, saved.n) || isIntDifferent(current.o, saved.o) || isStringChanged(current.p, saved.p) || isIntDifferent(current.q, saved.q) || isIntDifferent(current.r, saved.r) || (!TextUtils.isEmpty(current.s) && TextUtils.isEmpty(saved.s)) || isStringChanged(current.V, saved.V) || isStringChanged(current.t, saved.t) || isIntDifferent(current.u, saved.u) || isStringChanged(current.v, saved.v) || isLongDifferent(current.w, saved.w) || isLongDifferent(current.x, saved.x) || isLongDifferent(current.y, saved.y) || isLongDifferent(current.aa, saved.aa) || isStringChanged(current.z, saved.z) || isStringChanged(current.A, saved.A) || isStringChanged(current.B, saved.B) || isStringChanged(current.P, saved.P) || isIntDifferent(current.Q, saved.Q) || isStringChanged(current.R, saved.R) || isStringChanged(current.E, saved.E) || isIntDifferent(current.H, saved.H) || isIntDifferent(current.I, saved.I) || isStringChanged(current.S, saved.S) || isStringChanged(current.T, saved.T) || isStringChanged(current.U, saved.U) || isStringChanged(current.W, saved.W) || isStringChanged(current.X, saved.X) || isStringChanged(current.Y, saved.Y) || isStringChanged(current.Z, saved.Z) || isStringChanged(current.F, saved.F) || isStringChanged(current.ab, saved.ab) || isStringChanged(current.G, saved.G) || isStringChanged(current.C, saved.C) || isStringChanged(current.D, saved.D) || isStringChanged(current.ac, saved.ac) || isBooleanDifferent(current.J, saved.J) || isIntDifferent(current.ad, saved.ad) || isStringChanged(current.ae, saved.ae) || isStringChanged(current.af, saved.af) || isStringChanged(current.ag, saved.ag) || isStringChanged(current.ai, saved.ai) || isStringChanged(current.aj, saved.aj) || isStringChanged(current.ak, saved.ak) || isStringChanged(current.al, saved.al) || isStringChanged(current.am, saved.am) || isStringChanged(current.an, saved.an) || isStringChanged(current.ao, saved.ao) || isStringChanged(current.ap, saved.ap) || isStringDifferent(current.aq, saved.aq);
    }

    public static void applyConfig(ConfigSyncManager configSyncManager, String guid, CloudConfig cloudConfig) {
        // An empty guid makes the whole call a no-op, so the config is not stored either.
        if (!TextUtils.isEmpty(guid)) {
            configSyncManager.deviceId = guid;
            configSyncManager.synced = true;
            ConfigStore configStore = configSyncManager.sdkCore.configStore;
            // Memory is updated first; then the type and the guid are persisted, with the guid
            // written through two separate calls.
            configStore.storage.prefs.putInt("key_lst", configSyncManager.type);
            configSyncManager.sdkCore.configStore.saveGuid(guid);
            configSyncManager.sdkCore.configStore.saveGuidCopy(guid);
            ConfigStorage storage = configSyncManager.sdkCore.configStore.storage;
            // The config is serialized and then encoded to text; if either step yields null,
            // key_g_i keeps its earlier value while the guid stays saved.
            if (cloudConfig != null) {
                byte[] encoded = ConfigCodec.serialize(cloudConfig);
                if (encoded != null) {
                    String encodedText = storage.encoder.encodeToString(encoded);
                    if (encodedText != null) {
                        storage.prefs.putString("key_g_i", encodedText);
                    }
                }
            }
        }
    }

    public final void sendConfigRequest(final CloudConfig cloudConfig, String pushedGuid) {
        // Sends request type 2 carrying the current config; the reply body is ignored.
        sdkCore.session.sendRequest(2, createRequest(cloudConfig, pushedGuid), null, 0, new ResponseCallback() {
            @Override
            public final void onResponse(int seqNo, int retCode, int dataRetCode, ProtoMessage response) {
                // Success needs both codes to be zero. It passes the current deviceId, not
                // pushedGuid, so a local fallback id gets saved as the guid and synced becomes
                // true; an empty deviceId makes it a no-op.
                if (retCode == 0 && dataRetCode == 0) {
                    ConfigSyncManager.applyConfig(ConfigSyncManager.this, ConfigSyncManager.this.deviceId, cloudConfig);
                }
            }
        });
    }

    /**
     * Updates both timestamps as a side effect, so call it only when a sync is actually being
     * considered.
     */
    public final boolean shouldSync(boolean force) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean result = true;
        if (force) {
            lastCheckTime = currentTimeMillis;
            sdkCore.configStore.saveLastSyncTime(currentTimeMillis);
        } else {
            // Storage is read at most once per 60 minutes of in-memory time; between checks the
            // method falls through to false.
            if (lastCheckTime <= 0 || TimeUtil.isExpired(currentTimeMillis, lastCheckTime, 60)) {
                lastCheckTime = currentTimeMillis;
                long lastSyncTime = sdkCore.configStore.storage.getLastSyncTime();
                // A missing stored time is seeded with now and the call returns false, so a first
                // run waits 720 minutes before any non-forced sync.
                if (lastSyncTime <= 0) {
                    sdkCore.configStore.saveLastSyncTime(currentTimeMillis);
                } else if (TimeUtil.isExpired(currentTimeMillis, lastSyncTime, 720)) {
                    sdkCore.configStore.saveLastSyncTime(currentTimeMillis);
                    return result;
                }
            }
            result = false;
        }
        return result;
    }

    public final void refreshConfig(boolean force, String pushedGuid) {
        // A null result means there is nothing to send.
        CloudConfig changedConfig = getChangedConfig(force, pushedGuid);
        if (changedConfig != null) {
            sendConfigRequest(changedConfig, pushedGuid);
        }
    }

    public final CloudConfig getChangedConfig(boolean force, String pushedGuid) {
        // isDisabled is checked first, so a disabled manager never touches the shouldSync
        // timestamps.
        if (isDisabled() || !shouldSync(force)) {
            return null;
        }
        CloudConfig readConfigOrEmpty = readConfigOrEmpty(sdkCore.configStore);
        if (readConfigOrEmpty == null) {
            return null;
        }
        // A pushed id sends the config whether or not it changed.
        if (!TextUtils.isEmpty(pushedGuid)) {
            return readConfigOrEmpty;
        }
        CloudConfig savedConfig = sdkCore.configStore.loadSavedConfig();
        boolean changed = false;
        // When nothing is saved yet, the current config is sent.
        if (savedConfig == null) {
            return readConfigOrEmpty;
        }
        if (hasConfigChanged(readConfigOrEmpty, savedConfig)) {
            changed = true;
        } else {
            // Even when the config is identical, a sync is needed if a stored local id exists and
            // differs from the suffixed device id.
            String localId = sdkCore.configStore.storage.getLocalId();
            String fullId = getFullDeviceId();
            if (!TextUtils.isEmpty(localId) && !TextUtils.isEmpty(fullId) && !localId.equals(fullId)) {
                changed = true;
            }
        }
        if (!changed) {
            return null;
        }
        return readConfigOrEmpty;
    }

    public final boolean isDisabled() {
        // Without guidEnabled the manager is never disabled; with it, syncing waits until a
        // non-empty id is synced.
        if (!sdkCore.session.config.guidEnabled) {
            return false;
        }
        return isIdInvalid();
    }

    public final ConfigRequest createRequest(CloudConfig cloudConfig, String pushedGuid) {
        ConfigRequest configRequest = new ConfigRequest();
        configRequest.config = cloudConfig;
        // guid carries the suffixed id while localId is the raw stored value; pushedGuid may be
        // empty for refreshes that were not pushed.
        configRequest.guid = getFullDeviceId();
        configRequest.localId = sdkCore.configStore.storage.getLocalId();
        configRequest.pushedGuid = pushedGuid;
        return configRequest;
    }

    public final boolean isIdInvalid() {
        return TextUtils.isEmpty(getFullDeviceId()) || !synced;
    }

    public final void initDeviceId() {
        // A saved guid takes priority and marks the manager synced; otherwise the local id is used
        // unsynced, and null becomes an empty string.
        this.deviceId = this.sdkCore.configStore.getSavedGuid();
        if (TextUtils.isEmpty(this.deviceId)) {
            this.synced = false;
            this.deviceId = this.sdkCore.configStore.storage.getLocalId();
            if (this.deviceId == null) {
                this.deviceId = "";
                return;
            }
            return;
        }
        this.synced = true;
    }

    public final String getFullDeviceId() {
        String id = "";
        String current = this.deviceId;
        if (current != null) {
            id = current;
        }
        // An empty id is returned as is, so the suffix is never returned on its own.
        if (TextUtils.isEmpty(id)) {
            return id;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(id);
        // Example: id "abc" with suffix "-x" yields "abc-x".
        sb.append(this.sdkCore.session.config.idSuffix);
        return sb.toString();
    }
}
