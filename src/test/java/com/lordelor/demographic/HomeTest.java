/*
 * Checks the home list: date cells reload that day's sessions or the empty view, type and time
 * header buttons filter the shown activities, search suggestions and the location lookup load a
 * locality, and scrolling asks for further distance rings. The helpers read the static
 * HomeFragment._actAdapter, sessionsView and searchView, while Data and Utils hold the selected
 * date and locality the assertions check. The location test fakes providers through Robolectric's
 * LocationManager shadow before launch, since the first load already uses them.
 */
package com.lordelor.demographic;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * Names come out in adapter order, so checks such as get(0) or subList(0, 2) depend on that
     * order.
     */
    private List<String> shownActivities() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < HomeFragment._actAdapter.getCount(); i++) {
            names.add(((GymActivity) HomeFragment._actAdapter.getItem(i)).get_activityDisplayName());
        }
        return names;
    }

    @Test
    public void pickingADateLoadsItsSessionsOrTheEmptyView() {
        launch();
        View tomorrow = dateCell(1);
        tomorrow.performClick();
        idle();
        // The tapped cell's date key becomes Utils.currentDateKey; its text turns #CB0025 red
        // while the first cell goes back to black.
        assertEquals(Data.horizDateList.get(1)._dateKey, Utils.currentDateKey);
        assertEquals(Color.parseColor("#CB0025"), ((TextView) tomorrow.findViewById(R.id.dateText)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) dateCell(0).findViewById(R.id.dateText)).getCurrentTextColor());
        assertTrue(shownActivities().contains("Strength Training"));
        assertEquals(View.GONE, current().rootView.findViewById(R.id.empty_list).getVisibility());

        // Cell 6 has no sessions, so the empty view shows with a subtitle starting "No sessions".
        dateCell(6).performClick();
        idle();
        assertEquals(View.VISIBLE, current().rootView.findViewById(R.id.empty_list).getVisibility());
        assertTrue(((TextView) current().rootView.findViewById(R.id.subtitle)).getText().toString().startsWith("No sessions"));
    }

    @Test
    public void typeAndTimeFiltersKeepOnlyMatchingActivities() {
        launch();
        // The header buttons are found from the gym button's root view, so the afternoon and
        // evening buttons come from the same root.
        View header = HomeFragment.sessionsView.findViewById(R.id.gym_headerBtn).getRootView();
        View gym = header.findViewById(R.id.gym_headerBtn);
        // Tapping gym drops gym activities such as Strength Training while Power Yoga stays, and
        // marks the button with red text and the gym_red icon.
        gym.performClick();
        assertFalse(shownActivities().contains("Strength Training"));
        assertTrue(shownActivities().contains("Power Yoga"));
        assertEquals(Color.parseColor("#CB0025"), ((TextView) gym.findViewById(R.id.gym_txt)).getCurrentTextColor());
        assertEquals(R.drawable.gym_red, shadowOf(((android.widget.ImageView) gym.findViewById(R.id.gym_headerBtn_img)).getDrawable()).getCreatedFromResId());

        header.findViewById(R.id.afternoon_headerBtn).performClick();
        header.findViewById(R.id.even_headerBtn).performClick();
        // only morning is left: Power Yoga (07:30) keeps, Hatha Yoga (06:30) keeps, Salsa (19:00) goes
        assertTrue(shownActivities().contains("Hatha Yoga"));
        assertFalse(shownActivities().contains("Salsa Basics"));

        // A second tap on gym brings Strength Training back and turns the text white, so the
        // button toggles.
        gym.performClick();
        assertTrue(shownActivities().contains("Strength Training"));
        assertEquals(Color.WHITE, ((TextView) gym.findViewById(R.id.gym_txt)).getCurrentTextColor());
    }

    private AutoCompleteTextView searchText() {
        // The text field inside the support SearchView, found by appcompat's id; its item click
        // listener is what picking a suggestion calls.
        return (AutoCompleteTextView) HomeFragment.searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
    }

    @Test
    public void searchingALocalityReloadsItsSessionsAndTitle() {
        launch();
        // "kora" yields two suggestions; position 1 loads Koramangala as title, locality id "2",
        // with Salsa Basics in the first two rows.
        HomeFragment.searchView.setQuery("kora", false);
        idle();
        assertEquals(2, HomeFragment.searchView.getSuggestionsAdapter().getCount());
        searchText().getOnItemClickListener().onItemClick(null, null, 1, 1);
        idle();
        assertEquals("Koramangala", activity.getSupportActionBar().getTitle());
        assertEquals("2", Data.localityId);
        assertTrue(shownActivities().subList(0, 2).contains("Salsa Basics"));
    }

    @Test
    public void myLocationLoadsTheNearestLocalityOrAsksForGps() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A GPS fix at 12.97, 77.75 makes the launch load Whitefield, with Pilates as the first
        // row.
        Location whitefield = new Location(LocationManager.GPS_PROVIDER);
        whitefield.setLatitude(12.97);
        whitefield.setLongitude(77.75);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, whitefield);
        launch();
        assertEquals("Whitefield", activity.getSupportActionBar().getTitle());
        assertEquals("Pilates", shownActivities().get(0));

        // GPS now reports Koramangala at 10 m accuracy and network reports Whitefield at 2000 m;
        // picking suggestion 0 reruns the lookup and the test expects Koramangala, id "2".
        Location koramangala = new Location(LocationManager.GPS_PROVIDER);
        koramangala.setLatitude(12.936);
        koramangala.setLongitude(77.626);
        koramangala.setAccuracy(10);
        whitefield.setAccuracy(2000);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, koramangala);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, whitefield);
        searchText().getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
        assertEquals("2", Data.localityId);
        assertEquals("Koramangala", activity.getSupportActionBar().getTitle());
        assertTrue(shownActivities().subList(0, 2).contains("Salsa Basics"));

        // With both providers off, the toast asks for GPS and the locality id stays "2".
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        searchText().getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
        assertEquals("Please enable GPS for my loction", lastToast());
        assertEquals("2", Data.localityId);
    }

    @Test
    public void scrollingToTheEndAddsRingsUntilTheLastOne() {
        launch();
        // the first ring fits on the screen, so the list asked for the next rings as it was laid out
        assertEquals(6, HomeFragment._actAdapter.getCount());
        assertEquals("CrossFit", shownActivities().get(3));
        assertEquals("Pilates", shownActivities().get(5));
        assertEquals("-1", HomeFragment.mRadius);
        assertTrue(HomeFragment.isLastPage);
        HomeFragment.sessionsView.smoothScrollToPosition(8);
        idle();
        assertEquals(6, HomeFragment._actAdapter.getCount());

        // at the end of the list with no ring left to ask for, the footer does not stay on
        HomeFragment.isLastPage = false;
        // Both flags are reset by hand so the scroll listener treats the list as unfinished and
        // idle.
        HomeFragment.loading = false;
        HomeFragment.sessionsView.smoothScrollToPosition(0);
        idle();
        assertEquals(View.GONE, MainActivity.homeFragment.mFooterView.getVisibility());

        // while a ring is on its way, scrolling asks for it only once
        List<Runnable> pending = new ArrayList<Runnable>();
        // Robolectric's paused AsyncTask shadow now hands each task to the list instead of running
        // it, so the ring request stays in flight and exactly one is queued by the scroll.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        HomeFragment.mRadius = "4";
        HomeFragment.sessionsView.smoothScrollToPosition(8);
        idle();
        assertEquals(1, pending.size());
    }
}
