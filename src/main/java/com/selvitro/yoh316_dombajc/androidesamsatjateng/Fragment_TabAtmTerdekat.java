/*
 * Supplies the view for the nearest-ATM tab. The view is an empty FrameLayout built in code from
 * the host activity, so no layout is inflated and no data is loaded.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Fragment_TabAtmTerdekat extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }
}
