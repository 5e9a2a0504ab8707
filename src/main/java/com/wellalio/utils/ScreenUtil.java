/*
 * Supplies the seat screens with an image-loading listener that fades an image in on its first
 * completed load and sets later loads of the same URI directly. The record of URIs already shown
 * is one static list shared by every listener instance.
 */
package com.wellalio.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** Helpers of the seat screens. */
public class ScreenUtil {
	/** Fades an image in the first time it is shown. */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Shared by all listener instances and wrapped as synchronized, so lookups and adds from
		 * different threads don't corrupt it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is ignored; the view must be an ImageView or the cast throws.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (!displayedImages.contains(imageUri)) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				} else {
					imageView.setImageBitmap(loadedImage);
				}
			}
		}
	}
}
