/*
 * Builds one intro page for the login pager: newInstance records a position, and onCreateView
 * inflates the layout chosen for it. The position survives recreation because onSaveInstanceState
 * writes it and onCreate reads it back.
 */
package com.lordelor.demographic.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordelor.demographic.R;

public final class LoginSwipeFragment extends Fragment {
	 /**
	  * Bundle key for pos; onCreate and onSaveInstanceState must use the same key.
	  */
	 private static final String KEY_CONTENT = "TestFragment:Content";
	 private int pos;
	 public static LoginSwipeFragment newInstance(int position) {
		 LoginSwipeFragment fragment = new LoginSwipeFragment();
	        // pos is saved with the fragment, so a fragment the system recreates keeps its page.
	        fragment.pos = position;
	        return fragment;
	    }
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // A null bundle means a fresh fragment, which keeps the pos that newInstance set.
	        if (savedInstanceState != null) {
	            pos = savedInstanceState.getInt(KEY_CONTENT);
	        }
	    }
	 
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // Positions 0 to 3 each map to a fixed layout, and 4 or any other value, including
		 // negatives, falls to the last branch; for example, position 1 inflates
		 // login_swipe_page_four.
		 if(pos==0){
			 
			 return inflater.inflate(R.layout.login_swipe_page_two,container,false);
		 }else if(pos==1){
			 return inflater.inflate(R.layout.login_swipe_page_four,
						container, false);
		 }else if(pos==2){
			 return inflater.inflate(R.layout.login_swipe_page_five,container,false);
		 }else if(pos==3){
			 return inflater.inflate(R.layout.login_swipe_page_three,
						container, false);
		 }else {
			 return inflater.inflate(R.layout.login_swipe_page_six,
						container, false);
		 }
	}
      @Override
	public void onSaveInstanceState(Bundle outState) {
       super.onSaveInstanceState(outState);
       outState.putInt(KEY_CONTENT, pos);
	}
      
}
