/*
 * Loads an image into an ImageView in two stages. An ImgDownloaderTask runs first. Its callback
 * then posts to the view, which reads the view's measured width and height and starts an
 * AsyncJobManager job that fetches a cached bitmap at that size and sets it on the view. The queue
 * map is keyed by the item's unique id, and a load is ignored while the same id is still in it.
 * Each branch of the download callback removes the key; on the image path this happens only once
 * the bitmap has been delivered. The trimEmptySpace flag is shared by all loads on one loader.
 */
package com.renvalor.hruilib.images;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.images.IImgLoaderItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.paint.BitmapUtils;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hruilib.asyncjob.AsyncJobManager;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsImgLoader {

    private String LOG_TAG = AbsImgLoader.class.getSimpleName();

    private boolean trimEmptySpace = false;
    /**
     * Holds the items whose loads are in flight, keyed by unique id. invalidateQueue empties it,
     * which lets those ids start again even if their earlier loads are still running.
     */
    private Map<String, IImgLoaderItem> queue;

    protected AbsImgLoader() {
        this.queue = new HashMap<>();
    }

    public void invalidateQueue() {
        this.queue.clear();
    }

    public void trimEmptySpace() {
        this.trimEmptySpace = true;
    }

    /**
     * Items that are null or have an empty id are ignored. If a second call for an id arrives
     * while the first is still queued, for example from another ImageView, the second call does
     * nothing.
     */
    public final void load(IImgLoaderItem imgLoaderItem, ImageView targetImageView, @Nullable String targetTag) {
        if (imgLoaderItem == null || StringUtilities.isEmpty(imgLoaderItem.getUniqueId()))
            return;

        final String queueKey = imgLoaderItem.getUniqueId();
        if (!queue.containsKey(queueKey)) {
            queue.put(queueKey, imgLoaderItem);
            errorInfo imgLoaderErrorInfo = imgLoaderItem.getErrorMessage();
            // The task receives the item's own errorInfo, and the callback checks it below.
            ImgDownloaderTask imgDownloaderTask = new ImgDownloaderTask(imgLoaderErrorInfo);
            imgDownloaderTask.setCallback(new ImgDownloaderTask.ImgDownloaderCallback() {
                @Override
                public void onImgDownloaderCallback(errorInfo imgLoaderErrorInfo) {
                    // With no target view the download still ran, but there is nowhere to show the
                    // result, so the request just ends.
                    if (targetImageView == null) {
                        queue.remove(queueKey);
                    } else if (!imgLoaderErrorInfo.isAllOk()) {
                        queue.remove(queueKey);
                    } else if (!imgLoaderItem.havePath() || imgLoaderItem.existLocalFile()) {
                        // The block runs on the view's UI thread, and the measured size read there
                        // becomes the bitmap size requested from the cache.
                        targetImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                final int imageMeasuredWidth = targetImageView.getMeasuredWidth();
                                final int imageMeasuredHeight = targetImageView.getMeasuredHeight();

                                ComponentActivity activity = HostActivityResolver.getComponentActivity(targetImageView.getContext());
                                // A ComponentActivity is needed to create the background job, so
                                // without one the load ends here.
                                if (activity == null) {
                                    queue.remove(queueKey);
                                    return;
                                }

                                AsyncJobManager.create(activity, new SimpleAsyncJob<Bitmap>() {
                                    @Override
                                    public Bitmap onExecuteInBackground(Bundle extra, errorInfo task_info) {
                                        Bitmap bitmapForImageView;
                                        // The default resource is used only when there is no path
                                        // and the default id is non-zero. Every other case goes
                                        // through getCachedImage.
                                        if (!imgLoaderItem.havePath() && imgLoaderItem.getDefaultImage() != 0) {
                                            bitmapForImageView = imgLoaderItem.getCachedDefaultImage(targetImageView.getContext(), imageMeasuredWidth, imageMeasuredHeight);
                                        } else {
                                            bitmapForImageView = imgLoaderItem.getCachedImage(targetImageView.getContext(), imageMeasuredWidth, imageMeasuredHeight);
                                        }
                                        // trimEmptySpace is read when the job runs, not when load
                                        // was called.
                                        return trimEmptySpace ? BitmapUtils.trimBitmap(bitmapForImageView) : bitmapForImageView;
                                    }

                                    @Override
                                    public void onJobExecuted(Bitmap bitmapForImageView) {
                                        // With a target tag, the bitmap is set only if the view's
                                        // tag string still equals it when the job finishes. The
                                        // key is removed either way.
                                        if (targetTag == null || targetImageView.getTag().toString().equals(targetTag))
                                            targetImageView.setImageBitmap(bitmapForImageView);
                                        queue.remove(queueKey);
                                    }
                                }, new errorInfo()).execute();
                            }
                        });
                    } else {
                        queue.remove(queueKey);
                    }
                }
            });
            imgDownloaderTask.execute(imgLoaderItem);
        }
    }
}
