/*
 * Shows the parsed country codes grouped under first-letter headers, lets the user pick one, and
 * returns it to the caller as the "country_code" extra with RESULT_OK. onCreate binds views and
 * listeners first, then an AsyncTask parses and groups the countries off the main thread and, on
 * the UI thread, installs the adapter, expands every group and reapplies any restored filter text.
 * Two hooks on the shared adapter react to each data change: the data listener re-expands groups
 * and toggles the empty-state container, and the data-set observer rebuilds the side letter index.
 * Touching the letter index jumps to the matching group and shows a floating letter popup until
 * the finger is lifted.
 */
package com.gardelia.qiaoliantong.ui.common.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.CountryCode;
import com.gardelia.qiaoliantong.ui.base.activity.BaseExpandableListActivity;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableExpandableAdapter;
import com.gardelia.qiaoliantong.ui.common.adapter.CountryCodeAdapter;
import com.gardelia.qiaoliantong.utils.CountryCodeParser;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.ExpandableListUtils;
import com.gardelia.qiaoliantong.utils.MultiValueMap;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.widget.AssortView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseCountryActivity extends BaseExpandableListActivity {
    AssortView assortView;
    View popupView;
    PopupWindow charPopup;
    TextView charTextView;
    LinearLayout noCountryContainer;
    /**
     * Single adapter shared by the list, the filter, the letter index and the click handler, so
     * group positions everywhere refer to its current, possibly filtered, data.
     */
    CountryCodeAdapter countryCodeAdapter;
    /**
     * Full parsed list, assigned on the background thread; its size, not the filtered size,
     * decides the index bar and the empty state.
     */
    List<CountryCode> countryCodes;
    private DataSetObserver dataSetObserver;
    int mode = 0;
    /**
     * Filter text restored after recreation; it stays null when nothing was saved and is applied
     * only once the data has loaded.
     */
    String searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
        setCenterTitle(R.string.choose_country_title, true);

	    bindViews();
        initListeners();
	    ensureContentView();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in bindViews so the adapter stops calling back into this
		// finished activity.
		countryCodeAdapter.unregisterDataSetObserver(dataSetObserver);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (getFilterEt() != null) {
			// Saved so a recreated activity can reapply the same search after the countries are
			// parsed again.
			outState.putString("search", getFilterEt().getText().toString());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (getFilterEt() != null) {
			// Kept in a field instead of being applied now, because the adapter has no data until
			// showResult runs.
			searchText = savedInstanceState.getString("search");
		}
	}

	@Override
	public boolean onGroupItemClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Reports every group header click as handled, so header taps do nothing here.
		return true;
	}

	@Override
	public boolean onChildItemClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Positions come from the adapter's current filtered groups, so the child matches what the
		// user tapped.
		CountryCode countryCode = (CountryCode) countryCodeAdapter.getChild(groupPosition, childPosition);
		if (countryCode != null) {
			Intent intent = new Intent();
			intent.putExtra("country_code", countryCode);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onChildItemClick(parent, v, groupPosition, childPosition, id);
	}

    private void bindViews() {
	    Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	    if (extras != null) {
		    if (extras.containsKey("mode"))
			    mode = extras.getInt("mode");
	    }


        assortView = findViewById(R.id.assortView);
	    popupView = LayoutInflater.from(this).inflate(R.layout.popup_group_char_view, null);
	    charTextView = popupView.findViewById(R.id.charTv);
	    noCountryContainer = findViewById(R.id.noCountryCodeContainer);

	    countryCodeAdapter = new CountryCodeAdapter(this, true);
	    countryCodeAdapter.setDataListener(new FilterableExpandableAdapter.OnDataChangedListener() {
		    @Override
		    public void onDataChanged() {
			    // The listener can fire before showResult has called setAdapter; in that case
			    // there is no list to expand yet.
			    if (getListView().getAdapter() != null) {
				    // Filtering rebuilds the groups, so they are expanded again each time to keep
				    // all countries visible.
				    ExpandableListUtils.expandGroups(getListView(), countryCodeAdapter.getGroupCount());
				    if (countryCodeAdapter.getGroupCount() <= 0) {
					    noCountryContainer.setVisibility(View.VISIBLE);
				    } else {
						noCountryContainer.setVisibility(View.GONE);
				    }
			    }
		    }
	    });

	    dataSetObserver = new DataSetObserver() {
		    @Override
		    public void onChanged() {
			    super.onChanged();
			    // 国家数不少于20时才显示字母索引栏
			    if (countryCodes != null && countryCodes.size() >= 20) {
				    // The index letters are the keys of the current filtered data, in the order
				    // sortCountries gave them.
				    int keyCount = countryCodeAdapter.getDisplayData().getKeys().size();
				    assortView.setCharArr(countryCodeAdapter.getDisplayData().getKeys().toArray(new String[keyCount]));
				    assortView.setVisibility(View.VISIBLE);
			    } else {
				    assortView.setVisibility(View.GONE);
			    }
		    }
	    };
	    countryCodeAdapter.registerDataSetObserver(dataSetObserver);
    }

    private void ensureContentView() {
	    startProgressBar(R.string.wait_for_moment);
        new AsyncTask<Void, Void, MultiValueMap<String, CountryCode>>() {
	        protected MultiValueMap<String, CountryCode> loadCountries(Void... params) {
		        // Runs on the background thread; countryCodes is read later on the UI thread in
		        // showResult and the observer.
		        countryCodes = CountryCodeParser.parseCountryCodes();
		        MultiValueMap<String, CountryCode> dataGroup = new MultiValueMap<String, CountryCode>();
		        for (CountryCode code : countryCodes) {
					// Each country goes under the key from getFirstLetter, with "#" passed as the
					// fallback key.
					dataGroup.put(StringUtils.getFirstLetter(code.getCountry(), "#"), code);
		        }
		        // Only the group keys are ordered; countries inside a group keep the parser's
		        // order.
		        sortCountries(dataGroup);
		        return dataGroup;
	        }
	        protected void showResult(MultiValueMap<String, CountryCode> result) {
		        super.onPostExecute(result);
		        closeProgressBar();

		        countryCodeAdapter.setData(result);
		        // The adapter is attached before filtering so that the data listener finds it and
		        // expands the groups.
		        setAdapter(countryCodeAdapter);
		        ExpandableListUtils.expandGroups(getListView(), countryCodeAdapter.getGroupCount());
		        setFilter(countryCodeAdapter.getFilter());
		        // Reapplies the restored search text; on a fresh start searchText is still null.
		        countryCodeAdapter.getFilter().filter(searchText);
		        // Checks the full parsed list, so the empty state here means no countries at all,
		        // not an empty search.
		        if (countryCodes.size() > 0) {
			        noCountryContainer.setVisibility(View.GONE);
		        } else {
					noCountryContainer.setVisibility(View.VISIBLE);
		        }
	        }

	        @Override
	        protected MultiValueMap<String, CountryCode> doInBackground(Void... params) {
		        return loadCountries(params);
	        }

	        @Override
	        protected void onPostExecute(MultiValueMap<String, CountryCode> result) {
		        showResult(result);
	        }
        }.execute();
    }

    private void sortCountries(MultiValueMap<String, CountryCode> countryMap) {
	    // Sorts the key list from getKeys in place and writes nothing back to the map; only the
	    // first character of each key counts, so every key must be non-empty.
	    final List<String> keys = countryMap.getKeys();
	    // 字母开头的分组排在前面，其余按首字符排序
	    Collections.sort(keys, new Comparator() {
		    @Override
		    public int compare(Object o1, Object o2) {
			    return compareStrings((String) o1, (String) o2);
		    }
		    public int compareStrings(String str1, String str2) {
			    char c1 = str1.charAt(0);
			    char c2 = str2.charAt(0);
			    // Example: keys ["Z", "#", "A"] sort to ["A", "Z", "#"]: a letter key always comes
			    // before a non-letter one, and otherwise 'A' - 'Z' is negative.
			    if (StringUtils.isLetter(c1) && !StringUtils.isLetter(c2)) {
			        return -1;
			    } else if (!StringUtils.isLetter(c1) && StringUtils.isLetter(c2)){
			        return +1;
			    } else {
			        return c1 - c2;
			    }
		    }
	    });
    }

    private void initListeners() {
        setupAssortTouch();
    }

    private void setupAssortTouch() {
        assortView.setOnAssortTouchListener(new AssortView.OnAssortTouchListener() {
            @Override
            public void onSelect(String letter) {
                // Group positions follow the key order, so the letter's index in the keys is its
                // group; -1 means the letter has no group in the filtered data and only the popup
                // updates.
                int idx = countryCodeAdapter.getDisplayData().getKeys().indexOf(letter);
                if (idx != -1) {
	                getListView().setSelectedGroup(idx);
                }
                // One popup per touch gesture: it is created on the first letter, later letters
                // only change its text, and onRelease dismisses it and clears the field.
                if (charPopup == null) {
                    charTextView.setText(letter);
	                // A 100dp square popup that does not take focus, centred over the window.
	                charPopup = new PopupWindow(popupView, DensityUtils.dpToPx(ChooseCountryActivity.this, 100f), DensityUtils.dpToPx(ChooseCountryActivity.this, 100f), false);
	                charPopup.showAtLocation(ChooseCountryActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    charTextView.setText(letter);
                }
            }

            @Override
            public void onRelease() {
                if (charPopup != null) {
                    charPopup.dismiss();
	                charPopup = null;
                }
            }
        });
    }
}
