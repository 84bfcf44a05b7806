/*
 * Returns true when the device lists at least one 64-bit ABI.
 */
package upgrade.util;

import android.os.Build;

public class AbiUtils
{
    public static boolean supports64BitAbi()
    {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
