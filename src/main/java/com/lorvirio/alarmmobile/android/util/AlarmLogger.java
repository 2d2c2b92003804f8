package com.lorvirio.alarmmobile.android.util;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * A convenience class for logging through Timber. Warnings and errors are forwarded to the crash reporter.
 */
public class AlarmLogger {
    /**
     * Regex to match against anonymous classes. If an anonymous class is nested in another anonymous class,
     * there will be a trailing {@code $#} added. Ex: {@code $5$1;}
     */
    private static final Pattern ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$");

    /**
     * Plants a new tree on every call, so calling this twice forwards each warning and error to
     * the crash reporter twice.
     */
    public static synchronized void init() {
        Timber.plant(new CrashReportingTree());
    }

    /**
     * Timber calls log() for every message logged while this tree is planted, so the filter below
     * is the only thing keeping verbose, debug and info out of the crash reporter.
     */
    private static class CrashReportingTree extends Timber.Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Only log to Crash Reporting Tool if something really important happened.
            if (priority != Log.VERBOSE && priority != Log.DEBUG && priority != Log.INFO) {
                CrashReporter.log(message);
                // Only WARN and ERROR attach the throwable; ASSERT reaches the message line above
                // but not this one.
                if (t != null && (priority == Log.ERROR || priority == Log.WARN)) {
                    CrashReporter.logException(t);
                }
            }
        }
    }

    public static synchronized void v(String message) {
        // The tag and the log call must run under the same lock, because Timber keeps the tag as
        // one-shot state for the next log call on this thread.
        Timber.tag(getTag());
        Timber.v(message);
    }

    public static synchronized void i(String message) {
        Timber.tag(getTag());
        Timber.i(message);
    }

    public static synchronized void i(Throwable throwable, String message) {
        Timber.tag(getTag());
        Timber.i(throwable, message);
    }

    public static synchronized void d(String message) {
        Timber.tag(getTag());
        Timber.d(message);
    }

    public static synchronized void e(String message) {
        Timber.tag(getTag());
        Timber.e(message);
    }

    public static synchronized void e(Throwable throwable, String message) {
        Timber.tag(getTag());
        Timber.e(throwable, message);
    }

    public static synchronized void w(String message) {
        Timber.tag(getTag());
        Timber.w(message);
    }

    public static synchronized void w(Throwable throwable, String message) {
        Timber.tag(getTag());
        Timber.w(throwable, message);
    }

    /**
     * Extract the tag which should be used for the message from the {@code element}. This
     * uses the simple class name without any anonymous class suffixes (e.g., {@code Foo$1} becomes
     * {@code Foo}).
     */
    private static synchronized String createStackElementTag(StackTraceElement element) {
        // Example: "com.x.Foo$5$1" drops "$5$1" to give "com.x.Foo", then the package is cut to
        // give "Foo". Named inner classes like "Foo$Bar" keep their "$Bar".
        String tag = element.getClassName();
        Matcher m = ANONYMOUS_CLASS.matcher(tag);
        if (m.find()) {
            tag = m.replaceAll("");
        }
        return tag.substring(tag.lastIndexOf('.') + 1);
    }

    private static synchronized String getTag() {
        // Element 2 is the caller of the public logging method.
        //noinspection ThrowableInstanceNeverThrown
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // Index 0 is getTag and index 1 is the public logging method, so the caller's class sits
        // at index 2. A call path with another frame in between would tag every message with the
        // wrong class.
        if (stackTrace.length <= 2) {
            throw new IllegalStateException(
                    "Synthetic stacktrace didn't have enough elements: are you using proguard?");
        }
        return createStackElementTag(stackTrace[2]);
    }
}
