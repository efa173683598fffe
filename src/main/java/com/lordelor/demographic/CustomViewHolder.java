/*
 * Bundles the week, month and date text views of one date cell, plus a view, so a caller can
 * recolour that cell later.
 */
package com.lordelor.demographic;

import android.view.View;
import android.widget.TextView;

public class CustomViewHolder {
    public TextView _weekText;
    public TextView _monthText;
    public TextView _dateText;
    View _v;
    public CustomViewHolder(TextView weekText, TextView monthText, TextView dateText,View v)
    {
        this._weekText=weekText;
        this._monthText=monthText;
        this._dateText=dateText;
        this._v=v;
    }
}
