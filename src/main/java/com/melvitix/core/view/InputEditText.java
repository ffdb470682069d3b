/*
 * An EditText with no added behavior; only the constructor used when inflating from XML is
 * declared.
 */
package com.melvitix.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 覆盖在页面输入域上的系统输入框
 */
public class InputEditText extends EditText {

	public InputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
