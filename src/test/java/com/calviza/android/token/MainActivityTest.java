package com.calviza.android.token;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.widget.ActionBarView;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import search.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static HttpServer server;
	/**
	 * JUnit builds one per test method. Queued tasks run only when runAll is called, and runAll
	 * returns how many it ran.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private AutoCompleteTextView field;
	private ListView list;

	@BeforeClass
	public static void startServer() throws Exception {
		server = SearchServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void startApp() {
		// Must come before setup, or the search tasks the activity starts while being created
		// would not land in the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		show(Robolectric.buildActivity(MainActivity.class).setup());
	}

	private void show(ActivityController<MainActivity> started) {
		controller = started;
		activity = started.get();
		// Runs work that setup posted to the main thread before the views are looked up.
		ShadowLooper.idleMainLooper();
		field = (AutoCompleteTextView) activity.findViewById(R.id.search_text);
		list = (ListView) activity.findViewById(R.id.list_view);
	}

	@After
	public void stopBackground() {
		// Drops tasks still queued so none carries over into the next test.
		background.shutdownNow();
	}

	/** Runs the searches in flight and what their results start, until none is left. */
	private void settle() {
		// A finished search posts its result to the main looper, and that can queue another task,
		// so the two are drained in turns until runAll reports that nothing ran.
		ShadowLooper.idleMainLooper();
		while (background.runAll() > 0) {
			ShadowLooper.idleMainLooper();
		}
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Returns the latest dialog shown by anything, so it is the item's own dialog only when the
	 * item opens one.
	 */
	private AlertDialog clickMenuItem(int id) {
		shadowOf(activity).clickMenuItem(id);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void clickYes(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void search(String keyword) {
		field.setText(keyword);
		// Triggers the field's editor action as the search key would; settle then lets the search
		// and its results finish.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
	}

	/** The text of the given view in each result row, as the list binds it. */
	private List<String> shown(int id) {
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		// The adapter's count includes the footer rows, so they are left out; with no adapter the
		// result is an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so the text read is exactly
			// what binding that item gives.
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void startShowsTheSearchScreen() {
		View bar = activity.getSupportActionBar().getCustomView();
		assertTrue(bar.findViewById(R.id.search_text) instanceof AutoCompleteTextView);
		assertTrue(bar.findViewById(R.id.clear_button) instanceof Button);
		// The framework's action_bar id, looked up by name, finds the ActionBarView that holds the
		// menu items.
		int actionBarId = Resources.getSystem().getIdentifier("action_bar", "id", "android");
		Menu menu = ((ActionBarView) activity.getWindow().getDecorView().findViewById(actionBarId)).getMenu();
		assertTrue(menu.findItem(R.id.ID_ACTION_SEARCH).isVisible());
		assertNotNull(menu.findItem(R.id.option));
		assertNotNull(menu.findItem(R.id.delete_suggestion));

		Spinner type = (Spinner) activity.findViewById(R.id.type_spinner);
		Spinner sort = (Spinner) activity.findViewById(R.id.type_spinner1);
		assertEquals(6, type.getCount());
		assertEquals(5, sort.getCount());
		// The single footer is there before any search and is removed once the last page has
		// loaded, as the paging test shows.
		assertEquals(1, list.getFooterViewsCount());
		assertTrue(activity.findViewById(R.id.progressBar1) instanceof ProgressBar);
		assertTrue(activity.findViewById(R.id.adMob) instanceof AdView);
	}

	@Test
	public void searchFromKeyboardOrActionBarListsResults() {
		search("sintel");
		assertEquals(asList("Sintel Blender Open Movie 4K"), shown(R.id.title));
		assertEquals(asList("1.2 GB"), shown(R.id.size));
		assertEquals(asList("655 / "), shown(R.id.numSeeders));

		field.setText("wesnoth");
		shadowOf(activity).clickMenuItem(R.id.ID_ACTION_SEARCH);
		ShadowLooper.idleMainLooper();
		assertEquals(asList("Sintel Blender Open Movie 4K"), shown(R.id.title)); // until the new results come
		// A tap while the new search is still pending opens the old row's magnet link.
		shadowOf(list).performItemClick(0);
		assertTrue(((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString().contains("Sintel"));
		settle();
		assertEquals(asList("The Battle for Wesnoth 1.18 Game"), shown(R.id.title));
	}

	@Test
	public void blankKeywordNoMatchAndNoNetworkAreTold() {
		search("");
		assertEquals(activity.getString(R.string.blank_keyword), ShadowToast.getTextOfLatestToast());

		search("nosuchtorrent");
		assertEquals(activity.getString(R.string.no_search_result), ShadowToast.getTextOfLatestToast());

		ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		// With both wifi and mobile set to null the app sees no network and queues no search, as
		// the zero from runAll shows.
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		field.setText("sintel");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(0, background.runAll());
		assertEquals(activity.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typeAndSortSpinnersSearchAgain() {
		search("open");
		assertTrue(shown(R.id.category).contains("Software"));

		((Spinner) activity.findViewById(R.id.type_spinner)).setSelection(1);
		// Changing the type spinner searches again at once; index 1 leaves only Video rows.
		settle();
		assertEquals(asList("Video", "Video", "Video", "Video", "Video", "Video"), shown(R.id.category));

		((Spinner) activity.findViewById(R.id.type_spinner1)).setSelection(2);
		// Sort index 2 lists by seeders, highest first, because the server reverses every
		// ordering.
		settle();
		assertEquals(asList("655 / ", "412 / ", "341 / ", "298 / ", "233 / ", "187 / "), shown(R.id.numSeeders));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilTheLast() {
		search("linux");
		// 30 is the server's page size, so a query with more matches fills the first page exactly.
		assertEquals(30, shown(R.id.title).size());

		// Selecting the last row of page one queues the request for page two.
		list.setSelection(29);
		ShadowLooper.idleMainLooper();
		// runAll fetches page two, but its result still waits on the main looper at this point.
		background.runAll();
		assertEquals(list.getCount(), list.getAdapter().getCount()); // the list is told before its adapter changes
		settle();
		// Page two brings the remaining 5 of the 35 matches, and the footer is gone after it.
		assertEquals(35, shown(R.id.title).size());
		assertEquals(0, list.getFooterViewsCount());

		list.setSelection(34);
		ShadowLooper.idleMainLooper();
		// Reaching the end of the last page queues no further request.
		assertEquals(0, background.runAll());
	}

	@Test
	public void tappingAResultOffersToOpenItsMagnetLink() {
		search("sintel");
		shadowOf(list).performItemClick(0);
		Intent chooser = nextStarted();
		assertEquals(activity.getString(R.string.intent_label), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith("magnet:?xt=urn:btih:"));
		// dn is the title URL-encoded, with spaces as plus signs.
		assertTrue(view.getDataString().endsWith("&dn=Sintel+Blender+Open+Movie+4K"));

		// With activity checks on, starting an intent that no installed app resolves throws, and
		// the app answers with the no_torrent_client toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		shadowOf(list).performItemClick(0);
		assertEquals(activity.getString(R.string.no_torrent_client), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowButtonsShareAndOpenTheResultsLinks() {
		search("sintel");
		// The server builds this link from the request's Host header and the title, lowercased,
		// with each run of other characters turned into one hyphen.
		String link = "http://bitsnoop.com/sintel-blender-open-movie-4k.html";
		View row = list.getChildAt(0);

		row.findViewById(R.id.share_button).performClick();
		Intent chooser = nextStarted();
		assertEquals(activity.getString(R.string.share_intent_label), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text joins title and link with fixed labels and spacing, and it is matched
		// here character for character.
		assertEquals(" Title :  Sintel Blender Open Movie 4K    Link :  " + link, share.getStringExtra(Intent.EXTRA_TEXT));

		row.findViewById(R.id.detail_button).performClick();
		assertEquals(link, nextStarted().getDataString());
		row.findViewById(R.id.numComments).performClick();
		// The comments link is the item link plus #comments, as the server writes it.
		assertEquals(link + "#comments", nextStarted().getDataString());
	}

	@Test
	public void searchedKeywordsAreStoredOnceAndOffered() {
		search("sintel");
		search("wesnoth");
		search("sintel");
		field.setText("s");
		// sintel was searched twice yet is offered once, and wesnoth does not start with s.
		assertEquals(1, field.getAdapter().getCount());
		assertEquals("sintel", field.getAdapter().getItem(0));
	}

	@Test
	public void deleteSuggestionEmptiesTheHistoryOnlyOnYes() {
		search("sintel");
		// No closes the dialog and leaves the stored keyword in place.
		clickMenuItem(R.id.delete_suggestion).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		field.setText("s");
		assertEquals(1, field.getAdapter().getCount());
		AlertDialog dialog = clickMenuItem(R.id.delete_suggestion);
		assertEquals(activity.getString(R.string.confirm_delete_suggestion_message), shadowOf(dialog).getMessage());
		clickYes(dialog);
		assertEquals(0, field.getAdapter().getCount());
		field.setText("si");
		// A new prefix still finds nothing, so the keywords themselves were removed, not only the
		// list on screen.
		assertEquals(0, field.getAdapter().getCount());
	}

	@Test
	public void optionAsksThenOpensTheTorrentClientsMarketPage() {
		AlertDialog dialog = clickMenuItem(R.id.option);
		assertEquals(activity.getString(R.string.confirm_message), shadowOf(dialog).getMessage());
		clickYes(dialog);
		// Yes opens the market page for the torrent client's package id.
		assertEquals("market://details?id=com.utorrent.client", nextStarted().getDataString());
	}

	@Test
	public void clearButtonShowsWhileTheFieldHoldsTextAndEmptiesIt() {
		View clear = activity.getSupportActionBar().getCustomView().findViewById(R.id.clear_button);
		// The clear button stays hidden while the field is empty and shows once it holds text.
		assertEquals(View.GONE, clear.getVisibility());
		field.setText("sintel");
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", field.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void turningTheDeviceBuildsTheAdBannerAgainInItsPlace() {
		View banner = activity.findViewById(R.id.adMob);
		ViewParent parent = banner.getParent();
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The parent stays the same object, so the activity handles the change itself rather than
		// being recreated; a new banner takes the old one's place and the old one is detached.
		controller.configurationChange(turned);
		View again = activity.findViewById(R.id.adMob);
		assertTrue(again instanceof AdView);
		assertNotSame(banner, again);
		assertSame(parent, again.getParent());
		assertNull(banner.getParent());
	}

	@Test
	public void recreatedScreenSearchesTheSavedKeywordAgain() {
		search("sintel");
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		// create(saved) gives onCreate the bundle that holds the last keyword.
		ActivityController<MainActivity> recreated = Robolectric.buildActivity(MainActivity.class).create(saved);
		background.runAll(); // the search that onCreate starts runs at once, as on a device
		// show moves the test's fields onto the recreated activity before the rest of its
		// lifecycle settles.
		show(recreated.start().postCreate(saved).resume().visible());
		settle();
		assertEquals("sintel", field.getText().toString());
		assertEquals(asList("Sintel Blender Open Movie 4K"), shown(R.id.title));
	}

	@Test
	public void packageInstalledOnlyForAPackageTheDeviceHas() {
		// The app's own package always counts as installed, while the torrent client's package is
		// absent from the test device.
		assertTrue(CommonUTIL.isPackageInstalled(activity, activity.getPackageName()));
		assertFalse(CommonUTIL.isPackageInstalled(activity, "com.utorrent.client"));
	}
}
