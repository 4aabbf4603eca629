/*
 * Shows a swipeable row of remote images in a ViewPager with dot indicators, optional captions and
 * an optional timer that advances pages. Construction reads the XML attributes, then inflates one
 * of two layouts chosen by the center-inside flag. set builds a new PosterAdapter over the arrays,
 * installs it, and rebuilds the dots and the page listener that recolours them. PosterAdapter
 * inflates one page per image, prefers thumbnails when given, and forwards taps to
 * OnPosterClickListener with the page index. The switcher timer posts page changes to the UI
 * thread and is stopped and restarted as the window is hidden and shown.
 */
package ir.oblenix.gardeshgaryar.custom_view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.app.Logger;
import ir.oblenix.gardeshgaryar.helper.HelperScreen;
import ir.oblenix.gardeshgaryar.utility.ImageHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CustomSlideShow extends LinearLayout {

    /**
     * Full-size and optional thumbnail URLs, matched by index; the page count comes from images,
     * and thumbnails, when not null, replace images for display and need at least as many entries.
     */
    String[] images, thumbnailImages;
    ViewPager viewPager;
    LinearLayout layoutIndicatorContainer;
    private Timer timer;
    /**
     * Switcher period in seconds; it stays 0 until setSwitcher runs, and a positive value lets
     * onWindowVisibilityChanged restart the timer.
     */
    private int duration = 0;
    PosterAdapter posterAdapter;
    OnPosterClickListener onPosterClickListener;
    Context context;
    LayoutInflater inflater;
    AttributeSet attrs;
    String[] subjects;
    /**
     * Chooses both the outer layout in initialize and the page layout and image loading in
     * PosterAdapter.
     */
    private boolean isCenterInside = false;
    LinearLayout layoutRoot;
    /**
     * Height over width for layoutRoot: 1 by default, or 0.56 or 0.75 from the ratio attribute.
     */
    float ratio = 1;

    public CustomSlideShow(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // This adapter wraps still-null arrays and is not given to the pager; set replaces it
        // before calling setAdapter.
        posterAdapter = new PosterAdapter(G.context, this.images, this.thumbnailImages);
        initialize();
    }

    public CustomSlideShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        inflater = LayoutInflater.from(context);
        posterAdapter = new PosterAdapter(G.context, this.images, this.thumbnailImages);
        initialize();
    }

    public CustomSlideShow(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        this.context = context;
        this.attrs = attrs;
        inflater = LayoutInflater.from(context);
        posterAdapter = new PosterAdapter(G.context, this.images, this.thumbnailImages);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomSlideShow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.attrs = attrs;
        inflater = LayoutInflater.from(context);
        posterAdapter = new PosterAdapter(G.context, this.images, this.thumbnailImages);
        initialize();
    }

    /**
     * Changing the flag after construction does not re-inflate the outer layout; it affects
     * adapters built by later set calls, which read it for page layouts and loading.
     */
    public void setCenterInside(boolean isCenterInside){
        this.isCenterInside = isCenterInside;

    }

    private void initialize() {
        View v = null;
        // Attributes are read before inflating because scaleCenterInside picks which layout to
        // inflate.
        if (attrs != null) {
            getAttrs();
        }
        Logger.Log("isCenterInside " +isCenterInside);
        if (!isCenterInside) {
            v = inflater.inflate(R.layout.layout_custom_slide_show, this, true);

        } else {
            v = inflater.inflate(R.layout.layout_custom_slide_show_center_inside, this, true);
        }

        // Both layouts must define these ids; inflate with attachToRoot true returns this view, so
        // the lookups search the freshly inflated children.
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        layoutRoot = (LinearLayout) v.findViewById(R.id.layoutRoot);
        layoutIndicatorContainer = (LinearLayout) v.findViewById(R.id.layoutIndicatorContainer);
    }

    public void setOnPosterClickListener(OnPosterClickListener onPosterClickListener) {
        this.onPosterClickListener = onPosterClickListener;
    }

    /**
     * Replaces the adapter instead of updating it, then rebuilds the dots and the page listener.
     */
    public void set(String[] images, String[] thumbnailImages) {
        this.images = images;
        this.thumbnailImages = thumbnailImages;
        posterAdapter = new PosterAdapter(G.context, this.images, this.thumbnailImages);
        viewPager.setAdapter(posterAdapter);
        setIndicators();
        posterAdapter.notifyDataSetChanged();
    }

    /**
     * Same as the two-array form, plus captions shown on each page; subjects needs at least as
     * many entries as images.
     */
    public void set(String[] images, String[] thumbnailImages, String[] subjects) {
        this.images = images;
        this.thumbnailImages = thumbnailImages;
        this.subjects = subjects;
        posterAdapter = new PosterAdapter(G.context, this.images, this.thumbnailImages, this.subjects);
        viewPager.setAdapter(posterAdapter);
        setIndicators();
        posterAdapter.notifyDataSetChanged();
    }

    /**
     * Auto slide show, give it slide speed in seconds
     *
     * @param duration time in seconds
     */
    public void setSwitcher(int duration) {
        // Cancelling first keeps repeated calls from running two timers; a cancelled Timer can't
        // schedule again, hence the new one.
        cancelSwitcher();
        this.duration = duration;
        timer = new Timer();
        // Seconds to milliseconds: 3 gives a first step at 3000 ms and then one every 3000 ms;
        // Timer rejects a period of 0 or less.
        timer.scheduleAtFixedRate(new RemindTask(), duration * 1000, duration * 1000);
    }

    public void cancelSwitcher() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Stops the timer while the window is hidden and restarts it with the stored period when
     * shown, so a slide show started earlier resumes by itself.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            if (duration > 0) {
                setSwitcher(duration);
            }
        } else {
            cancelSwitcher();
        }
    }

    /**
     * Runs on the Timer's background thread, so it posts the page change to the UI thread through
     * G.currentActivity.
     */
    private class RemindTask extends TimerTask {
        @Override
        public void run() {
            G.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Wraps after the last page: with 4 images, page 3 goes to 0 and page 1 goes
                    // to 2.
                    if (viewPager.getCurrentItem() == images.length - 1) {
                        viewPager.setCurrentItem(0, true);
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                }
            });
        }
    }

    /**
     * Receives the index of the tapped page.
     */
    public interface OnPosterClickListener {
        void onClick(int position);
    }

    /**
     * return the array of images
     */
    public String[] getImages() {
        // Returns the array passed to set, not a copy.
        return images;
    }

    /**
     * Replaces the indicators with one per image and marks the first as selected; a null or empty
     * list leaves no indicators.
     */
    private void setIndicators() {

        // Clearing listeners drops the previous dot listener, which still holds the old indicator
        // list.
        layoutIndicatorContainer.removeAllViews();
        viewPager.clearOnPageChangeListeners();
        if (images == null || images.length == 0) {
            return;
        }
        final ArrayList<ImageView> indicators = new ArrayList<ImageView>();
        // This removes pager pages; the old indicators were removed above.
        viewPager.removeAllViews();

        // One dot per image; with a single image the dot is made invisible but still takes up its
        // space.
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = (ImageView) G.inflater.inflate(
                    R.layout.layout_item_indicator_not_selected,
                    layoutIndicatorContainer, false);
            indicators.add(imageView);
            layoutIndicatorContainer.addView(imageView);
            if (images.length == 1) {
                imageView.setVisibility(INVISIBLE);
            }
        }
        // Highlights the first dot to match the first page.
        indicators.get(0).setImageDrawable(
                G.resources.getDrawable(R.drawable.circle_primary));

        // Replaces the listener cleared above; every selection resets all dots then highlights the
        // chosen one.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indicators.size(); i++) {
                    indicators.get(i).setImageDrawable(
                            G.resources
                                    .getDrawable(R.drawable.circle_accent));
                }

                indicators.get(position).setImageDrawable(
                        G.resources
                                .getDrawable(R.drawable.circle_primary));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Numbers match the integer values of the ratio attribute read in getAttrs.
     */
    public enum Ratio {
        default_ratio(0),
        ratio16_9(1),
        ratio4_3(2);
        public int value;

        Ratio(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Posted so it runs after layout, when layoutRoot has a width; if the width is still 0 it
     * falls back to the screen width.
     */
    private void setRatio() {
        layoutRoot.post(new Runnable() {
            @Override
            public void run() {
                // Fresh params replace layoutRoot's own, so only the width and height set below
                // apply.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int viewPagerWidth = layoutRoot.getWidth();
                if (viewPagerWidth == 0) {
                    viewPagerWidth = HelperScreen.getScreenWidth();
                }
                // Height follows width: 1080 px with ratio 0.56 gives 604.8, truncated to 604 px.
                float viewPagerHeight = viewPagerWidth * ratio;
                Logger.i("viewPagerWidth" + viewPagerWidth);
                Logger.i("viewPagerHeight" + viewPagerHeight);
                Logger.i("ratio" + ratio);
                linearParams.width = viewPagerWidth;
                linearParams.height = (int) viewPagerHeight;
                layoutRoot.setLayoutParams(linearParams);
            }
        });
    }

    /**
     * Loads ratio and center-inside from XML; an unknown ratio value leaves ratio at its default
     * of 1.
     */
    private void getAttrs() {
        if (attrs != null) {
            TypedArray typedArray = G.context.obtainStyledAttributes(attrs, R.styleable.CustomSlideShow, 0, 0);
            int ratioInt = typedArray.getInt(R.styleable.CustomSlideShow_ratio, 0);
            isCenterInside = typedArray.getBoolean(R.styleable.CustomSlideShow_scaleCenterInside, false);
            typedArray.recycle();

            if (Ratio.default_ratio.getValue() == ratioInt) {
                ratio = 1f;
            } else if (Ratio.ratio16_9.getValue() == ratioInt) {
                ratio = 0.56f;
            } else if (Ratio.ratio4_3.getValue() == ratioInt) {
                ratio = 0.75f;
            }
        }

    }

    /**
     * The only path that resizes layoutRoot; a ratio read from XML in getAttrs is stored but is
     * applied to the layout only when this is called.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        setRatio();
    }

    public float getRatio() {
        return this.ratio;
    }

    /**
     * Pager adapter over the arrays it was built with; set swaps in a new instance rather than
     * changing these.
     */
    public class PosterAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        String[] images, thumbnailImages, subjects;
        ArrayList<Target> targets;

        /**
         * Loads through Picasso into target, turning spaces into %20 so the URL parses, with
         * RGB_565 at 2 bytes per pixel instead of 4; a null or empty path shows defaultImage
         * directly.
         */
        public void loadImageCenterInside(String path, ImageView imageView, int defaultImage, Target target) {
            if (path != null && !path.isEmpty()) {
                Picasso.with(G.context)
                        .load(path.replace(" ", "%20"))
                        .placeholder(defaultImage)
                        .error(defaultImage)
                        .config(Bitmap.Config.RGB_565)
                        .into(target);
            } else {
                imageView.setImageResource(defaultImage);
            }
        }

        public PosterAdapter(Context context, String[] images,
                             String[] thumbnailImages) {
            this.mContext = context;
            this.mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.images = images;
            this.thumbnailImages = thumbnailImages;
            // Reads the outer view's flag as it stands when the adapter is built.
            if (isCenterInside) {
                targets = new ArrayList<>();
            }
        }

        public PosterAdapter(Context context, String[] images,
                             String[] thumbnailImages, String subjects[]) {
            this.mContext = context;
            this.mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.images = images;
            this.thumbnailImages = thumbnailImages;
            this.subjects = subjects;
            if (isCenterInside) {
                targets = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            // Page count follows images; thumbnails and subjects are indexed by the same position.
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page instead of
            // keeping existing ones.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final ImageView imageView;
            View itemView = null;
            // Center-inside pages load through a CustomTarget, which switches the image to
            // FIT_CENTER once the bitmap arrives; other pages use ImageHelper.loadImage.
            if (isCenterInside) {
                itemView = mLayoutInflater.inflate(
                        R.layout.layout_item_slide_show_fit_center, null);
                imageView = (ImageView) itemView.findViewById(R.id.posterItem);
                CustomTextView customTextView = (CustomTextView) itemView.findViewById(R.id.txtSubject);
                Target target = new CustomTarget(imageView);
                if (thumbnailImages != null) {
                    loadImageCenterInside(thumbnailImages[position],
                            imageView, R.drawable.img_default,
                            target);
                } else {
                    loadImageCenterInside(images[position], imageView, R.drawable.img_default, target);
                }

                if (subjects != null) {
                    customTextView.setVisibility(VISIBLE);
                    customTextView.setText(subjects[position]);
                } else {
                    customTextView.setVisibility(GONE);
                }


            } else {
                itemView = mLayoutInflater.inflate(R.layout.layout_item_slide_show,
                        null);
                imageView = (ImageView) itemView.findViewById(R.id.posterItem);
                CustomTextView customTextView = (CustomTextView) itemView.findViewById(R.id.txtSubject);
                if (thumbnailImages != null) {
                    ImageHelper.loadImage(thumbnailImages[position], imageView, R.drawable.img_default);
                } else {
                    ImageHelper.loadImage(images[position], imageView, R.drawable.img_default);
                }


                if (subjects != null) {
                    customTextView.setVisibility(VISIBLE);
                    customTextView.setText(subjects[position]);
                } else {
                    customTextView.setVisibility(GONE);
                }
            }

            // position is final and captured, so each page reports its own index to the listener
            // at tap time.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onPosterClickListener != null) {
                        onPosterClickListener.onClick(position);
                    }
                }
            });

            ((ViewPager) container).addView(itemView, 0);
            // Returning the page view itself is what lets isViewFromObject match it by identity.
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view returned by instantiateItem.
            container.removeView((View) object);
        }
    }


}
