/*
 * Holds named ICable providers in a ConcurrentHashMap that push, pull and getCable read and write.
 * The constructor seeds two of them: host_env forwards any key to AppContext, and device_info
 * answers the oaid and model keys. getCable returns null for an unknown name.
 */
package talvarix.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pelmelix.common.gourd.vine.ICableBox;

public final class EnvCableBox implements ICableBox {
   /**
    * ConcurrentHashMap rejects null keys and values with a NullPointerException, so push needs
    * both to be non-null.
    */
   public Map<String, ICableBox.ICable> cables = new ConcurrentHashMap<>();

   public EnvCableBox() {
      push("host_env", new ICableBox.ICable() {
         @Override
         public final Object charging(String key, Map<String, String> params) {
            // The params map is ignored.
            return AppContext.getHostEnv(key);
         }
      });
      push("device_info", new ICableBox.ICable() {
         @Override
         public final Object charging(String key, Map<String, String> params) {
            try {
               if ("oaid".equals(key)) {
                  return ServiceLocator.get(CommandService.class).getOaidProvider().getOaid();
               }
               if ("model".equals(key)) {
                  return PhoneInfoHelper.getPhoneModel();
               }
            } catch (Throwable e) {
            }
            // Unknown keys, and any failure while fetching a value, give null.
            return null;
         }
      });
   }

   @Override
   public final ICableBox.ICable getCable(String key) {
      return cables.get(key);
   }

   @Override
   public final void pull(String key) {
      cables.remove(key);
   }

   @Override
   public final void push(String key, ICableBox.ICable cable) {
      // Pushing an existing name replaces its cable, including the two seeded ones.
      cables.put(key, cable);
   }
}
