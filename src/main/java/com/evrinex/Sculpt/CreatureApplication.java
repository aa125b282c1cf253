/*
 * Android application class that sets up a native layer and then publishes settings storage and
 * device data to it. initialize computes a RAM limit into the static resourceLimits map, which the
 * constructor has already handed to the superclass, and only then calls super.initialize(). Once
 * the superclass reports that init has finished, get and set callbacks for preferences and a map
 * of screen and camera facts are placed in Registry, and setup functions are called through
 * DynamicDispatch. Later configuration changes refresh the screen entries in that same map, and
 * asset lookups check APK expansion zip files before falling back to the superclass.
 */
package com.evrinex.Sculpt;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.evrinex.ak.Application;
import com.evrinex.ak.Block1;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.DynamicDispatch;
import com.evrinex.ak.Registry;
import com.evrinex.gallery.image.FileLogger;
import com.evrinex.gallery.image.StorageUtility;
import com.evrinex.utility.ConfigHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CreatureApplication
  extends Application
{
	private static String appName = null;
	/**
	 * Static because the constructor passes it to super(), and Java allows no instance field to be
	 * referenced before the superclass constructor runs.
	 */
	private static TreeMap<String, Object> resourceLimits = new TreeMap<String, Object>();
	private Map<String, Object> deviceCapabilities = new HashMap<String, Object>();

  public CreatureApplication()
  {
    super(resourceLimits);
  }

  private void registerNativeSettings()
  {
    Registry.setValue("ak.NativeLayer.settings.set", new Block2V()
    {
      public void run(Object key, Object value)
      {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // The key gets a fixed namespace and a dot in front of it, so these entries stay apart
        // from other preferences in the default file.
        String keyName = String.format("%1$s.%2$s", "com.123d.sculpt.settings", key);

        SharedPreferences.Editor prefsEditor = prefs.edit();
        if ((value instanceof Boolean)) {
          prefsEditor.putBoolean(keyName, ((Boolean)value).booleanValue());
        }
        else if ((value instanceof String)) {
          prefsEditor.putString(keyName, (String)value);
        }
        else if ((value instanceof Double)) {
          // Doubles are stored as floats, so a later get returns a Float with reduced precision,
          // not the original Double.
          prefsEditor.putFloat(keyName, ((Double)value).floatValue());
        } else if (value == null) {
          prefsEditor.remove(keyName);
        } else {
          prefsEditor.putString(keyName, value.toString());
        }
        // commit() writes synchronously on the calling thread.
        prefsEditor.commit();
      }
    });
    Registry.setValue("ak.NativeLayer.settings.get", new Block1()
    {
      public Object run(Object key)
      {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        String keyName = String.format("%1$s.%2$s", "com.123d.sculpt.settings", key);

        // Reads through getAll(), so the value comes back in whatever type it was stored as, or
        // null when the key is absent.
        return prefs.getAll().get(keyName);
      }
    });
  }

  public void publishDeviceCapabilities() {
    double screenScale = ConfigHelper.getScreenScale(this);
    double screenDPI = ConfigHelper.getScreenDpi(this);

    this.deviceCapabilities.put("hasCamera", ConfigHelper.hasCamera(this));
    this.deviceCapabilities.put("model", "Android device");
    this.deviceCapabilities.put("screenDPI", screenDPI);
    this.deviceCapabilities.put("screenWidth", ConfigHelper.getScreenWidth(this));
    this.deviceCapabilities.put("screenHeight", ConfigHelper.getScreenHeight(this));
    this.deviceCapabilities.put("screenScaleFactor", screenScale);
    this.deviceCapabilities.put("orientation", orientationName());

    // The same map instance is registered each time, and onConfigurationChanged later changes it
    // and registers it again.
    Registry.setValue("ak.NativeUI.deviceCapabilities", this.deviceCapabilities);

    DynamicDispatch.callFunction("setDisplayScale", screenScale);
    DynamicDispatch.callFunction("setViewportPixelsPerInch", screenDPI);
  }

  protected String orientationName()
  {
    // Every value but portrait, including undefined, is reported as landscape.
    return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
  }

  protected Object getAssetOffset(String assetName)
  {
    try
    {
      Application.CatalogFileData resource = new Application.CatalogFileData();

      PackageManager manager = getPackageManager();
      PackageInfo pkg = manager.getPackageInfo(getPackageName(), 0);
      int versionCode = pkg.versionCode;

      // The app's versionCode is passed as both the main and the patch expansion version.
      String[] expansionFiles = APKExpansionSupport.getAPKExpansionFiles(this, versionCode, versionCode);

      for (int i = 0; i < expansionFiles.length; i++)
      {
        File file = new File(expansionFiles[i]);
        if (file.exists())
        {
          // Looks for an entry named after the asset plus the suffix .kres.mp3; a file that lacks
          // it is skipped and the next one is tried.
          AssetFileDescriptor descriptor = APKExpansionSupport.getResourceZipFile(new String[] { expansionFiles[i] }).getAssetFileDescriptor(String.format("%1$s.kres.mp3", assetName));
          if (descriptor == null)
          {
            continue;
          }

          resource.packageFile = expansionFiles[i];
          // The start offset is the entry's byte position inside the zip, which together with
          // packageFile lets the asset be read directly from that file.
          resource.offset = descriptor.getStartOffset();

          descriptor.close();

          return resource;
        }
      }
    }
    catch (Exception ex) {
      // Any failure, such as an unknown package or an unreadable zip, is only logged, and the
      // superclass lookup is used instead.
      ex.printStackTrace();
    }

    return super.getAssetOffset(assetName);
  }

	@Override
	protected void initApplication()
	{
		super.initApplication();
		appName = getString(R.string.app_name);
		StorageUtility.initialize(this, appName);
	}

  protected void initApplicationFinished(Boolean success)
  {
    super.initApplicationFinished(success);

    // Runs after the superclass finishes, whether or not the init succeeded.
    registerNativeSettings();

    publishDeviceCapabilities();

    DynamicDispatch.callFunction("setBLTCacheDir", getApplicationContext().getCacheDir().getAbsolutePath());

    DynamicDispatch.callFunction("newDocument");

  }

  public void initialize()
  {
    // Both memory readings must be positive, since a zero total would divide by zero; otherwise a
    // fixed fraction of 0.1 is used.
    if ((ConfigHelper.getMaxProcessMemory(this) > 0L) && (ConfigHelper.getTotalMemory(this) > 0L)) {
      // 40% of the per-process cap as a share of total RAM; for example, a cap of a quarter of
      // total memory gives 0.25 × 0.4 = 0.1.
      double ramFraction = ConfigHelper.getMaxProcessMemory(this) * 0.4D / ConfigHelper.getTotalMemory(this);
      resourceLimits.put("resourceLimitRAMFraction", ramFraction);
      FileLogger.logTagged("MemoryFraction", "Fraction:" + ramFraction + " maxProcessMemory:" + ConfigHelper.getMaxProcessMemory(this) + " totalMemory:" + ConfigHelper.getTotalMemory(this) + " runTime: " + Runtime.getRuntime().maxMemory());
    } else {
      resourceLimits.put("resourceLimitRAMFraction", 0.1);
    }
    // Runs last so that resourceLimits already holds the fraction when the base initialization
    // reads the map.
    super.initialize();
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);

    // Before init completes the map has not been published yet, so nothing is updated; afterwards
    // only the size and orientation entries are refreshed and re-registered.
    if (isApplicationInitialized()) {
      this.deviceCapabilities.put("screenWidth", ConfigHelper.getScreenWidth(this));
      this.deviceCapabilities.put("screenHeight", ConfigHelper.getScreenHeight(this));
      this.deviceCapabilities.put("orientation", orientationName());
      Registry.setValue("ak.NativeUI.deviceCapabilities", this.deviceCapabilities);
    }
  }

  public void onLowMemory() {
    super.onLowMemory();
    FileLogger.log("onLowMemory");
  }
}
