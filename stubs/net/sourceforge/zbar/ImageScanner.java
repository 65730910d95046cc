// Stands in for ZBar's net.sourceforge.zbar.ImageScanner (ZBar and its native library are not served).
// Own code, written from CameraTestActivity and unnamed.ScanPreviewCallback; the decoding is handed on
// to zxing core (com.google.zxing), which reads the grey frame.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class ImageScanner {

    private int xDensity = 1;
    private int yDensity = 1;
    private SymbolSet results = new SymbolSet();
    private final MultiFormatReader reader = new MultiFormatReader();

    public ImageScanner() {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Book barcodes (EAN-13 of the ISBN), the other retail and industrial 1D codes, and 2D codes
        // such as a promo code's QR code. UPC-A is left out so that it is read as the EAN-13 it is.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_E,
                BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.RSS_14,
                BarcodeFormat.QR_CODE, BarcodeFormat.PDF_417, BarcodeFormat.DATA_MATRIX));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /**
     * Sets a scanner setting. symbology 0 means all symbologies; the densities in Config turn scanning
     * along rows (X_DENSITY) and along columns (Y_DENSITY) on (non-zero) or off (0).
     */
    public void setConfig(int symbology, int config, int value) {
        if (config == Config.X_DENSITY) {
            xDensity = value;
        } else if (config == Config.Y_DENSITY) {
            yDensity = value;
        }
    }

    /**
     * Looks for a barcode in the grey (Y800) image and returns the number of symbols found (0 for none).
     * The symbols are then in getResults().
     */
    public int scanImage(Image image) {
        results = new SymbolSet();
        if (image.data == null || image.width <= 0 || image.height <= 0
                || image.data.length < image.width * image.height) {
            return 0;
        }
        Result result = null;
        if (xDensity > 0) {
            result = decode(new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                    0, 0, image.width, image.height, false));
        }
        if (result == null && yDensity > 0) {
            // scanning along columns: the same frame turned a quarter turn
            result = decode(new PlanarYUVLuminanceSource(rotate(image.data, image.width, image.height),
                    image.height, image.width, 0, 0, image.height, image.width, false));
        }
        if (result != null) {
            results.addSymbol(new Symbol(result.getText()));
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    private Result decode(LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /** The width x height grey plane turned clockwise, giving a height x width plane. */
    private static byte[] rotate(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + (height - 1 - y)] = data[y * width + x];
            }
        }
        return rotated;
    }
}
