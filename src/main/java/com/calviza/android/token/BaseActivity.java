/*
 * Empty subclass of SherlockActivity that adds no behavior of its own.
 */
package com.calviza.android.token;

import com.actionbarsherlock.app.SherlockActivity;

public class BaseActivity extends SherlockActivity {

}
