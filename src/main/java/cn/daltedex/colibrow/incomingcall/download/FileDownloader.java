/*
 * Downloads a theme's GIF or MP4 through one shared OkHttp client into a hidden subfolder of the
 * app's external Pictures directory, named after the theme, and answers whether and where such
 * files exist. download enqueues an asynchronous GET tagged with the theme name, and isDownloading
 * finds running calls by that same tag. The response body is wrapped so that copying it to disk
 * reports progress to a progress bar and its group view, both held weakly. Finishing records an
 * analytics event, hides those views and sends a refresh broadcast. The lookup helpers rebuild the
 * same folder and extension names that the two download entry points pass in.
 */
package cn.daltedex.colibrow.incomingcall.download;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;
import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.callback.Analytics;
import cn.daltedex.colibrow.incomingcall.view.HorizontalProgressBar;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileDownloader {
    /**
     * One client for every download, so its dispatcher's running calls are exactly what
     * isDownloading scans; each timeout is 1000 minutes.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(1000, TimeUnit.MINUTES)
            .readTimeout(1000, TimeUnit.MINUTES)
            .writeTimeout(1000, TimeUnit.MINUTES)
            .build();

    public static void downloadGif(Context context,
                                   String url,
                                   final String themeName,
                                   final HorizontalProgressBar progress,
                                   final View progressGroup) {
        // The ".incoming" folder and ".gif" extension must match gifFileName, or hasGifFile and
        // findGifFile would not see the download.
        download(context, url, themeName, progress, progressGroup, ".gif", ".incoming");
    }

    public static void downloadVideo(Context context,
                                     String url,
                                     final String themeName,
                                     final HorizontalProgressBar progress,
                                     final View progressGroup) {
        // Must match videoFileName, which videoFile and hasVideoFile use to find the file.
        download(context, url, themeName, progress, progressGroup, ".mp4", ".incoming_video");
    }

    public static void download(Context context,
                                String url,
                                final String themeName,
                                final HorizontalProgressBar progress,
                                final View progressGroup,
                                final String fileExtension,
                                final String directory) {
        // With no context, nothing is requested and no callback or analytics event happens.
        if (context == null) {
            return;
        }
        // The callbacks run later on OkHttp threads, so they keep the application context rather
        // than the caller's context.
        final Context applicationContext = context.getApplicationContext();
        // Weak references keep a pending download from holding the views; once they are collected,
        // their updates are simply skipped.
        final WeakReference<HorizontalProgressBar> barRef = new WeakReference<>(progress);
        final WeakReference<View> viewRef = new WeakReference<>(progressGroup);
        final Request.Builder request = new Request.Builder();
        request.url(url);
        // The theme name as tag is the link isDownloading uses to find this call.
        request.tag(themeName);
        request.get();
        Call call = CLIENT.newCall(request.build());
        // The analytics listener is looked up once here and later used from OkHttp's background
        // thread.
        final Analytics analytics = IncomingCallWindow.getInstance(applicationContext).getCallListener();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only logs and records an event; the progress views keep
                // whatever state they had.
                Log.e("TAG", "=============onFailure===============");
                analytics.recordEvent("CallStyle_Downloaded_Fail");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("TAG", "=============onResponse===============");
                Log.e("TAG", "request headers:" + response.request().headers());
                Log.e("TAG", "response headers:" + response.headers());
                // An error status is a failed download; its body is not the theme's file.
                if (!response.isSuccessful()) {
                    response.close();
                    // Routing through onFailure records the same failure event as a network error.
                    onFailure(call, new IOException("Unexpected code " + response.code()));
                    return;
                }
                // The listener is passed where ProgressBodies.wrap expects a
                // ThrottledProgressListener, so its progress updates come through that throttling.
                BufferedSource source = ProgressBodies.wrap(response.body(), new MainThreadProgressCallback() {
                    @Override
                    public void onTotalSize(long totalSize) {
                        // Shows the group and the bar once the total size is known.
                        super.onTotalSize(totalSize);
                        View view = viewRef.get();
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        HorizontalProgressBar progress = barRef.get();
                        if (progress != null) {
                            progress.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onMainThreadProgress(long currentSize, long totalSize, float progressInPercent, float speed) {
                        HorizontalProgressBar progress = barRef.get();
                        if (progress != null) {
                            // Multiplies by 100 and truncates, so 0.427 becomes 42.
                            progress.setProgress((int) (progressInPercent * 100));
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        analytics.recordEvent("CallStyle_Downloaded_Success");
                        View view = viewRef.get();
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                        HorizontalProgressBar progress = barRef.get();
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                            // The toast is shown only while the bar is still referenced.
                            ToastCompat.makeText(applicationContext, applicationContext.getString(R.string.id_downloaded), Toast.LENGTH_SHORT).show();
                        }
                        // Any receiver registered for this action can reload its theme list once
                        // the file is complete.
                        Intent intent = new Intent();
                        intent.setAction("cn.daltedex.colibrow.incomingcall.refresh");
                        applicationContext.sendBroadcast(intent);
                    }
                }).source();
                // For example, directory ".incoming" and theme "ocean" give
                // Pictures/.incoming/ocean.gif under the app's external files directory.
                File file = new File(applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), directory);
                if (!file.exists()) {
                    file.mkdir();
                }
                String fileName = themeName + fileExtension;
                File downloadFile = new File(file, fileName);
                // Removes any earlier copy so the new download fully replaces it.
                downloadFile.delete();
                // Makes sure the parent exists even if the single-level mkdir above did not create
                // it.
                downloadFile.getParentFile().mkdirs();
                downloadFile.createNewFile();
                BufferedSink bufferedSink = Okio.buffer(Okio.sink(downloadFile));
                // Reading drains the wrapped source, and this is what drives the progress and
                // onFinished callbacks. A transfer cut short leaves no partial file behind.
                try {
                    source.readAll(bufferedSink);
                    bufferedSink.flush();
                } catch (IOException e) {
                    downloadFile.delete();
                    throw e;
                } finally {
                    // Both streams are closed whether the copy succeeds or throws.
                    bufferedSink.close();
                    source.close();
                }
            }
        });
    }

    /**
     * Only calls the dispatcher is executing count; a call still queued for a free slot returns
     * false. Any other code that uses CLIENT also has its calls compared here.
     */
    public static boolean isDownloading(String themeName) {
        Dispatcher dispatcher = CLIENT.dispatcher();
        List<Call> calls = dispatcher.runningCalls();

        for (Call call : calls) {
            // Relies on equals on the stored tag, so it matches the theme name exactly as it was
            // given to download.
            if (call.request().tag().equals(themeName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without READ_EXTERNAL_STORAGE only the app's own folder is checked; with it, a copy under
     * the shared storage root is also accepted.
     */
    public static boolean hasGifFile(Context context, String themeName) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return appGifFile(context, themeName).exists();
        } else {
            return externalGifFile(themeName).exists() || appGifFile(context, themeName).exists();
        }
    }

    private static File externalGifFile(String themeName) {
        return new File(Environment.getExternalStorageDirectory(), gifFileName(themeName));
    }

    private static File appGifFile(Context context, String themeName) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), gifFileName(themeName));
    }

    private static String gifFileName(String themeName) {
        // For example, "ocean" gives ".incoming/ocean.gif", relative to whichever root the caller
        // adds.
        return ".incoming" + File.separator + themeName + ".gif";
    }

    /**
     * Always returns a File, even one that does not exist: the shared-storage copy when permitted
     * and present, otherwise the app-folder path. Callers must check exists themselves.
     */
    public static File findGifFile(Context context, String themeName) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return appGifFile(context, themeName);
        } else {
            File externalGifFile = externalGifFile(themeName);
            if (externalGifFile.exists()) {
                return externalGifFile;
            } else {
                return appGifFile(context, themeName);
            }
        }
    }

    /**
     * Unlike GIFs, videos are looked for only in the app's own folder, with no permission branch.
     */
    public static boolean hasVideoFile(Context context, String themeName) {
        return videoFile(context, themeName).exists();
    }

    private static String videoFileName(String themeName) {
        return ".incoming_video" + File.separator + themeName + ".mp4";
    }

    public static File videoFile(Context context, String themeName) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), videoFileName(themeName));
    }
}
