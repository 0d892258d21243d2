package com.galdalor.sdk.common.ui.dialog.floatdialog.floatview;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A bitmap and the view it is to be shown in, passed to the main thread in a Message.
 */
public class ImageEntity {
    private Bitmap bitmap;
    private ImageView imageView;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
