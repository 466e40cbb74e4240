/*
 * Runs the dictionary's home screen: a search box whose every text change asks the definition
 * controller for up to 20 suggestions shown in a list, a sliding sidebar that opens the other
 * screens, a banner ad, and voice input that fills the search box. On creation it first forwards
 * any shared plain text to ResultActivity, then builds the sliding menu, looks up the views, and
 * attaches the adapters, which need the list views found by initViews. Before any typing, a
 * background task fills the suggestion list with favourite labels and flags them so rows show a
 * favourite icon. Both adapters read the activity's own lists directly, so every change to those
 * lists is followed by notifyDataSetChanged. Choosing a suggestion or pressing search opens
 * ResultActivity with the word under the "en" extra.
 */
package com.ixralio.th.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ixralio.th.Constants;
import com.ixralio.th.R;
import com.ixralio.th.model.DictItem;
import com.ixralio.th.model.SearchMode;
import com.ixralio.th.util.PreferenceUtil;
import com.ixralio.th.util.ToastUtil;
import com.ixralio.th.view.EditTextZawgyi;
import com.ixralio.th.view.TextViewStyled;
import com.ixralio.th.view.TextViewZawgyi;
import com.ixralio.th.widget.WidgetProvider;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    private AdView mAdView;
    private ImageButton imgBtnSearch;
    private ListView lvSidebar, lvDict;
    private EditTextZawgyi etSearch;
    private SlidingMenu menu;
    private SidebarAdapter mSidebarAdapter;
    private SuggestingAdapter mDictAdapter;
    private ArrayList<SidebarItem> mSidebarItems;
    private ArrayList<String> mSuggestingItems;
    /**
     * Read from preferences on every onResume and used only by the menu's close listener to pick
     * the title.
     */
    private SearchMode searchMode;
    /**
     * Set by the first back press and cleared by a handler 2000 ms later; a second press inside
     * that window finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce;
    private String mWidgetSearchWord;
    /**
     * isFavList tells SuggestingAdapter to draw the favourite icon; it becomes true only when the
     * favourites task finishes and false on any text change. isSpeech is set while recognized
     * speech is put in the search box, and makes a single matching suggestion open its result
     * directly.
     */
    private boolean isFavList, isIntentFromWidget,isSpeech;
    /**
     * Request code matched in onActivityResult to pick out the speech recognizer's reply.
     */
    private final int RESULT_SPEECH = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so shared text launches ResultActivity while this screen
        // still goes on to build itself underneath.
        handleSendText();

        setContentView(R.layout.activity_main);

        // Extras from a widget launch; the flag makes onResume put the word from "en" into the
        // search box.
        isIntentFromWidget = getIntent().getBooleanExtra(WidgetProvider.EXTRA_INTENT_FROM_WIDGET, false);
        mWidgetSearchWord = getIntent().getStringExtra("en");

        if (getSupportActionBar() != null)
            getSupportActionBar().setLogo(R.drawable.logo_home_closed);

        initSlidingMenu();
        initViews();
        initAdapters();
        // Started after initAdapters because the task appends to mSuggestingItems, which that
        // method creates.
        new ParseFavouriteToSuggestItem().execute();

        initAds();
    }

    private void initAds() {
        // Looked up after setContentView, since the ad view belongs to the inflated layout;
        // onPause and onDestroy rely on this field being set.
        mAdView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }

    private void initSearchMode() {
        PreferenceUtil preferenceUtil = new PreferenceUtil(this);
        searchMode = preferenceUtil.getSearchMode();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is read on every resume, so the widget word is written into the box each time
        // the screen comes back; setText fires the text watcher, which replaces the favourites
        // with suggestions.
        if (isIntentFromWidget) {
            isFavList = false;
            mDictAdapter.notifyDataSetChanged();
            etSearch.setText(mWidgetSearchWord);
            etSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the user can edit the
            // widget word straight away.
            imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
        }
        // Reread on each resume so a mode saved while another screen was on top is used the next
        // time the menu closes.
        initSearchMode();
    }

    /**
     * when users click share from other apps
     */
    private void handleSendText() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with type text/plain and a non-null EXTRA_TEXT is forwarded; any other
        // intent falls through and the home screen opens normally.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String str = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (str != null) {
                    intent = new Intent(MainActivity.this, ResultActivity.class);
                    intent.putExtra("en", str);
                    startActivityWithAnimation(intent);
                }
            }
        }
    }

    private void initAdapters() {

        // Sidebar items
        mSidebarItems = new ArrayList<SidebarItem>();
        // Order is fixed: the click listener treats position 5 as rate and 6 as feedback, so
        // inserting or moving an entry changes which row triggers them.
        mSidebarItems.add(new SidebarItem(getString(R.string.label_favourites), R.drawable.icon_menu_favorite, FavouriteActivity.class));
        mSidebarItems.add(new SidebarItem(getString(R.string.label_history), R.drawable.icon_menu_recents, HistoryActivity.class));
        mSidebarItems.add(new SidebarItem(getString(R.string.label_synchronize), R.drawable.icon_menu_db, DbSynchronizeActivity.class));
        mSidebarItems.add(new SidebarItem(getString(R.string.label_settings), R.drawable.icon_menu_settings, SettingsActivity.class));
        mSidebarItems.add(new SidebarItem(getString(R.string.label_news), R.drawable.icon_menu_rss, NewsActivity.class));
        // This class is never started, because position 5 is handled before the class lookup.
        mSidebarItems.add(new SidebarItem(getString(R.string.label_rate_this_app), R.drawable.icon_menu_rateapp, SplashActivity.class));
        // A null class is allowed here; position 6 goes to the e-mail branch instead.
        mSidebarItems.add(new SidebarItem(getString(R.string.label_feedback), R.drawable.icon_menu_feedback, null));
        mSidebarItems.add(new SidebarItem(getString(R.string.label_about), R.drawable.icon_menu_about, AboutActivity.class));
        mSidebarAdapter = new SidebarAdapter();
        lvSidebar.setAdapter(mSidebarAdapter);
        lvSidebar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                if (position == 5) { // If user clicks rate this app
                    startActivityWithAnimation(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.SITE_PLAYSTORE_URL)));
                } else if (position == 6) { // if user clicks feedback
                    startActivityForSendEmail(Constants.DEVELOPER_EMAIL);
                } else { // default actions, which is intent to destination
                    // Only this branch closes the menu; the rate and feedback branches leave it
                    // open behind the launched screen.
                    menu.toggle();
                    // Entries with a null class only close the menu and start nothing.
                    if (mSidebarItems.get(position).getAction() != null) {
                        startActivityWithAnimation(new Intent(MainActivity.this, mSidebarItems.get(position).getAction()));
                    }
                }
            }
        });

        // Suggesting items
        mSuggestingItems = new ArrayList<String>();
        // The adapter reads mSuggestingItems on each call, so the list must be created before the
        // adapter is attached.
        mDictAdapter = new SuggestingAdapter();
        lvDict.setAdapter(mDictAdapter);
        lvDict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int position, long arg3) {

                Intent intent = new Intent(MainActivity.this, ResultActivity.class);
                // The suggestion text itself is sent as the "en" word, whatever search mode is
                // active.
                intent.putExtra("en", mSuggestingItems.get(position));
                startActivityWithAnimation(intent);
            }
        });

        lvDict.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView arg0,
                                 int arg1, int arg2, int arg3) {
                // Shows the action bar only while the first row is visible, so a scrolled list
                // gains the full height; this check runs on every scroll callback.
                if (lvDict.getFirstVisiblePosition() == 0) {
                    getSupportActionBar().show();
                } else {
                    getSupportActionBar().hide();
                }
            }
        });
    }

    private void initViews() {
        imgBtnSearch = (ImageButton) findViewById(R.id.imgBtnSearch);
        lvSidebar = (ListView) findViewById(R.id.lvSidebar);
        lvDict = (ListView) findViewById(R.id.lvDict);
        etSearch = (EditTextZawgyi) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
                // Cleared first so each change shows only results for the current text; an empty
                // query leaves the list empty rather than restoring favourites.
                mSuggestingItems.clear();
                isFavList = false;
                String query = etSearch.getText().toString().trim();

                if (query.length() < 1) { // if text length is less than 1, then
                    // we show empty result
                    mDictAdapter.notifyDataSetChanged();
                } else { // else execute query
                    // Runs synchronously on the UI thread for each change and returns at most 20
                    // entries.
                    ArrayList<String> tempSuggest = getControllerHelper().getDefinitionController().
                            getSuggestedDefinition(query, Constants.LIMIT_DEFAULT);
                    mSuggestingItems.addAll(tempSuggest);
                    mDictAdapter.notifyDataSetChanged();
                    // After a voice result, exactly one match opens its result screen with no tap;
                    // with zero or several matches the list is just shown.
                    if(isSpeech && mSuggestingItems.size() == 1){
                        Intent intent = new Intent(MainActivity.this,
                                ResultActivity.class);
                        intent.putExtra("en", mSuggestingItems.get(0));
                        startActivityWithAnimation(intent);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }

        });

        imgBtnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Blank or whitespace-only input does nothing; otherwise the trimmed typed text,
                // not a chosen suggestion, is looked up.
                if (etSearch.getText().toString().trim().length() == 0) return; // if search input is blank, just return
                Intent intent = new Intent(MainActivity.this,
                        ResultActivity.class);
                intent.putExtra("en", etSearch.getText().toString().trim());

                startActivityWithAnimation(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_speak:

                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");

                // With no activity able to recognize speech, startActivityForResult throws
                // ActivityNotFoundException and a toast reports it instead of crashing.
                try {
                    startActivityForResult(intent, RESULT_SPEECH);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showShortErrorToast(MainActivity.this, getString(R.string.message_speech_to_text_no_support));
                }
                break;
            default:
                break;
        }
        // Every item, including the speech one, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_SPEECH:
                // A cancelled or empty reply leaves the box unchanged. Only the first, most
                // confident match is used, and setting it fires the text watcher with isSpeech
                // already true.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> text = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    isSpeech = true;
                    etSearch.setText(text.get(0));
                    // Only this speech result may open its match; later typing does not.
                    isSpeech = false;
                }
                break;
            default:
                break;
        }
    }

		/* ==== Sidebar methods ==== */

    @Override
    protected void onActionBarHomeBtnClick(MenuItem item) {
        // The home button opens or closes the menu with animation; the open and close listeners
        // then swap the title and logo.
        menu.toggle(true);
    }

    private void initSlidingMenu() {
        menu = new SlidingMenu(this);
        // Full-screen touch mode lets a swipe anywhere over the content open the menu.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);

        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // SLIDING_CONTENT slides only the content area, leaving the action bar in place so its
        // title and logo can change.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        menu.setMenu(R.layout.inc_slide_content);
        TextViewStyled tvSidebarTitle = (TextViewStyled) menu
                .findViewById(R.id.tvSidebarTitle);
        // Hidden because this screen uses the action bar title instead.
        tvSidebarTitle.setVisibility(View.GONE);

        menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

            @Override
            public void onOpen() {
                // сменить заголовок
                setTitle(R.string.app_name);
                if (getSupportActionBar() != null)
                    getSupportActionBar().setLogo(R.drawable.logo_home_open);
            }
        });

        menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

            @Override
            public void onClose() {

                // Any mode other than English or Myanmar falls to the Thai-to-English label.
                if (searchMode == SearchMode.MODE_EN) {
                    setTitle(R.string.label_en_2_mm);
                } else if (searchMode == SearchMode.MODE_MYANMAR) {
                    setTitle(R.string.label_mm_2_en);
                } else {
                    setTitle(R.string.label_th_2_en);
                }

                if (getSupportActionBar() != null)
                    getSupportActionBar().setLogo(R.drawable.logo_home_closed);
            }
        });
    }

    /**
     * Sidebar row data: label text, a drawable id drawn left of the label, and the activity class
     * to start, which may be null.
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

    /**
     * Does nothing with any response delivered here.
     */
    @Override
    protected void onReceivedDataForHttpExecute(String response,
                                                int requestCode) {
    }

    /**
     * Loads every favourite off the UI thread; onPostExecute appends their labels to
     * mSuggestingItems on the UI thread, marks the list as favourites and refreshes it, unless the
     * user has typed meanwhile. A null result from the controller leaves the list empty.
     */
    public class ParseFavouriteToSuggestItem extends AsyncTask<Void, Void, ArrayList<DictItem>> {

        @Override
        protected ArrayList<DictItem> doInBackground(Void... params) {

            return getControllerHelper().getFavouriteController().getAll();
        }

        @Override
        protected void onPostExecute(ArrayList<DictItem> itemTemp) {
            super.onPostExecute(itemTemp);
            // Typed text already holds its suggestions, which are not favourites.
            if (etSearch.getText().length() > 0) return;
            if (itemTemp != null) {
                for (DictItem dictItem : itemTemp) {
                    mSuggestingItems.add(dictItem.getLabel());
                }
            }
            // The only place the flag is set, so the icons stay until the first text change clears
            // them.
            isFavList = true;
            mDictAdapter.notifyDataSetChanged();
        }

    }

    public class SidebarAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public SidebarAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mSidebarItems.size();
        }

        @Override
        public SidebarItem getItem(int position) {
            return mSidebarItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SidebarItem item = mSidebarItems.get(position);
            ViewHolder holder;
            View rowView = convertView;
            // A recycled row reuses its tagged holder, so inflation and findViewById run once per
            // row view rather than once per bind.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.listitem_simple_inverse,
                        null);
                holder = new ViewHolder();
                holder.tvLabel = (TextView) rowView.findViewById(R.id.tvLabel);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            // The icon is set on every bind, because recycled rows would otherwise keep another
            // item's drawable.
            holder.tvLabel.setCompoundDrawablesWithIntrinsicBounds(
                    item.getIcon(), 0, 0, 0);
            // Padding is given in raw pixels, so the gap differs with screen density.
            holder.tvLabel.setCompoundDrawablePadding(18);
            holder.tvLabel.setText(item.getLabel());

            return rowView;
        }

        public class ViewHolder {
            public TextView tvLabel;
        }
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
        public String getItem(int position) {
            return mSuggestingItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String en = mSuggestingItems.get(position);
            ViewHolder holder;
            View rowView = convertView;
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.listitem_simple, null);
                holder = new ViewHolder();
                holder.tvLabel = (TextViewZawgyi) rowView
                        .findViewById(R.id.tvLabel);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            // Parsed as HTML, so markup in a suggestion is rendered rather than shown as text.
            holder.tvLabel.setText(Html.fromHtml(en));

            // The icon is set or cleared on every bind, because recycled rows keep their last
            // drawables.
            if (isFavList) {
                holder.tvLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icon_favourite_mini, 0);
            } else {
                holder.tvLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        0);
            }

            return rowView;
        }

        public class ViewHolder {
            public TextViewZawgyi tvLabel;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu; the double-press exit logic runs only with the menu
        // closed.
        if (menu.isMenuShowing()) {
            menu.toggle(true);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                doubleBackToExitPressedOnce = true;
                ToastUtil.showShortInfoToast(this, "Press back button again to exit app");
                // The handler resets the flag after 2000 ms, so two presses more than two seconds
                // apart each just show the toast.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }
}
