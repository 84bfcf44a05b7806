package app.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.qrcode.detector.Detector;

import java.util.List;
import java.util.Map;

import barcode.BinaryBitmap;
import barcode.ScanResult2;
import barcode.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.decoder.Decoder;

public class QrDecoder {

    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    public final Decoder decoder = new Decoder();

    /**
     * Extracts a purely black-and-white bit matrix.
     */
    public static BitMatrix extractPureBits(BitMatrix image) throws ReaderException {

        // Reads a pure, unrotated code straight from the extent of its dark pixels, without
        // running the detector.
        int[] leftTopBlack = image.getTopLeftOnBit();
        int[] rightBottomBlack = image.getBottomRightOnBit();
        if (leftTopBlack == null || rightBottomBlack == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        float moduleSize = calculateModuleSize(leftTopBlack, image);

        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];
        if (left >= right || top >= bottom) {
            throw NotFoundException.getNotFoundInstance();
        }
        if (bottom - top != right - left) {
            // Special case, where bottom-right module wasn't black so we found something else in the last row
            // Assume it's a square, so use height as the width
            right = left + (bottom - top);
        }

        // Example: with left 10, right 109 and a module size of 4, the width is round(100 / 4) =
        // 25 modules.
        int matrixWidth = Math.round((right - left + 1) / moduleSize);
        int matrixHeight = Math.round((bottom - top + 1) / moduleSize);
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        if (matrixHeight != matrixWidth) {
            // Only possibly decode square regions
            throw NotFoundException.getNotFoundInstance();
        }

        // Push in the "border" by half the module width so that we start
        // sampling in the middle of the module. Just in case the image is a
        // little off, this will help recover.
        int nudge = (int) (moduleSize / 2.0f);
        // With a module size of 4, the nudge is 2, so sampling starts 2 pixels into each module.
        top += nudge;
        left += nudge;

        // But careful that this does not sample off the edge
        // "right" is the farthest-right valid pixel location -- right+1 is not necessarily
        // This is positive by how much the inner x loop below would be too large
        int nudgedTooFarRight = left + (int) ((matrixWidth - 1) * moduleSize) - right;
        if (nudgedTooFarRight > 0) {
            if (nudgedTooFarRight > nudge) {
                // Neither way fits; abort
                throw NotFoundException.getNotFoundInstance();
            }
            // Moving back by the overshoot is allowed only while it is no more than the nudge. A
            // larger shift would start sampling before the first module.
            left -= nudgedTooFarRight;
        }
        // See logic above
        int nudgedTooFarDown = top + (int) ((matrixHeight - 1) * moduleSize) - bottom;
        if (nudgedTooFarDown > 0) {
            if (nudgedTooFarDown > nudge) {
                // Neither way fits; abort
                throw NotFoundException.getNotFoundInstance();
            }
            top -= nudgedTooFarDown;
        }

        // Now just read off the bits
        BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            // Sample positions are truncated, not rounded, which matches the overshoot checks
            // above.
            int iOffset = top + (int) (y * moduleSize);
            for (int x = 0; x < matrixWidth; x++) {
                if (image.get(left + (int) (x * moduleSize), iOffset)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    /**
     * Walks the diagonal from the top-left dark pixel of a finder pattern. Its
     * dark/light/dark/light/dark runs of 1:1:3:1:1 add up to 7 modules, so the fifth colour change
     * falls just past the pattern. With 4-pixel modules it stops 28 pixels away, giving 28 / 7 =
     * 4.0.
     */
    public static float calculateModuleSize(int[] leftTopBlack, BitMatrix image) throws ReaderException {
        // Walk diagonally from the top-left black pixel until the fifth colour change, seven modules away
        int height = image.getHeight();
        int width = image.getWidth();
        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        boolean inBlack = true;
        int transitions = 0;
        while (x < width && y < height) {
            if (inBlack != image.get(x, y)) {
                if (++transitions == 5) {
                    break;
                }
                inBlack = !inBlack;
            }
            x++;
            y++;
        }
        // If the image edge is reached before five changes are seen, no module size can be found.
        if (x == width || y == height) {
            throw NotFoundException.getNotFoundInstance();
        }
        return (x - leftTopBlack[0]) / 7.0f;
    }

    /**
     * This implementation can detect and decode a QR Code in an image.
     */
    public ScanResult2 decode(BinaryBitmap image) throws ReaderException {
        return decodeWithHints(image, null);
    }

    /**
     * This implementation can detect and decode a QR Code in an image.
     */
    public ScanResult2 decodeWithHints(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws ReaderException {

        DecoderResult decoderResult;
        ResultPoint[] points;
        // With PURE_BARCODE present, its value is not looked at. Pure decoding has no finder
        // points, so the shared empty array is returned for them.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = extractPureBits(image.getBlackMatrix());
            decoderResult = decoder.decode(bits, hints);
            points = NO_POINTS;
        } else {
            Detector detector = new Detector(image.getBlackMatrix());
            DetectorResult detectorResult = detector.detect(hints);
            decoderResult = decoder.decode(detectorResult.getBits(), hints);
            com.google.zxing.ResultPoint[] found = detectorResult.getPoints();
            points = new ResultPoint[found.length];
            for (int i = 0; i < found.length; i++) {
                points[i] = new ResultPoint(found[i].getX(), found[i].getY());
            }
        }

        // Byte segments and the error correction level are attached only when the decoder supplied
        // them.
        ScanResult2 result = new ScanResult2(decoderResult.getText(), decoderResult.getRawBytes(),
                points, BarcodeFormat.QR_CODE);
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }

    /**
     * The decoder keeps no per-image state, so there is nothing to clear.
     */
    public void reset() {
        // do nothing
    }

}
