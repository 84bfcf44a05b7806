/*
 * Binds the generic request handler to the ad request and ad result types.
 */
package app.ads;

import sc.RequestHandler;

public interface AdLoader extends RequestHandler<AdRequest, AdResult> {
}
