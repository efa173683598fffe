/*
 * Robolectric tests of the bookings screens. Each test logs in as the same user, launches the app,
 * opens a drawer row, and checks the UpComingFragment or TicketFragment that is then current. Rows
 * are read by building them through the fragment's static adapter and reading TextViews by id. The
 * expected strings must therefore match what the adapter writes for this user's one upcoming and
 * one past booking.
 */
package com.lordelor.demographic;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lordelor.demographic.utils.Data;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpcomingTest extends AppTestBase {

    /**
     * Builds a row view fresh from the static adapter, passing no view to reuse and the current
     * fragment's list view as parent. The cast requires the current fragment to be an
     * UpComingFragment.
     */
    private View row(int position) {
        UpComingFragment list = (UpComingFragment) current();
        return UpComingFragment._sessionsAdapter.getView(position, null, list.sessionsView);
    }

    /**
     * The id must name a TextView inside the given view, or the cast or getText call fails.
     */
    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void upcomingListsFutureBookingsAndARowCancelsItsBooking() {
        loggedInAs("asha@example.com", "asha123");
        launch();
        tapDrawerRow(1);
        assertEquals(1, UpComingFragment._sessionsAdapter.getCount());
        View booking = row(0);
        assertEquals("07:00 AM", text(booking, R.id.time_text));
        assertEquals("Iron & Oak Fitness", text(booking, R.id.name_text));
        assertEquals("Strength Training", text(booking, R.id.description_text));
        LocalDate today = LocalDate.now();
        // The "Tomorrow" label is checked only when tomorrow falls in the same year, so on the
        // last day of a year this assertion is skipped.
        if (today.getYear() == today.plusDays(1).getYear()) {
            assertEquals("Tomorrow", text(booking, R.id.day_text));
        }
        assertEquals("60 mins | Indiranagar", text(booking, R.id.details_text));
        assertTrue(text(booking, R.id.address_text).startsWith("12, 100 Feet Road, HAL 2nd Stage"));

        booking.findViewById(R.id.map_icon).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        // The URI carries the latitude and longitude twice, then the gym name URL-encoded: a space
        // becomes %20 and an ampersand becomes %26.
        assertEquals("geo:12.979,77.64?q=12.979,77.64(Iron%20%26%20Oak%20Fitness)", map.getData().toString());

        booking.findViewById(R.id.cancel_btn).performClick();
        idle();
        assertEquals(0, UpComingFragment._sessionsAdapter.getCount());
        // Fetches the upcoming list again through Data, so the test confirms the booking is gone
        // from the fetched data and not only from the adapter.
        Data.fetchUpcomingList(activity);
        assertEquals(0, Data._upcomingSessions.size());
    }

    @Test
    public void historyListsPastBookingsWithoutACancelButton() {
        loggedInAs("asha@example.com", "asha123");
        launch();
        tapDrawerRow(2);
        UpComingFragment history = (UpComingFragment) current();
        // History reuses the same fragment class, told apart only by the _isHistory flag.
        assertTrue(history._isHistory);
        assertEquals("Booking History", text(history._headerView, R.id.description_text));
        assertEquals(1, UpComingFragment._sessionsAdapter.getCount());
        assertEquals("Salsa Basics", text(row(0), R.id.description_text));
        // A past booking has no cancel action, so its row hides the button entirely with GONE
        // rather than INVISIBLE.
        assertEquals(View.GONE, row(0).findViewById(R.id.cancel_btn).getVisibility());
    }

    @Test
    public void tappingAnUpcomingRowShowsThePass() {
        loggedInAs("asha@example.com", "asha123");
        launch();
        tapDrawerRow(1);
        row(0).performClick();
        idle();
        View pass = current().rootView;
        assertTrue(current() instanceof TicketFragment);
        assertEquals("Your Pass", activity.getSupportActionBar().getTitle());
        // Name and phone number share one TextView, separated by a newline.
        assertEquals("Asha rao\n9800000001", text(pass, R.id.name_phn_txt));
        assertEquals("QLIK PASS ID\nQP1001", text(pass, R.id.bookingid_text));
        assertEquals("Iron & Oak Fitness, Strength Training", text(pass, R.id.gym_text));
        assertTrue(text(pass, R.id.adress_text).startsWith("12, 100 Feet Road\nHAL 2nd Stage"));
        assertTrue(text(pass, R.id.time_text).endsWith("\n07:00 AM - 08:00 AM"));

        // After rotating and going back, the pass must still show the same booking id.
        rotateAndGoBack();
        assertEquals("QLIK PASS ID\nQP1001", text(current().rootView, R.id.bookingid_text));
    }
}
