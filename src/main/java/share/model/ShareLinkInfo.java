/*
 * Immutable holder for a link's name, url and expiry; the two-argument constructor stores an
 * expiry of 0.
 */
package share.model;

public class ShareLinkInfo {
	public final String name;
	public final String url;
	public final long expiry;

	public ShareLinkInfo(String name, String url) {
		this(name, url, 0);
	}

	public ShareLinkInfo(String name, String url, long expiry) {
		this.name = name;
		this.url = url;
		this.expiry = expiry;
	}
}
