// Stand-in for the contacts sync SDK's WUP protocol struct AccInfo: the account a request is made for (the login state lives in the account info).
package WUPSYNC;

public class AccInfo implements java.io.Serializable {
    /** The sync account. */
    public String account = "";
}
