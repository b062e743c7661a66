/*
 * Copies a chosen video into a hidden ".incoming_video" folder under the app's external pictures
 * directory and reports the result through CopyCallback. startCopy runs the copy on an AsyncTask.
 * doInBackground first posts a thumbnail to the main thread, then streams the source file into the
 * folder and publishes the running byte count after every chunk. AsyncTask's main-thread hooks
 * hand off to reportProgress and deliverResult, which convert bytes to kilobytes and turn a null
 * or non-null path into onFailed or onSuccess. isDownloaded and getVideoFile look up a file in the
 * same folder by id.
 */
package cn.daltedex.colibrow.incomingcall.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.daltedex.colibrow.incomingcall.videopicker.util.MediaTypeHelper;
import cn.daltedex.colibrow.incomingcall.videopicker.entity.Media;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class IncomingVideoFiles {
    /**
     * Every callback arrives on the main thread: onThumbnail through a posted Runnable, the others
     * from AsyncTask's main-thread hooks.
     */
    public interface CopyCallback{
        void onProgress(long progressKb);
        void onSuccess(String path);
        void onFailed();
        void onThumbnail(Bitmap bmp);
    }

    /**
     * True only when a file named exactly videoId exists in the copy folder. The copy task names
     * its file after the media name, so the two match only when the caller passes that name as the
     * id.
     */
    public static boolean isDownloaded(Context context, String videoId){
        return getVideoFile(context, videoId).exists();
    }

    public static File getVideoFile(Context context, String videoId){
        String fileName = ".incoming_video" + File.separator + videoId;
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),fileName);

    }

    /**
     * Returns at once, and the copy and all callbacks happen later. Only the first element given
     * to execute is used.
     */
    public static void startCopy(Context context, Media media, CopyCallback callback){
        new CopyVideoTask(context,callback).execute(media);
    }

    static class CopyVideoTask extends AsyncTask<Media,Long,String> {
        /**
         * Held weakly so a pending copy does not keep a Context alive. If it has been collected by
         * the time the copy starts, the task ends with onFailed.
         */
        private WeakReference<Context> contextRef;
        private CopyCallback callback;
        private Handler mainHandler;

        public CopyVideoTask(Context context,CopyCallback callback) {
            contextRef = new WeakReference<Context>(context);
            this.callback = callback;
            mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        protected String doInBackground(final Media... params) {
            Media targetMedia = params[0];
            String targetFileName = null;
            if (targetMedia == null){
                return null;
            }

            // The thumbnail is posted before the context is checked, so onThumbnail can fire even
            // for a copy that later fails.
            final Bitmap thumb = MediaTypeHelper.getVideoThumbnail(targetMedia.path);
            if (mainHandler != null && callback != null ){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onThumbnail(thumb);
                    }
                });
            }

            if (contextRef== null){
                return null;
            }
            Context context = contextRef.get();
            if (context == null){
                return null;
            }
            try {
                File downloadFolder = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),".incoming_video");
                if (!downloadFolder.exists()){
                    downloadFolder.mkdir();
                }
                File copyFile = new File(downloadFolder,targetMedia.name);
                // Deleting and then recreating replaces any earlier copy with the same name.
                copyFile.delete();
                copyFile.createNewFile();

                File sourceFile = new File(targetMedia.path);
                if (!sourceFile.exists()){
                    return null;
                }

                // A failed copy closes both streams and leaves no partial file.
                try (FileInputStream is = new FileInputStream(sourceFile);
                     FileOutputStream os = new FileOutputStream(copyFile)) {
                    long progress = 0l;
                    byte[] buffer = new byte[1024];
                    int len1;
                    while ((len1 = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len1);
                        progress += len1;
                        // The value is the running total, not the chunk size: a 2500-byte file
                        // publishes 1024, 2048, then 2500.
                        publishProgress(progress);

                    }
                } catch (IOException e) {
                    copyFile.delete();
                    throw e;
                }
                targetFileName = copyFile.getPath();
            }catch (Exception e){
                e.printStackTrace();
            }
            return targetFileName;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            reportProgress(values);
        }

        @Override
        protected void onPostExecute(String filename) {
            deliverResult(filename);
        }

        protected void reportProgress(Long... values) {
            super.onProgressUpdate(values);
            long progress = values[0];
            if (callback != null) {
                // Integer division floors to whole kilobytes, so 2500 bytes reports 2.
                callback.onProgress(progress / 1024);
            }
        }

        protected void deliverResult(String filename) {
            super.onPostExecute(filename);
            if (callback != null) {
                // A null path covers every failure: null media, a collected context, a missing
                // source or any exception.
                if (filename != null) {
                    callback.onSuccess(filename);
                } else {
                    callback.onFailed();
                }
            }
        }
    }
}
