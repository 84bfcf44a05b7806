/*
 * Builds an anonymous-uid request for uin 999 with a callback that records error codes and success
 * data. It then completes the request directly with a downstream packet for wns.getanonymousuid
 * whose business body is empty. The test expects exactly one error, code 526, and no success.
 */
package com.tencent.wns.data.protocol;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.tencent.wns.jce.CYTARO.QmfDownstream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The anonymous sign-in's request tells its caller how the server's reply went. */
@RunWith(RobolectricTestRunner.class)
public class AnonymousUidReplyTest {

    /** A reply with an empty body reaches the caller as error 526, so the sign-in does not wait forever. */
    @Test
    public void anEmptyReplyReachesTheCallerAsAnError() {
        final List<Integer> errors = new ArrayList<>();
        final List<Object> results = new ArrayList<>();
        OAuthGetAnonyRequest request = new OAuthGetAnonyRequest(999L, null);
        request.setCallback(new RequestCallback() {
            @Override
            public void onError(long uin, int errCode, String errMsg, Bundle extras) {
                errors.add(errCode);
            }

            @Override
            public void onSuccess(long uin, int seq, Object data, boolean isCmd, Bundle extras) {
                results.add(data);
            }

            @Override
            public void onData(long uin, boolean isCmd, byte[] data) {
            }
        });

        QmfDownstream reply = new QmfDownstream();
        reply.Uin = 999L;
        reply.ServiceCmd = "wns.getanonymousuid";
        // The body is a zero-length array, not null: the case under test is a body that is present
        // but empty.
        reply.BusiBuff = new byte[0];
        // The lists are read right after this call, so the test needs requestCompleted to call
        // back before it returns.
        request.requestCompleted(reply);

        // Both lists are checked, so a reply that reported both success and error, or neither,
        // fails the test.
        assertEquals(0, results.size());
        assertEquals(1, errors.size());
        assertEquals(526, (int) errors.get(0));
    }
}
