/*
 * Turns a static map picture into tappable polygons and a floating title label. The constructor
 * reads the map size and every area from an XML resource once; a tap then goes from view
 * coordinates through the padding, the inverted image matrix and the drawable-to-map scale into
 * map pixels, where each area's polygon test decides the hit. The bubble field is shared by touch
 * handling and drawing, and bubbleRect maps its centre the opposite way so the drawn and tested
 * rectangles match.
 */
package ir.oblenix.gardeshgaryar.utility.image_map;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.G;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * ImageView with tappable areas read from res/xml/province_map.xml. A tap inside an area notifies
 * the handlers, showBubble draws an area's title above its centre, and a tap on that bubble
 * notifies them again; a tap anywhere else only hides the bubble.
 */
public class ImageMap extends ImageView {

    /**
     * Kept in XML order; the first area holding a tap wins, so earlier areas take precedence where
     * two overlap.
     */
    private ArrayList<Area> areas = new ArrayList<>();
    private ArrayList<OnImageMapClickedHandler> handlers = new ArrayList<>();
    /**
     * Size of the picture the area coordinates are given in; the drawable may be scaled for the
     * screen density, so touches are scaled back to this size.
     */
    private float mapWidth = 1;
    /**
     * Defaults of 1, both here and for a missing attribute, keep bubbleRect's divisions by these
     * from being divisions by zero.
     */
    private float mapHeight = 1;
    /**
     * The area whose title is drawn, or null for none; only showBubble assigns a non-null value,
     * always one of areas.
     */
    private Area bubble;
    private Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        bubblePaint.setColor(Color.argb(220, 0, 0, 0));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        if (!isInEditMode() && G.typeface != null)
            textPaint.setTypeface(G.typeface);
        loadAreas();
    }

    private void loadAreas() {
        XmlResourceParser parser = getResources().getXml(R.xml.province_map);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG)
                    continue;
                if (parser.getName().equals("map")) {
                    mapWidth = parser.getAttributeIntValue(null, "width", 1);
                    mapHeight = parser.getAttributeIntValue(null, "height", 1);
                } else if (parser.getName().equals("area")) {
                    Area area = new Area();
                    area.id = parser.getAttributeIntValue(null, "id", -1);
                    area.name = parser.getAttributeValue(null, "name");
                    // A title given as a string resource is resolved; a resource id of 0 means a
                    // literal, which is used as written.
                    int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                    area.title = titleRes != 0 ? getResources().getString(titleRes) : parser.getAttributeValue(null, "title");
                    // A missing coords attribute throws here; the catch below then ends loading,
                    // keeping only the areas read before it.
                    String[] coords = parser.getAttributeValue(null, "coords").split(",");
                    float[] values = new float[coords.length];
                    for (int i = 0; i < coords.length; i++)
                        values[i] = Float.parseFloat(coords[i].trim());
                    // A rect is kept as the polygon of its four corners.
                    if ("rect".equals(parser.getAttributeValue(null, "shape")))
                        values = new float[]{values[0], values[1], values[2], values[1], values[2], values[3], values[0], values[3]};
                    // Example: rect coords 10,20,50,60 are stored as 10,20, 50,20, 50,60, 10,60,
                    // the corners in order from top-left.
                    area.points = values;
                    areas.add(area);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }

    public void addOnImageMapClickedHandler(OnImageMapClickedHandler handler) {
        handlers.add(handler);
    }

    /**
     * Shows the title of the area with this id as a bubble; an unknown id hides the bubble.
     */
    public void showBubble(int id) {
        // Cleared first, so an id that matches nothing leaves no bubble; when ids repeat, the last
        // match wins.
        bubble = null;
        for (Area area : areas)
            if (area.id == id)
                bubble = area;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming the down event is what makes the matching up event reach this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            return true;
        if (event.getAction() != MotionEvent.ACTION_UP)
            return super.onTouchEvent(event);

        // The bubble is drawn over the map, so it is tested before the areas; tapping it leaves it
        // showing.
        if (bubble != null && bubbleRect().contains(event.getX(), event.getY())) {
            for (OnImageMapClickedHandler handler : handlers)
                handler.onBubbleClicked(bubble.id, bubble.name, bubble.title);
            return true;
        }

        bubble = null;
        invalidate();

        // The image matrix maps drawable space into the content area, so the padding comes off
        // before inverting it.
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        Matrix inverse = new Matrix();
        Drawable drawable = getDrawable();
        if (drawable == null || !getImageMatrix().invert(inverse))
            return true;
        inverse.mapPoints(point);
        // Example: a map declared 1000 wide under a drawable 2000 wide turns an unscaled x of 1600
        // into 800.
        float x = point[0] * mapWidth / drawable.getBounds().width();
        float y = point[1] * mapHeight / drawable.getBounds().height();

        for (Area area : areas) {
            if (area.contains(x, y)) {
                for (OnImageMapClickedHandler handler : handlers)
                    handler.onImageMapClicked(area.id, this);
                break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bubble == null)
            return;
        RectF rect = bubbleRect();
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, bubblePaint);
        // ascent is negative, so subtracting half of ascent plus descent puts the text's visual
        // middle on the rectangle's centre line.
        canvas.drawText(bubble.title, rect.centerX() - textPaint.measureText(bubble.title) / 2,
                rect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    /**
     * The bubble's rectangle in view coordinates: the title plus padding, its bottom a little
     * above the shown area's centre.
     */
    private RectF bubbleRect() {
        float[] centre = bubble.centre();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The inverse of the touch scaling: map pixels to drawable pixels, before the image
            // matrix takes them to view space.
            centre[0] = centre[0] * drawable.getBounds().width() / mapWidth;
            centre[1] = centre[1] * drawable.getBounds().height() / mapHeight;
        }
        getImageMatrix().mapPoints(centre);
        float x = centre[0] + getPaddingLeft();
        float y = centre[1] + getPaddingTop();
        // Example: with 42px text the padding is 21, the bubble 84 high, and its bottom 21 pixels
        // above the centre.
        float padding = textPaint.getTextSize() / 2;
        float halfWidth = textPaint.measureText(bubble.title) / 2 + padding;
        float height = textPaint.getTextSize() + padding * 2;
        return new RectF(x - halfWidth, y - padding - height, x + halfWidth, y - padding);
    }

    public interface OnImageMapClickedHandler {
        void onImageMapClicked(int id, ImageMap imageMap);

        void onBubbleClicked(int id, String area, String title);
    }

    /**
     * One tappable area: a polygon given as x1,y1,x2,y2,... in the picture's pixels.
     */
    private static class Area {
        int id;
        String name;
        String title;
        float[] points;

        boolean contains(float x, float y) {
            // Even-odd rule: count the edges crossed by a ray running right from the point.
            boolean inside = false;
            // j starts at the last vertex and trails i, so the closing edge is tested too.
            // Example: for the square 0,0,10,0,10,10,0,10 and point (5,5), only the edges
            // (10,0)-(10,10) and (0,10)-(0,0) straddle y=5, and only the first lies right of x=5,
            // so one crossing means inside. The straddle test also keeps horizontal edges out of
            // the division.
            for (int i = 0, j = points.length - 2; i < points.length; j = i, i += 2) {
                if ((points[i + 1] > y) != (points[j + 1] > y)
                        && x < (points[j] - points[i]) * (y - points[i + 1]) / (points[j + 1] - points[i + 1]) + points[i])
                    inside = !inside;
            }
            return inside;
        }

        /**
         * The centre of the area's bounding box.
         */
        float[] centre() {
            float left = points[0], right = points[0], top = points[1], bottom = points[1];
            for (int i = 0; i < points.length; i += 2) {
                left = Math.min(left, points[i]);
                right = Math.max(right, points[i]);
                top = Math.min(top, points[i + 1]);
                bottom = Math.max(bottom, points[i + 1]);
            }
            return new float[]{(left + right) / 2, (top + bottom) / 2};
        }
    }
}
