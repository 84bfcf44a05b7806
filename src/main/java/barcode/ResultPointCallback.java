/*
 * Callback interface that receives one possible ResultPoint per call.
 */
package barcode;

public interface ResultPointCallback {

  void foundPossibleResultPoint(ResultPoint point);
  
}
