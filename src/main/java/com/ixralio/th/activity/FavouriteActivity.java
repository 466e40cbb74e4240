/*
 * Shows the stored favourite words as a checkable list, lets the user tick all or some of them and
 * delete the ticked ones, and opens a word's definition when its row is tapped. onCreate sets up
 * the views, then the adapter and listeners, then a banner ad. onResume reloads mSuggestingItems
 * from the favourite controller every time the screen comes back, so the list shows what the
 * controller returns at that moment. Each DictItem carries its own checked flag, which the row
 * checkboxes, the select-all action and the delete action all read and write. The ad view follows
 * the activity lifecycle through onPause, onResume and onDestroy.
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

public class FavouriteActivity extends BaseActivity {

	private AdView mAdView;
	/**
	 * Backing list the adapter reads. It is only assigned once, in initAdapters, and afterwards
	 * cleared and refilled in place, so the adapter keeps seeing the same instance.
	 */
	private ArrayList<DictItem> mSuggestingItems;
	private SuggestingAdapter mDictAdapter;
	private ListView lvDict;
	private TextViewStyled tvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list_activity);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Must run before initAdapters, which attaches the adapter and listeners to the lvDict
		// found here.
		initViews();

		initAdapters();

		setTitle(R.string.label_favourites);

		// onPause, onResume and onDestroy all call mAdView, so it has to be set here in onCreate.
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
	 * Returns true for every item, including ids not matched below, so the event always counts as
	 * handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finishActivityWithAnimation();
			break;

		case R.id.menu_select_all:

			// Marks every item in the data, not just the visible rows. notifyDataSetChanged then
			// redraws each checkbox from these flags.
			for (int i = 0; i < mSuggestingItems.size(); i++) {
				mSuggestingItems.get(i).setChecked(true);
			}
			mDictAdapter.notifyDataSetChanged();

			break;

		case R.id.icon_menu_trash:

			// Deletes each ticked word from storage by its definition id. If the list is empty or
			// nothing is ticked, no delete call is made.
			for (int i = 0; i < mSuggestingItems.size(); i++) {
				if (mSuggestingItems.get(i).isChecked()) {
					getControllerHelper().getFavouriteController()
							.deleteByDefinitionId(mSuggestingItems.get(i).getDefinationId());
				}
			}
			// Reloads from the controller instead of removing entries from the list here, so the
			// rows match what is still stored.
			refreshFavourite();
			break;

		}
		return true;
	}

	private void initAdapters() {
		// Starts empty. The first data comes from refreshFavourite in onResume, which runs after
		// onCreate.
		mSuggestingItems = new ArrayList<DictItem>();
		mDictAdapter = new SuggestingAdapter();

		lvDict.setAdapter(mDictAdapter);

		lvDict.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				Intent intent = new Intent(FavouriteActivity.this, ResultActivity.class);
				// The tapped position indexes the list directly. The word's label goes to
				// ResultActivity under the extra key "en".
				intent.putExtra("en", mSuggestingItems.get(index).getLabel());
				startActivityWithAnimation(intent);
			}
		});

		lvDict.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Shows the action bar only while the first row is at the top, and hides it once
				// the list scrolls further. It reads the list's own first position rather than the
				// firstVisibleItem argument.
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
		refreshFavourite();
		mAdView.resume();
	}

	private void refreshFavourite() {
		// Clearing and refilling in place keeps the adapter's reference valid.
		// notifyDataSetChanged then redraws the rows, or shows the empty view when no items came
		// back.
		mSuggestingItems.clear();
		mSuggestingItems.addAll(getControllerHelper().getFavouriteController().getAll());
		mDictAdapter.notifyDataSetChanged();
	}

	public class SuggestingAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public SuggestingAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mSuggestingItems.size();
		}

		@Override
		public DictItem getItem(int position) {
			return mSuggestingItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. Clicks are resolved by position, so no row id is read here.
			return 0;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {

			ViewHolder holder;

			DictItem item = mSuggestingItems.get(index);

			// A null convertView means a new row, so it is inflated and its child views are cached
			// in a ViewHolder tag. Otherwise a recycled row reuses the cached holder and skips
			// findViewById.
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

			// The listener must be replaced before setChecked below. Otherwise, on a recycled row,
			// the old listener would write this row's state into the item the row showed before.
			// index is final so the listener keeps this row's position.
			holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mSuggestingItems.get(index).setChecked(isChecked);
				}
			});

			Log.e("Checked", "" + mSuggestingItems.get(index).isChecked());
			// Restores the box from the item's flag. This fires the new listener, which stores the
			// same value back.
			holder.cb.setChecked(mSuggestingItems.get(index).isChecked());

			return convertView;
		}

		/**
		 * Cached child views of one row, kept as that row's tag.
		 */
		public class ViewHolder {
			public TextView tvLabel;
			public CheckBox cb;
		}

	}

	/**
	 * Left empty, because the up button is handled in onOptionsItemSelected under
	 * android.R.id.home.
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
	 * Groups a label, an icon resource id and the Activity class to open, with plain getters and
	 * setters.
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
		tvEmpty.setText("You have not added any favourites. To add a favourite word, select the star icon from the word definition screen.");
		// The list shows tvEmpty instead of rows whenever the adapter count is 0, for example when
		// nothing is stored or every item was deleted.
		lvDict.setEmptyView(tvEmpty);
	}
}
