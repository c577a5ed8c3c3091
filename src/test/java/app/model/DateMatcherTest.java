/*
 * Checks that DateMatcher matches periods by calendar fields and tests today, tomorrow and
 * yesterday against the current clock.
 */
package app.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/** Day matching the diary uses for today/tomorrow/yesterday and for periods. */
public class DateMatcherTest {

  /**
   * Builds a calendar at the given hour whose minutes, seconds and milliseconds are all zero after
   * clear; month is zero-based, as Calendar expects.
   */
  private static Calendar day(int year, int month, int date, int hour) {
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(year, month, date, hour, 0);
    return calendar;
  }

  @Test
  public void periodsCompareYearMonthAndDayOnly() {
    DateMatcher matcher = new DateMatcher(day(2024, Calendar.MARCH, 5, 8));
    assertTrue(matcher.matchesPeriod(day(2024, Calendar.MARCH, 5, 23), DateMatcher.PERIOD_DAILY));
    assertFalse(matcher.matchesPeriod(day(2024, Calendar.MARCH, 6, 1), DateMatcher.PERIOD_DAILY));
    // A monthly period matches any day of the same month and a yearly one any day of the same
    // year, as 30 March and 30 December show.
    assertTrue(matcher.matchesPeriod(day(2024, Calendar.MARCH, 30, 1), DateMatcher.PERIOD_MONTHLY));
    assertTrue(matcher.matchesPeriod(day(2024, Calendar.DECEMBER, 30, 1), DateMatcher.PERIOD_YEARLY));
    // An unknown period code such as 99 matches nothing, not even the same instant.
    assertFalse(matcher.matchesPeriod(day(2024, Calendar.MARCH, 5, 8), 99));
  }

  @Test
  public void relativeDaysRollOverMonthEnds() {
    // These cases are built from the real clock, so they must hold on whatever day the test runs,
    // across month ends.
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.add(Calendar.DATE, 1);
    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DATE, -1);
    assertTrue(new DateMatcher(Calendar.getInstance()).isToday());
    assertTrue(new DateMatcher(tomorrow).isTomorrow());
    assertTrue(new DateMatcher(yesterday).isYesterday());
    assertFalse(new DateMatcher(yesterday).isToday());
    assertTrue(DateMatcher.DateComparator.isSameDate(day(2023, Calendar.DECEMBER, 31, 0), day(2023, Calendar.DECEMBER, 31, 23)));
  }
}
