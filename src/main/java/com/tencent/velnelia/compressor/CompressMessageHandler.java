/*
 * Handles compression commands that arrive as Messages on one dedicated background thread, and
 * reports progress, completion and cancellation back to each request's reply Messenger.
 * getInstance goes through holder, whose create starts a HandlerThread and binds the handler to
 * its Looper. Each handler owns a CompressManager and passes itself in as that manager's callback.
 * Codes 1801 to 1803 come in; codes 1811 to 1813 go out, carrying the request or response in the
 * Message bundle.
 */
package com.tencent.velnelia.compressor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import app.collect.SingletonFactory;
import logging.CompressLog;

public final class CompressMessageHandler extends Handler
    implements CompressManager.CompressCallback {
    public static SingletonFactory<CompressMessageHandler, Context> holder =
        new SingletonFactory<CompressMessageHandler, Context>() {
            @Override public CompressMessageHandler create(Context context) {
                // The thread is started before getLooper is called, so a Looper exists. All
                // handleMessage calls then run on this single thread, in arrival order.
                HandlerThread handlerThread = new HandlerThread("compress-service");
                handlerThread.start();
                return new CompressMessageHandler(context, handlerThread.getLooper());
            }
        };

    public final Context context;
    public final CompressManager compressManager;

    public static CompressMessageHandler getInstance(Context context) {
        return holder.get(context);
    }

    @Override public void onProgress(CompressRequest request, long finished, float percent) {
        // A null request, or one with no reply Messenger, produces no report.
        Messenger replyMessenger = request == null ? null : request.getReplyMessenger();
        if (replyMessenger == null) {
            return;
        }

        // 1812 marks progress. The request is included so the receiver can tell which task the
        // numbers belong to.
        Message resultMsg = Message.obtain(null, 1812);
        resultMsg.getData().putParcelable("key_compress_request", request);
        resultMsg.getData()
            .putLongArray("key_compress_process",
                new long[] { finished, (long) (finished * percent) });
        try {
            replyMessenger.send(resultMsg);
        } catch (RemoteException e) {
            CompressLog.logException("CompressManager", e);
        }
    }

    @Override
    public void onFinished(CompressRequest request, boolean success, CompressResponse response) {
        Messenger replyMessenger = request == null ? null : request.getReplyMessenger();
        if (replyMessenger == null) {
            return;
        }

        // 1811 marks completion, with arg1 set to 1 on success and 0 otherwise.
        Message resultMsg = Message.obtain(null, 1811,
            success ? 1 : 0, 0);
        resultMsg.getData().putParcelable("key_compress_response", response);
        // When there is no response, the request is attached instead so the task can still be
        // identified.
        if (response == null) {
            resultMsg.getData().putParcelable("key_compress_request", request);
        }
        try {
            replyMessenger.send(resultMsg);
        } catch (RemoteException e) {
            CompressLog.logException("CompressManager", e);
        }
    }

    @Override public void onCancelled(CompressRequest request) {
        Messenger replyMessenger = request == null ? null : request.getReplyMessenger();
        if (replyMessenger == null) {
            return;
        }

        Message resultMsg = Message.obtain(null, 1813);
        resultMsg.getData().putParcelable("key_compress_request", request);
        try {
            replyMessenger.send(resultMsg);
        } catch (RemoteException e) {
            CompressLog.logException("CompressManager", e);
        }
    }

    @Override public void handleMessage(Message msg) {
        CompressRequest request;
        switch (msg.what) {
            case 1801: {
                // The class loader must be set before reading, or the bundle cannot unmarshal
                // CompressRequest.
                msg.getData().setClassLoader(CompressRequest.class.getClassLoader());
                Parcelable req = msg.getData().getParcelable("key_compress_request");
                // arg1 equal to 1 sets the parallel flag passed to CompressManager; any other
                // value clears it.
                boolean parallel = msg.arg1 == 1;
                // A missing payload, or one of another type, is dropped without any reply.
                if (req instanceof CompressRequest) {
                    request = (CompressRequest) req;
                    // The reply Messenger is not parceled with the request, so the sender's
                    // replyTo is attached here. If replyTo is null, nothing is set and the
                    // callbacks above send nothing for this request.
                    request.setReplyMessenger(msg.replyTo);
                    compressManager.compress(request, parallel);
                }
                break;
            }

            case 1802: {
                msg.getData().setClassLoader(CompressRequest.class.getClassLoader());
                Parcelable req = msg.getData().getParcelable("key_compress_request");
                boolean parallel = msg.arg1 == 1;
                if (req instanceof CompressRequest) {
                    request = (CompressRequest) req;
                    request.setReplyMessenger(msg.replyTo);
                    // Cancellation is given the freshly unparceled copy. Matching therefore relies
                    // on CompressRequest.equals, which compares only taskId.
                    compressManager.cancel(request, parallel);
                }
                break;
            }

            case 1803: {
                // 1803 cancels every task, and arg1 equal to 1 allows tasks that are already
                // running to be interrupted.
                boolean mayInterruptIfRunning = msg.arg1 == 1;
                compressManager.cancelAll(mayInterruptIfRunning);
                break;
            }

            default:
                // Unknown codes fall through to the default Handler behaviour.
                super.handleMessage(msg);
                break;
        }
    }

    public CompressMessageHandler(Context context, Looper looper) {
        super(looper);
        this.context = context;
        // The manager is created after super(looper) has bound this handler to the background
        // thread, and it receives this handler as its callback.
        this.compressManager = new CompressManager(context, "common-compress", this);
    }
}
