/*
 * Adapts an IOuterSharkInterface to the ProcessProxy contract. Requests are serialized with
 * SharkCodec and sent through sendShark. The raw response bytes are then parsed into a
 * caller-supplied template message before the typed callback runs. Push handling works in reverse:
 * pushed bytes become messages, and the listener's reply triple is copied into the interface's own
 * triple type. init and release do nothing, and both GUID methods read directly from the wrapped
 * interface.
 */
package talvarix.internal;

import dualsim.common.IOuterSharkInterface;

public final class SharkOutlet implements ProcessProxy {
  public IOuterSharkInterface sharkInterface;

  public SharkOutlet(IOuterSharkInterface sharkInterface)
  {
    this.sharkInterface = sharkInterface;
  }

  @Override
  public final void init()
  {
  }

  @Override
  public final void sendRequest(int cmdId, byte[] data, int flag, final PacketCallback callback)
  {
    this.sharkInterface.sendShark(cmdId, data, flag, new IOuterSharkInterface.ISharkCallBackPro() {
        @Override
        public final void onFinish(int seqNo, int respCmdId, int retCode, int dataRetCode, byte[] respData) {
          // With a null callback, the response is dropped without notice.
          if (callback == null)
            return;
          callback.onResult(seqNo, respCmdId, retCode, dataRetCode, respData);
        }
      });
  }

  /**
   * Unlike sendSharkRequest, this calls sendShark directly with flag 0 and passes the caller's
   * timeout.
   */
  @Override
  public final void sendMessage(int cmdId, ProtoMessage request, final ProtoMessage responseTemplate, final PacketInfoCallback callback, long timeout)
  {
    try
    {
      byte[] requestData = SharkCodec.serializeMessage(request);

      final PacketCallback packetCallback = new PacketCallback()
      {
        @Override
        public final void onResult(int seqNo, int respCmdId, int retCode, int dataRetCode, byte[] respData) {
          if (callback == null)
            return;
          ProtoMessage response;
          // parseMessage fills responseTemplate in place, so one template shared by overlapping
          // requests would have its fields overwritten by each response. A missing body, a missing
          // template or a parse failure still reaches the callback, with a null message and the
          // original codes.
          if ((respData != null) && (responseTemplate != null))
            try {
              response = SharkCodec.parseMessage(respData, responseTemplate);
            } catch (Throwable e) {
              ErrorReporter.report();
              response = null;
            }
          else
            response = null;
          callback.onResult(respCmdId, retCode, dataRetCode, response);
        }
      };
      this.sharkInterface.sendShark(cmdId, requestData, 0, new IOuterSharkInterface.ISharkCallBackPro() {
          @Override
          public final void onFinish(int seqNo, int respCmdId, int retCode, int dataRetCode, byte[] respData) {
            if (packetCallback == null)
              return;
            packetCallback.onResult(seqNo, respCmdId, retCode, dataRetCode, respData);
          }
        }
      , timeout);
      // A throw during serialization or sending is reported through ErrorReporter instead of
      // propagating to the caller.
      return; } catch (Throwable e) {
    }
    ErrorReporter.report();
  }

  @Override
  public final void registerPush(int cmdId, int flag, final SharkPushListener listener)
  {
    // A null listener or a null reply triple makes the push reply null. Otherwise the listener's
    // triple is copied into a new Triplet for the interface.
    this.sharkInterface.registerSharkPush(cmdId, flag, new IOuterSharkInterface.ISharkPushListenerPro() {
        @Override
        public final Triplet<Long, Integer, byte[]> onRecvPush(int pushCmdId, long pushId, int seqNo, byte[] data) {
          if (listener == null) {
            return null;
          }
          Triplet triple = listener.onRecvPush(pushCmdId, pushId, seqNo, data);
          if (triple == null) {
            return null;
          }
          return new Triplet(triple.first, triple.second, triple.third);
        }
      });
  }

  @Override
  public final void registerPushListener(final ProtoMessage template, final SharkPushCallback callback)
  {
    try
    {
      // Always registers command 10010 with flag 2, whatever template is passed in.
      registerPush(10010, 2, new SharkPushListener()
      {
        @Override
        public final Triplet<Long, Integer, byte[]> onRecvPush(int pushCmdId, long pushId, int seqNo, byte[] data) {
          if (callback == null) {
            return null;
          }
          ProtoMessage message;
          // As in sendMessage, a missing payload, a missing template or a parse failure gives the
          // callback a null message.
          if ((data != null) && (template != null))
            try {
              message = SharkCodec.parseMessage(data, template);
            } catch (Throwable e) {
              ErrorReporter.report();
              message = null;
            }
          else
            message = null;
          // The reply carries the payload bytes that the callback returned.
          Triplet triple = callback.onPush(pushId, seqNo, message);
          if (triple == null) {
            return null;
          }
          return new Triplet(triple.first, triple.second, triple.third);
        }
      });
      return; } catch (Throwable e) {
    }
    ErrorReporter.report();
  }

  @Override
  public final void sendSharkRequest(int cmdId, ProtoMessage request, final ProtoMessage responseTemplate, int flag, final PacketInfoCallback callback)
  {
    try
    {
      byte[] requestData = SharkCodec.serializeMessage(request);
      // Routes through sendRequest, so the caller's flag is passed on and no timeout is given.
      sendRequest(cmdId, requestData, flag, new PacketCallback() {
          @Override
          public final void onResult(int seqNo, int respCmdId, int retCode, int dataRetCode, byte[] respData) {
            if (callback == null)
              return;
            ProtoMessage response;
            if ((respData != null) && (responseTemplate != null))
              try {
                response = SharkCodec.parseMessage(respData, responseTemplate);
              } catch (Throwable e) {
                ErrorReporter.report();
                response = null;
              }
            else
              response = null;
            callback.onResult(respCmdId, retCode, dataRetCode, response);
          }
        });
      return; } catch (Throwable e) {
    }
    ErrorReporter.report();
  }

  @Override
  public final void unregisterPush(int cmdId)
  {
    this.sharkInterface.unregisterSharkPush(cmdId);
  }

  @Override
  public final void release()
  {
  }

  @Override
  public final void sendPushResult(int cmdId, long pushId, int seqNo, byte[] data)
  {
    // Forwards the reply for one push, identified by its command, push id and sequence number.
    this.sharkInterface.sendSharkPushResult(cmdId, pushId, seqNo, data);
  }

  @Override
  public final String getGuid()
  {
    return this.sharkInterface.getGuid();
  }

  @Override
  public final void fetchGuid(GuidCallback guidCallback)
  {
    // Invokes the callback synchronously with the current value from getGuid.
    guidCallback.onGuid(this.sharkInterface.getGuid());
  }
}
