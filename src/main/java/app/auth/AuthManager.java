/*
 * Keeps the logged-in OAuth clients in one static map and persists them. A client may be stored
 * under several keys (account name, app id, uin string, open id), so lookups and removals match
 * values as well as keys, and all access locks the same map. The constructor reloads the map from
 * the hex string stored under AuthManager.CLIENTS, passed through NoOpTicketCipher keyed by the
 * android_id. saveClients writes it back the same way after each change. dispatchLogin routes a
 * login command by type to the matching handler singleton.
 */
package app.auth;

import android.content.Context;
import android.os.RemoteException;

import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.ConfigUtil;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.UserInfoObj;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.service.WnsGlobal;

import dn.Log2;
import push.RemoteCallback;
import auth.OAuthClientBase;
import auth.OAuthToken;
import app.provider.DeviceInfo;
import vn.NoOpTicketCipher;
import account.AccountManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AuthManager {

    /**
     * Shared by all instances. One client object may appear under several keys, so duplicate
     * values are expected; every access here is guarded by synchronized (clients).
     */
    public static final Map<String, OAuthClientBase> clients = new HashMap<String, OAuthClientBase>();
    /**
     * Eager singleton, so the stored clients are loaded when the class is first used.
     */
    public static AuthManager manager = new AuthManager();


    public AuthManager() {
        //recovery
        loadClients();
    }

    public static AuthManager getInstance() {
        return manager;
    }

    /**
     * Drops entries under accountName and under the new client's uin, app id and open id before
     * inserting, so older clients sharing any of those keys are cleared. The whole map is then
     * persisted.
     */
    public void saveClient(String accountName, OAuthClientBase client){
        synchronized (clients) {
            removeClient(accountName);
            removeClientKeys(client);
            clients.put(accountName, client);
            Log2.info("AuthManager", "saveClients client=" + client.toStorageString());
            saveClients() ;
        }
    }

    /**
     * Types 7 and 8 both go to TinyQQAuthHelper, and only type 0 sets the client info in WnsGlobal
     * first. Unknown types return -1 without touching the callback.
     */
    public int dispatchLogin(RemoteData.RemoteCommandData data, RemoteCallback callback) throws RemoteException {
        int type = data.getType();
        switch (type) {
            case 0:
                WnsGlobal.setClientInfo(data.getClientInfo());
                return WnsAuthHelper.getInstance().login(data, callback);
            case 1:
                return WeChatAuthHelper.getInstance().login(data, callback);
            case 2:
                return AnonymousAuth.getInstance().login(data, callback);
            case 3:
                return QQAuthHelper.getInstance().login(data, callback);
            case 4:
                return WechatAuth.getInstance().login(data, callback);
            case 7:
                return TinyQQAuthHelper.getInstance().login(data, callback);
            case 8:
                return TinyQQAuthHelper.getInstance().login(data, callback);
            case 9:
                return QqAuth.getInstance().login(data, callback);
        }
        return -1;
    }

    /**
     * Returns null for a null client. The account name is taken from the app id. Gender 男 gives 1,
     * 女 gives 0, and any other or missing value gives -1; the profile fields stay unset when
     * userInfo is null.
     */
    public final AccountInfo toAccountInfo(OAuthClientBase client) {
        AccountInfo info = new AccountInfo();
        if (client != null) {
            info.setNameAccount(client.getAppId());
            info.setAppId(client.getAppId());
            info.setUin(client.getUin());
            info.setUserId(client.getUserId());
            info.setLoginTime(System.currentTimeMillis() + 0);
            info.setLoginType(client.type);
            info.setAutoRefresh(client.autoRefresh);
            UserInfoObj userInfo = client.userInfo;
            if (userInfo != null) {
                info.setNickName(userInfo.getNickName());
                info.setCity(userInfo.getCity());
                info.setProvince(userInfo.getProvince());
                info.setCountry(userInfo.getCountry());

                String gender = userInfo.getGender();
                if (gender != null) {
                    if (gender.equals("男"))
                        info.setGender(1);
                    else if (gender.equals("女"))
                        info.setGender(0);
                    else
                        info.setGender(-1);
                } else {
                    info.setGender(-1);
                }
                info.setLogo(userInfo.getLogo());
                info.setExtra(userInfo.getExtra());
            }
            return info;
        }
        return null;
    }

    public OAuthToken getSecretChannel(String nameAccount) {
        OAuthClientBase client = findClient(nameAccount);
        if (client != null)
            return client.getAccessToken();
        return null;
    }

    public AccountInfo getAccountInfo(String nameAccount) {
        OAuthClientBase client = findClient(nameAccount);
        return toAccountInfo(client);
    }

    public AccountInfo getAccountInfoByType(String nameAccount, int type) {
        // A null name returns null before any lookup; otherwise the same lookup as getAccountInfo.
        if (nameAccount == null)
            return null;
        OAuthClientBase client = findClient(nameAccount);
        return toAccountInfo(client);
    }

    /**
     * Tries the map key first, then scans for a client whose app id, uin as a decimal string, or
     * open id equals the name. A hit found by the scan is cached under nameAccount, so a later
     * call is a direct get. For example, findClient("20015") for a client with uin 20015 adds a
     * "20015" key.
     */
    public final OAuthClientBase findClient(String nameAccount) {
        if (nameAccount == null)
            return null;

        synchronized (clients) {
            OAuthClientBase client = clients.get(nameAccount);
            if (client == null) {
                for (Map.Entry<String, OAuthClientBase> entry : clients.entrySet()) {
                    if (entry.getValue().getAppId().equals(nameAccount) || nameAccount.equals(String.valueOf(entry.getValue().getUin())) || nameAccount.equals(entry.getValue().getOpenId())) {
                        client = entry.getValue();
                        break;
                    }
                }

                if (client != null)
                    clients.put(nameAccount, client);

                return client;

            } else {
                return client;
            }
        }
    }

    public int getLoginType(String nameAccount) {
        // The fixed anonymous name 999 maps to type 2 without a lookup; unknown names give 0.
        if ("999".equals(nameAccount)) {
            return 2;
        }

        OAuthClientBase client = findClient(nameAccount);
        if (client != null) {
            return client.getType();
        }
        return 0;
    }

    public String getAccountNameByUin(long uin) {
        OAuthClientBase client = findClient(String.valueOf(uin));
        if (client != null)
            return client.getAppId();
        else
            return null;
    }

    public String getAccountNameByKey(String key) {
        OAuthClientBase client = findClient(key);
        if (client != null)
            return client.getAppId();
        else
            return null;
    }

    public OAuthToken getSessionChannel(String nameAccount) {
        OAuthClientBase client = findClient(nameAccount);
        if (client != null)
            return client.getRefreshToken();
        return null;
    }

    /**
     * Key for the stored client data: the android_id bytes, or null if it is missing or reading it
     * throws.
     */
    public final byte[] getSaveKey() {
        byte[] key = null;
        try {
            Context cxt = Global.getContext();
            String androidId = DeviceInfo.getSecureString(cxt.getContentResolver(), "android_id");
            if (androidId != null)
                key = androidId.getBytes();
            return key;
        } catch (Exception e) {
            Log2.warnException("AuthManager", "getSaveKey failed,do something", e);
        }
        return null;
    }

    /**
     * -1 marks an unknown account.
     */
    public long getUin(String nameAccount) {
        OAuthClientBase client = findClient(nameAccount);
        if (client != null)
            return client.getUin();
        return -1;
    }

    public UserId getUserId(String nameAccount) {
        OAuthClientBase client = findClient(nameAccount);
        if (client != null)
            return client.getUserId();
        return null;
    }

    public UserInfoObj getUserInfo(String nameAccount) {
        OAuthClientBase client = findClient(nameAccount);
        return client == null ? null : client.userInfo;
    }

    /**
     * Checks the refresh token. For types 1 and 3, a positive TTL from config decides through
     * isExpiredAfter; for example, StateExpireTimeWechat=3600 checks isExpiredAfter(3600). With a
     * TTL of 0, or any other type, the token's own isExpired decides. A negative TTL always yields
     * false.
     */
    public boolean isTokenValid(String nameAccount) {
        OAuthToken session = getSessionChannel(nameAccount);
        if (session != null) {
            int type = getInstance().getLoginType(nameAccount);
            long realTtl = 0;

            switch (type) {
                case 1:
                    realTtl = ConfigManager.getInstance().getCache().getLong("StateExpireTimeWechat", 0L);
                    break;
                case 3:
                    realTtl = ConfigManager.getInstance().getCache().getLong("StateExpireTimeQQ", 0L);
                    break;
                default:
                    break;
            }

            if (realTtl > 0) {
                if (!session.isExpiredAfter(realTtl)) {
                    Log2.info("AuthManager", "token valid with server realTtl=" + realTtl);
                    return true;
                }
            } else if (realTtl == 0) {
                if (!session.isExpired())
                    return true;
            }

            Log2.warn("AuthManager", "token expired time=" + realTtl);
        }
        return false;
    }

    /**
     * Stored data is a hex string. It is decoded and passed through the cipher, then split into
     * clients on ';' and each client into fields on '|', which OAuthClientBase.fromStringArray
     * parses. A failed decrypt leaves the map as it is.
     */
    public final void loadClients() {
        String value = ConfigUtil.getString("AuthManager.CLIENTS", "");
        if (value.length() > 0) {
            byte[] data = Convert.hexStrToBytes(value);
            final NoOpTicketCipher cipher = new NoOpTicketCipher(getSaveKey());
            data = cipher.decrypt(data);
            if (data == null) {
                Log2.warn("AuthManager", "recoveryClients decrypt failed");
            } else {
                String str = new String(data);
                if (str.length() > 0) {
                    String[] strs = str.split(";");
                    synchronized (clients) {
                        for (String item : strs) {
                            if (item.length() > 0) {
                                OAuthClientBase client = OAuthClientBase.fromStringArray(item.split("\\|"));
                                String desc = "NULL";
                                if (client != null) {
                                    // Loaded clients are keyed only by open id, so the copies
                                    // saveClients writes for a client stored under several keys
                                    // collapse into one entry. The other keys come back later
                                    // through findClient.
                                    clients.put(client.getOpenId(), client);
                                    desc = client.toStorageString();
                                }
                                Log2.info("AuthManager", "recoveryClients client= " + desc);
                            }
                        }
                        Log2.info("AuthManager", "recoveryClients count= " + clients.size());
                    }
                }
            }
        } else {
            Log2.info("AuthManager", "recoveryClients count= 0");
        }
    }

    /**
     * Removes the client under all three of its identities; removeClient skips null or empty keys.
     */
    public final void removeClientKeys(final OAuthClientBase clientBase){
        if(clientBase == null) return;
        removeClient(String.valueOf(clientBase.getUin()));
        removeClient(clientBase.getAppId());
        removeClient(clientBase.getOpenId());
    }

    /**
     * Removes the entry keyed by key, then every other entry whose client has key as app id, open
     * id or uin string, so all aliases of that client go. Removal goes through the iterator so the
     * map is not changed behind the loop.
     */
    public void removeClient(String key) {
        if (key == null || key.length() == 0) return;

        Iterator<Map.Entry<String, OAuthClientBase>> iter;
        synchronized (clients) {
            clients.remove(key);
            OAuthClientBase client;
            iter = clients.entrySet().iterator();
            while (iter.hasNext()) {
                client = iter.next().getValue();
                if (key.equals(client.getAppId()) || key.equals(client.getOpenId()) || key.equals(String.valueOf(client.getUin()))) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Holding the lock across both calls keeps other changes from slipping between the remove and
     * the save.
     */
    public void removeAndSave(String key) {
        synchronized (clients) {
            removeClient(key);
            saveClients();
        }
    }

    /**
     * Writes each map entry followed by ';'. An empty map, or a null cipher result, deletes the
     * stored key instead.
     */
    public final void saveClients() {
        final StringBuilder builder = new StringBuilder();
        synchronized (clients) {
            for (Map.Entry<String, OAuthClientBase> entry : clients.entrySet()) {
                builder.append(entry.getValue().toString()).append(";");
            }

            if (builder.length() == 0) {
                ConfigUtil.remove("AuthManager.CLIENTS").commit();
            } else {
                final NoOpTicketCipher cipher = new NoOpTicketCipher(getSaveKey());
                final byte[] data = cipher.encrypt(builder.toString().getBytes());
                if (data != null) {
                    ConfigUtil.putString("AuthManager.CLIENTS", Convert.bytesToHexStr(data)).commit();
                } else {
                    ConfigUtil.remove("AuthManager.CLIENTS").commit();
                    Log2.warn("AuthManager", "saveClients encrypt failed");
                }
            }

            Log2.info("AuthManager", "saveClients client size=" + clients.size() + ", save str len=" + builder.length());

        }
    }

    /**
     * Replaces the access token, not the refresh token, and persists the map; unknown names are
     * ignored.
     */
    public void updateSession(String nameAccount, OAuthToken token) {
        synchronized (clients) {
            OAuthClientBase client = findClient(nameAccount);
            if (client != null) {
                client.setAccessToken(token);
                saveClients();
            }
        }
    }

    /**
     * Re-keys a client under a new uin. A null uid or an unchanged uin does nothing.
     */
    public void setUid(String nameAccount, UserId uid) {
        if (uid == null) return;

        synchronized (clients) {
            OAuthClientBase client = findClient(nameAccount);
            if (client != null) {
                long oriUin = client.getUin();
                if (oriUin == uid.uin) {
                    Log2.info("AuthManager", "same uid,nothing changed");
                    return;
                }

                // Read before the client changes, since oriUin is the only way back to the old
                // ticket.
                B2Ticket oriB2 = AccountManager.getB2Ticket(oriUin);

                Log2.info("AuthManager", "setUid nameAccount=" + nameAccount + ", uid=" + uid.toString()
                        + ", oriUin=" + oriUin + ", oriB2=" + oriB2);

                // Old keys are removed before setUserId, so aliases for the old uin go. The client
                // is then stored under the open id as it reads after setUserId.
                removeClientKeys(client);
                client.setUserId(uid);
                Log2.info("AuthManager", "saveClients client=" + client.toStorageString());
                clients.put(client.getOpenId(), client);
                saveClients();

                // The old uin's B2 ticket is copied to the new uin, so ticket lookups by the new
                // uin find it.
                if (oriB2 != null) {
                    AccountManager.putB2Ticket(uid.uin, oriB2, true);
                }
            }


        }
    }
}
