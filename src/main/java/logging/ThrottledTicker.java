/*
 * A Ticker that counts tick calls and, once the count passes a threshold and e0_2.e() returns
 * true, prints data as a string to standard output. forClass returns the same instance, so all
 * callers share one counter.
 */
package logging;

import com.itextpdf.text.e0_2;

public class ThrottledTicker implements Ticker {

	/**
	 * Computed once when the class loads and printed unchanged by checkThreshold.
	 */
	public static byte data[] = com.itextpdf.text.pdf.codec.a_2.a(
			"DQoNCllvdSBhcmUgdXNpbmcgaVRleHQgdW5kZXIgdGhlIEFHUEwuDQoNCklmIHRoaXMgaXMgeW91ciBpbnRlbnRpb24sIHlvdSBoYXZlIHB1Ymxpc2hlZCB5b3VyIG93biBzb3VyY2UgY29kZSBhcyBBR1BMIHNvZnR3YXJlIHRvby4NClBsZWFzZSBsZXQgdXMga25vdyB3aGVyZSB0byBmaW5kIHlvdXIgc291cmNlIGNvZGUgYnkgc2VuZGluZyBhIG1haWwgdG8gYWdwbEBpdGV4dHBkZi5jb20NCldlJ2QgYmUgaG9ub3JlZCB0byBhZGQgaXQgdG8gb3VyIGxpc3Qgb2YgQUdQTCBwcm9qZWN0cyBidWlsdCBvbiB0b3Agb2YgaVRleHQgb3IgaVRleHRTaGFycA0KYW5kIHdlJ2xsIGV4cGxhaW4gaG93IHRvIHJlbW92ZSB0aGlzIG1lc3NhZ2UgZnJvbSB5b3VyIGVycm9yIGxvZ3MuDQoNCklmIHRoaXMgd2Fzbid0IHlvdXIgaW50ZW50aW9uLCB5b3UgYXJlIHByb2JhYmx5IHVzaW5nIGlUZXh0IGluIGEgbm9uLWZyZWUgZW52aXJvbm1lbnQuDQpJbiB0aGlzIGNhc2UsIHBsZWFzZSBjb250YWN0IHVzIGJ5IGZpbGxpbmcgb3V0IHRoaXMgZm9ybTogaHR0cDovL2l0ZXh0cGRmLmNvbS9zYWxlcw0KSWYgeW91IGFyZSBhIGN1c3RvbWVyLCB3ZSdsbCBleHBsYWluIGhvdyB0byBpbnN0YWxsIHlvdXIgbGljZW5zZSBrZXkgdG8gYXZvaWQgdGhpcyBtZXNzYWdlLg0KSWYgeW91J3JlIG5vdCBhIGN1c3RvbWVyLCB3ZSdsbCBleHBsYWluIHRoZSBiZW5lZml0cyBvZiBiZWNvbWluZyBhIGN1c3RvbWVyLg0KDQo=");

	public int count = 0;
	public int level = 0;
	public final int[] thresholds = { 10000, 5000, 1000 };
	/**
	 * Starts at the first entry; checkThreshold later drops it to the second entry and then to the
	 * third.
	 */
	public int threshold = thresholds[0];

	@Override
	public void tick(long _swap) {
		checkThreshold();
	}

	@Override
	public Ticker forClass(Class<?> sender) {
		return this;
	}

	// prints the notice once the tick count passes the threshold, which shrinks after each print
	public final void checkThreshold() {
		// The old count is compared before incrementing, so with threshold 10000 the check first
		// passes on the 10002nd tick. The count then resets even when nothing is printed, but the
		// threshold changes only after a print.
		if (count++ > threshold) {
			if (e0_2.e()) {
				level++;
				if (level == 1) {
					threshold = thresholds[1];
				} else {
					threshold = thresholds[2];
				}
				System.out.println(new String(data));
			}
			count = 0;
		}
	}
}
