package com.lordelor.demographic.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The intro pager's pages: LoginSwipeFragment positions 0 to 4.
 */
public class LoginFragmentAdapter extends FragmentPagerAdapter {

	public LoginFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return LoginSwipeFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return 5;
	}
}
