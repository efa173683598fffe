/*
 * Builds sessions from start and end timestamps and checks the strings they format: time of day,
 * ticket line, duration and day label. It runs under AppTestRunner without the app's test base,
 * since only Session's own methods are called.
 */
package com.lordelor.demographic;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

/**
 * The time rules that the upcoming list and the pass show a booking by.
 */
@RunWith(AppTestRunner.class)
public class SessionTimeTest {

    private static Session booking(String start, String end) {
        // Only start and end vary; the other constructor arguments are fixed.
        return new Session("s1", "a1", "QP1", null, "Brand", "Activity", start, end, "60 mins", null);
    }

    @Test
    public void timesReadOnATwelveHourClock() {
        assertEquals("6:30 PM", booking("2026-03-05T18:30:00", "2026-03-05T19:30:00").getTimeString());
        assertEquals("12:05 PM", booking("2026-03-05T12:05:00", "2026-03-05T13:05:00").getTimeString());
        // Morning times keep a leading zero ("09:15 AM") while afternoon ones drop it ("6:30 PM"),
        // and 12:05 counts as PM.
        assertEquals("09:15 AM", booking("2026-03-05T09:15:00", "2026-03-05T10:15:00").getTimeString());
        assertEquals("Thu, 05 Mar\n11:30 AM - 1:00 PM", booking("2026-03-05T11:30:00", "2026-03-05T13:00:00").getTimeStringInTicket());
        // 07:00 to 08:30 gives "1h 30m"; under an hour the hours read 0.
        assertEquals("1h 30m", booking("2026-03-05T07:00:00", "2026-03-05T08:30:00").getDurationString());
        assertEquals("0h 45m", booking("2026-03-05T07:30:00", "2026-03-05T08:15:00").getDurationString());
    }

    @Test
    public void theDayReadsTodayTomorrowOrTheDate() {
        LocalDate today = LocalDate.now();
        assertEquals("Today", booking(today + "T07:00:00", today + "T08:00:00").getDateWithDay());
        // Skipped on the last day of a year, when tomorrow falls in the next year.
        if (today.getYear() == today.plusDays(1).getYear()) {
            assertEquals("Tomorrow", booking(today.plusDays(1) + "T07:00:00", "").getDateWithDay());
        }
        assertEquals("05 Mar Thu", booking("2026-03-05T07:00:00", "").getDateWithDay());
        // An unparseable start gives an empty label rather than an exception.
        assertEquals("", booking("not a date", "").getDateWithDay());
    }
}
