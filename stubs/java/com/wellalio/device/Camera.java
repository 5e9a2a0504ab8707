// Plain stand-in of the device camera: its preview frame is the picture put in front of it (show), or the image file named by -Dcamera.image.
package com.wellalio.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Camera {
    private static Bitmap front;

    /** Puts a picture in front of the camera (null takes it away). */
    public static void show(Bitmap picture) {
        front = picture;
    }

    /** The current preview frame, or null when nothing is in front of the camera. */
    public static Bitmap frame() {
        if (front != null) return front;
        String file = System.getProperty("camera.image");
        return file == null ? null : BitmapFactory.decodeFile(file);
    }
}
