/*
 * Downloads one image on a background thread, writes it to a private app file, decodes it from
 * that file, and hands the bitmap or null to a callback. doInBackground opens the connection and
 * picks a downsampling factor from the reported size. It then checks memory and passes a buffered
 * stream to saveAndDecode. AsyncTask runs onPostExecute on the main thread, where the cacheKey
 * given at construction goes back with the result so the callback can match it to its request.
 */
package abbi.io.abbisdk;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloadTask extends AsyncTask<Object, Void, Bitmap> {

    /**
     * Passed back to the callback unchanged. With a null callback the result is dropped.
     */
    public final String cacheKey;
    public final ImageLoader.ImageCallback callback;

    public ImageDownloadTask(ImageLoader.ImageCallback callback, String cacheKey) {
        this.callback = callback;
        this.cacheKey = cacheKey;
    }

    /**
     * The whole stream is written to the file first, and the bitmap is decoded from that saved
     * copy with the given options. Returns null with no application context, on any exception, or
     * when the data can't be decoded.
     */
    public final Bitmap saveAndDecode(InputStream inputStream, String filePath, BitmapFactory.Options options) {
        Bitmap bm = null;
        FileOutputStream fileOutput = null;
        FileInputStream fileInputStream = null;

        try {
            Application context = AppContext.getApplication();
            if (context != null) {
                // MODE_PRIVATE replaces any existing file of the same name.
                fileOutput = context.openFileOutput(filePath, Context.MODE_PRIVATE);

                byte[] buffer = new byte[8192];
                int bufferLength = -1;

                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    fileOutput.write(buffer, 0, bufferLength);
                }

                // The output must be closed before the file is reopened for reading so every
                // written byte is in it; the repeat close in finally only matters if an exception
                // came earlier.
                fileOutput.close();
                fileInputStream = context.openFileInput(filePath);
                bm = BitmapFactory.decodeStream(fileInputStream, null, options);
                fileInputStream.close();
            }
        } catch (Exception e) {
            Logger.error("===ERR saveImage FAILED save image " + filePath + " , err " + e.getLocalizedMessage());

        } finally {
            // These quiet closes cover the paths where an exception skipped the normal closes.
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (Exception e) {

                }
            }

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {

                }
            }

        }

        return bm;
    }

    // urls[0]: image url, or the origin url when urls[2] holds the download url; urls[1]: local file name
    @Override
    public Bitmap doInBackground(Object... urls) {
        InputStream internalUrlConnectionInputStream = null;
        Bitmap bmp = null;

        try {
            URL url;
            String originUrl = null;


            // urls[2] is read every time, so callers must pass at least three arguments, with null
            // in the third for a direct download.
            if (urls[2] != null) {
                url = new URL(urls[2].toString());
                originUrl = urls[0].toString();
            } else {
                url = new URL(urls[0].toString());
            }

            URLConnection urlConnection = url.openConnection();
            // The WM-Origin-Url header is sent only when a separate download URL was given and the
            // origin URL is not empty.
            if (!TextUtils.isEmpty(originUrl)) {
                urlConnection.setRequestProperty("WM-Origin-Url", originUrl);
            }
            urlConnection.connect();

            int lengthOfFile = urlConnection.getContentLength();
            internalUrlConnectionInputStream = urlConnection.getInputStream();

            // A length of -1 means the server gave none; available() then reports only the bytes
            // readable without blocking.
            if (lengthOfFile == -1) {
                lengthOfFile = internalUrlConnectionInputStream.available();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();

            // Example: 3 MB gives inSampleSize 2, 9 MB gives 4, and 2 MB or less keeps the default
            // 0, which the memory check below treats as 1.
            if (lengthOfFile > 1024 * 1024 * 2) {
                if (lengthOfFile < 1024 * 1024 * 8) {
                    options.inSampleSize = 2;
                } else {
                    options.inSampleSize = 4;
                }
            }

            // The check uses the file size divided by the sample factor; for example 9 MB with
            // factor 4 asks for about 2.25 MB.
            if (!BubbleUtils.hasEnoughMemory((double) lengthOfFile / (options.inSampleSize > 0 ? options.inSampleSize : 1))) {
                Logger.error("Not enough memory for saving image!");
                return null;
            }

            BufferedInputStream bis = new BufferedInputStream(internalUrlConnectionInputStream);
            bmp = saveAndDecode(bis, urls[1].toString(), options);
            bis.close();
            internalUrlConnectionInputStream.close();
        } catch (Exception e) {
            // Any failure returns null, and onPostExecute still passes that null to the callback.
            Logger.error("Failed to retrieve image from S3 " + e.getMessage());
            return null;
        } finally {
            if (internalUrlConnectionInputStream != null) {
                try {
                    internalUrlConnectionInputStream.close();
                } catch (Exception e) {

                }
            }
        }

        return bmp;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // The callback receives null bitmaps too, so it sees both failures and successes.
        super.onPostExecute(bitmap);

        if (callback != null)
            callback.onImageLoaded(cacheKey, bitmap);
    }
}
