/*
 * Wraps an HTML body fragment in a full right-to-left page whose style loads a font from the app's
 * assets, justifies text and limits images to the container width.
 */
package ir.oblenix.gardeshgaryar.custom_view;

public class CustomWebviewContent {

    public static String customizeContent(String body) {
        String head = "<html>"
                + "<head>"
                + "<style type=\"text/css\">"
                + "@font-face {"
                + "    font-family: MyFont;"
                + "    src: url(\"file:///android_asset/iran_sans_mobile_fa_num.ttf\")"
                + "}"
                + "body {"
                + "    color: #546e7a;"
                + "    font-family: MyFont;"
                + "    line-height: 150%;"
                + "    font-size: 90%;"
                + "    text-align: justify;"
                + "}"
                + "img {"
                + "max-width: 100%;"
                + "height:initial;"
                + "}"
                + "    </style>"
                + "</head>"
                + "<body dir=\"rtl\">";

        String footer = "</body>"
                + "</html>";

        // body is concatenated as given, so it may carry its own markup; a null body becomes the
        // text "null".
        return head + body + footer;
    }
}
