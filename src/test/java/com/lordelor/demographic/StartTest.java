/*
 * Checks the first screen after launch against the test server: the home fragment holds at least
 * three rows with the expected brands and Indiranagar as title. With the server stopped before
 * launch, the empty view shows the can't-connect text instead.
 */
package com.lordelor.demographic;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void homeShowsTodaysSessionsFromTheServer() {
        launch();
        assertTrue(current() instanceof HomeFragment);
        assertTrue(HomeFragment._actAdapter.getCount() >= 3);
        String rows = texts(HomeFragment.sessionsView).toString();
        assertTrue(rows, rows.contains("Iron & Oak Fitness") && rows.contains("Hatha Yoga"));
        // Row 2 is the Lotus Yoga Studio session, which other tests also open by that position.
        assertEquals("Lotus Yoga Studio", ((GymActivity) HomeFragment._actAdapter.getItem(2)).get_brandDisplayName());
        assertEquals("Indiranagar", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void homeShowsTheNoInternetViewWhenTheServerIsDown() {
        // Stopping the server before launch makes the first load fail, which shows the empty view
        // with the can't-connect subtitle.
        server.stop();
        launch();
        View root = current().rootView;
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty_list).getVisibility());
        assertTrue(((TextView) root.findViewById(R.id.subtitle)).getText().toString().contains("can't connect to internet"));
    }
}
