package com.melvitix.mobilebank;

import android.view.View;
import android.widget.AdapterView;

final class PhoneSelectListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    PhoneSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // selectedPhone is set before the page script runs; position must be a valid phoneNumbers
        // index.
        this.activity.selectedPhone = (String) this.activity.phoneNumbers.get(position);
        this.activity.webView.loadUrl("javascript:androidGetValue(\"CSII.Native_csGetNativePhone(csii__data[" + this.activity.dataIndex + "])\")");
        this.activity.phoneDialog.dismiss();
    }
}
