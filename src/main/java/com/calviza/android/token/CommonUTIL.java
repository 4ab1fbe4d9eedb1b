/*
 * Static helpers: one turns a byte-count string into a KB, MB or GB label, the other reports
 * whether a package is installed.
 */
package com.calviza.android.token;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.DecimalFormat;

public class CommonUTIL {

	public static String getVolumeUnit(String volume) {

        // A null or non-numeric string throws here and is not caught.
        double convertVolume = Double.parseDouble(volume);

        String convert = null;

        // The input is treated as bytes, so every threshold below is in kilobytes.
        convertVolume =  (convertVolume/1024);

        if (convertVolume >= 1024 * 1024) {

            convertVolume = (convertVolume/1024)/1024;

            DecimalFormat df = new DecimalFormat(".#");

            convert = df.format(convertVolume);

            convert = convert + " GB";

        } else if (convertVolume >= 1024) {

            // The int cast truncates, e.g. "5000000" gives 4882.8 KB, then 4.77, then "4 MB".
            convertVolume = convertVolume/1024;

            convert = String.valueOf((int) convertVolume);

            convert = convert + " MB";

        } else {

            convert = String.valueOf((int) convertVolume);

            convert = convert + " KB";

        }

        return convert;

    }

	public static boolean isPackageInstalled(Context ctx, String pkgName) {

	    PackageManager pm = ctx.getPackageManager();

	    try {

	        // Only whether this throws matters; the returned info is ignored.
	        pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);

	    } catch (PackageManager.NameNotFoundException e) {

	        e.printStackTrace();

	        return false;

	    }

	    return true;

	}

}
