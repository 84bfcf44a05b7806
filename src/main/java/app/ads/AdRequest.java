/*
 * Extends the generic request type with app and placement identifier getters.
 */
package app.ads;

import sc.Request;

public interface AdRequest extends Request {
    public String getAppId();
    public String getPlacementId();
}
