/*
 * Contract for recording analytics. Implementers receive named events, alone or with a long value,
 * an Integer count, a label or a boolean flag. They also receive timings, screen names, start, end
 * and cancel markers with counted variants, and an error carrying a Portion, and they expose flush
 * and clearAll.
 */
package listeners;

import model.Portion;

public interface AnalyticsTracker {

    void logError(Portion portion);

    void logEvent(String eventName);

    void logCancel(String eventName);

    void logTiming(String eventName, long duration, long requestCode, float intervals);

    void logFailure(String eventName);

    void logWarning(String eventName);

    void logEventWithValue(String eventName, long value);

    void logEventWithCount(String eventName, Integer count);

    void logEventWithLabel(String original, String eventName);

    void logFlag(String eventName, boolean flag);

    void flush();

    void logScreen(String screenName);

    void logEnd(String eventName);

    void logStart(String eventName);

    void clearAll();

    void logCountStart(String eventName, Integer eventValue);

    void logCountEnd(String eventName, Integer eventValue);

    void logCountCancel(String eventName, Integer eventValue);
}
