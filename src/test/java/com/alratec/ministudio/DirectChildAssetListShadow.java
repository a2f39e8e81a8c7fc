package com.alratec.ministudio;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric lists assets at every depth ("100-all-20/m/index-phonegap.html"); Android lists a
 * folder's direct children ("100-all-20"), which MainActivity relies on. This keeps each entry's
 * first path segment.
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class DirectChildAssetListShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        Set<String> names = new LinkedHashSet<String>();
        for (String entry : ShadowArscAssetManager14.nativeList(ptr, path)) {
            names.add(entry.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
