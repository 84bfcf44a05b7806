/*
 * Subclass of OAuthClientBase that adds no members, so it behaves exactly like its base.
 */
package widget3;

import auth.OAuthClientBase;

public class AltOAuthClient extends OAuthClientBase {
}
