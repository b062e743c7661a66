/*
 * Loads a video thumbnail off the main thread, scales it to a fixed size, and shows it in an
 * ImageView if that view still exists, then passes it to an optional listener. It is a raw
 * AsyncTask: the first parameter is a path string and the result is cast back to Bitmap.
 */
package cn.daltedex.colibrow.incomingcall.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.daltedex.colibrow.incomingcall.videopicker.util.MediaTypeHelper;

import java.lang.ref.WeakReference;

public class BitmapLoadTask extends AsyncTask {

    /**
     * A weak reference, so a pending task does not keep a view alive that has left the screen.
     */
    private WeakReference<ImageView> imageViewRef;
    private int width;
    private int height;
    private OnBitmapLoadedListener listener;

    public BitmapLoadTask(ImageView imageView, int width, int height) {
        imageViewRef = new WeakReference<>(imageView);
        this.width = width;
        this.height = height;
    }

    public void setOnBitmapLoadedListener(OnBitmapLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params[0] must be the path String; any further parameters are ignored.
        return decodeBitmap((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        // AsyncTask does not call this after cancel, so a cancelled load never paints its view.
        displayBitmap((Bitmap) bitmap);
    }

    protected Bitmap decodeBitmap(String... paths) {
        // Only the first path is used.
        return MediaTypeHelper.getVideoThumbnail(paths[0]);
    }

    protected void displayBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Nothing happens if the view was collected or no thumbnail came back.
        if (imageViewRef.get() != null && bitmap != null) {
            // Scales to exactly width by height with filtering, without keeping the aspect ratio.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (bitmap != null) {
                imageViewRef.get().setImageBitmap(bitmap);
                if (listener != null) {
                    // The listener receives the scaled bitmap, not the original thumbnail.
                    listener.onBitmapLoaded(bitmap);
                }
            }
        }
    }

    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
