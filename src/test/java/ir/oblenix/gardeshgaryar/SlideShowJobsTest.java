/*
 * Builds a CustomSlideShow on the started activity and feeds it picture URLs from the test server.
 * The tests then check the row of dots after repeated set calls, the dot marked by paging, and the
 * bitmap loaded when centerInside is on.
 */
package ir.oblenix.gardeshgaryar;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.oblenix.gardeshgaryar.custom_view.CustomSlideShow;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** CustomSlideShow, the picture pager with its row of dots, given new pictures and paged. */
public class SlideShowJobsTest extends AppTestCase {

    private static String[] covers(int count) {
        String[] images = new String[count];
        for (int i = 0; i < count; i++)
            images[i] = server.baseUrl() + "/media/cover" + (i % 3 + 1) + ".png";
        return images;
    }

    private CustomSlideShow slideShow() {
        startActivity();
        return new CustomSlideShow(activity);
    }

    @Test
    public void newPicturesReplaceTheDots() {
        CustomSlideShow slideShow = slideShow();
        slideShow.set(covers(3), null);
        // Setting three pictures twice must leave 3 dots, not 6.
        slideShow.set(covers(3), null);
        assertEquals(3, ((ViewGroup) find(slideShow, "layoutIndicatorContainer")).getChildCount());
    }

    @Test
    public void pagingToAPictureAddedBySecondSetMarksItsDot() {
        CustomSlideShow slideShow = slideShow();
        slideShow.set(covers(2), null);
        slideShow.set(covers(3), null);
        ((ViewPager) find(slideShow, "viewPager")).setCurrentItem(2);
        ViewGroup dots = (ViewGroup) find(slideShow, "layoutIndicatorContainer");
        View selected = dots.getChildAt(dots.getChildCount() - 1);
        assertEquals(R.drawable.circle_primary, shadowOf(((ImageView) selected).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void centerInsideWithoutThumbnailsShowsTheFullPictures() {
        CustomSlideShow slideShow = slideShow();
        slideShow.setCenterInside(true);
        slideShow.set(covers(1), null);
        activity.addContentView(slideShow, new ViewGroup.LayoutParams(480, 320));
        // Idling the main looper runs the pending layout, so the poster view exists and starts
        // loading.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView poster = (ImageView) find(slideShow, "posterItem");
        // A width of 160 is what the test takes as the full cover1.png.
        waitFor("cover1.png, 160 wide", () -> poster.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth() == 160);
    }
}
