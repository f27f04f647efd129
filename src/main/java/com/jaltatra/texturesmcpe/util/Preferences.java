/*
 * Stores and reads string settings in a private SharedPreferences file named after the app_name
 * string resource. It also holds two base URLs, one for rendering skins and one for downloading
 * them.
 */
package com.jaltatra.texturesmcpe.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltatra.texturesmcpe.R;

public class Preferences {

    public static final String URL_SKIN_RENDER = "https://minecraftskinstealer.com/api/v1/skin/render/fullbody/";
    public static final String URL_SKIN_DOWNLOAD = "https://minotar.net/skin/";

    public static void savePreferences(Context oContext, String key, String value) {

        SharedPreferences shared = oContext.getSharedPreferences(oContext.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, value);
        // commit writes synchronously, and its success flag is ignored.
        editor.commit();

    }

    public static String readPreferences(Context oContext, String key) {
        SharedPreferences shared = oContext.getSharedPreferences(oContext.getString(R.string.app_name), Context.MODE_PRIVATE);
        // A missing key returns "-1" rather than null.
        return shared.getString(key, "-1");
    }
}
