/*
 * Generic response type that gives access to an AdResponse for an ad request.
 */
package app.ads;

import dd.AdResponse;

import sc.Response;

public interface AdResult extends Response {
    public AdResponse getResponse();
}
