/*
 * List adapter that turns each LiveDefinition into a row showing the English word with an optional
 * part of speech, the Myanmar word, and the Th text. It uses the view-holder pattern: the three
 * text views are looked up once per inflated row and kept in the row's tag for reuse when the list
 * recycles the row.
 */
package com.ixralio.th.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixralio.th.R;
import com.ixralio.th.model.LiveDefinition;
import com.ixralio.th.view.TextViewStyled;
import com.ixralio.th.view.TextViewZawgyi;

import java.util.ArrayList;

public class ResultAdapter extends BaseAdapter {

	// Data
	private ArrayList<LiveDefinition> mDefinitionList;
	private LayoutInflater inflater;

	public ResultAdapter(Context context,
			ArrayList<LiveDefinition> liveDefinitions) {
		// The caller's list is kept by reference, so getCount and getView always read whatever
		// that list currently holds.
		this.mDefinitionList = liveDefinitions;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDefinitionList.size();
	}

	@Override
	public LiveDefinition getItem(int position) {
		return mDefinitionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		LiveDefinition def = mDefinitionList.get(index);
		View rowView = convertView;
		ViewHolder holder;
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.listitem_live_def, null);
			holder = new ViewHolder();
			holder.tvDefinitionEn = (TextViewStyled) rowView
					.findViewById(R.id.tvDefinitionEn);
			holder.tvDefinitionMm = (TextViewZawgyi) rowView
					.findViewById(R.id.tvDefinitionMm);
			// The Th text is shown in the row's tvDefinitionKo view.
			holder.tvDefinitionTh = (TextView) rowView
					.findViewById(R.id.tvDefinitionKo);
			// Storing the holder in the tag lets recycled rows skip the findViewById calls.
			rowView.setTag(holder);
		} else {
			// Assumes any recycled view was inflated by this adapter and so carries a ViewHolder
			// tag.
			holder = (ViewHolder) rowView.getTag();
		}

		// Populate text

		// TextViewStyled
		holder.tvDefinitionEn.setText(def.getEngWord()
				+ (def.getPos() != null ? (" (" + def.getPos() + ")") : ""));
		// TextViewZawgyi
		holder.tvDefinitionMm.setText(def.getMmWord());
		holder.tvDefinitionTh.setText(def.getTh());
		return rowView;
	}

	/**
	 * Caches a row's text views so that rebinding a recycled row costs only setText calls.
	 */
	public class ViewHolder {
		public TextView tvDefinitionTh;
		public TextViewStyled tvDefinitionEn;
		public TextViewZawgyi tvDefinitionMm;
		public TextViewZawgyi tvLabel;
	}

}
