/*
 * Pairs a sync task with the callback told of its result.
 */
package app.l2c;

import callback2.CloudCallback;

public interface L2CRequest {

    CloudCallback getCallback();

    L2CTask getTask();
}
