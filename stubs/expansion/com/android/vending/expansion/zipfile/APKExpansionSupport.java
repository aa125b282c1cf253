// Stand-in for the APK-expansion (OBB) zip library's entry point, which the app calls from
// CreatureApplication.getAssetOffset: the expansion files' paths, and a ZipResourceFile over them.
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {
  /** Paths of the main and patch expansion files for ctx's package (existing or not). */
  public static String[] getAPKExpansionFiles(Context ctx, int mainVersion, int patchVersion) {
    String pkg = ctx.getPackageName();
    String dir = Environment.getExternalStorageDirectory() + "/Android/obb/" + pkg + "/";
    List<String> paths = new ArrayList<>();
    // Unlike the library, this stub lists paths without checking that the files exist.
    if (mainVersion > 0) paths.add(dir + "main." + mainVersion + "." + pkg + ".obb");
    if (patchVersion > 0) paths.add(dir + "patch." + patchVersion + "." + pkg + ".obb");
    return paths.toArray(new String[0]);
  }

  public static ZipResourceFile getResourceZipFile(String[] zipFiles) throws IOException {
    return new ZipResourceFile(zipFiles);
  }
}
