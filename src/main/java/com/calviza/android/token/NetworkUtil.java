/*
 * Reports whether a Wi-Fi, mobile or WiMAX connection is usable. Each method gets
 * ConnectivityManager from the context, asks it for one network type's NetworkInfo, and returns
 * true only if that network is both available and connected. Every method returns false by
 * default, so a missing service or any exception leaves the answer false.
 */
package com.calviza.android.token;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/** Wifi 사용여부를 리턴함 */

	public static boolean isWifiAvailable( Context context ) {

		ConnectivityManager mNetConnectMgr =

						( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );

		boolean bConnect  = false;

		// getSystemService can return null, and then the result stays false.
		if( mNetConnectMgr != null ) {

			try {

				NetworkInfo networkInfo =

						mNetConnectMgr.getNetworkInfo( ConnectivityManager.TYPE_WIFI );

				// getNetworkInfo returns null when the device has no such network type, so the
				// NullPointerException lands in the empty catch and the method returns false.
				if( networkInfo.isAvailable() &&

						networkInfo.isConnected() ) {

					bConnect = true;

				} else {

					bConnect = false;

				} 

			}  catch( Exception e ) {}

		}

		return bConnect;

	}

	/** 3G 사용여부를 리턴함 */

	public static boolean is3GAvailable( Context context ) {

		ConnectivityManager mNetConnectMgr =

				( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );

		boolean bConnect  = false;

		if( mNetConnectMgr != null ) {

			try {

				// TYPE_MOBILE is the cellular data connection, whatever its generation.
				NetworkInfo networkInfo =

						mNetConnectMgr.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );

				if( networkInfo.isAvailable() &&

						networkInfo.isConnected() ) {

					bConnect = true;

				} else {

					bConnect = false;

				} 

			}  catch( Exception e ) {}
		}

		return bConnect;

	}
	
	/** 4G 사용여부를 리턴함 */

	public static boolean is4GAvailable( Context context ) {

		ConnectivityManager mNetConnectMgr =

				( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );

		boolean bConnect  = false;

		if( mNetConnectMgr != null ) {

			try {

				// This checks TYPE_WIMAX only; a cellular connection is reported by is3GAvailable
				// instead.
				NetworkInfo networkInfo =

						mNetConnectMgr.getNetworkInfo( ConnectivityManager.TYPE_WIMAX );

				if( networkInfo.isAvailable() &&

						networkInfo.isConnected() ) {

					bConnect = true;

				} else {

					bConnect = false;

				} 

			}  catch( Exception e ) {
			
			}
		}

		return bConnect;

	}

}
