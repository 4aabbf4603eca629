/*
 * Static, stateless helpers that validate emails, mobile numbers, URLs and a ten-digit code with a
 * weighted check digit. They also format prices, times and padded numbers, round doubles, and turn
 * each occurrence of a phrase in a text view's text into a clickable, colored, underlined span.
 * Only timeFormat calls another member, padding HelperDate's hour and minute through format2Digit.
 */
package ir.oblenix.gardeshgaryar.helper;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;

import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.app.Logger;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelperString {
    public static boolean isEmail(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Needs exactly 11 ASCII digits beginning with 09, e.g. 09123456789; a null argument throws
     * NullPointerException.
     */
    public static boolean isMobile(String str) {
        return str.matches("[0-9]+") && str.length() == 11 && str.startsWith("09");
    }

    public static boolean isUrl(String str) {
        Pattern pattern = Patterns.WEB_URL;
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Input that cannot be parsed, null included, comes back unchanged; otherwise the default
     * locale's pattern applies, so under a US locale "1234567.50" becomes "1,234,567.5".
     */
    public static String formatPrice(String _price) {
        String result = _price;
        try {
            double price = Double.parseDouble(_price);
            DecimalFormat formatter = new DecimalFormat();
            formatter.setDecimalSeparatorAlwaysShown(false);
            result = formatter.format(price);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static String timeFormat(int totalMin) {
        int hour = HelperDate.getHourFromMinutes(totalMin);
        int min = HelperDate.getMinFromMinutes(totalMin);
        return format2Digit(hour) + ":" + format2Digit(min);
    }

    public static String format2Digit(int num) {
        // Pads to at least two characters: 5 gives "05", while 123 stays "123".
        return String.format(new Locale("en_US"), "%02d", num);
    }

    public static String format3Digit(int num) {
        return String.format(new Locale("en_US"), "%03d", num);
    }

    /**
     * Weights the first nine digits 10 down to 2 and sums them. For "0012345679" the sum is
     * 8+14+18+20+20+18+14 = 112, and 112 mod 11 = 2. Since 11 - 2 = 9 equals the last digit, the
     * result is true. A null argument throws.
     */
    public static boolean isNationalCode(String nationalCode) {
        if (nationalCode.length() != 10) {
            Logger.Log("A");
            return false;
        }

        char[] chars = nationalCode.toCharArray();
        int sum = 0;
        for (int i = 0; i < chars.length - 1; i++) {
            String character = chars[i] + "";
            Logger.Log("character : " + character);
            if (!Character.isDigit(character.charAt(0))) {
                Logger.Log("B");
                return false;
            }
            sum = sum + (Integer.parseInt(character) * (chars.length - i));
            Logger.Log(sum + " = sum, i = " + i + ", * = " + Integer.parseInt(character));
        }
        // The check digit must be a digit as well.
        if (!Character.isDigit(chars[chars.length - 1]))
            return false;
        int checkDigit = Integer.parseInt(chars[chars.length - 1] + "");
        Logger.Log(sum + " = sum");
        Logger.Log(checkDigit + " = checkDigit");
        // A check digit of 0 or 1 is first compared directly with the remainder; when that fails,
        // or for any other digit, the remainder must equal 11 minus the check digit.
        if (checkDigit == 0 || checkDigit == 1)
            if (sum % 11 == checkDigit) {
                Logger.Log("C");
                return true;
            }

        if (sum % 11 == (11 - checkDigit)) {
            Logger.Log("D");
            return true;
        }
        Logger.Log("E");
        return false;
    }

    public static double round(double value, int precision) {
        // Precision 2 gives scale 100, so 3.14159 becomes 314.159, rounds to 314, then 3.14. Above
        // 9 the cast clamps the scale to Integer.MAX_VALUE.
        int scale = (int) Math.pow(10, precision);
        return (double) Math.round(value * scale) / scale;
    }

    /**
     * Offsets are found in the text view's current text but set on the given spannable, so both
     * must hold the same text.
     */
    public static Spannable setClickableHighLightedText(final CustomTextView tv, Spannable spannable, String textToHighlight, final View.OnClickListener onClickListener) {
        int ofe = tv.getText().toString().indexOf(textToHighlight, 0);
        // This check must stay: with an empty search string indexOf keeps returning the same
        // offset and the loop would never end.
        if (tv.getText().toString().isEmpty() || textToHighlight.isEmpty()) return spannable;
        Logger.Log("textToHighlight : " + textToHighlight);

        // The next search starts after the current match, so matches never overlap: "aa" in "aaa"
        // is highlighted only at offset 0.
        for (int ofs = ofe; ofs != -1; ofs = tv.getText().toString().indexOf(textToHighlight, ofs + textToHighlight.length())) {
            Logger.Log("start : " + ofs);
            Logger.Log("end : " + (ofs + textToHighlight.length()));

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onClickListener != null) {
                        onClickListener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(G.context.getResources().getColor(R.color.colorPrimary));
                    ds.setUnderlineText(true);
                }
            };
            spannable.setSpan(clickableSpan, ofs, ofs + textToHighlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
