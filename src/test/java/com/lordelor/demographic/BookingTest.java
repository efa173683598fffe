/*
 * Books and cancels sessions through the slot grid, which is reached either from a home row's "+"
 * icon or from the reserve button on a session's detail page, and checks the dialogs, toasts and
 * slot labels the app answers with. The helpers read home rows from the static
 * HomeFragment._actAdapter and the grid from the static SelectTimeFragment.frag, and every click
 * is followed by idle() before anything is read back. upcomingOnServer refetches the list, so its
 * count is the server's: the assertions show the account starting with one booking, which a
 * booking raises to 2 and the cancel test lowers to 0.
 */
package com.lordelor.demographic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lordelor.demographic.login.LoginFragment;
import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends AppTestBase {

    private static final String ASHA = "asha@example.com";

    /**
     * Every test whose booking must go through calls this; without the subscription a free slot
     * leads to GoProFragment instead, as the second test shows.
     */
    private void subscribedAsha() throws Exception {
        server.subscribe(ASHA, 30);
        loggedInAs(ASHA, "asha123");
    }

    /** Starts the app with today's or tomorrow's sessions on the home list. */
    private void launchOn(int day) {
        launch();
        // Only a positive day taps a date cell; day 0 keeps whatever the launch showed.
        if (day > 0) {
            dateCell(day).performClick();
            idle();
        }
    }

    /** Taps "+" on the home row and returns the slot grid. */
    private GridView slotsOf(int row) {
        // The row is built anew by the adapter with the list as parent, and a click on its
        // add_icon opens the slot screen.
        HomeFragment._actAdapter.getView(row, null, HomeFragment.sessionsView).findViewById(R.id.add_icon).performClick();
        idle();
        return (GridView) SelectTimeFragment.frag.getView().findViewById(R.id.gridview);
    }

    private View tapSlot(GridView grid, int position) {
        View slot = grid.getAdapter().getView(position, null, grid);
        // The slot position also serves as the item id, and the cell passed along is one the
        // adapter builds now rather than the one on screen.
        grid.performItemClick(slot, position, position);
        idle();
        return slot;
    }

    private String slotLabel(GridView grid, int position) {
        // The tests expect "BOOKED", "SOLD" or an empty label for a free slot.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.desc_text)).getText().toString();
    }

    private AlertDialog answer(int button) {
        // The dialog is returned after its button was clicked so the caller can still read its
        // message once a newer dialog has replaced it as the latest.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    private int upcomingOnServer() {
        Data.fetchUpcomingList(activity);
        return Data._upcomingSessions.size();
    }

    @Test
    public void aFreeSlotIsBookedAndViewBookingsOpensTheUpcomingList() throws Exception {
        subscribedAsha();
        launchOn(1);
        GridView grid = slotsOf(0);
        assertEquals("6:00 PM", ((Session) grid.getAdapter().getItem(3))._displayTime);
        tapSlot(grid, 3);
        AlertDialog booked = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Successfully booked this sesssion", shadowOf(booked).getMessage().toString());
        // Positive on the success dialog opens the upcoming list, and the server count of 2 is the
        // account's earlier booking plus this one.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(current() instanceof UpComingFragment);
        assertEquals(2, upcomingOnServer());
        // Back returns to the home list, and the same row's grid, opened again, labels slot 3
        // BOOKED.
        activity.onBackPressed();
        idle();
        assertEquals("BOOKED", slotLabel(slotsOf(0), 3));
    }

    @Test
    public void aFreeSlotAsksForLoginThenForASubscriptionAndBooksNothing() {
        // Logged out the tap leads to login; logged in but unsubscribed it leads to GoProFragment;
        // in neither case does the count move from 1.
        launchOn(1);
        tapSlot(slotsOf(0), 3);
        assertTrue(current() instanceof LoginFragment);

        loggedInAs(ASHA, "asha123");
        Utils.popToHomeFragment(activity);
        idle();
        tapSlot(slotsOf(0), 3);
        assertTrue(current() instanceof GoProFragment);
        assertEquals(1, upcomingOnServer());
    }

    private GridView detailSlots() {
        ((SessionDetailFragment) current()).headerView.findViewById(R.id.reserve_btn).performClick();
        idle();
        return (GridView) SelectTimeFragment.frag.getView().findViewById(R.id.gridview);
    }

    @Test
    public void aWomenOnlySlotFromTheDetailPageAsksFirst() throws Exception {
        subscribedAsha();
        launchOn(1);
        HomeFragment._actAdapter.getView(1, null, HomeFragment.sessionsView).performClick();
        idle();
        tapSlot(detailSlots(), 0);
        // Confirming the women-only question sends the booking; the returned question dialog is
        // read after the success dialog has become the latest one.
        AlertDialog ask = answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("This is a women only sesssion. Are you sure you want to proceed?", shadowOf(ask).getMessage().toString());
        assertEquals("Successfully booked this sesssion", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertEquals(2, upcomingOnServer());
    }

    @Test
    public void expiredAndSoldSlotsShowTheirToastAndBookNothing() throws Exception {
        subscribedAsha();
        launchOn(0);
        // On the launch day, slot 0 of row 0 is expired; on the next day, slot 1 of row 2 (Power
        // Yoga) is sold out, and neither tap adds a booking.
        tapSlot(slotsOf(0), 0);
        assertEquals("This session is expired ", lastToast());

        dateCell(1).performClick();
        idle();
        GridView powerYoga = slotsOf(2);
        assertEquals("SOLD", slotLabel(powerYoga, 1));
        tapSlot(powerYoga, 1);
        assertEquals("This session is sold out ", lastToast());
        assertEquals(1, upcomingOnServer());
    }

    @Test
    public void aSlotTheServerRefusesShowsItsAnswer() throws Exception {
        subscribedAsha();
        launchOn(1);
        GridView grid = slotsOf(0);
        Session evening = (Session) grid.getAdapter().getItem(3);
        // Booking the same session directly through Data first makes the tap a second booking,
        // which the server refuses with the text shown as a toast.
        Data.bookSession(activity, evening._sessionId, evening._activityid);
        tapSlot(grid, 3);
        assertEquals("You have already booked this session", lastToast());
    }

    @Test
    public void aBookedSlotIsCancelledAfterConfirmationAndStaysBookedWhenTheCancelFails() throws Exception {
        // Not subscribed here, yet slot 2 of row 0 on the next day is already booked: it is the
        // account's one existing booking.
        loggedInAs(ASHA, "asha123");
        launchOn(1);
        String url = Data.domainUrl;
        // A server started and stopped at once leaves a URL nothing answers on, so the cancel sent
        // after the confirmation fails.
        ApiServer down = ApiServer.start(0);
        Data.domainUrl = down.url();
        down.stop();
        tapSlot(slotsOf(0), 2);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("We Couldn't cancel the booking. Please try again ", lastToast());
        // With the URL restored the slot still reads BOOKED, so the failed cancel kept the
        // booking; the second cancel goes through and the count drops to 0.
        Data.domainUrl = url;
        GridView grid = slotsOf(0);
        assertEquals("BOOKED", slotLabel(grid, 2));
        tapSlot(grid, 2);
        AlertDialog ask = answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Are you sure you want to cancel?", shadowOf(ask).getMessage().toString());
        assertEquals("Session Cancelled ", lastToast());
        assertEquals(0, upcomingOnServer());
    }

    @Test
    public void aSlotBookedAgainAfterItsCancellationStaysBooked() throws Exception {
        subscribedAsha();
        launchOn(1);
        HomeFragment._actAdapter.getView(0, null, HomeFragment.sessionsView).performClick();
        idle();
        // Slot 3 is booked (NEGATIVE closes the success dialog), cancelled after a POSITIVE
        // confirmation so its label turns empty, then booked again and must read BOOKED.
        tapSlot(detailSlots(), 3);
        answer(DialogInterface.BUTTON_NEGATIVE);
        tapSlot(detailSlots(), 3);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", slotLabel(detailSlots(), 3));
        tapSlot(detailSlots(), 3);
        answer(DialogInterface.BUTTON_NEGATIVE);
        GridView grid = detailSlots();
        assertEquals("BOOKED", slotLabel(grid, 3));
        assertEquals("BOOKED", slotLabel(grid, 3));
    }
}
