/*
 * Shows the home screen: a horizontal strip of dates from Data.horizDateList, above a ListView of
 * today's sessions with a header of filter toggle buttons and a footer that is shown while more
 * sessions load. Sessions come from Data.horizDates, keyed by Utils.giveDateKey. Picking a search
 * suggestion reloads them through refreshHomeTask, and scrolling near the end pages in more
 * through EndlessScrollListener, fetchMoreDetails and getMoreHomeTask. The list, its adapter and
 * the paging state (mRadius, isLastPage, loading, previousTotal) are static, so the tasks and
 * listener share them, and refreshHomeTask resets the paging state after each reload. The toggle
 * buttons edit HomeAdapter's static filter lists and then call applyFilters.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class HomeFragment extends GymographicFragment {

    /**
     * Key that newInstance stores the section number under in the fragment's arguments.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Static, so the async tasks reach the list and adapter directly or through
     * MainActivity.homeFragment; each onCreateView replaces both.
     */
    public static ListView sessionsView;
    public static HomeAdapter _actAdapter;

    /**
     * Radius for the next page request, kept as a string. fetchMoreDetails sends no request while
     * it is "0" or "-1", and getMoreHomeTask parses it as an int after each page to decide whether
     * that was the last page.
     */
    public static String mRadius = "0";
    public static Boolean isLastPage = false;
    /**
     * Starts true, so the first onScroll that reports any items records that count in
     * previousTotal and clears loading before the paging check runs.
     */
    public static boolean loading = true;
    public static int previousTotal = 0;

    /**
     * Footer row of the list: made visible when a page is requested, and hidden when the page
     * arrives or when no request is sent.
     */
    View mFooterView;

    /**
     * Passes the section number through a Bundle set as the fragment's arguments, so the value
     * lives with the fragment rather than in a constructor.
     */
    public static HomeFragment newInstance(int sectionNumber) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onCreateOptionsMenu; the listeners use it to collapse the search field after a pick
     * or a focus loss.
     */
    public static SearchView searchView;
    /**
     * Suggestion adapter over a cursor with columns _id and loc_name. Row 0 is "My Location", so
     * cursor row n stands for _locations.get(n - 1).
     */
    SearchCursorAdapter cAdapter;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The adapter is built on an empty two-column cursor before the search item is looked up;
        // the search listeners are wired only when the menu has that item.
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "loc_name"});
        cAdapter = new SearchCursorAdapter(activity, c, activity);
        if (searchItem != null) {
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setQueryHint("Change Location");
            searchView.setSuggestionsAdapter(cAdapter);
            // Opening the search field resets the suggestions to the single "My Location" row, so
            // results from an earlier query are not shown.
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MatrixCursor c = new MatrixCursor(new String[]{"_id", "loc_name"});
                    c.addRow(new Object[]{0, "My Location"});
                    cAdapter.changeCursor(c);
                    cAdapter.notifyDataSetChanged();
                    searchView.setSuggestionsAdapter(cAdapter);
                }
            });

            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int position) {
                    // Returning true marks the selection as handled, so SearchView does not run
                    // its default handling for a highlighted suggestion.
                    return true;
                }

                @Override
                public boolean onSuggestionClick(int position) {
                    // Row 0 is always "My Location"; search results start at row 1
                    if (position == 0) {
                        // When getCurrentLocation returns an empty string, only the toast is shown
                        // and no reload starts; the field is still collapsed below.
                        if (Utils.getCurrentLocation(activity).equals("")) {
                            Utils.showCustomToast(activity, "Please enable GPS for my loction", Toast.LENGTH_SHORT, Utils.FAILURE);
                        } else {
                            // The task starts before Data.localityId and localityName are switched
                            // to the device locality; its onPostExecute copies MylocalityName into
                            // localityName again.
                            new refreshHomeTask().execute("myloc");
                            Data.localityId = Data.MylocalityId;
                            Data.localityName = Data.MylocalityName;
                            ActionBar actionBar = ((MainActivity) activity).getSupportActionBar();
                            actionBar.setTitle(Data.localityName);
                        }
                        searchView.onActionViewCollapsed();
                    } else {
                        // Maps the cursor row back to the search results, e.g. clicking row 3
                        // picks _locations.get(2).
                        String localityId = _locations.get(position - 1).get_localityId();
                        Data.localityId = localityId;
                        Data.localityName = _locations.get(position - 1).get_locationName();
                        ActionBar actionBar = ((MainActivity) activity).getSupportActionBar();
                        actionBar.setTitle(Data.localityName);
                        new refreshHomeTask().execute(localityId);
                        searchView.onActionViewCollapsed();
                    }
                    return true;
                }
            });
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean queryTextFocused) {
                    // Losing focus collapses the field, which also drops the current query and its
                    // suggestions.
                    if (!queryTextFocused) {
                        searchView.onActionViewCollapsed();
                    }
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each keystroke starts its own getSearchResults, and each one that finishes
                    // overwrites _locations and the cursor. Returning false leaves SearchView's
                    // default handling of the text change in place.
                    new getSearchResults().execute(newText);
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning true consumes the submit, so a location is chosen only by clicking
                    // a suggestion.
                    return true;
                }
            });
        }
    }

    /**
     * Latest search results. The entry at index i is shown as cursor row i + 1.
     */
    List<SLocation> _locations;

    /**
     * Rebuilds the cursor with "My Location" as _id 0 and then each result, e.g. two results give
     * rows 0, 1 and 2. With null results only "My Location" remains. Swapping the cursor in makes
     * the suggestion list show the new rows.
     */
    private void populateAdapter() {
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "loc_name"});
        c.addRow(new Object[]{0, "My Location"});
        if (_locations != null) {
            for (int i = 0; i < _locations.size(); i++) {
                c.addRow(new Object[]{i + 1, _locations.get(i)._locationName});
            }
        }
        cAdapter.changeCursor(c);
        cAdapter.notifyDataSetChanged();
    }

    View homeHeaderView;

    /**
     * Hides the session list and shows the empty placeholder. When there is no internet or no date
     * list, it also hides the date strip and swaps in the no-internet text and picture.
     */
    public void showEmptyView() {
        sessionsView.setVisibility(View.GONE);
        rootView.findViewById(R.id.empty_list).setVisibility(View.VISIBLE);
        if (Utils.noInternet || Data.horizDateList == null || Data.horizDateList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.subtitle)).setText("Ooops! We can't connect to internet on your phone \n Now tap that wifi switch to get fit!!");
            ((ImageView) rootView.findViewById(R.id.rest_pic)).setImageResource(R.drawable.no_internet);
        }
    }

    /**
     * Shows the date strip and the session list again and hides the empty placeholder.
     */
    public void hideEmptyView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sessionList).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.empty_list).setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: InitializeHorizontalHeader sets mRecyclerView, which showEmptyView
        // uses, and the header view must be inflated before initActHeader looks up its buttons.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        homeHeaderView = inflater.inflate(R.layout.home_header, null, false);
        mFooterView = inflater.inflate(R.layout.footerlayout, null, false);
        InitializeHorizontalHeader();
        sessionsView = (ListView) rootView.findViewById(R.id.sessionList);
        Calendar c = Calendar.getInstance();
        // Looks up today's entry by its date key. A missing entry, a null list or an empty list
        // gives an adapter over null and shows the empty view.
        HorizDate dte = Data.horizDates.get(Utils.giveDateKey(c));
        if (dte != null && dte._activities != null && dte._activities.size() > 0) {
            _actAdapter = new HomeAdapter(activity, dte._activities);
        } else {
            _actAdapter = new HomeAdapter(activity, null);
            showEmptyView();
        }
        // Header and footer are added before setAdapter, the order ListView needs on older
        // platform versions. Passing false makes them non-selectable rows.
        sessionsView.addHeaderView(homeHeaderView, null, false);
        sessionsView.addFooterView(mFooterView, null, false);
        initActHeader();
        sessionsView.setAdapter(_actAdapter);
        // A threshold of 4 requests the next page once four or fewer rows lie below the visible
        // window.
        sessionsView.setOnScrollListener(new EndlessScrollListener(4));
        // Without this call, onCreateOptionsMenu would not be called for this fragment, and the
        // search item would get no listeners.
        setHasOptionsMenu(true);
        return rootView;
    }

    RecyclerView mRecyclerView;
    public DateHorizAdapter mAdapter;

    /**
     * Binds the date strip to Data.horizDateList. setHasFixedSize tells RecyclerView that changes
     * to its items do not change the strip's own size.
     */
    public void InitializeHorizontalHeader() {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview1);
        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new DateHorizAdapter(activity, Data.horizDateList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Item spacing: every item gets space pixels on its right, and the item at position 0 also
     * gets them on its left. E.g. a space of 8 leaves 8 px before the first item, between items
     * and after the last one.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;

            if (parent.getChildPosition(view) == 0)
                outRect.left = space;

        }
    }

    /**
     * All four activity types and all three timings start selected. Each button checks its filter
     * with filterContains: if selected, it switches to the red style and removes the filter;
     * otherwise it switches to the white style and adds it back. It then calls applyFilters so the
     * list shows the new selection.
     */
    public void initActHeader() {
        RelativeLayout gymBtn = (RelativeLayout) homeHeaderView.findViewById(R.id.gym_headerBtn);
        HomeAdapter.filtersSelected.add("gym");
        HomeAdapter.filtersSelected.add("yoga");
        HomeAdapter.filtersSelected.add("other");
        HomeAdapter.filtersSelected.add("dance");

        HomeAdapter.timingsfiltersSelected.add("morning");
        HomeAdapter.timingsfiltersSelected.add("afternoon");
        HomeAdapter.timingsfiltersSelected.add("evening");

        gymBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter's current membership chooses the direction of the toggle: a selected
                // filter becomes deselected and red, a deselected one becomes selected and white.
                if (filterContains("gym")) {
                    TextView tv = (TextView) view.findViewById(R.id.gym_txt);
                    tv.setTextColor(Color.parseColor("#CB0025"));
                    view.setBackgroundResource(R.drawable.round_rect_button_light_red);
                    ((ImageView) view.findViewById(R.id.gym_headerBtn_img)).setImageResource(R.drawable.gym_red);
                    removeFilter("gym");
                } else {
                    TextView tv = (TextView) view.findViewById(R.id.gym_txt);
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    ((ImageView) view.findViewById(R.id.gym_headerBtn_img)).setImageResource(R.drawable.gym_white);
                    view.setBackgroundResource(R.drawable.round_rect_button);
                    HomeAdapter.filtersSelected.add("gym");
                }
                _actAdapter.applyFilters();
            }
        });

        RelativeLayout yogaBtn = (RelativeLayout) homeHeaderView.findViewById(R.id.yoga_headerBtn);
        yogaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterContains("yoga")) {
                    view.setBackgroundResource(R.drawable.round_rect_button_light_red);
                    removeFilter("yoga");
                    TextView tv = (TextView) view.findViewById(R.id.yogar_txt);
                    tv.setTextColor(Color.parseColor("#CB0025"));
                    ((ImageView) view.findViewById(R.id.yoga_headerBtn_img)).setImageResource(R.drawable.yoga_red);
                } else {
                    view.setBackgroundResource(R.drawable.round_rect_button);
                    HomeAdapter.filtersSelected.add("yoga");
                    TextView tv = (TextView) view.findViewById(R.id.yogar_txt);
                    ((ImageView) view.findViewById(R.id.yoga_headerBtn_img)).setImageResource(R.drawable.yoga_white);
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                }
                _actAdapter.applyFilters();
            }
        });

        RelativeLayout danceBtn = (RelativeLayout) homeHeaderView.findViewById(R.id.dance_headerBtn);
        danceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterContains("dance")) {
                    view.setBackgroundResource(R.drawable.round_rect_button_light_red);
                    removeFilter("dance");
                    TextView tv = (TextView) view.findViewById(R.id.dance_txt);
                    tv.setTextColor(Color.parseColor("#CB0025"));
                    ((ImageView) view.findViewById(R.id.dance_headerBtn_img)).setImageResource(R.drawable.dance_red);
                } else {
                    view.setBackgroundResource(R.drawable.round_rect_button);
                    HomeAdapter.filtersSelected.add("dance");
                    TextView tv = (TextView) view.findViewById(R.id.dance_txt);
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    ((ImageView) view.findViewById(R.id.dance_headerBtn_img)).setImageResource(R.drawable.dance_white);
                }
                _actAdapter.applyFilters();
            }
        });

        RelativeLayout othersBtn = (RelativeLayout) homeHeaderView.findViewById(R.id.other_headerBtn);
        othersBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterContains("other")) {
                    view.setBackgroundResource(R.drawable.round_rect_button_light_red);
                    removeFilter("other");
                    TextView tv = (TextView) view.findViewById(R.id.other_txt);
                    tv.setTextColor(Color.parseColor("#CB0025"));
                    ((ImageView) view.findViewById(R.id.other_headerBtn_img)).setImageResource(R.drawable.others_red);
                } else {
                    view.setBackgroundResource(R.drawable.round_rect_button);
                    HomeAdapter.filtersSelected.add("other");
                    TextView tv = (TextView) view.findViewById(R.id.other_txt);
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    ((ImageView) view.findViewById(R.id.other_headerBtn_img)).setImageResource(R.drawable.others_white);
                }
                _actAdapter.applyFilters();
            }
        });

        RelativeLayout morningBtn = (RelativeLayout) homeHeaderView.findViewById(R.id.morng_headerBtn);
        morningBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Timing buttons follow the same toggle as the type buttons, but their adds go to
                // timingsfiltersSelected.
                if (filterContains("morning")) {
                    view.setBackgroundResource(R.drawable.round_rect_button_light_red);
                    removeFilter("morning");
                    TextView tv = (TextView) view.findViewById(R.id.mrng_txt);
                    tv.setTextColor(Color.parseColor("#CB0025"));
                    ((ImageView) view.findViewById(R.id.morng_headerBtn_img)).setImageResource(R.drawable.morning_red);
                } else {
                    view.setBackgroundResource(R.drawable.round_rect_button);
                    HomeAdapter.timingsfiltersSelected.add("morning");
                    TextView tv = (TextView) view.findViewById(R.id.mrng_txt);
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    ((ImageView) view.findViewById(R.id.morng_headerBtn_img)).setImageResource(R.drawable.morning_white);
                }
                _actAdapter.applyFilters();
            }
        });

        RelativeLayout afternoonBtn = (RelativeLayout) homeHeaderView.findViewById(R.id.afternoon_headerBtn);
        afternoonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterContains("afternoon")) {
                    view.setBackgroundResource(R.drawable.round_rect_button_light_red);
                    removeFilter("afternoon");
                    TextView tv = (TextView) view.findViewById(R.id.afternoon_txt);
                    tv.setTextColor(Color.parseColor("#CB0025"));
                    ((ImageView) view.findViewById(R.id.afternoon_headerBtn_img)).setImageResource(R.drawable.day_red);
                } else {
                    view.setBackgroundResource(R.drawable.round_rect_button);
                    HomeAdapter.timingsfiltersSelected.add("afternoon");
                    TextView tv = (TextView) view.findViewById(R.id.afternoon_txt);
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    ((ImageView) view.findViewById(R.id.afternoon_headerBtn_img)).setImageResource(R.drawable.day_white);
                }
                _actAdapter.applyFilters();
            }
        });

        RelativeLayout evenBtn = (RelativeLayout) homeHeaderView.findViewById(R.id.even_headerBtn);
        evenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterContains("evening")) {
                    view.setBackgroundResource(R.drawable.round_rect_button_light_red);
                    removeFilter("evening");
                    TextView tv = (TextView) view.findViewById(R.id.even_txt);
                    tv.setTextColor(Color.parseColor("#CB0025"));
                    ((ImageView) view.findViewById(R.id.even_headerBtn_img)).setImageResource(R.drawable.evening_red);
                } else {
                    view.setBackgroundResource(R.drawable.round_rect_button);
                    HomeAdapter.timingsfiltersSelected.add("evening");
                    TextView tv = (TextView) view.findViewById(R.id.even_txt);
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    ((ImageView) view.findViewById(R.id.even_headerBtn_img)).setImageResource(R.drawable.evening_white);
                }
                _actAdapter.applyFilters();
            }
        });
    }

    // Timing filters are kept in a separate list from activity-type filters
    public Boolean filterContains(String filter) {
        // The name picks the list: a name that is a substring of this string is a timing. E.g.
        // "evening" searches timingsfiltersSelected and "gym" searches filtersSelected. An entry
        // matches when the name contains it. The lists are read through _actAdapter, so
        // onCreateView must have run first.
        String str = "morning,evening,afternoon";
        if (str.contains(filter)) {
            for (int i = 0; i < _actAdapter.timingsfiltersSelected.size(); i++) {
                if (filter.contains(_actAdapter.timingsfiltersSelected.get(i))) {
                    return true;
                }
            }
        } else {
            for (int i = 0; i < _actAdapter.filtersSelected.size(); i++) {
                if (filter.contains(_actAdapter.filtersSelected.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public void removeFilter(String filter) {
        String str = "morning,evening,afternoon";
        // Uses the same substring test as filterContains to choose the list and to match entries,
        // and removes the entries it matches.
        if (str.contains(filter)) {
            for (int i = 0; i < _actAdapter.timingsfiltersSelected.size(); i++) {
                if (filter.contains(_actAdapter.timingsfiltersSelected.get(i))) {
                    _actAdapter.timingsfiltersSelected.remove(i);
                }
            }
        } else {
            for (int i = 0; i < _actAdapter.filtersSelected.size(); i++) {
                if (filter.contains(_actAdapter.filtersSelected.get(i))) {
                    _actAdapter.filtersSelected.remove(i);
                }
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Runs with either "myloc" or a locality id. It shows a progress dialog, fetches the sessions
     * for Utils.currentDateKey on a worker thread, and then refreshes the list and resets the
     * paging state on the UI thread.
     */
    private class refreshHomeTask extends AsyncTask<String, Void, Boolean> {

        Boolean isMyLoc = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((MainActivity) activity).helper.showProgressDialog("Loading...");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // "myloc" selects the device-location fetch (last argument true) and sets isMyLoc for
            // onPostExecute.
            if (params[0].equals("myloc")) {
                Data.fetchSessionsList(activity, Utils.currentDateKey, params[0], true);
                isMyLoc = true;
            } else {
                Data.fetchSessionsList(activity, Utils.currentDateKey, params[0], false);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (isMyLoc) {
                Data.localityName = Data.MylocalityName;
            }
            ((MainActivity) activity).helper.hideProgressDialog();
            // Redraws the list, refreshes the adapter with the same date key the fetch used, and
            // scrolls back to the top.
            MainActivity.homeFragment.sessionsView.invalidateViews();
            MainActivity.homeFragment.sessionsView.setSelection(0);
            MainActivity.homeFragment._actAdapter.refreshItems(Utils.currentDateKey);
            sessionsView.setSelection(0);

            // Lets paging start afresh: isLastPage and loading are false, and with previousTotal
            // at 0 any item count counts as grown.
            isLastPage = false;
            loading = false;
            previousTotal = 0;

        }
    }

    // Only fetch further pages while the server reports a usable radius
    private void fetchMoreDetails() {
        // A radius of "0" or "-1" sends no request and hides the footer again. While a page is
        // on its way, loading keeps onScroll from asking for it again.
        if (!mRadius.equals("0") && !mRadius.equals("-1")) {
            // Set before the task starts, so onScroll does not request the same page again while
            // it is on its way.
            loading = true;
            new getMoreHomeTask().execute();
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the next page for the current date and mRadius on a worker thread, with an empty
     * locality argument. On the UI thread it then refreshes the list, hides the footer and clears
     * loading.
     */
    private class getMoreHomeTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Data.getMoreSessionsList(activity, Utils.currentDateKey, "", false,  mRadius);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            MainActivity.homeFragment.sessionsView.invalidateViews();
            MainActivity.homeFragment._actAdapter.refreshItems(Utils.currentDateKey);
            mFooterView.setVisibility(View.GONE);
            loading = false;
            // mRadius is parsed after the fetch. A negative value such as "-1" sets isLastPage, so
            // onScroll stops requesting pages until refreshHomeTask resets it. A non-integer value
            // makes parseInt throw NumberFormatException.
            if (Integer.parseInt(mRadius) < 0) {
                isLastPage = true;
                loading = false;
            }
        }
    }


    public class EndlessScrollListener implements AbsListView.OnScrollListener {

        /**
         * The no-argument constructor keeps this default of 4; onCreateView passes 4 explicitly.
         */
        private int visibleThreshold = 4;
        public EndlessScrollListener() {
        }
        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // While loading, a page counts as arrived only when the total grows past
            // previousTotal, the total when it was asked for.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Fetches when the rows below the visible window are within the threshold. E.g. with
            // total 20, visible 8 and first 9: 12 ≤ 13, so it fetches; with first 7: 12 ≤ 11, so
            // it does not. The counts include the header and footer rows.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && !isLastPage) {
                mFooterView.setVisibility(View.VISIBLE);
                // Records the count at request time, so the loading check above sees the new page
                // only once the total passes this number.
                previousTotal = totalItemCount;
                fetchMoreDetails();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) { }
    }

    /**
     * Runs Data.getSearchQueries for the query text on a worker thread, then swaps the results
     * into _locations and the suggestion cursor on the UI thread.
     */
    private class getSearchResults extends AsyncTask<String, Void, Boolean> {
        List<SLocation> found;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on a worker thread; _locations changes only on the UI thread in onPostExecute,
            // together with the cursor that populateAdapter builds from it.
            found = Data.getSearchQueries(activity, params[0]);
            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            _locations = found;
            populateAdapter();
        }
    }
}
