package com.ixralio.th.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixralio.th.Utility;

/** A TextView in the Zawgyi font, for Myanmar text. */
public class TextViewZawgyi extends TextView {

	public TextViewZawgyi(Context context, AttributeSet attrs) {
		super(context, attrs);
		Utility.setFont(context, this);
	}
}
