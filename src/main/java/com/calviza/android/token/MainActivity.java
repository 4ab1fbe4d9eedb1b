/*
 * Searches a torrent RSS feed and shows the results in a list that loads more pages as it scrolls.
 * A query is run from the keyboard search action, from the action-bar item, or on restore.
 * doCommonSearch then stores it in a local SQLite suggestion table, resets paging and starts a
 * BitSnoopRequest. That task fetches one page of RSS off the UI thread and parses each item into a
 * ContentsModel. Its onPostExecute appends the page to mContentsList, which CustomBaseAdapter
 * displays. EndlessScrollListener requests the next page when the list bottom is reached, and the
 * type and sort spinners pick URL path segments and restart from page one, all sharing
 * mQueryString, mPageNum and the footer view.
 */
package com.calviza.android.token;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MainActivity extends BaseActivity {
	/**
	 * Accumulated results of every page fetched for the current query. It is replaced by a new
	 * list whenever a search or spinner change restarts at page one, so the adapter has to be
	 * repointed at it after each page.
	 */
	ArrayList<ContentsModel> mContentsList;
	CustomBaseAdapter mCustomBaseAdapter;
	/**
	 * Query the requests read at run time. doCommonSearch sets it from the text box, and it is
	 * saved and restored across recreation.
	 */
	String mQueryString;
	ListView mListView;
	/**
	 * Footer row holding mLoadingText. It is removed when a short page arrives and re-added before
	 * a new search, so later pages can show loading again.
	 */
	View mFooter;
	ProgressBar progressBar;
	AutoCompleteTextView mAutoTextView;
	ArrayAdapter<String> mSuggestionListAdapter;
	Spinner mTypeSpinner, mSortSpinner;
	/**
	 * True from a restored-state search until its first page lands, so an empty restored result
	 * shows no "no result" toast.
	 */
	boolean mIsRestore;
	AdView mAdView;
	/**
	 * URL path segments chosen by the spinners. Each ends in a slash so it concatenates straight
	 * into the request path.
	 */
	String mTypeOrder, mSortOrder;
	Button mClearButton;
	TextView mLoadingText;
	AlertDialog mAlertDialog, mDeleteSuggestionDialog;
	/**
	 * Last query doCommonSearch actually ran; resubmitting the same text does nothing.
	 */
	String oldQueryString, mOriginQueryString;
	/**
	 * Page of the most recent request. It is reset to 0 before a fresh search and incremented
	 * inside each request, so the first request asks for page 1.
	 */
	int mPageNum = 0;
	int mCurrentPosition;
	EndlessScrollListener mScrollListener;

	/**
	 * Suggestions shown in the drop-down. They are rebuilt from the database on text changes and
	 * emptied by the delete dialog.
	 */
	String[] keywords;
	private SuggestionsDatabase mDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		setContentView(R.layout.activity_main);
		// The custom navigation view replaces the action-bar title, which is blanked first.
		View customNav = LayoutInflater.from(this).inflate(R.layout.custom_nav,
				null);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setCustomView(customNav);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// Ad loading sits in a try so a failing banner leaves the rest of the screen working.
		try {
			mAdView = (AdView) findViewById(R.id.adMob);
			mAdView.loadAd(new AdRequest.Builder().build());
		} catch (Exception e) {

		}
		// The database is opened here and its handle is closed in onDestroy.
		mDatabase = new SuggestionsDatabase(this);

		mContentsList = new ArrayList<ContentsModel>();

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		// Spinner entries map by position to the segments chosen in the listeners below, so the
		// order of these arrays must match those switch cases.
		String[] typeOrderArray = getResources().getStringArray(
				R.array.type_order_array);
		final ArrayAdapter<String> typeSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.spinner, typeOrderArray);
		mTypeSpinner = (Spinner) findViewById(R.id.type_spinner);
		mTypeSpinner.setAdapter(typeSpinnerAdapter);

		String[] sortOrderArray = getResources().getStringArray(
				R.array.sort_order_array);
		final ArrayAdapter<String> sortSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.spinner, sortOrderArray);
		mSortSpinner = (Spinner) findViewById(R.id.type_spinner1);
		mSortSpinner.setAdapter(sortSpinnerAdapter);

		mListView = (ListView) findViewById(R.id.list_view);
		mFooter = getLayoutInflater().inflate(R.layout.list_footer, null);

		mLoadingText = (TextView) mFooter.findViewById(R.id.loading_text);
		// The footer is passed with isSelectable false, so taps on it are not item clicks.
		mListView.addFooterView(mFooter, null, false);

		mListView.setFooterDividersEnabled(true);

		mAutoTextView = (AutoCompleteTextView) findViewById(R.id.search_text);

		// 여기가 바뀔 텍스트 컬러라고 생각됨
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			mAutoTextView.setTextColor(getResources().getColor(R.color.Black));
		}

		mClearButton = (Button) findViewById(R.id.clear_button);

		// A restored query is rerun at once if any network type is up. oldQueryString is null
		// after recreation, so doCommonSearch does not skip it.
		if (savedInstanceState != null) { // restore
			mIsRestore = true;
			mClearButton.setVisibility(View.VISIBLE);
			mQueryString = savedInstanceState.getString(Constants.KEYWORD);
			mAutoTextView.setText(mQueryString);
			if (NetworkUtil.isWifiAvailable(getApplicationContext())
					|| NetworkUtil.is3GAvailable(getApplicationContext())
					|| NetworkUtil.is4GAvailable(getApplicationContext())) {
				doCommonSearch();

			} else {
				Toast.makeText(getApplicationContext(),
						R.string.network_not_found, Toast.LENGTH_SHORT).show();
			}
		}

		mClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAutoTextView.setText(null);
			}
		});

		// The button starts hidden for an empty box; the watcher below keeps it in step
		// afterwards.
		if (mAutoTextView.getText().length() <= 0) {
			mClearButton.setVisibility(View.GONE);
		}

		mAutoTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 문자의 길이가 0보다 클 때, 삭제버튼이 보이며, 0보다 작을 시 삭제버튼은 안보이도록
				if (s != null && s.length() > 0) {
					mClearButton.setVisibility(View.VISIBLE);
				} else {
					mClearButton.setVisibility(View.GONE);
				}
				// Joins every stored suggestion that starts with the typed text into one comma
				// string, then splits it back. For example, rows "abc" and "abd" for input "ab"
				// give keywords {"abc","abd"}, and a stored query containing a comma becomes
				// several entries.
				String keyword = null;
				if (s == null) {
					return;
				}
				// Any failure while reading the cursor leaves keyword null, so the previous
				// drop-down adapter stays in place.
				try {
					Cursor cursor = mDatabase.getSuggestions(s.toString());
					if (cursor.moveToFirst()) {
						do {
							String data = cursor
									.getString(cursor
											.getColumnIndex(SuggestionsDatabase.FIELD_SUGGESTION));
							if (data != null) {
								if (keyword == null)
									keyword = data;
								else
									keyword += "," + data;
							}
						} while (cursor.moveToNext());
					}
					cursor.close();
				} catch (Exception e) {
				}
				// When nothing matches, the old suggestions are kept rather than cleared.
				if (keyword != null) {
					keywords = keyword.split(",");
					setSuggestionAdapter();
				}
				return;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Positions 0 to 5 map to category segments, and any other position keeps
						// the previous one. The initial selection the platform reports after
						// layout also runs this, which sets a segment before the first search.
						switch (pos) {
						case 0:
							mTypeOrder = "all/";
							break;
						case 1:
							mTypeOrder = "video/";
							break;
						case 2:
							mTypeOrder = "audio/";
							break;
						case 3:
							mTypeOrder = "games/";
							break;
						case 4:
							mTypeOrder = "software/";
							break;
						case 5:
							mTypeOrder = "other/";
							break;
						}
						// Restarts only when a query exists. It drops and re-adds the footer so a
						// list whose footer was removed after a short page shows it again, then
						// clears results and fetches page 1. oldQueryString is left unchanged.
						if (mQueryString != null && !mQueryString.equals("")) {
							if (mListView.getFooterViewsCount() > 0) {
								try {
									mListView.removeFooterView(mFooter);
								} catch (Exception e) {
								}
							}
							if (mListView.getFooterViewsCount() < 1) {
								mLoadingText.setVisibility(View.GONE);
								mListView.addFooterView(mFooter, null, false);
							}

							mContentsList = new ArrayList<ContentsModel>();
							progressBar.setVisibility(View.VISIBLE);
							mPageNum = 0;
							new BitSnoopRequest()
									.execute(new String[] { mQueryString });
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		mSortSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Positions 0 to 4 map to sort segments, all descending, and any other
						// position keeps the previous one. The restart below works like the type
						// spinner's.
						switch (pos) {
						case 0:
							mSortOrder = "a/d/";
							break;
						case 1:
							mSortOrder = "c/d/";
							break;
						case 2:
							mSortOrder = "s/d/";
							break;
						case 3:
							mSortOrder = "n/d/";
							break;
						case 4:
							mSortOrder = "z/d/";
							break;
						}
						if (mQueryString != null && !mQueryString.equals("")) {
							if (mListView.getFooterViewsCount() > 0) {
								try {
									mListView.removeFooterView(mFooter);
								} catch (Exception e) {
								}
							}
							if (mListView.getFooterViewsCount() < 1) {
								mLoadingText.setVisibility(View.GONE);
								mListView.addFooterView(mFooter, null, false);
							}
							mContentsList = new ArrayList<ContentsModel>();
							progressBar.setVisibility(View.VISIBLE);
							mPageNum = 0;
							new BitSnoopRequest()
									.execute(new String[] { mQueryString });
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		mAutoTextView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard search action is consumed; returning false for other
						// actions lets default handling proceed.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (NetworkUtil.isWifiAvailable(getApplicationContext())
									|| NetworkUtil.is3GAvailable(getApplicationContext())
									|| NetworkUtil.is4GAvailable(getApplicationContext())) {
								doCommonSearch();
							} else {
								Toast.makeText(getApplicationContext(),
										R.string.network_not_found,
										Toast.LENGTH_SHORT).show();
								return true;
							}

							return true;
						}
						return false;
					}
				});
		// Built once here and shown from the options menu. "Yes" opens a store page for a torrent
		// client app through ACTION_VIEW.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
				.setMessage(R.string.confirm_message)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.utorrent.client"));
								startActivity(intent);
							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		mAlertDialog = alertDialogBuilder.create();

		// Empties the in-memory suggestions first so the drop-down clears at once, then deletes
		// every row of the table.
		AlertDialog.Builder deleteSuggestionDialogBuilder = new AlertDialog.Builder(
				this)
				.setMessage(R.string.confirm_delete_suggestion_message)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								keywords = new String[] {};
								setSuggestionAdapter();
								mDatabase.deleteSuggestionTable();
							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		mDeleteSuggestionDialog = deleteSuggestionDialogBuilder.create();
	}

	/**
	 * A new adapter is built from keywords each time. Threshold 1 makes the drop-down appear after
	 * a single typed character.
	 */
	private void setSuggestionAdapter() {
		if (keywords != null) {
			mSuggestionListAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, keywords);
			mAutoTextView.setThreshold(1);
			mAutoTextView.setAdapter(mSuggestionListAdapter);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The search item is added in code with a fixed ID, and onOptionsItemSelected handles it
		// beside the items inflated from the menu resource.
		menu.add(0, R.id.ID_ACTION_SEARCH, 0, R.string.menu_search)
				.setIcon(R.drawable.ic_search)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		getSupportMenuInflater().inflate(R.menu.option, menu);
		return true;
	}

	public void doCommonSearch() {
		mQueryString = mAutoTextView.getText().toString();
		// A blank query is rejected with a toast, and an unchanged query is ignored so repeated
		// taps do not refetch the same results.
		if (mQueryString == null || mQueryString.equals("")) {
			Toast.makeText(MainActivity.this, R.string.blank_keyword,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (mQueryString.equals(oldQueryString)) {
			return;
		}

		mLoadingText.setVisibility(View.GONE);

		// Above GINGERBREAD_MR1 the footer is removed and re-added. On older versions it is left
		// where it is and only added if absent.
		if (mListView != null && mListView.getFooterViewsCount() > 0
				&& android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			try {
				mListView.removeFooterView(mFooter);
			} catch (Exception e) {
			}
		}

		if (mListView.getFooterViewsCount() < 1) {
			mListView.addFooterView(mFooter, null, false);
		}

		// The query is stored only when no saved suggestion starts with it. After "abc" is stored,
		// "ab" is not added but "abcd" is, and SQLite LIKE ignores ASCII case, so "AB" is also
		// skipped.
		try {
			Cursor suggestionCursor = mDatabase.getSuggestions(mQueryString);
			if (suggestionCursor.getCount() <= 0)
				mDatabase.insertSuggestion(mQueryString);
			suggestionCursor.close();
		} catch (Exception e) {
		}

		// oldQueryString is updated only after the checks above pass, so a rejected query never
		// blocks a later retry.
		mPageNum = 0;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mAutoTextView.getWindowToken(), 0);
		mContentsList = new ArrayList<ContentsModel>();
		oldQueryString = mQueryString;
		progressBar.setVisibility(View.VISIBLE);
		new BitSnoopRequest().execute(new String[] { mQueryString });
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.ID_ACTION_SEARCH:
			if (NetworkUtil.isWifiAvailable(getApplicationContext())
					|| NetworkUtil.is3GAvailable(getApplicationContext())
					|| NetworkUtil.is4GAvailable(getApplicationContext())) {
				doCommonSearch();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.network_not_found, Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.option:
			mAlertDialog.show();
			break;
		case R.id.delete_suggestion:
			mDeleteSuggestionDialog.show();
			break;
		}
		// Returns true for every item, including IDs not handled above.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AdView adView = (AdView) findViewById(R.id.adMob);
		RelativeLayout parent = (RelativeLayout) adView.getParent();
		parent.removeView(adView);
		mAdView = new AdView(MainActivity.this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		mAdView.setLayoutParams(layoutParams);
		mAdView.setAdUnitId(getResources().getString(R.string.admob_key));
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setId(R.id.adMob);
		parent.addView(mAdView);
		mAdView.loadAd(new AdRequest.Builder().build());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the single writable handle opened by SuggestionsDatabase.
		mDatabase.db.close();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can put the query back in the box and rerun it.
		outState.putString(Constants.KEYWORD, mQueryString);
	}

	/**
	 * Fetches and parses one page of results in the background. The page is built in mPageList and
	 * merged into the shared list by onPostExecute on the UI thread, and the query comes from
	 * mQueryString at run time.
	 */
	private class BitSnoopRequest extends AsyncTask<String, Void, String> {
		/**
		 * Number of items parsed on this page; onPostExecute uses it to decide whether this was
		 * the last page.
		 */
		int mCount;
		ArrayList<ContentsModel> mPageList = new ArrayList<ContentsModel>();

		@Override
		protected String doInBackground(String... params) {
			// Builds the page URL from type segment, encoded query, sort segment and page number.
			// For example, "video/", "a b" and "s/d/" on page 2 give the path "video/a+b/s/d/2/",
			// followed by the RSS format parameter.
			mPageNum = mPageNum + 1;
			String encQueryString = null;
			try {
				encQueryString = URLEncoder.encode(mQueryString, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			String bitsnoopUrl = "http://bitsnoop.com/search/" + mTypeOrder
					+ encQueryString + "/" + mSortOrder + mPageNum + "/?fmt=rss";
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(bitsnoopUrl);

			Document doc = null;

			try {
				// Any network or parse failure is printed and leaves doc null, so the task ends
				// with an empty page.
				HttpResponse httpResponse = httpClient.execute(httpGet);
				String xml = EntityUtils.toString(httpResponse.getEntity());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// DOCTYPE 선언 차단 (외부 엔티티 방지), 지원하지 않는 파서면 무시
				try {
					// Parsers that do not support this feature throw, and that is caught so
					// parsing still goes ahead.
					dbf.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl",
							true);
				} catch (ParserConfigurationException e) {
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xml));
				doc = db.parse(is);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			// Runs whether or not the request succeeded, releasing the client's connections.
			httpClient.getConnectionManager().shutdown();

			if (doc == null || doc.getElementsByTagName("item") == null) {
				return null;
			}

			// Each field is the first matching descendant of the item, found in document order.
			// The enclosure value comes from its url attribute rather than its text.
			NodeList nodeList = doc.getElementsByTagName("item");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				Element itemElement = (Element) node;
				ContentsModel contentsModel = new ContentsModel();

				// title
				NodeList titleList = itemElement.getElementsByTagName("title");
				String title = titleList.item(0).getTextContent();

				// description
				NodeList descList = itemElement.getElementsByTagName("description");
				String desc = descList.item(0).getTextContent();

				// category
				NodeList categoryList = itemElement
						.getElementsByTagName("category");
				String category = categoryList.item(0).getTextContent();
				// link
				NodeList linkList = itemElement.getElementsByTagName("link");
				String link = linkList.item(0).getTextContent();
				// guid
				NodeList guidList = itemElement.getElementsByTagName("guid");
				String guid = guidList.item(0).getTextContent();

				// numSeeders
				NodeList numSeedersList = itemElement
						.getElementsByTagName("numSeeders");
				String numSeeders = numSeedersList.item(0).getTextContent();

				// numLeechers
				NodeList numLeechersList = itemElement
						.getElementsByTagName("numLeechers");
				String numLeechers = numLeechersList.item(0).getTextContent();

				// numFiles
				NodeList numFilesList = itemElement
						.getElementsByTagName("numFiles");
				String numFiles = numFilesList.item(0).getTextContent();

				// size
				NodeList sizeList = itemElement.getElementsByTagName("size");
				String size = sizeList.item(0).getTextContent();

				// enclosure
				NodeList enclosureList = itemElement
						.getElementsByTagName("enclosure");
				String enclosure = enclosureList.item(0).getAttributes()
						.getNamedItem("url").getTextContent();

				// fileName
				NodeList fileNameList = itemElement
						.getElementsByTagName("fileName");
				String fileName = fileNameList.item(0).getTextContent();

				// infoHash
				NodeList infoHashList = itemElement
						.getElementsByTagName("infoHash");
				String infoHash = infoHashList.item(0).getTextContent();

				// magnetURI
				NodeList magnetURIList = itemElement
						.getElementsByTagName("magnetURI");
				String magnetURI = magnetURIList.item(0).getTextContent();

				// numComments
				NodeList numCommentsList = itemElement
						.getElementsByTagName("numComments");
				String numComments = numCommentsList.item(0).getTextContent();

				// comments
				NodeList commentsList = itemElement
						.getElementsByTagName("comments");
				String comments = commentsList.item(0).getTextContent();

				contentsModel.setTitle(title);
				contentsModel.setDesc(desc);
				contentsModel.setCategory(category);
				contentsModel.setLink(link);
				contentsModel.setGuid(guid);
				contentsModel.setNumSeeders(numSeeders);
				contentsModel.setNumLeechers(numLeechers);
				contentsModel.setNumFiles(numFiles);
				contentsModel.setSize(size);
				contentsModel.setEnclosure(enclosure);
				contentsModel.setFileName(fileName);
				contentsModel.setInfoHash(infoHash);
				contentsModel.setMagnetURI(magnetURI);
				contentsModel.setNumComments(numComments);
				contentsModel.setComments(comments);
				mPageList.add(contentsModel);
				mCount++;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String asyncResult) {
			// The first page for this activity creates the adapter, scroll listener and click
			// handler. Later pages repoint the adapter at mContentsList, because a restart
			// replaces that list object.
			mContentsList.addAll(mPageList);
			if (mScrollListener == null) {
				mCustomBaseAdapter = new CustomBaseAdapter(
						getApplicationContext(), mContentsList);
				mScrollListener = new EndlessScrollListener();
				mListView.setAdapter(mCustomBaseAdapter);
				mListView.setOnScrollListener(mScrollListener);
				// A tapped row opens its magnet URI through a chooser, and a toast appears when no
				// app can take it.
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ContentsModel contentsModel = mCustomBaseAdapter
								.getItem(position);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setType("application/x-bittorrent");
						intent.setData(Uri.parse(contentsModel.getMagnetURI()));
						try {
							startActivity(Intent.createChooser(intent,
									getResources().getString(
											R.string.intent_label)));
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									R.string.no_torrent_client,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				mCustomBaseAdapter.setArrayList(mContentsList);
				mCustomBaseAdapter.notifyDataSetChanged();
			}
			// Cleared here so the next time the bottom is reached another page can load.
			mScrollListener.setLoading(false);
			// A page with fewer than 30 items counts as the last one: the footer is removed (above
			// GINGERBREAD_MR1) and scroll loading stops. A page of 30 keeps loading, while 29
			// stops it.
			if (mCount < 30) {
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
					try {
						mListView.removeFooterView(mFooter);
					} catch (Exception e) {
					}
				}
				mScrollListener.setLast(true);
			} else {
				mScrollListener.setLast(false);
			}

			// Toasts only when no results were found for the whole query and this was not a
			// restored run. mIsRestore is cleared afterwards so later searches toast normally.
			if (!mIsRestore && mContentsList.size() <= 0) {
				Toast.makeText(getApplicationContext(),
						R.string.no_search_result, Toast.LENGTH_SHORT).show();
			}
			mIsRestore = false;
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts the next page when the list's last row comes into view. The loading flag prevents
	 * overlapping requests, and the isLast flag stops them after a short page.
	 */
	public class EndlessScrollListener implements AbsListView.OnScrollListener {
		private boolean loading = false;
		private boolean isLast = false;

		public void setLast(boolean isLast) {
			this.isLast = isLast;
		}

		public void setLoading(boolean loading) {
			this.loading = loading;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// First visible row, updated on every scroll event.
			mCurrentPosition = firstVisibleItem;
			// The total includes the footer. For example, with first 20, 11 visible and total 31
			// (30 rows plus the footer), the last row is showing and more is requested.
			boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

			if (!isLast && !loading && loadMore) {
				// Set before the request starts and cleared by onPostExecute, so repeated scroll
				// events during a fetch start nothing new.
				loading = true;
				// 스크롤할 때, Loading을 보여주도록
				if (mContentsList.size() > 0) {
					mLoadingText.setVisibility(View.VISIBLE);
				}

				if (NetworkUtil.isWifiAvailable(getApplicationContext())
						|| NetworkUtil.is3GAvailable(getApplicationContext())
						|| NetworkUtil.is4GAvailable(getApplicationContext())) {
					new BitSnoopRequest().execute(new String[] { mQueryString });
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.network_not_found, Toast.LENGTH_SHORT)
							.show();
				}

			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	}

	// 테이블펑션
	public class SuggestionsDatabase {
		/**
		 * Names shared by the schema in Helper and the queries below.
		 */
		public static final String TABLE_SUGGESTION = "SUGGESTION_TB";
		public static final String DB_SUGGESTION = "SUGGESTION_DB";
		public static final String FIELD_ID = "_id";
		public static final String FIELD_SUGGESTION = "suggestion";

		private Helper helper;
		private SQLiteDatabase db;

		/**
		 * Opens or creates the database at version 1 and keeps one writable handle for all calls.
		 */
		public SuggestionsDatabase(Context context) {
			helper = new Helper(context, DB_SUGGESTION, null, 1);
			db = helper.getWritableDatabase();
		}

		public long insertSuggestion(String suggestion) {
			ContentValues values = new ContentValues();
			values.put(FIELD_SUGGESTION, suggestion);
			return db.insert(TABLE_SUGGESTION, null, values);
		}

		public long deleteSuggestionTable() {
			return db.delete(TABLE_SUGGESTION, null, null);
		}

		/**
		 * Matches rows whose suggestion starts with the input using LIKE with a trailing %, so a
		 * typed % or _ acts as a wildcard. A failing query returns null.
		 */
		public Cursor getSuggestions(String suggestion) {
			Cursor cursor = null;
			try {
				cursor = db
						.query(TABLE_SUGGESTION,
								new String[] { FIELD_ID, FIELD_SUGGESTION },
								FIELD_SUGGESTION + " LIKE ?",
								new String[] { suggestion + "%" },
								null, null, null);
			} catch (Exception e) {
			}
			return cursor;
		}

		private class Helper extends SQLiteOpenHelper {

			public Helper(Context context, String name,
					SQLiteDatabase.CursorFactory factory, int version) {
				super(context, name, factory, version);
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				// Each suggestion gets its own autoincrement row, with no uniqueness rule on the
				// text.
				String sbQuery = "CREATE TABLE " + TABLE_SUGGESTION + " ("
						+ FIELD_ID + " integer primary key autoincrement, "
						+ FIELD_SUGGESTION + " text);";
				db.execSQL(sbQuery);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
			}

		}

	}

	/**
	 * Binds ContentsModel rows to list_row views, reusing them through a ViewHolder kept in each
	 * view's tag. It holds a reference to the list it is given rather than a copy.
	 */
	public class CustomBaseAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		/**
		 * Shared field, reassigned on each getView call to the holder of the row being bound.
		 */
		private ViewHolder viewHolder = null;
		private Context mContext = null;
		private ArrayList<ContentsModel> mAdapterContentsList;

		public CustomBaseAdapter(Context context, ArrayList<ContentsModel> arrays) {
			this.mContext = context;
			this.inflater = LayoutInflater.from(this.mContext);
			mAdapterContentsList = arrays;
		}

		@Override
		public int getCount() {
			return mAdapterContentsList.size();
		}

		@Override
		public ContentsModel getItem(int position) {
			return mAdapterContentsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			View view = convertview;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = this.inflater.inflate(R.layout.list_row, null);
				viewHolder.title = (TextView) view.findViewById(R.id.title);
				viewHolder.desc = (TextView) view.findViewById(R.id.desc);
				viewHolder.size = (TextView) view.findViewById(R.id.size);
				viewHolder.category = (TextView) view
						.findViewById(R.id.category);
				viewHolder.numSeeders = (TextView) view
						.findViewById(R.id.numSeeders);
				viewHolder.numLeechers = (TextView) view
						.findViewById(R.id.numLeechers);
				viewHolder.shareButton = (ImageView) view
						.findViewById(R.id.share_button);
				viewHolder.detailButton = (ImageView) view
						.findViewById(R.id.detail_button);
				viewHolder.numComments = (TextView) view
						.findViewById(R.id.numComments);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.title.setText(getItem(position).getTitle());
			viewHolder.desc.setText(getItem(position).getDesc());
			// Size text is produced by CommonUTIL.getVolumeUnit from the raw size string.
			String size = CommonUTIL.getVolumeUnit(getItem(position).getSize());
			viewHolder.size.setText(size);
			viewHolder.category.setText(getItem(position).getCategory());
			// The trailing separator makes the two counts read together, as in "12 / 3".
			viewHolder.numSeeders.setText(getItem(position).getNumSeeders()
					+ " / ");
			viewHolder.numLeechers.setText(getItem(position).getNumLeechers());
			// One listener serves every row; it looks up the row from the clicked view instead of
			// storing a position.
			viewHolder.shareButton.setOnClickListener(buttonClickListener);
			viewHolder.detailButton.setOnClickListener(buttonClickListener);
			viewHolder.numComments.setText(getItem(position).getNumComments()
					+ " Comments");

			// 댓글 수에 밑줄 표시
			viewHolder.numComments.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			viewHolder.numComments.setOnClickListener(buttonClickListener);
			return view;
		}

		private View.OnClickListener buttonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getPositionForView walks up from the clicked button to its row, which gives the
				// index into the adapter's list.
				int position = mListView.getPositionForView(v);
				ContentsModel contentsModel = getItem(position);
				String title = contentsModel.getTitle();
				String link = contentsModel.getLink();
				String commentLink = contentsModel.getComments();

				switch (v.getId()) {
				case R.id.share_button:
					// The shared text is plain: title and link with fixed labels, sent through a
					// chooser.
					String shareMessage = " Title :  " + title + "    Link :  "
							+ link;
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
					startActivity(Intent.createChooser(shareIntent,
							getResources().getString(
									R.string.share_intent_label)));
					break;
				case R.id.detail_button:
					goWebLink(link);
					break;
				case R.id.numComments:
					goWebLink(commentLink);
					break;
				}
			}

			// Opens the given link with ACTION_VIEW; the detail button passes the item link and
			// the comment count passes the comments link.
			public void goWebLink(String link) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(link));
				startActivity(browserIntent);
			}
		};

		/**
		 * Keeps the reference, so the new list shows once notifyDataSetChanged runs.
		 */
		public void setArrayList(ArrayList<ContentsModel> arrays) {
			mAdapterContentsList = arrays;
		}

		public ArrayList<ContentsModel> getArrayList(){
			return mAdapterContentsList;
		}
		/**
		 * Holds the row's child views so getView finds them once per inflated row.
		 */
		class ViewHolder {
			public TextView title = null;
			public TextView desc = null;
			public TextView size = null;
			public TextView category = null;
			public TextView numSeeders = null;
			public TextView numLeechers = null;
			public ImageView shareButton = null;
			public ImageView detailButton = null;
			public TextView numComments = null;
		}
	}
}
