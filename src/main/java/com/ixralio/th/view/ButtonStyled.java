package com.ixralio.th.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button that the layouts place for the app's buttons. */
public class ButtonStyled extends Button {

	public ButtonStyled(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
