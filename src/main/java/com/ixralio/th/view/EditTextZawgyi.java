package com.ixralio.th.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixralio.th.Utility;

/** An EditText in the Zawgyi font, so Myanmar can be typed and read. */
public class EditTextZawgyi extends EditText {

	public EditTextZawgyi(Context context, AttributeSet attrs) {
		super(context, attrs);
		Utility.setFont(context, this);
	}
}
