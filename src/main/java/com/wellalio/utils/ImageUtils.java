/*
 * Lets the user take a photo or pick one from the gallery. The choice is offered in a dialog, and
 * the result comes back through the host activity. The chosen picture becomes a file path, from a
 * content copy, a camera thumbnail or an optional centred square crop, which is passed to a
 * callback. imageCompress, bitmapToFile and getRealPath do the decoding, writing and copying, and
 * they can also be called on their own.
 */
package com.wellalio.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picking a picture from the camera or the gallery, and shrinking it into a file to upload.
 */
public class ImageUtils {

    /**
     * Limit in pixels for the longer side of a decoded picture. Decoding only halves, so the
     * result can come out well under it.
     */
    private static final int MAX_SIDE = 1024;

    public interface ImageSelectCallback {
        /**
         * Receives the file path and the request code the picker was built with, so one callback
         * can serve several pickers.
         */
        void onImageSelected(String path, int requestCode);
    }

    /**
     * Asks camera or gallery, then hands the chosen picture's file path to the callback. The
     * result comes back through the host BaseActivity's onActivityResult.
     */
    public static class ImageSelect {
        private final BaseActivity activity;
        private final ImageSelectCallback callback;
        private final int requestCode;
        private final boolean crop;

        private ImageSelect(Builder builder) {
            activity = builder.activity;
            callback = builder.callback;
            requestCode = builder.requestCode;
            crop = builder.crop;
        }

        public static class Builder {
            private final BaseActivity activity;
            private final ImageSelectCallback callback;
            private final int requestCode;
            private boolean crop;

            public Builder(BaseActivity activity, ImageSelectCallback callback, int requestCode) {
                this.activity = activity;
                this.callback = callback;
                this.requestCode = requestCode;
            }

            public Builder crop(boolean crop) {
                this.crop = crop;
                return this;
            }

            public ImageSelect start() {
                ImageSelect imageSelect = new ImageSelect(this);
                imageSelect.show();
                return imageSelect;
            }
        }

        /**
         * Registers this picker on the activity so that its onActivityResult can hand the result
         * back here. The first item opens the camera, the second any content of type image.
         */
        private void show() {
            activity.imageSelect = this;
            String[] items = {activity.getString(R.string.camera), activity.getString(R.string.gallery)};
            new AlertDialog.Builder(activity).setTitle(R.string.select_image)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = which == 0 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                            activity.startActivityForResult(intent, requestCode);
                        }
                    }).show();
        }

        /**
         * Returns true when the result was this picker's.
         */
        public boolean onActivityResult(int reqCode, int resultCode, Intent data) {
            // A result for another request is left alone, so the activity can go on handling it.
            if (reqCode != requestCode) {
                return false;
            }
            // Unregisters before anything else, so a cancelled or failed pick doesn't keep the
            // picker on the activity.
            activity.imageSelect = null;
            if (resultCode != Activity.RESULT_OK || data == null) {
                return true;
            }
            String path = null;
            if (data.getData() != null) {
                path = getRealPath(activity, data.getData());
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                File file = bitmapToFile((Bitmap) data.getExtras().get("data"), activity);
                path = file == null ? null : file.getAbsolutePath();
            }
            if (path != null && crop) {
                Bitmap bitmap = imageCompress(path);
                if (bitmap != null) {
                    // Cuts the centred square. For a 1000x750 picture, side is 750, x starts at
                    // 125 and y at 0. If writing the crop fails, the uncropped path is kept.
                    int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    File file = bitmapToFile(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                            (bitmap.getHeight() - side) / 2, side, side), activity);
                    path = file == null ? path : file.getAbsolutePath();
                }
            }
            // Nothing reaches the callback when no path could be made, though the result still
            // counts as handled.
            if (path != null) {
                callback.onImageSelected(path, requestCode);
            }
            return true;
        }
    }

    /**
     * Decodes the file scaled down so that its longer side is at most MAX_SIDE pixels; null when
     * it is no picture.
     */
    public static Bitmap imageCompress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size first, without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until the longer side fits. For 4000x3000, sample 1 gives 4000
        // and sample 2 gives 2000, both over 1024. Sample 4 gives 1000, so the result is about
        // 1000x750. If the size can't be read, the sides stay negative, so the loop ends at 1 and
        // the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG into the cache folder; null when it can't be written.
     */
    public static File bitmapToFile(Bitmap bitmap, BaseActivity activity) {
        // The timestamp in the name keeps separate saves from writing over each other within the
        // cache folder.
        File file = new File(activity.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Saved as JPEG at quality 85. The stream is closed by try-with-resources even when
            // writing fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return file;
        } catch (IOException e) {
            activity.log(e.getMessage());
            return null;
        }
    }

    /**
     * A file path for the content: the file itself for a file Uri, else a copy in the cache
     * folder.
     */
    public static String getRealPath(BaseActivity activity, Uri uri) {
        // A file Uri already names a readable path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until the stream is used up.
            while (in != null && (count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            activity.log(e.getMessage());
            return null;
        }
    }
}
