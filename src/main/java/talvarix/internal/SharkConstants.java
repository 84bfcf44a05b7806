package talvarix.internal;

/**
 * Keys are the comm_ module's text followed by 1 to 4, built once at class load.
 */
public final class SharkConstants {
   public static final String commKey1;
   public static final String commKey2;
   public static final String commKey3;
   public static final String commKey4;
   /** Preference key of the server time of the first accepted upload. */
   public static final String FIRST_UPLOAD_KEY = "first_upload_time";

   static {
      Modules.ModuleType module = Modules.ModuleType.comm_;
      commKey1 = module + "1";
      commKey2 = module + "2";
      commKey3 = module + "3";
      commKey4 = module + "4";
   }
}
