package com.google.android.gms.maps;

import android.support.v4.app.Fragment;

/**
 * Plain stand-in for the Google Maps fragment (a map renderer, not served for the support
 * library): the app only declares fields of this type.
 */
public class SupportMapFragment extends Fragment {
}
