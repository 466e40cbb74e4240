/*
 * Lists the words the user has looked up, lets them tick all or some entries and delete the ticked
 * ones, and opens a word's result screen on tap. onCreate finds the views, then attaches the
 * adapter and listeners, then loads a banner ad. Each onResume refills mHistoryList from the
 * history controller, so returning from ResultActivity shows the current stored history. The
 * checked flag lives on each DictItem and is shared by the row checkboxes, select-all and delete.
 */
package com.ixralio.th.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixralio.th.R;
import com.ixralio.th.model.DictItem;
import com.ixralio.th.view.TextViewStyled;

import java.util.ArrayList;

public class HistoryActivity extends BaseActivity {

	private AdView mAdView;
	/**
	 * The single list the adapter reads. It is refilled in place and never reassigned after
	 * initAdapters.
	 */
	private ArrayList<DictItem> mHistoryList;
	private SuggestingAdapter mDictAdapter;
	private ListView lvDict;
	private TextView tvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list_activity);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// Has to come before initAdapters, which needs lvDict to attach the adapter and listeners.
		initViews();

		initAdapters();

		setTitle(R.string.label_history);

		// mAdView, set here, is used by onPause, onResume and onDestroy, so this call must stay in
		// onCreate.
		initAds();
	}

	private void initAds() {
		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) this.findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());
	}

	@Override
	protected void onPause() {
		mAdView.pause();
		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		mAdView.destroy();
		super.onDestroy();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.item_action, menu);
		return true;
	}

	/**
	 * Always returns true, even for ids that match no case.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finishActivityWithAnimation();
			break;

		case R.id.menu_select_all:

			// Ticks every stored entry, including rows off screen, then the adapter refresh
			// redraws the checkboxes from those flags.
			for (int i = 0; i < mHistoryList.size(); i++) {
				mHistoryList.get(i).setChecked(true);
			}
			mDictAdapter.notifyDataSetChanged();

			break;

		case R.id.icon_menu_trash:

			// Removes each ticked entry from storage by its definition id. With an empty list or
			// nothing ticked, the loop deletes nothing.
			for (int i = 0; i < mHistoryList.size(); i++) {
				if (mHistoryList.get(i).isChecked()) {
					getControllerHelper().getHistoryController()
							.deleteByDefinitionId(mHistoryList.get(i).getDefinationId());
				}
			}
			// Rebuilds the list from storage rather than pruning it here, so the shown rows match
			// what the controller still holds.
			refreshHistory();
			break;
		}
		return true;
	}

	private void initAdapters() {
		// Empty until onResume calls refreshHistory after onCreate finishes.
		mHistoryList = new ArrayList<DictItem>();
		mDictAdapter = new SuggestingAdapter();

		lvDict.setAdapter(mDictAdapter);

		lvDict.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				Intent intent = new Intent(HistoryActivity.this, ResultActivity.class);
				// The tapped position picks the entry, and its label is passed to ResultActivity
				// under the key "en".
				intent.putExtra("en", mHistoryList.get(index).getLabel());
				startActivityWithAnimation(intent);
			}
		});

		lvDict.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Keeps the action bar visible only while the first row is at the top, and hides
				// it for any further scroll position.
				if (lvDict.getFirstVisiblePosition() == 0) {
					getSupportActionBar().show();
				} else {
					getSupportActionBar().hide();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		refreshHistory();

		mAdView.resume();
	}

	private void refreshHistory() {
		// Clears and refills the same list object the adapter holds, then notifies it, so the rows
		// or the empty view update.
		mHistoryList.clear();
		mHistoryList.addAll(getControllerHelper().getHistoryController().getAll());
		mDictAdapter.notifyDataSetChanged();
	}

	public class SuggestingAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public SuggestingAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mHistoryList.size();
		}

		@Override
		public DictItem getItem(int position) {
			return mHistoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All rows report id 0. The click handler uses the position instead.
			return 0;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {

			ViewHolder holder;

			DictItem item = mHistoryList.get(index);

			// New rows are inflated and get a ViewHolder tag caching their label and checkbox.
			// Recycled rows read that tag back instead of looking the views up again.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.listitem_with_checkbox, null);

				holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvLabel.setText(item.getLabel());

			// Swapping the listener before setChecked below stops a recycled row's old listener
			// from writing this row's state into another entry. The final index ties the new
			// listener to this row.
			holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mHistoryList.get(index).setChecked(isChecked);
				}
			});

			Log.e("Checked", "" + mHistoryList.get(index).isChecked());
			// Shows the entry's stored flag. The new listener then fires and writes that same
			// value back.
			holder.cb.setChecked(mHistoryList.get(index).isChecked());

			return convertView;
		}

		/**
		 * Per-row cache of the label view and checkbox.
		 */
		public class ViewHolder {
			public TextView tvLabel;
			public CheckBox cb;
		}

	}

	/**
	 * Left empty, because the up button is handled in onOptionsItemSelected.
	 */
	@Override
	protected void onActionBarHomeBtnClick(com.actionbarsherlock.view.MenuItem item) {
	}

	/**
	 * Left empty, because this screen starts no HTTP request.
	 */
	@Override
	protected void onReceivedDataForHttpExecute(String result, int taskRequestCode) {
	}

	/**
	 * Holds a label, an icon resource id and an Activity class, with getters and setters for each.
	 */
	public class SidebarItem {

		private String label;
		private int icon;
		private Class<? extends Activity> action;

		public SidebarItem(String label, int icon, Class<? extends Activity> action) {
			this.label = label;
			this.icon = icon;
			this.action = action;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public Class<? extends Activity> getAction() {
			return action;
		}

		public void setAction(Class<? extends Activity> action) {
			this.action = action;
		}

	}

	private void initViews() {
		lvDict = (ListView) findViewById(R.id.lvDict);
		tvEmpty = (TextViewStyled) findViewById(R.id.tvEmpty);
		tvEmpty.setText(R.string.label_do_not_have_any_history);
		// When the adapter count is 0, the list hides itself and shows this text instead, for
		// example when no history is stored or all entries were deleted.
		lvDict.setEmptyView(tvEmpty);
	}
}
