/*
 * Holds one decoded barcode result: its text, raw bytes, located points and format, plus a
 * timestamp and a metadata map that putMetadata creates on its first call.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultMetadataType;

import java.util.EnumMap;
import java.util.Map;

public final class ScanResult2 {

	  public final String text;
	  public final byte[] rawBytes;
	  public ResultPoint[] resultPoints;
	  public final BarcodeFormat format;
	  /**
	   * Stays null until putMetadata first runs, so code that reads this field directly must
	   * handle null.
	   */
	  public Map<ResultMetadataType,Object> resultMetadata;
	  public final long timestamp;

	  public ScanResult2(String text,
			  byte[] rawBytes,
			  ResultPoint[] resultPoints,
			  BarcodeFormat format) {
	    // The timestamp defaults to the current wall-clock time in milliseconds.
	    this(text, rawBytes, resultPoints, format, System.currentTimeMillis());
	  }

	  public ScanResult2(String text,
			  byte[] rawBytes,
			  ResultPoint[] resultPoints,
			  BarcodeFormat format,
			  long timestamp) {
	    this.text = text;
	    this.rawBytes = rawBytes;
	    this.resultPoints = resultPoints;
	    this.format = format;
	    this.resultMetadata = null;
	    this.timestamp = timestamp;
	  }

	  /**
	   * @return raw text encoded by the barcode
	   */
	  public String getText() {
	    return text;
	  }

	  public void putMetadata(ResultMetadataType type, Object value) {
	    if (resultMetadata == null) {
	      // An EnumMap keyed by ResultMetadataType, so putting the same type again overwrites the
	      // earlier value.
	      resultMetadata = new EnumMap<ResultMetadataType,Object>(ResultMetadataType.class);
	    }
	    resultMetadata.put(type, value);
	  }

	  @Override
	  public String toString() {
	    return text;
	  }

	}
