/*
 * Routes push commands from ProcessService to IConchPushListener objects. Registration wraps each
 * listener in a TimedReportHandler whose reported and skipped paths both go through dispatchPush,
 * which parses the packet payload with SharkCodec and calls onRecvPush. Two maps guarded by lock
 * record which listener owns each id and which handler belongs to each listener, so unregistration
 * can hand ProcessService the same handler it received. Pulls and result reports are forwarded to
 * ProcessService unchanged.
 */
package talvarix.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelmelix.common.gourd.vine.IConchManager;
import pelmelix.common.gourd.vine.cirrus.IConchPushListener;

public final class ConchManagerImpl implements IConchManager {
   public Object lock = new Object();
   public Map<Integer, IConchPushListener> listenersById = new HashMap<>();
   /**
    * A listener registered twice ends up with only its newest handler stored here, and that
    * handler is the one passed on when the listener is unregistered.
    */
   public Map<IConchPushListener, TimedReportHandler> callbacksByListener = new HashMap<>();

   public static void dispatchPush(IConchPushListener listener, long pushId, long pushSeq, CommandPacket packet) {
      // A null listener, packet or payload drops the push silently. In those cases the listener is
      // never called.
      if (listener != null && packet != null) {
         byte[] payload = packet.payload;
         if (payload != null) {
            ParsedResult result = SharkCodec.parseMessage(payload, new ParsedResult());
            listener.onRecvPush(pushId, pushSeq, packet.cmdId, packet.seqNo, result.content);
         }
      }
   }

   @Override
   public final void pullConch(int id) {
      ServiceLocator.get(ProcessService.class).pullConch(id);
   }

   @Override
   public final void registerConchPush(List<Integer> ids, final IConchPushListener listener, boolean now) {
      if (listener == null) {
         return;
      }
      try {
         TimedReportHandler handler = new TimedReportHandler() {
            @Override
            public final void onReport(int id, long pushId, long pushSeq, CommandPacket packet) {
               ConchManagerImpl.dispatchPush(listener, pushId, pushSeq, packet);
            }

            @Override
            public final void onReportSkipped(int id, long pushId, long pushSeq, CommandPacket packet) {
               ConchManagerImpl.dispatchPush(listener, pushId, pushSeq, packet);
            }
         };
         synchronized (this.lock) {
            // An id already owned by another listener is overwritten, so the last registration
            // wins.
            for (Integer id : ids) {
               listenersById.put(id, listener);
            }
            callbacksByListener.put(listener, handler);
         }
         // When now is true the ids go to registerPushNow. Otherwise they go to registerPush,
         // which is given the same handler.
         if (now) {
            ServiceLocator.get(ProcessService.class).registerPushNow(ids, handler);
            return;
         }
         ServiceLocator.get(ProcessService.class).registerPush(ids, handler);
      } catch (Throwable e) {
         // Any failure, including a null ids list, is logged under this tag and not thrown to the
         // caller.
         ErrorReporter.logException("gcs", e);
      }
   }

   @Override
   public final void reportConchResult(long pushId, long pushSeq, int cmdId, int phase, int result, int errorCode) {
      ServiceLocator.get(ProcessService.class).reportResult(pushId, pushSeq, cmdId, phase, result, errorCode);
   }

   @Override
   public final void unRegisterConchPush(int id, IConchPushListener listener) {
      if (listener == null) {
         return;
      }
      synchronized (lock) {
         // The listener stored for the id is looked up, whatever listener was passed in. An id
         // with no entry ends the call with nothing changed.
         IConchPushListener registered = listenersById.get(id);
         if (registered == null) {
            return;
         }
         listenersById.remove(Integer.valueOf(id));
         TimedReportHandler handler = callbacksByListener.get(registered);
         if (handler == null) {
            return;
         }
         // ProcessService is called while the lock is held, so concurrent register calls wait for
         // it.
         ServiceLocator.get(ProcessService.class).unregisterPush(id, handler);
         // Keep the handler while the listener is still registered for other ids
         if (!listenersById.containsValue(listener)) {
            callbacksByListener.remove(listener);
         }
      }
   }

   @Override
   public final void unRegisterConchPush(IConchPushListener listener) {
      if (listener == null) {
         return;
      }
      // The ids are copied out under the lock first, because each per-id call removes entries from
      // listenersById and takes the lock again.
      List<Integer> ids = new ArrayList<>();
      synchronized (lock) {
         for (Map.Entry<Integer, IConchPushListener> entry : listenersById.entrySet()) {
            // Listeners are matched by identity, not equals.
            if (entry.getValue() == listener) {
               ids.add(entry.getKey());
            }
         }
      }
      if (ids.size() == 0) {
         return;
      }
      for (Integer id : ids) {
         unRegisterConchPush(id.intValue(), listener);
      }
   }
}
