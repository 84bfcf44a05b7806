/*
 * Provides an MD5 digest by passing the algorithm name "MD5" to BaseDigest.
 */
package crypto;

import java.security.NoSuchAlgorithmException;

public final class Md5Digest extends BaseDigest
{
	public Md5Digest() throws NoSuchAlgorithmException {
		super("MD5");
	}
}
