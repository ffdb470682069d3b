/*
 * Item click handler for a selection list opened through the JavaScript interface. It reads the
 * tapped row's text, escapes it through MainHandler.jsString for the page callback and closes the
 * popup.
 */
package com.melvitix.mobilebank;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class SelectItemListener implements AdapterView.OnItemClickListener {
    final MainActivity.MyJavaScriptInterface jsInterface;

    SelectItemListener(MainActivity.MyJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row layout must contain item_select_value; otherwise findViewById returns null.
        TextView dialogSelectItem = (TextView) view.findViewById(R.id.item_select_value);
        // Returns the tapped item's text to the page callback at callbackName, then cancels the
        // selection dialog.
        this.jsInterface.activity.webView.loadUrl("javascript:csii__callback[" + this.jsInterface.activity.callbackName + "]('" + MainHandler.jsString(dialogSelectItem.getText()) + "')");
        this.jsInterface.popupDialog.cancel();
    }
}
