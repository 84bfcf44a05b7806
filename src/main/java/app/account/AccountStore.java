/*
 * Declares the storage contract for accounts, their A2 and B2 tickets and per-uin push records of
 * type f_2. Subclasses supply the persistence, and callers depend only on these methods.
 */
package app.account;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.f_2;

import java.util.List;

/*
* 主要是对外提供 增,删,改,查接口
*/
public abstract class AccountStore {

    public abstract A2Ticket getA2Ticket(String uin);

    /**
     * B2 tickets are keyed by both uin and loginType, unlike A2 tickets and accounts, which take
     * the uin alone; deleteB2Ticket uses the same pair.
     */
    public abstract B2Ticket getB2Ticket(String uin, int loginType);

    public abstract AccountInfo getAccountInfo(String uin);

    public abstract List<AccountInfo> getAllAccounts();

    public abstract boolean saveA2Ticket(String uin, A2Ticket a2);

    public abstract boolean saveB2Ticket(String uin, B2Ticket b2, int b2Count);

    public abstract boolean deleteB2Ticket(String uin, int loginType);

    public abstract boolean saveAccount(AccountInfo account);

    public abstract boolean deleteAccount(String uin);

    //////////////////////////////////////////////////////////////push_data
    public abstract long saveRecord(long uin, f_2 record, byte source);
    public abstract f_2[] getRecords(long uin, long count);
    /**
     * Delete records FROM DB
     */
    public abstract int deleteRecords(long uin, long count);
    /**
     * Delete records older than a time FROM DB
     */
    public abstract int deleteRecordsBefore(long uin, long createTime);
}
