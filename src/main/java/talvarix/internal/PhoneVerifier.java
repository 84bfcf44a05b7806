package talvarix.internal;

/**
 * Phone numbers as the SDK's server expects them, and the sign fetch for a number.
 */
public final class PhoneVerifier {

    private PhoneVerifier() {
    }

    /**
     * Keeps the digits only and drops a leading country code 86, so "+86 138-0000-0000" gives
     * "13800000000". Null stays null.
     */
    public static String normalize(String phone) {
        if (phone == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        String number = digits.toString();
        if (number.length() == 13 && number.startsWith("86")) {
            number = number.substring(2);
        }
        return number;
    }

    /** Fetches the server's sign for the number when it is due, then runs callback. */
    public static void verify(String number, Runnable callback) {
        UrlHelper.fetchIfDue(number, callback);
    }
}
