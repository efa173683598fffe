/*
 * Opens a session's detail page from a home row and checks its header, its ratings list, the map
 * intent and the review flow. A written review is posted through the dialog in the static
 * WriteReviewFragment.frag and shows up when the page is opened again. The page is read through
 * current() and the static SessionDetailFragment._rtngsAdapter, so the detail must be the fragment
 * on top when it is read.
 */
package com.lordelor.demographic;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTestBase {

    /** Taps the home row of the activity at the position and returns the detail screen. */
    private SessionDetailFragment openDetail(int position) {
        // The clicked row is one built by the adapter, and after idle() the top fragment is cast,
        // so the cast throws ClassCastException if the click did not open a detail page.
        HomeFragment._actAdapter.getView(position, null, HomeFragment.sessionsView).performClick();
        idle();
        return (SessionDetailFragment) current();
    }

    @Test
    public void tappingASessionShowsItsDetail() {
        launch();
        SessionDetailFragment detail = openDetail(0);
        View header = detail.headerView;
        assertEquals("Iron & Oak Fitness", ((TextView) header.findViewById(R.id.name_text)).getText().toString());
        assertEquals("Strength Training", ((TextView) header.findViewById(R.id.desc_text)).getText().toString());
        assertTrue(((TextView) header.findViewById(R.id.address_text)).getText().toString().startsWith("12, 100 Feet Road\nHAL 2nd Stage"));
        assertEquals("Showers, Lockers, Parking", ((TextView) header.findViewById(R.id.aminiteis_text)).getText().toString());
        assertEquals("Carry a towel and indoor shoes", ((TextView) header.findViewById(R.id.instruc_text)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.about_text).getVisibility());
        assertEquals("4.5", ((TextView) header.findViewById(R.id.rating_text)).getText().toString());
        assertEquals("2 votes", ((TextView) header.findViewById(R.id.votes_text)).getText().toString());
        assertNotNull(((ImageView) header.findViewById(R.id.headerImage)).getDrawable());
        // Row 0 has two reviews, the first by Ravi with five stars, matching the "2 votes" line
        // above.
        assertEquals(2, SessionDetailFragment._rtngsAdapter.getCount());
        View review = SessionDetailFragment._rtngsAdapter.getView(0, null, null);
        assertEquals("Ravi", ((TextView) review.findViewById(R.id.name_text)).getText().toString());
        assertEquals(5f, ((RatingBar) review.findViewById(R.id.rating)).getRating(), 0);

        header.findViewById(R.id.map_icon).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI repeats the coordinates as centre and as query point, with the name in
        // brackets and URL-encoded: a space becomes %20 and "&" becomes %26.
        assertEquals("geo:12.979,77.64?q=12.979,77.64(Iron%20%26%20Oak%20Fitness)", map.getData().toString());
    }

    @Test
    public void aDetailWithoutAboutOrVotesHidesAboutAndKeepsTheRatingAsLaidOut() {
        launch();
        // Row 2 has no about text and no votes, so the about text and its heading are hidden, the
        // votes line reads "No votes yet" and the reviews heading in the page root is gone.
        View header = openDetail(2).headerView;
        assertEquals("Lotus Yoga Studio", ((TextView) header.findViewById(R.id.name_text)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.about_text).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.about_text_head).getVisibility());
        assertEquals("No votes yet", ((TextView) header.findViewById(R.id.votes_text)).getText().toString());
        assertEquals(View.GONE, current().rootView.findViewById(R.id.reviews_text).getVisibility());
    }

    private void writeReview(float stars, String text) {
        // Opens row 0's detail, then in the review dialog sets the stars and the optional text and
        // submits with donebutton.
        openDetail(0).headerView.findViewById(R.id.reviewbutton).performClick();
        idle();
        View dialog = WriteReviewFragment.frag.getView();
        ((RatingBar) dialog.findViewById(R.id.rating)).setRating(stars);
        ((TextView) dialog.findViewById(R.id.optionalMessage)).setText(text);
        dialog.findViewById(R.id.donebutton).performClick();
        idle();
    }

    @Test
    public void aReviewIsSentAndBecomesPartOfTheDetail() {
        loggedInAs("asha@example.com", "asha123");
        launch();
        writeReview(3, "Good trainers");
        assertEquals("Successfully posted the review ", lastToast());
        // Back and reopen load the page again; the new review comes after the two earlier ones as
        // row 2, under the account's name, and the votes go from 2 to 3.
        activity.onBackPressed();
        idle();
        openDetail(0);
        assertEquals(3, SessionDetailFragment._rtngsAdapter.getCount());
        View mine = SessionDetailFragment._rtngsAdapter.getView(2, null, null);
        assertEquals("asha rao", ((TextView) mine.findViewById(R.id.name_text)).getText().toString());
        assertEquals("Good trainers", ((TextView) mine.findViewById(R.id.rating_text)).getText().toString());
        assertEquals("3 votes", ((TextView) ((SessionDetailFragment) current()).headerView.findViewById(R.id.votes_text)).getText().toString());
    }

    @Test
    public void aReviewTheServerRefusesShowsTheFailureToast() {
        // No login here, so the server refuses the review and the failure toast is shown.
        launch();
        writeReview(4, "Not logged in");
        assertEquals("We had a problem send the review. Please try again ", lastToast());
    }
}
