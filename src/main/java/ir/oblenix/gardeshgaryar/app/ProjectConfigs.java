/*
 * Reads project settings from the attributes of the first ProjectConfigs element in the XML
 * resource R.xml.config. setup walks the parser to that start tag and keeps the parser itself as
 * the AttributeSet. The typed getters then look up attributes by the names that AttrName holds.
 * getInstance does both steps, while a bare constructor leaves attrs null until setup or setAttrs
 * is called.
 */
package ir.oblenix.gardeshgaryar.app;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;

import ir.oblenix.gardeshgaryar.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProjectConfigs {

    private Context context;
    private AttributeSet attrs;

    public static ProjectConfigs getInstance(Context context) {
        ProjectConfigs projectConfigs = new ProjectConfigs(context);
        projectConfigs.setup();
        return projectConfigs;
    }

    public ProjectConfigs(Context context) {
        this.context = context;
    }

    public void setup() {
        // If the tag is never found or parsing fails, attrs stays null and every getter then
        // throws NullPointerException.
        try {
            int eventType;
            XmlResourceParser parser = context.getResources().getXml(R.xml.config);
            // The loop stops at the first ProjectConfigs start tag and leaves the parser there,
            // because the parser's attribute reads always refer to its current tag.
            while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("ProjectConfigs".equals(parser.getName())) {
                        setAttrs(parser);
                        break;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                } else if (eventType == XmlPullParser.TEXT) {
                }
            }
        } catch (XmlPullParserException e) {
            // Parse errors are only printed, so startup continues without the settings.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getString(AttrName attrName) {
        // A missing attribute falls back to the empty default.
        return getAttr(attrName.getValue(), "").toString();
    }

    /**
     * A missing attribute reads as false, and the cast unboxes the Boolean.
     */
    public boolean getBool(AttrName attrName) {
        return (boolean) getAttr(attrName.getValue(), false);
    }

    public int getInt(AttrName attrName) {
        // A missing attribute reads as 0, and the cast unboxes the Integer.
        return (int) getAttr(attrName.getValue(), 0);
    }

    /**
     * The type of def chooses the parser method, and def is returned for a missing attribute.
     * Passing any other type returns null.
     */
    private Object getAttr(String name, Object def) {
        Object result = null;
        if (def instanceof Boolean) {
            result = attrs.getAttributeBooleanValue(null, name, (Boolean) def);
        } else if (def instanceof Integer) {
            result = attrs.getAttributeIntValue(null, name, (Integer) def);
        } else if (def instanceof String) {
            // Returns the raw attribute text, or null when the attribute is absent.
            result = attrs.getAttributeValue(null, name);
            if (result == null)
                result = def;
        }
        return result;
    }

    public void setAttrs(AttributeSet attrs) {
        this.attrs = attrs;
    }

    /**
     * Each constant holds the exact attribute name used in the config XML; for example, DEBUG
     * reads the attribute debug.
     */
    public enum AttrName {
        PACKAGE_NAME("packageName"),
        DEBUG_TAG("debugTag"),
        DEFAULT_LOG_MESSAGE("defaultLogMessage"),
        FINAL_DIRECTORY("finalDirectory"),
        VERSION_DIRECTORY("versionDirectory"),
        IMAGE_DIRECTORY("imageDirectory"),
        CAPTURE_DIRECTORY("captureDirectory"),
        DOWNLOAD_DIRECTORY("downloadDirectory"),
        GCM_SENDER_ID("gcmSenderId"),
        PREFERENCES_NAME("preferencesName"),
        ANALYTIC_IDS("analyticIds"),
        TYPEFACE("typeface"),
        TYPEFACE_BOLD("typeface_bold"),
        TYPEFACE_MEDIUM("typeface_medium"),
        TYPEFACE_LIGHT("typeface_light"),
        TYPEFACE_ULTRA_LIGHT("typeface_ultra_light"),
        TYPEFACE_DIGITAL("typeface_digital"),
        TYPEFACE_DORAN("typeface_doran"),
        DEBUG("debug");

        String value;

        AttrName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}
