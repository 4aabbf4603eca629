package ir.oblenix.gardeshgaryar.custom_view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView the user zooms with two fingers and pans with one. The image starts fitted and
 * centred, can be zoomed up to MAX_ZOOM times that, and is kept from leaving the view.
 */
public class TouchImageView extends ImageView {
    /**
     * Relative to fitScale: with a fit of 0.5 the zoom goes up to 2.
     */
    private static final float MAX_ZOOM = 4f;

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private float fitScale = 1f;
    private float lastX, lastY;
    private int lastPointerCount;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getCurrentScale();
                // Clamped to [fitScale, fitScale * MAX_ZOOM]. With fitScale 0.5, scale 1 and a
                // factor of 3, the target is 2, and post-scaling by 2/1 lands exactly on it.
                float target = Math.max(fitScale, Math.min(scale * detector.getScaleFactor(), fitScale * MAX_ZOOM));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the image to fit the view and centres it; runs whenever the image or size changes.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // The super constructor may set an image before init has run.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            return;
        float width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
        // For a 1080x1920 view and a 2160x1080 image, fitScale = min(0.5, 1.78) = 0.5. The image
        // is then 1080x540, shifted down (1920 - 540) / 2 = 690.
        fitScale = Math.min(getWidth() / width, getHeight() / height);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - width * fitScale) / 2, (getHeight() - height * fitScale) / 2);
        setImageMatrix(matrix);
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Both axes are always scaled by the same factor, so X stands for both.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the image centred along an axis where it is smaller than the view, and its edges
     * outside the view along an axis where it is larger.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return;
        // Gives the image's current bounds in view coordinates.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(clampShift(rect.left, rect.right, getWidth()), clampShift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float clampShift(float start, float end, int size) {
        if (end - start <= size)
            return (size - end - start) / 2;
        if (start > 0)
            return -start;
        if (end < size)
            return size - end;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The first pointer's position; pans follow one finger.
        float x = event.getX(), y = event.getY();
        // A change in the number of fingers restarts the drag, so the image does not jump.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == lastPointerCount
                && !scaleDetector.isInProgress()) {
            matrix.postTranslate(x - lastX, y - lastY);
            applyMatrix();
        }
        lastX = x;
        lastY = y;
        // Reset after the last finger lifts, so nothing from this gesture carries into the next.
        lastPointerCount = event.getActionMasked() == MotionEvent.ACTION_UP ? 0 : event.getPointerCount();
        // Claims the whole gesture, so every move and pointer change reaches this view.
        return true;
    }
}
