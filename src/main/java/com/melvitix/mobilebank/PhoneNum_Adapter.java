/*
 * Adapts a list of phone number strings to rows of the phonenum_listitem layout, one row per
 * element, reusing recycled row views.
 */
package com.melvitix.mobilebank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 联系人电话号码列表
 */
final class PhoneNum_Adapter extends BaseAdapter {
    private final Context context;
    /**
     * Raw List. getView casts each element to String, so an element of any other type throws
     * ClassCastException when its row is drawn.
     */
    private final List phoneNumbers;

    PhoneNum_Adapter(Context context, List phoneNumbers) {
        this.context = context;
        this.phoneNumbers = phoneNumbers;
    }

    public final int getCount() {
        return phoneNumbers.size();
    }

    public final Object getItem(int position) {
        return phoneNumbers.get(position);
    }

    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift if the list changes.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated against the parent without attaching, so the row root's layout params
            // apply. A recycled view skips inflation.
            view = LayoutInflater.from(context).inflate(R.layout.phonenum_listitem, parent, false);
        }
        ((TextView) view.findViewById(R.id.tvphonenum_list)).setText((String) phoneNumbers.get(position));
        return view;
    }
}
