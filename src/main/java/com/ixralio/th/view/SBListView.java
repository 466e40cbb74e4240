package com.ixralio.th.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The result screen's list, whose header holds the local definition. */
public class SBListView extends ListView {

	public SBListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
