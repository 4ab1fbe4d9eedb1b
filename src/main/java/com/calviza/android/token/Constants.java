/*
 * Holds one package-private string key, KEYWORD.
 */
package com.calviza.android.token;

public class Constants {

	static final String KEYWORD = "keyword";

}
