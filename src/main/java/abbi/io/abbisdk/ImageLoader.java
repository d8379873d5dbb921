package abbi.io.abbisdk;

import android.graphics.Bitmap;

/**
 * Holds only the callback type; the example's callback prints 'none' when the bitmap is null.
 */
public class ImageLoader {

    /** Gets the loaded image, or null when it could not be had. */
    public interface ImageCallback {
        void onImageLoaded(String cacheKey, Bitmap bitmap);
    }
}
