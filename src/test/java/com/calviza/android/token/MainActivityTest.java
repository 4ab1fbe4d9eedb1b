package com.calviza.android.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.android.internal.widget.ActionBarView;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheSearchScreen() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowLooper.idleMainLooper();

		View bar = activity.getSupportActionBar().getCustomView();
		assertTrue(bar.findViewById(R.id.search_text) instanceof AutoCompleteTextView);
		assertTrue(bar.findViewById(R.id.clear_button) instanceof Button);
		int actionBarId = Resources.getSystem().getIdentifier("action_bar", "id", "android");
		Menu menu = ((ActionBarView) activity.getWindow().getDecorView().findViewById(actionBarId)).getMenu();
		assertTrue(menu.findItem(R.id.ID_ACTION_SEARCH).isVisible());
		assertNotNull(menu.findItem(R.id.option));
		assertNotNull(menu.findItem(R.id.delete_suggestion));

		Spinner type = (Spinner) (View) activity.findViewById(R.id.type_spinner);
		Spinner sort = (Spinner) (View) activity.findViewById(R.id.type_spinner1);
		assertEquals(6, type.getCount());
		assertEquals(5, sort.getCount());
		assertEquals("all/", activity.mTypeOrder);
		assertEquals("a/d/", activity.mSortOrder);
		ListView list = (ListView) (View) activity.findViewById(R.id.list_view);
		assertEquals(1, list.getFooterViewsCount());
		assertTrue(((View) activity.findViewById(R.id.progressBar1)) instanceof ProgressBar);
		assertTrue(((View) activity.findViewById(R.id.adMob)) instanceof AdView);
	}
}
