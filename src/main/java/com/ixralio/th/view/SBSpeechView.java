/*
 * A centered layout that builds a speaker button and a small spinner in code once it has been
 * inflated. A click on the button notifies the registered listener and swaps the button for the
 * spinner. The swap stays in place until notifySpeechSuccessfully swaps them back. Both children
 * exist only after onFinishInflate, so the notify method needs a view inflated from XML.
 */
package com.ixralio.th.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixralio.th.R;

public class SBSpeechView extends LinearLayout {

	private SBSpeechViewListener listener;
	private Context mContext;
	
	private ImageButton imgBtnPlaySound;
	private ProgressBar progressLoading;
	
	public SBSpeechView(Context context) {
		super(context);

		mContext = context;
		this.setGravity(Gravity.CENTER);
	}

	public SBSpeechView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		this.setGravity(Gravity.CENTER);
	}

	public SBSpeechView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		this.setGravity(Gravity.CENTER);
	}

	/**
	 * Adds the button first and the spinner after it, so the spinner sits after the button in the
	 * layout's orientation. Because the spinner starts GONE, only the button shows at first.
	 */
	private void init(){
		
		imgBtnPlaySound = new ImageButton(mContext);
		imgBtnPlaySound.setImageResource(R.drawable.icon_speaker);
		// Resource id 0 clears the default button background, leaving only the speaker icon
		// visible.
		imgBtnPlaySound.setBackgroundResource(0);
		imgBtnPlaySound.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		imgBtnPlaySound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is optional, but the swap to the spinner below happens either way.
				if(listener != null){
					listener.OnClickSoundBtn();
				}
				imgBtnPlaySound.setVisibility(View.GONE);
				progressLoading.setVisibility(View.VISIBLE);
			}
		});
		addView(imgBtnPlaySound);
		
		// Passing the small-progress theme attribute as the default style gives the compact
		// spinner.
		progressLoading = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
		progressLoading.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		progressLoading.setVisibility(View.GONE);
		addView(progressLoading);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The children are built here rather than in the constructors, so they are appended after
		// any children declared in XML.
		init();
	}

	public void setSBSpeechViewListener(SBSpeechViewListener listener){
		this.listener = listener;
	}
	
	public interface SBSpeechViewListener{
		public void OnClickSoundBtn();
	}
	
	/*******************************************************************************
	 *                        Notify Speech  
	 ******************************************************************************/
	public void notifySpeechSuccessfully() {
		// Reverses the swap made by the button's click handler.
		progressLoading.setVisibility(View.GONE);
		imgBtnPlaySound.setVisibility(View.VISIBLE);
	}
}
