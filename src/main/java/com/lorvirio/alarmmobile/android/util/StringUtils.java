/*
 * Formats dates, times, durations and relative ages for display, parses timestamps from services,
 * and converts between strings and semicolon lists, hex, Base64, URL query maps and colored text
 * spans. Most display helpers are thin wrappers that pick flag sets for getDateFormatted, which
 * goes through Android DateUtils, or pick a case in getTimeFormatted, which uses one of four
 * shared SimpleDateFormat fields. Both take the zone from AlarmDateUtils.getTimeZone() on every
 * call, so a zone change shows up on the next call. All formatters and the
 * sStringBuilder/sFormatter pair are static and reused across calls; the builder is emptied before
 * each use.
 */
package com.lorvirio.alarmmobile.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.net.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils
{
    /**
     * Writes full timestamps with milliseconds and a numeric offset; with the GMT zone the offset
     * is always "+0000", e.g. "2021-03-04T05:06:07.089+0000".
     */
    public static final SimpleDateFormat GMT_DATE_FORMAT;
    /**
     * Parses service timestamps without milliseconds or offset, reading the fields as GMT
     * wall-clock values.
     */
    public static final SimpleDateFormat GMT_PARSING_FORMAT;
    /**
     * Has no fixed zone or locale; parseXmlDateWithTimeZone sets its zone just before each parse,
     * so the zone from the last call stays on it.
     */
    public static final SimpleDateFormat SPECIFIED_TIMEZONE_PARSING_FORMAT;

    static
    {
        GMT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        GMT_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        // setCalendar swaps in a UTC calendar, which carries its own zone; GMT and UTC both have a
        // zero offset, so the result matches the zone set on the line above.
        GMT_DATE_FORMAT.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US));

        GMT_PARSING_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        GMT_PARSING_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        GMT_PARSING_FORMAT.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US));

        SPECIFIED_TIMEZONE_PARSING_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    /**
     * These four patterns use the default locale; their zone is not fixed here but reset by
     * getTimeFormatted before each format.
     */
    private static final SimpleDateFormat TIME_FORMAT_TWELVE_HOUR = new SimpleDateFormat("h:mm a");
    private static final SimpleDateFormat TIME_FORMAT_TWENTY_FOUR_HOUR = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat TIME_FORMAT_WITH_SECONDS_TWELVE_HOUR = new SimpleDateFormat("h:mm:ss a");
    private static final SimpleDateFormat TIME_FORMAT_WITH_SECONDS_TWENTY_FOUR_HOUR = new SimpleDateFormat("HH:mm:ss");

    /**
     * The Formatter writes into this builder, so callers must clear it with setLength(0) first, or
     * output from earlier calls stays in front of the new text.
     */
    private static StringBuilder sStringBuilder = new StringBuilder();
    private static Formatter sFormatter = new Formatter(sStringBuilder);

    /**
     * Minutes do not wrap into hours: 125000 ms gives 125 s and "02:05", while 3700000 ms gives
     * 3700 s and "61:40". Sub-second remainders are dropped by the integer division.
     */
    public static String convertMilliSecondsToMinutesAndSecondsString(long milliseconds)
    {
        int totalSeconds = (int) (milliseconds / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;

        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * A null context yields false, so callers fall back to the 12-hour patterns.
     */
    public static boolean is24HourFormat(Context ctx)
    {
        return ctx != null && DateFormat.is24HourFormat(ctx);

    }


    /**
     * Formats with GMT_DATE_FORMAT and only logs, never changes, a result that fails the shape
     * check; the check demands a '+' offset and a year starting with 1 or 2.
     */
    public static String getGmtDateFormatted(Date date)
    {
        String formattedDate =  GMT_DATE_FORMAT.format(date);
        // Log when the formatted string doesn't have the expected shape
        if (!formattedDate.matches("[12][0-9]{3}-[01][0-9]-[0123][0-9]T[0-9]{2}:[0-9]{2}:[0-9]{2}\\.[0-9]{3}\\+[0-9]{4}"))
        {
            AlarmLogger.e(new RuntimeException("Malformed Date"), "Date string = " + formattedDate);
        }
        return formattedDate;
    }

    public static String getWeekOfTimeFormatted(Context pContext, long time)
    {
        return StringUtils.getDateFormatted(pContext, time, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static String getHistoryTimeFormatted(Context pContext, long time)
    {
        return getTimeFormatted(time, false, StringUtils.is24HourFormat(pContext));
    }

    public static String getHistoryDateFormatted(Context pContext, long time)
    {
        return getDateFormatted(pContext, time, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
    }

    /**
     * Puts the time, with seconds, before a numeric date with year;
     * getSavedClipTimelineDateFormatted below uses the same parts in the opposite order.
     */
    public static String getSavedClipDetailDateTimeFormatted(Context pContext, long time)
    {
        return getTimeFormatted(time, true, StringUtils.is24HourFormat(pContext)) + " "
                + getDateFormatted(pContext, time, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static String getSavedClipDatePickerFormatted(Context pContext, long time)
    {
        return getDateFormatted(pContext, time, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE);
    }

    public static String getSavedClipTimelineDateFormatted(Context pContext, long time)
    {
        return getDateFormatted(pContext, time, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR) + " "
                + getTimeFormatted(time, true, StringUtils.is24HourFormat(pContext));
    }

    public static String getIrrigationDateFormatted(Context pContext, long time)
    {
        return getDateFormatted(pContext, time, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    public static String getMonthDayDateFormatted(Context pContext, long time)
    {
        return getDateFormatted(pContext, time, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE);
    }

    public static String getHoursTimeFormatted(Context pContext, long time)
    {
        return getTimeFormatted(time, false, StringUtils.is24HourFormat(pContext));
    }

    public static String getHoursTimeFormatted(Context pContext, long time, boolean includeSeconds)
    {
        return getTimeFormatted(time, includeSeconds, StringUtils.is24HourFormat(pContext));
    }


    /**
     * Both image sensor helpers give a numeric date without the year forced on, followed by the
     * time; only the detail variant adds seconds.
     */
    public static String getImageSensorGalleryDateFormatted(Context pContext, long time)
    {
        return getDateFormatted(pContext, time, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE)
                            + " " + getTimeFormatted(time, false, StringUtils.is24HourFormat(pContext));
    }

    public static String getImageSensorDetailDateFormatted(Context pContext, long time)
    {
        return getDateFormatted(pContext, time, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE)
                + " " + getTimeFormatted(time, true, StringUtils.is24HourFormat(pContext));
    }

    public static String getWeatherCardDateFormatted(Context pContext, long time)
    {
        return StringUtils.getDateFormatted(pContext, time, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
    }

    public static String getDayOfWeekFormatted(Context pContext, long time)
    {
        return StringUtils.getDateFormatted(pContext, time, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    /**
     * Get date without year, following user locale settings
     * @param pContext context
     * @param pTime milliseconds representing the date
     * @return date formatted
     */
    public static String getWellnessDateFormatted(Context pContext, long pTime)
    {
        // Starts from the user's short date pattern, so day and month order follow device
        // settings.
        SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateFormat(pContext);
        dateFormat.setTimeZone(AlarmDateUtils.getTimeZone());
        // Removes each run of 'y' together with the non-letter characters around it, e.g.
        // "M/d/yyyy" becomes "M/d" and "yyyy-MM-dd" becomes "MM-dd".
        dateFormat.applyPattern(dateFormat.toPattern().replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", ""));
        return dateFormat.format(pTime);
    }

    /**
     * Get time without seconds, following user locale settings
     * @param pContext context
     * @param pTime milliseconds representing the time
     * @param pIsTotalSleepTime true to format as hours and minutes of a duration
     * @param pHasAmPm false to strip the AM/PM marker
     * @return time formatted
     */
    public static String getWellnessTimeFormatted(Context pContext, long pTime, boolean pIsTotalSleepTime, boolean pHasAmPm)
    {
        SimpleDateFormat dateFormat;
        if (pIsTotalSleepTime)
        {
            Resources r = pContext.getResources();
            String datePattern = String.format("H '%s' m '%s'", r.getString(R.string.wellness_hours), r.getString(R.string.wellness_minutes));
            // The two resource strings are placed inside quotes so they print as literal text,
            // giving e.g. "7 hrs 30 min" from the H and m fields of pTime. No zone is set on this
            // formatter, so it uses the device default zone.
            dateFormat = new SimpleDateFormat(datePattern, r.getConfiguration().locale);
        }
        else
        {
            dateFormat = (SimpleDateFormat) DateFormat.getTimeFormat(pContext);
            // Dropping the 'a' field and the spaces around it turns a pattern like "h:mm a" into
            // "h:mm".
            if(!pHasAmPm)
                dateFormat.applyPattern(dateFormat.toPattern().replaceAll("( *a *)",""));
        }

        return dateFormat.format(pTime);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getMediumDateFormat(Context context, long timeInMillis)
            throws NullPointerException, IllegalArgumentException
    {
        try
        {
            // The localized pattern of the user's medium date format becomes a new formatter so
            // that the app zone can be set on it without changing the shared one.
            String localePattern =
                    ((SimpleDateFormat) DateFormat.getMediumDateFormat(context)).toLocalizedPattern();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(localePattern);
            simpleDateFormat.setTimeZone(AlarmDateUtils.getTimeZone());
            return simpleDateFormat.format(timeInMillis);

        } catch (NullPointerException | IllegalArgumentException e)
        {
            AlarmLogger.e("getMediumDateFormat failed, exception=" + e.getMessage());
            // Failures are logged and then rethrown unchanged, so callers still see the original
            // exception.
            throw e;
        }
    }

    public static String getDateFormat(Context pContext, long time)
    {
        return getDateFormatted(pContext, time,
                DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static String getCurrentDateUtc()
    {
        return GMT_DATE_FORMAT.format(new Date());
    }

    public static String getDateFormatted(Context pContext, long time, int flags)
    {
        sStringBuilder.setLength(0);
        // Passing the same value as start and end of the range makes DateUtils print a single
        // date. The result is read back from the shared builder through the Formatter, using the
        // zone ID from AlarmDateUtils.
        return DateUtils.formatDateRange(pContext, sFormatter, time, time, flags, AlarmDateUtils.getTimeZone().getID()).out().toString();
    }

    public static String getTimeFormatted(long time, boolean includeSeconds, boolean is24HourFormat)
    {
        Date date = new Date(time);
        String formattedTime;

        // Picks one of four fixed patterns from the two flags, e.g. includeSeconds=false and
        // is24HourFormat=false gives "h:mm a" such as "3:07 PM".
        if (includeSeconds)
        {
            if (is24HourFormat)
            {
                // The zone is set again on every call so a change in AlarmDateUtils takes effect
                // on the shared formatter.
                TIME_FORMAT_WITH_SECONDS_TWENTY_FOUR_HOUR.setTimeZone(AlarmDateUtils.getTimeZone());
                formattedTime = TIME_FORMAT_WITH_SECONDS_TWENTY_FOUR_HOUR.format(date);
            }
            else
            {
                TIME_FORMAT_WITH_SECONDS_TWELVE_HOUR.setTimeZone(AlarmDateUtils.getTimeZone());
                formattedTime = TIME_FORMAT_WITH_SECONDS_TWELVE_HOUR.format(date);
            }
        }
        else
        {
            if (is24HourFormat)
            {
                TIME_FORMAT_TWENTY_FOUR_HOUR.setTimeZone(AlarmDateUtils.getTimeZone());
                formattedTime = TIME_FORMAT_TWENTY_FOUR_HOUR.format(date);
            }
            else
            {
                TIME_FORMAT_TWELVE_HOUR.setTimeZone(AlarmDateUtils.getTimeZone());
                formattedTime = TIME_FORMAT_TWELVE_HOUR.format(date);
            }
        }

        return formattedTime;
    }

    /**
     * @param timeMs A time in milliseconds.
     * @return The time formatted as a string.
     */
    public static String getPlaybackControlTime(Context context, long timeMs)
    {
        // The unset-time marker is shown as zero
        if (timeMs == -9223372036854775807L) {
            timeMs = 0;
        }
        // Adding 500 before dividing rounds to the nearest second: 3661499 ms gives 3661 s, which
        // splits into 1 h, 1 min and 1 s.
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        sStringBuilder.setLength(0);
        // The format with hours is used only when at least one full hour remains; otherwise only
        // minutes and seconds are printed, and minutes then stay below 60.
        return hours > 0 ? sFormatter.format(context.getString(R.string.exoplayer_playback_time_with_hours), hours, minutes, seconds).toString()
                : sFormatter.format(context.getString(R.string.exoplayer_playback_time), minutes, seconds).toString();
    }

    public static boolean isNullOrEmpty(String input)
    {
        return input == null || input.equals("");
    }

    /**
     * Joins values with ';' and no trailing separator, e.g. [1, 2, 3] gives "1;2;3"; an empty list
     * gives "". The isFirst flag skips the separator before the first element.
     */
    public static String buildIntegerList(ArrayList<Integer> list)
    {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;

        for (Integer i : list)
        {
            if (isFirst)
            {
                isFirst = false;
            }
            else
            {
                builder.append(";");
            }

            builder.append(i.toString());
        }

        return builder.toString();
    }

    public static String buildStringList(ArrayList<String> list)
    {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;

        for (String i : list)
        {
            if (isFirst)
            {
                isFirst = false;
            }
            else
            {
                builder.append(";");
            }

            builder.append(i);
        }

        return builder.toString();
    }

    /**
     * Takes any Iterable, so sets and other collections can be joined the same way as the two list
     * helpers above.
     */
    public static String buildLongList(Iterable<Long> list)
    {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;

        for (Long i : list)
        {
            if (isFirst)
            {
                isFirst = false;
            }
            else
            {
                builder.append(";");
            }

            builder.append(i.toString());
        }

        return builder.toString();
    }

    public static byte[] fromHex(String hex)
    {
        // Reads two hex digits per output byte, so the input needs an even length; an odd length
        // makes charAt(i + 1) read past the end on the last pair.
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2)
        {
            // The first digit is the high nibble: "1F" gives (1 << 4) + 15 = 31.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    public static String toHex(byte[] toHex)
    {
        if (toHex == null)
            return null;

        final String HEX_CHARS = "0123456789ABCDEF";
        final StringBuilder sb = new StringBuilder(2 * toHex.length);

        for (final byte b : toHex)
        {
            // Masking with 0xF0 before the shift keeps negative bytes from sign-extending, so byte
            // -1 gives "FF". The output is always uppercase.
            sb.append(HEX_CHARS.charAt((b & 0xF0) >> 4)).append(HEX_CHARS.charAt((b & 0x0F)));
        }

        return sb.toString();
    }


    public static String getRelativeTime(Date oldDate, Resources resources)
    {
        Date newDate = new Date();
        // The age is now minus oldDate, so a date in the future gives a negative duration and
        // lands in the first branch.
        Long duration = newDate.getTime() - oldDate.getTime();

        String output = "";

        AlarmLogger.e("Old date=" + GMT_DATE_FORMAT.format(oldDate) + ", new date=" + GMT_DATE_FORMAT.format(newDate) + ", duration=" + duration);
        // The branches are checked in order, each with an upper bound in milliseconds: under 1
        // minute, under 2 minutes, under 1 hour, under 2 hours, under 24 hours, under 2 days,
        // under 365 days, and anything older.
        if (duration < 1000 * 60)
        {
            output = resources.getString(R.string.less_than_a_minute_ago);
        }
        else if (duration < 1000 * 60 * 2)
        {
            output = resources.getString(R.string.about_a_minute_ago);
        }
        else if (duration < 1000 * 60 * 60)
        {
            // The division is done on longs before the floor, so 150000 ms gives 150000 / 60000 =
            // 2 minutes.
            long minutes = Double.valueOf(Math.floor(duration / (1000 * 60))).longValue();
            output = String.format(resources.getString(R.string.x_minutes_ago), minutes);
        }
        else if (duration < 1000 * 60 * 60 * 2)
        {
            output = resources.getString(R.string.about_1_hour_ago);
        }
        else if (duration < 1000 * 60 * 60 * 24)
        {
            long hours = Double.valueOf(Math.floor(duration / (1000 * 60 * 60))).longValue();
            output = String.format(resources.getString(R.string.x_hours_ago), hours);
        }
        else if (duration > 1000 * 60 * 60 * 24 && duration < 1000 * 60 * 60 * 24 * 2)
        {
            // This branch requires the duration to be strictly above one day, so a duration of
            // exactly 86400000 ms goes on to the days branch.
            output = resources.getString(R.string.yesterday);
        }
        else if (duration < 1000L * 60 * 60 * 24 * 365)
        {
            // 1000L forces long arithmetic in the branch bound above; this division fits in an int
            // and yields whole days, e.g. 259200000 ms gives 3.
            long days = Double.valueOf(Math.floor(duration / (1000 * 60 * 60 * 24))).longValue();
            output = String.format(resources.getString(R.string.x_days_ago), days);
        }
        else
        {
            output = resources.getString(R.string.over_a_year_ago);
        }

        return output;
    }


    public static String buildCultureString(Context pContext)
    {
        StringBuilder cultureBuilder = new StringBuilder(5);

        // Builds a tag like "en-US" from the resource locale; a locale without a country gives a
        // trailing dash such as "en-".
        cultureBuilder.append(pContext.getResources().getConfiguration().locale.getLanguage());
        cultureBuilder.append("-");
        cultureBuilder.append(pContext.getResources().getConfiguration().locale.getCountry());

        return cultureBuilder.toString();
    }

    public static boolean isValidTourCulture()
    {
        // Checks only the language of the JVM default locale, so any English locale passes
        // whatever its country.
        return Locale.getDefault().getLanguage().startsWith("en");
    }

    /**
     * Parse xml date sent from services.
     * @param xmlDate
     * @return Date object
     */
    public static Date parseGmtXmlDate(String xmlDate)
    {
        try
        {
            // DateFormat.parse(String) need not consume the whole text, so trailing parts after
            // the seconds, such as milliseconds or a zone suffix, are ignored. Any failure,
            // including null input, falls back to a fixed date in 2000 built in the device default
            // zone.
            return GMT_PARSING_FORMAT.parse(xmlDate);
        }
        catch(Exception e)
        {
            AlarmLogger.e("parseGmtXmlDate date parse failed, exception=" + e.getMessage());
            return new Date(100, 0, 1); // January 1st, 2000
        }
    }

    /**
     * Parse xml date sent from services. Does NOT handle exceptions - caller
     * should expect ParseException if date is formatted incorrectly.
     * @param xmlDate
     * @return Date object
     * @throws ParseException is sent with incorrect format.
     */
    public static Date parseGmtXmlDateNoExceptionHandling(String xmlDate) throws ParseException
    {
        try
        {
            return GMT_PARSING_FORMAT.parse(xmlDate);
        }
        catch (ParseException e)
        {
            AlarmLogger.e("parseGmtXmlDateNoExceptionHandling date parse failed, exception=" + e.getMessage());
            throw e;
        }
    }

    /**
     * Parse xml date sent from services in the format of "yyyy-MM-dd'T'HH:mm:ss."
     * Does NOT handle Time Zone specified in the xmlDate. It should be handled by caller.
     * @param xmlDate
     * @return Date object
     */
    public static Date parseXmlDateWithTimeZone(String xmlDate, TimeZone timezone)
    {
        try
        {
            // The zone must be set before parsing because the same shared formatter serves every
            // caller.
            SPECIFIED_TIMEZONE_PARSING_FORMAT.setTimeZone(timezone);
            return SPECIFIED_TIMEZONE_PARSING_FORMAT.parse(xmlDate);
        }
        catch(Exception e)
        {
            AlarmLogger.e("parseXmlDateWithTimeZone date parse failed, exception=" + e.getMessage());
            // Default to January 1st, 2000
            return new Date(100, 0, 1);
        }
    }

    public static String capitalize(String data)
    {
        if (isNullOrEmpty(data))
        {
            return "";
        }

        // Only the first character changes; the rest is kept as is, so "hELLO" becomes "HELLO" and
        // "a" becomes "A".
        char firstChar = Character.toUpperCase(data.charAt(0));
        if (data.length() > 1)
        {
            return Character.toUpperCase(firstChar) + data.substring(1);
        }

        return String.valueOf(Character.toUpperCase(firstChar));
    }

    public static String base64ToHexString(String data)
    {
        // Output uses lowercase hex; for byte values %02x adds 256 to negatives, so -1 prints as
        // "ff" rather than a longer value.
        byte[] base64Data = Base64.decode(data, Base64.DEFAULT);
        StringBuilder builder = new StringBuilder();
        for (byte b : base64Data)
        {
            builder.append(String.format("%02x", b));
        }

        return builder.toString();
    }

    public static String urlEncode(String input)
    {
        try
        {
            // Uses form encoding, so a space becomes '+' and '&' becomes "%26": "a b&c" gives
            // "a+b%26c".
            return URLEncoder.encode(input, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        throw new RuntimeException("Unsupported Encoding");
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source)
    {
        // API 24 and later need an explicit mode; FROM_HTML_MODE_LEGACY keeps the layout of the
        // older one-argument call used below that level.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
        {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        else
        {
            return Html.fromHtml(source);
        }
    }

    public static long parseLong(String input)
    {
        try
        {
            // Malformed and null input both throw NumberFormatException, so both yield 0; callers
            // cannot tell a parsed zero from a failure.
            long result = Long.parseLong(input);
            return result;
        }
        catch (java.lang.NumberFormatException e)
        {
            return 0;
        }
    }

    public static int parseInt(String input, int defaultValue)
    {
        try
        {
            // Same fallback rule as parseLong, but the caller picks the value returned on failure.
            int result = Integer.parseInt(input);
            return result;
        }
        catch (java.lang.NumberFormatException e)
        {
            return defaultValue;
        }
    }

    public static Map<String, String> splitQueryParameters(String encodedUrl)
    {
        Map<String, String> query = new HashMap<>();

        String url;
        try
        {
            // The whole URL is decoded before splitting, so the keys and values in the map are
            // already decoded.
            url = URLDecoder.decode(encodedUrl, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            AlarmLogger.e(e, "encountered unsupported encoding when trying to get query parameters from url: " + encodedUrl);

            return query;
        }

        // The limit of 2 splits only at the first '?'; a URL without one gives a single token and
        // an empty map.
        String[] uriTokens = url.split("\\?", 2);

        if (uriTokens.length > 1)
        {
            for (String queryToken : uriTokens[1].split("&"))
            {
                // Example "x?a=1&b&=2&c=3=4" gives a -> "1", b -> null, c -> "3"; the "=2" token
                // is skipped because its key is empty. A repeated key keeps the last value.
                String[] queryValues = queryToken.split("=");

                String key = null;
                String value = null;
                try
                {
                    // The key is assigned before the value is read, so a token with no '=' keeps
                    // its key and only the value stays null.
                    key = queryValues[0];
                    value = queryValues[1];
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    // don't do anything, key and value are set to null variables above
                }
                if(!StringUtils.isNullOrEmpty(key))
                {
                    query.put(key, value);
                }
            }
        }

        return query;
    }

    public static String buildKeyValueString(SparseIntArray sparseIntArray)
    {
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < sparseIntArray.size(); i++)
        {

            //Key should be non null as it's an int
            //noinspection ConstantConditions
            int key = sparseIntArray.keyAt(i);

            // Values are read back by key; the keys come out of SparseIntArray in ascending order,
            // e.g. {3:7, 1:5} gives "1,5;3,7".
            int value = sparseIntArray.get(key);
            builder.append(key).append(",").append(value);

            // A ';' follows each pair except the last, so the output has no trailing separator.
            if(i != sparseIntArray.size() - 1)
            {
                builder.append(";");
            }

        }
        return builder.toString();
    }


    public static CharSequence setForegroundTextToPatternMatchingText(CharSequence pSourceText, int colorToForeground)
    {
        // Non-greedy, so each pair of '#' marks one highlighted run and text between two runs is
        // left plain.
        Pattern textInPattern = Pattern.compile("#(.*?)#");

        SpannableStringBuilder builder = new SpannableStringBuilder(pSourceText);

        if (textInPattern != null)
        {
            Matcher matcher = textInPattern.matcher(pSourceText);
            int removedCharCount = 0;
            while (matcher.find())
            {
                // Match offsets come from the original text, but each earlier match has already
                // removed two '#' from the builder, so both offsets shift left by two per prior
                // match.
                int start = matcher.start() - removedCharCount * 2;
                int end = matcher.end() - removedCharCount * 2;
                CharacterStyle cs = new ForegroundColorSpan(colorToForeground);
                // The span covers only the text between the markers. Deleting the opening '#' next
                // shifts the span left by one, so it still covers the same text.
                builder.setSpan(cs, start + 1, end - 1, 0);
                builder.delete(start, start + 1);
                // After the first delete the closing '#' has moved from end - 1 to end - 2.
                // Example "a #b# c #d#" gives "a b c d" with "b" and "d" colored.
                builder.delete(end - 2, end - 1);
                removedCharCount++;
            }
        }
        return builder;
    }

    public static String replacePathSeparator(String string,char replacement){
        // On Android the separator is '/', so ("a/b", '_') gives "a_b".
        return string.replace(File.separatorChar,replacement);
    }
}
