package com.melvitix.mobilebank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public class Samsung43BugsWebview extends WebView {

    public Samsung43BugsWebview(Context context) {
        super(context);
    }

    public Samsung43BugsWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Samsung43BugsWebview(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    public Samsung43BugsWebview(Context context, AttributeSet attrs, int i, boolean b) {
        super(context, attrs, i, b);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The connection is built first and outAttrs is edited afterwards, so the override
        // replaces whatever input type the WebView set.
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        if (outAttrs.inputType != EditorInfo.TYPE_NULL) {
            int type = outAttrs.inputType;
            // Phone-class fields and flagless plain types are switched to decimal number input
            if ((type |= EditorInfo.TYPE_CLASS_PHONE) == outAttrs.inputType
                    || type == EditorInfo.TYPE_CLASS_PHONE) {
                outAttrs.inputType = EditorInfo.TYPE_CLASS_NUMBER
                        | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL;
            }
        }
        return inputConnection;
    }

}
