package com.ixralio.th.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that the layouts place for the app's plain labels. */
public class TextViewStyled extends TextView {

	public TextViewStyled(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
