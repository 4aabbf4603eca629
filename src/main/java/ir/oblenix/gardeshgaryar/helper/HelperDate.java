package ir.oblenix.gardeshgaryar.helper;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static date and time helpers: minutes and milliseconds as clock text, and the server's
 * Gregorian dates in the Solar Hijri (Shamsi) calendar. Digits are always Latin.
 */
public class HelperDate {

    /**
     * "yyyy-MM-dd", optionally followed by " HH:mm[:ss]" or "'T'HH:mm[:ss]" and anything after
     * (fractions, a zone); the zone is ignored, the fields are taken as written.
     */
    private static final Pattern SERVER_DATE =
            Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):(\\d{2})(?::\\d{2})?.*)?$");

    /**
     * Days before each Gregorian month in a common year.
     */
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /**
     * 125 minutes give 2.
     */
    public static int getHourFromMinutes(int totalMin) {
        // Integer division truncates toward zero, so -125 minutes give -2.
        return totalMin / 60;
    }

    /**
     * 125 minutes give 5.
     */
    public static int getMinFromMinutes(int totalMin) {
        // Java's % keeps the dividend's sign, so -125 minutes give -5.
        return totalMin % 60;
    }

    /**
     * A countdown as "mm:ss", e.g. 59999 ms gives "00:59".
     */
    public static String getStrTimeFromMillis(int ms) {
        // Minutes are not capped at 59: 3600000 ms gives "60:00".
        int totalSec = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSec / 60, totalSec % 60);
    }

    /**
     * A media time given in milliseconds as text: "mm:ss", or "h:mm:ss" from one hour on.
     * Text that is not a number, or a negative value (a player with no duration yet), gives
     * "00:00".
     */
    public static String getDuration(String ms) {
        long millis;
        try {
            // ms must not be null; only a NumberFormatException falls back to zero.
            millis = Long.parseLong(ms.trim());
        } catch (NumberFormatException e) {
            millis = 0;
        }
        // Negative values become 0 before dividing. E.g. 3725000 ms is 3725 s, that is 1 h 2 min 5
        // s, giving "1:02:05".
        long totalSec = Math.max(millis, 0) / 1000;
        long hours = totalSec / 3600;
        long minutes = (totalSec % 3600) / 60;
        long seconds = totalSec % 60;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Turns the server's createdAt ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss..." or
     * "yyyy-MM-dd") into a Solar Hijri date "yyyy/MM/dd", e.g. "2024-03-20 14:30:00" gives
     * "1403/01/01 14:30".
     *
     * @param withTime true appends the time of day as " HH:mm" when the input has one; false
     *                 gives the date alone.
     * @param date     the Gregorian date; anything that does not parse as one (including an
     *                 empty string) is returned unchanged.
     */
    public static String getShamsiDate(boolean withTime, String date) {
        if (date == null)
            return null;
        // Trimmed first, since surrounding spaces would fail the anchored pattern.
        Matcher matcher = SERVER_DATE.matcher(date.trim());
        if (!matcher.matches())
            return date;
        int gy = Integer.parseInt(matcher.group(1));
        int gm = Integer.parseInt(matcher.group(2));
        int gd = Integer.parseInt(matcher.group(3));
        // The pattern checks only digit counts, so month 13 or 30 February are caught here and the
        // input comes back unchanged.
        if (gm < 1 || gm > 12 || gd < 1 || gd > daysInGregorianMonth(gy, gm))
            return date;

        int[] jalali = gregorianToJalali(gy, gm, gd);
        String result = String.format(Locale.US, "%04d/%02d/%02d", jalali[0], jalali[1], jalali[2]);
        if (withTime && matcher.group(4) != null) {
            int hour = Integer.parseInt(matcher.group(4));
            int minute = Integer.parseInt(matcher.group(5));
            // The pattern lets hour and minute reach 99; an impossible time returns the whole
            // input unchanged, not the date without its time.
            if (hour > 23 || minute > 59)
                return date;
            result += String.format(Locale.US, " %02d:%02d", hour, minute);
        }
        return result;
    }

    /**
     * Leap years are divisible by 4 except centuries, unless divisible by 400: 1900 has a 28-day
     * February, 2000 a 29-day one.
     */
    private static int daysInGregorianMonth(int gy, int gm) {
        if (gm == 2)
            return ((gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0) ? 29 : 28;
        return (gm == 4 || gm == 6 || gm == 9 || gm == 11) ? 30 : 31;
    }

    /**
     * The arithmetic conversion: count the days from a fixed epoch, then split them into
     * 33-year cycles (12053 days), 4-year groups (1461 days), years and months. The first six
     * Solar Hijri months have 31 days, the next five 30 and Esfand 29 or 30.
     *
     * @return {year, month, day} in the Solar Hijri calendar.
     */
    private static int[] gregorianToJalali(int gy, int gm, int gd) {
        // From March on, the leap terms below use the next year, so they count gy's own 29
        // February.
        int gy2 = (gm > 2) ? (gy + 1) : gy;
        long days = 355666 + (365L * gy) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100)
                + ((gy2 + 399) / 400) + gd + DAYS_BEFORE_MONTH[gm - 1];
        // E.g. 2024-03-20 gives days 1094997: 90 cycles make 1375 and leave 10227, which is
        // exactly 7 groups of 1461, so 1403 with day index 0, that is 1403/01/01.
        int jy = -1595 + (int) (33 * (days / 12053));
        days %= 12053;
        jy += 4 * (int) (days / 1461);
        days %= 1461;
        // The first year of each 4-year group has 366 days (index 0 to 365). Past it come 365-day
        // years, hence the shift by one.
        if (days > 365) {
            jy += (int) ((days - 1) / 365);
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        // Days 0 to 185 fill the six 31-day months (6 * 31 = 186). Index 365 in a long year gives
        // month 12, day 30.
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new int[]{jy, jm, jd};
    }
}
