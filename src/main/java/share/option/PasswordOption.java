/*
 * Holds a share password string that counts as enabled only when it is non-null and non-empty;
 * getValue and getDisplayValue both return the plain text unmasked.
 */
package share.option;

import android.text.TextUtils;

public class PasswordOption implements ShareOption<String, String>{

    public String password;

    @Override
    public void reset() {
        // Null makes isEnable false through TextUtils.isEmpty.
        setPassword(null);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return getValue();
    }

    @Override
    public String getValue() {
        return password;
    }

    @Override
    public String getDisplayValue() {
        return password;
    }

    public String getName() {
        return "PasswordOption";
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(password);
    }
}
