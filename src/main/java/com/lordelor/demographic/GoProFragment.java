/*
 * Shows the subscription screen: the coupon text from Data.coupons and up to three plan rows (day,
 * week and month) taken from QlikProduct. Each plan that is present gets its name and price filled
 * in. Tapping its row stores the plan's URL in the static PaymentFragment.url, then
 * Utils.launchFragment opens PaymentFragment, so the payment screen sees whichever URL was set
 * last. A plan getter that returns null leaves that row as the layout defines it. An underlined
 * "Terms and conditions" text opens Utils.terms_url through an ACTION_VIEW intent.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;
import com.google.android.gms.maps.SupportMapFragment;

public class GoProFragment extends GymographicFragment
{
    Session _ses=null;
    static ProgressDialog dialog;
    String url="";
    SupportMapFragment googleMap;



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing here, after the base class prepared the action bar, removes any items such as
        // the global menu inflated by GymographicFragment.onCreateOptionsMenu, so this screen
        // shows only its title.
        menu.clear();
        ((MainActivity)activity).getSupportActionBar().setTitle("Subscribe Now");
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.subscribe, container, false);

        // paintTicketView looks everything up in rootView, so it must run after the layout is
        // inflated.
        paintTicketView();
        setHasOptionsMenu(true);

        return rootView;
    }

    public void paintTicketView() {

        TextView coups = (TextView) rootView.findViewById(R.id.couponsId);
        coups.setText(Data.coupons);


        if (QlikProduct.getDayProduct() != null) {
            // The product is captured as final so the click listener keeps this exact object and
            // its URL.
            final QlikProduct prod = QlikProduct.getDayProduct();

            TextView pricetxt;

            TextView daysProdTxt = (TextView) rootView.findViewById(R.id.day_days_txt);
            daysProdTxt.setText(prod._name);

            pricetxt = (TextView) rootView.findViewById(R.id.day_price_txt);
            pricetxt.setText(prod._price);

            RelativeLayout dayrl = (RelativeLayout) rootView. findViewById(R.id.days_btn);
            dayrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is handed over through a static field instead of fragment arguments,
                    // so it has to be set before launchFragment creates PaymentFragment.
                    PaymentFragment.url=prod._url;
                    Utils.launchFragment(activity, PaymentFragment.class);
                }
            });
        }

           if (QlikProduct.getWeekProduct() != null) {
               final QlikProduct prod = QlikProduct.getWeekProduct();

            TextView pricetxt;

            TextView weeksProdTxt = (TextView) rootView.findViewById(R.id.weekly_days_txt);
            weeksProdTxt.setText(prod._name);

            pricetxt = (TextView) rootView.findViewById(R.id.weekly_price_txt);
            pricetxt.setText(prod._price);
            RelativeLayout weekrl = (RelativeLayout) rootView.findViewById(R.id.weekly_btn);
            weekrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaymentFragment.url=prod._url;
                    Utils.launchFragment(activity, PaymentFragment.class);
                }
            });
        }


            if (QlikProduct.getMonthProduct() != null) {
                final QlikProduct prod = QlikProduct.getMonthProduct();

            TextView pricetxt;

            TextView monthsProdTxt = (TextView) rootView.findViewById(R.id.monthly_days_txt);
            monthsProdTxt.setText(prod._name);

            pricetxt = (TextView) rootView.findViewById(R.id.monthly_price_txt);
            pricetxt.setText(prod._price);
            RelativeLayout monthrl = (RelativeLayout) rootView.findViewById(R.id.monthly_btn);
            monthrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaymentFragment.url=prod._url;
                    Utils.launchFragment(activity, PaymentFragment.class);
                }
            });
        }


        TextView terms = (TextView) rootView.findViewById(R.id.termstvreturnchars);
        SpannableString content = new SpannableString("Terms and conditions");
        // The underline spans the whole text, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        terms.setText(content);
        if (terms != null) {
            terms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.terms_url));
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
