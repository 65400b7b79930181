/*
 * View holder for gallery date rows: it finds the text view with android.R.id.text1 once, and bind
 * writes the date string into it unchanged.
 */
package com.valratec.sky.ui.gallery;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class DateViewHolder extends RecyclerView.ViewHolder {

    TextView txtDate;

    public DateViewHolder(View itemView) {
        super(itemView);
        txtDate = itemView.findViewById(android.R.id.text1);
    }

    public void bind(final String date) {
       txtDate.setText(date);
    }
}
