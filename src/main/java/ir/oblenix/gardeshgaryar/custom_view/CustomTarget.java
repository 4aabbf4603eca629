/*
 * Picasso target that puts a loaded bitmap into one ImageView and switches it to FIT_CENTER;
 * failures and the placeholder stage are ignored, so the view keeps whatever it showed before.
 */
package ir.oblenix.gardeshgaryar.custom_view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class CustomTarget implements Target {

    private ImageView imageView;

    public CustomTarget(ImageView imageView) {
        this.imageView = imageView;
        // Tagging the view with the target keeps it reachable through the view, since Picasso
        // holds targets weakly.
        imageView.setTag(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
