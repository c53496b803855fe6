package com.example.developerplatformplayer;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host fix, not app code: Robolectric 4.18 lists an asset folder of the resource apk with the
 * paths of the files below its sub-folders ("a/b.png") in place of the sub-folders ("a"). A device
 * lists only a folder's own children, as the app expects; this gives it that.
 */
@Implements(value = AssetManager.class, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public class ShadowAssetListing extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        // The base listing can hold nested paths such as "a/b.png"; it may also be null.
        String[] entries = ShadowArscAssetManager10.nativeList(ptr, path);
        if (entries == null) {
            return null;
        }
        Set<String> children = new LinkedHashSet<String>();
        for (String entry : entries) {
            // Keep only the first path segment: "a/b.png" and "a/c.png" both give "a", and the set
            // drops the repeat while keeping first-seen order. A plain "x.png" passes through
            // unchanged.
            children.add(entry.split("/")[0]);
        }
        return children.toArray(new String[0]);
    }
}
