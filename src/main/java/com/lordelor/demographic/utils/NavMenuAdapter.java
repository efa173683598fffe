/*
 * Supplies the rows of the navigation drawer: each string in the menu list becomes one inflated
 * row whose icon is chosen by its position. setCurrentPos maps the fragment the activity is
 * showing to a row index, and getView shades that row. Tapping any other row stores its position
 * in NavigationDrawerFragment.showFrag before the drawer closes, while tapping the shaded row only
 * closes the drawer. Click handling casts the activity to MainActivity, so the adapter must be
 * given one.
 */
package com.lordelor.demographic.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordelor.demographic.GoProFragment;
import com.lordelor.demographic.HomeFragment;
import com.lordelor.demographic.MainActivity;
import com.lordelor.demographic.NavigationDrawerFragment;
import com.lordelor.demographic.R;
import com.lordelor.demographic.UpComingFragment;
import com.lordelor.demographic.login.LoginEmailFragment;
import com.lordelor.demographic.login.LoginFragment;
import com.lordelor.demographic.login.LoginRegisterFragment;

import java.util.List;

public class NavMenuAdapter extends BaseAdapter {

    /**
     * Row titles; the row count comes from this list. Titles at position 4 or higher are replaced
     * by Login or Logout text.
     */
    public List<String> _menuData;
    private Activity _act;

    /**
     * Index of the shaded row, starting at 0 (home). A value of -1 matches no position, so no row
     * is shaded.
     */
    public int _currentPos = 0;

    public NavMenuAdapter(List<String> menuStr, Activity act) {
        this._menuData = menuStr;
        _act = act;
    }

    @Override
    public int getCount() {
        return _menuData.size();
    }

    @Override
    public Object getItem(int i) {
        return _menuData.get(i);
    }

    /**
     * Mapping: HomeFragment gives 0, UpComingFragment gives 2 when _isHistory is set and 1
     * otherwise, GoProFragment gives 3, and any of the three login screens gives 4. Any other
     * fragment, or none, gives -1.
     */
    public void setCurrentPos() {
        if (Utils.getCurrentFragment(_act) != null && Utils.getCurrentFragment(_act) instanceof HomeFragment) {
            _currentPos = 0;
        } else if (Utils.getCurrentFragment(_act) != null && Utils.getCurrentFragment(_act) instanceof UpComingFragment) {
            UpComingFragment frag = (UpComingFragment) Utils.getCurrentFragment(_act);
            if (frag._isHistory) {
                _currentPos = 2;
            } else {
                _currentPos = 1;
            }
        }else if (Utils.getCurrentFragment(_act) != null && Utils.getCurrentFragment(_act) instanceof GoProFragment) {
            _currentPos = 3;
        } else if (Utils.getCurrentFragment(_act) != null && Utils.getCurrentFragment(_act) instanceof LoginFragment || Utils.getCurrentFragment(_act) instanceof LoginEmailFragment || Utils.getCurrentFragment(_act)instanceof LoginRegisterFragment){
            _currentPos =4;
        } else {
            _currentPos = -1;
        }
        // Forces the list to call getView again, so the shading moves to the new position.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {

        LayoutInflater mInflater = (LayoutInflater) _act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call, and the view passed in is not reused. Each row
        // therefore starts unshaded with its separator visible, and no state from earlier draws
        // remains.
        View menuView = mInflater.inflate(R.layout.drawer_menu_item, null);
        ImageView menuImg = (ImageView) menuView.findViewById(R.id.menu_imgtwo);
        TextView menuTitle = (TextView) menuView.findViewById(R.id.menu_nametwo);

        menuTitle.setText(_menuData.get(pos));

        if (pos == 0) {
            menuImg.setImageResource(R.drawable.home_img);
        } else if (pos == 1) {
            menuImg.setImageResource(R.drawable.upcoming_pic);
        }
        else if (pos == 2) {
            menuImg.setImageResource(R.drawable.history);
        }
        else if (pos == 3) {
            menuImg.setImageResource(R.drawable.settings);
        } else {
            // Every position past 3 shows login state instead of its list text. For example, with
            // five entries and a logged-in user, row 4 reads "Logout" with the logout icon.
            if (Utils.isUserLoggedIn()) {
                menuTitle.setText("Logout");
                menuImg.setImageResource(R.drawable.logout);

            } else {
                menuTitle.setText("Login");
                menuImg.setImageResource(R.drawable.login);
            }
        }

        // Row 4 is treated as the last row and draws no bottom separator.
        if (pos == 4) {
            menuView.findViewById(R.id.bottomSeparator).setVisibility(View.GONE);
        }


        // Only the row equal to _currentPos gets the grey background; all other rows keep the
        // layout default.
        if (_currentPos == pos) {
            RelativeLayout item = (RelativeLayout) menuView.findViewById(R.id.browseMenu);
            item.setBackgroundColor(Color.parseColor("#D5D5D5"));
        }
        RelativeLayout layout=(RelativeLayout)menuView.findViewById(R.id.browseMenu);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The chosen position is recorded only when it differs from the current row, so
                // tapping the current row leaves showFrag as it was. The drawer is closed in both
                // cases.
                if(_currentPos != pos) {
                    NavigationDrawerFragment.showFrag = pos;
                    ((MainActivity) _act).closeDrawer();

                }  else {
                    ((MainActivity) _act).closeDrawer();
                }

            }
        });

        return menuView;
    }
}
