package com.evrinex.media.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.evrinex.utility.AsyncTaskUtils;
import com.evrinex.utility.ConfigHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads images by URL into ImageViews on a background thread, keeping the decoded bitmaps in a
 * memory cache that outlives configuration changes.
 */
public class AvatarLoader {

	private static final String CACHE_FRAGMENT_TAG = "com.evrinex.media.loader.AvatarLoader.cache";
	private static final int TIMEOUT_MILLIS = 15000;

	private final Context context;
	private LruCache<String, Bitmap> cache;

	public AvatarLoader(Context context) {
		// The application context is kept so a long-lived loader does not hold an activity; the
		// given context is used only when there is none.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Takes the cache kept by the fragment manager, or adds a retained fragment holding a new one,
	 * so the bitmaps survive the activity being recreated.
	 */
	public void initCache(FragmentManager fragmentManager, Activity activity) {
		CacheFragment holder = (CacheFragment) fragmentManager.findFragmentByTag(CACHE_FRAGMENT_TAG);
		if (holder == null) {
			holder = new CacheFragment();
			// The cache is only an optimization, so losing the add with the state is harmless.
			fragmentManager.beginTransaction().add(holder, CACHE_FRAGMENT_TAG).commitAllowingStateLoss();
		}
		// After the process is recreated the fragment comes back without a cache, so a new one is
		// made here.
		if (holder.cache == null) {
			// The activity, when given, is used for the memory query.
			holder.cache = createCache(activity != null ? activity : context);
		}
		cache = holder.cache;
	}

	/**
	 * Shows the placeholder (when not 0) and then the image at url. A cached image is shown at
	 * once. When the view is given another URL before the load ends, the older image is not
	 * shown. The meaning of mode is not known; it is accepted and has no effect.
	 */
	public void loadImage(String url, ImageView view, int placeholderResId, int mode) {
		if (view == null) {
			return;
		}
		// Tagged first, even for an empty URL, so a load still running for an older URL sees a
		// changed tag and does not show its image.
		view.setTag(url);
		if (TextUtils.isEmpty(url)) {
			if (placeholderResId != 0) {
				view.setImageResource(placeholderResId);
			}
			return;
		}
		Bitmap cached = getCache().get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (placeholderResId != 0) {
			view.setImageResource(placeholderResId);
		}
		// The cache is handed to the task so its result lands in the cache that was current when
		// the load started.
		AsyncTaskUtils.executeTask(new LoadTask(getCache(), url, view));
	}

	private LruCache<String, Bitmap> getCache() {
		// Used when initCache was not called; this cache does not survive the activity being
		// recreated.
		if (cache == null) {
			cache = createCache(context);
		}
		return cache;
	}

	/**
	 * An eighth of the process's memory, counted in kilobytes.
	 */
	private static LruCache<String, Bitmap> createCache(Context context) {
		long maxBytes = ConfigHelper.getMaxProcessMemory(context);
		if (maxBytes <= 0) {
			maxBytes = Runtime.getRuntime().maxMemory();
		}
		// E.g. 64 MB gives 8192 KB. The size is at least 1024 KB and is capped at
		// Integer.MAX_VALUE before the int cast.
		int maxKilobytes = (int) Math.max(1024, Math.min(Integer.MAX_VALUE, maxBytes / 8 / 1024));
		return new LruCache<String, Bitmap>(maxKilobytes) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// At least 1, so small bitmaps still count against the limit.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	/**
	 * Returns null when the image cannot be fetched or decoded.
	 */
	private static Bitmap download(String url) {
		URLConnection connection = null;
		InputStream is = null;
		try {
			connection = new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			// Any status other than 200 gives null, so an error body is never decoded.
			if (connection instanceof HttpURLConnection
					&& ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			is = connection.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}

	/**
	 * Fetches one URL; the result goes into the cache, and into the view only while the view
	 * still carries that URL.
	 */
	private static class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final LruCache<String, Bitmap> cache;
		private final String url;
		private final WeakReference<ImageView> viewRef;

		LoadTask(LruCache<String, Bitmap> cache, String url, ImageView view) {
			this.cache = cache;
			this.url = url;
			this.viewRef = new WeakReference<ImageView>(view);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return download(url);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Failed loads are not cached, so the next loadImage for the URL tries again.
			if (bitmap == null) {
				return;
			}
			cache.put(url, bitmap);
			ImageView view = viewRef.get();
			// A view since given another URL carries a different tag and keeps its newer image.
			if (view != null && url.equals(view.getTag())) {
				view.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * A view-less fragment that is kept across configuration changes and holds the cache.
	 */
	public static class CacheFragment extends Fragment {
		LruCache<String, Bitmap> cache;

		public CacheFragment() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
