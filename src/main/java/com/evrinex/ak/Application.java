/*
 * Extends the Android application object so that it hosts a native runtime. onCreate stores the
 * singleton, loads the native libraries and builds a main-looper Handler; initialize() must run
 * after it. initialize() copies packaged assets into private storage, creates the native app with
 * those paths and the parameter map, sets up EGL and a pbuffer, and then marks the application
 * initialized. Protected helpers convert between Android bitmaps and native image handles, render
 * text into images, locate packed assets, and schedule timers and runnables on the main-thread
 * handler.
 */
package com.evrinex.ak;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Stack;
import java.util.TreeMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Android applications derive from this object. It provides a way to inject
 * kalpana runtime services into the application object so that they will be
 * accessible to the activities and other android runtime universes.
 */

public class Application extends android.app.Application {
	public static final String COPIED_TIME_PREFERENCE = "AssetCopyTime";

	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static Application s_app;
	/**
	 * Native application handle returned by createApp; it stays zero until initialize has run.
	 */
	private long m_app;
	private Domain m_domain;
	private EGLContextFactory m_contextFty;
	private PBuffer m_pbuffer;
	private PhantomReferences m_phantomRefs;
	private Handler m_handler;
	/**
	 * Timers keyed by their native timer id; created in initialize, and createTimer and
	 * removeTimer depend on it.
	 */
	private TreeMap<Long, TimerImpl> m_timers;
	private boolean mApplicationInitialized = false;
	/**
	 * True only while initialize(params) runs, so a nested initialize() call returns at once.
	 */
	private boolean mInitializing = false;

	/**
	 * Parameters for createApp; set to null once initialization has consumed them.
	 */
	TreeMap<String, Object> mParameters;

	/**
	 * Location of a packed asset inside the application package.
	 */
	public class CatalogFileData {
		public String packageFile;
		/**
		 * Byte offset of the asset inside packageFile, taken from
		 * AssetFileDescriptor.getStartOffset.
		 */
		public long offset;
	}

	public Application() {
		mParameters = new TreeMap<String, Object>();
	}

	/**
	 * The context argument is ignored; an empty parameter map is created as in the default
	 * constructor.
	 */
	public Application(Context context) {
		this();
	}

	/**
	 * The caller's map is stored by reference and converted for native code later, during
	 * initialize.
	 */
	public Application(TreeMap<String, Object> params) {
		mParameters = params;
	}

	/**
	 * Publishes two Block1 entries in Registry; this runs from initApplicationFinished, so they
	 * exist only after initialization.
	 */
	private void addRegistryCalls() {
		Registry.setValue("ak.utility.urlEncode", new Block1() {
			@Override
			public Object run(Object param) {
				// A null argument is returned unchanged, and if encoding throws, the original
				// string is returned.
				if (param != null) {
					String text = (String) param;
					try {
						// Encodes as an HTML form value in UTF-8, e.g. "a b&c" becomes "a+b%26c".
						param = URLEncoder.encode(text, "UTF-8");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return param;
			};
		});
		Registry.setValue("ak.utility.urlDecode", new Block1() {
			@Override
			public Object run(Object param) {
				if (param != null) {
					String encoded = (String) param;
					try {
						// Reverses the encoding, so "a+b%26c" becomes "a b&c".
						param = URLDecoder.decode(encoded, "UTF-8");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return param;
			};
		});
	}

	private native void checkApp();

	/**
	 * Walks the asset tree depth-first with a stack, starting at "resources". Each entry is
	 * mirrored under the private "kalpana" directory, and the path of the copied resources folder
	 * is returned.
	 */
	private String copyAssets(Context context) {

		AssetManager assetManager = context.getAssets();
		String[] files = null;
		Stack<String> assetPaths = new Stack<String>();
		assetPaths.push("resources");
		File kalpanaFolder = context.getDir("kalpana", Context.MODE_PRIVATE);
		Log.e("tag", kalpanaFolder.getPath());
		while (!assetPaths.empty()) {
			String current = assetPaths.pop();
			File finalFolder = null;
			try {
				String fullPath = kalpanaFolder.getPath() + "/" + current;
				finalFolder = new File(fullPath);
				// The mkdir result is ignored, so an already existing folder is reused.
				finalFolder.mkdir();

			} catch (Exception e) {
				continue;
			}
			try {
				files = assetManager.list(current);
			} catch (IOException e) {
				files = null;
			}

			for (String filename : files) {

				// Entries whose names contain ".kres" stay in the package; getAssetOffset finds
				// them there through openFd.
				if (filename.contains(".kres"))
					continue;

				String input_asset_path = current + "/" + filename;
				// The output keeps the same relative path, e.g. asset "resources/img/a.png" goes
				// to "<kalpana>/resources/img/a.png".
				String output_asset_path = finalFolder.getPath().concat("/")
						.concat(filename);

				InputStream in = null;
				OutputStream out = null;
				try {
					in = assetManager.open(input_asset_path);
					out = new FileOutputStream(output_asset_path);
					// AssetManager.open fails for a directory, which leaves in null. The catch
					// below relies on that to push the entry as a folder to visit, while an entry
					// that opened and then failed during copying is only closed.
					copyFile(in, out);
					in.close();
					in = null;
					out.flush();
					out.close();
					out = null;
				} catch (Exception e) {
					// an entry that cannot be opened as a file is treated as a folder
					if (in == null)
						assetPaths.push(input_asset_path);
					try {
						if (in != null) in.close();
						if (out != null) out.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
		return kalpanaFolder.getPath() + "/resources";
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; the caller closes both streams.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}

	}

	private native long createApp(String apk, String asset_path,
			String files_path, String prefs_path, String cache_path,
			String db_path, long params);

	public static Application getInstance() {
		return s_app;
	}

	/**
	 * Converts dips to pixels with the display density, e.g. 12 dip at density 2.0 gives 24 px.
	 */
	private float getTextSize(float sizeDip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDip,
				getResources().getDisplayMetrics());
	}

	/**
	 * The order matters: the asset path must exist before createApp, the PhantomReferences need
	 * the handler from onCreate, and getDomain needs m_app, so EGL setup comes after createApp.
	 */
	private void initialize(TreeMap<String, Object> params) {
		Context app = getInstance();
		String asset_path = copyAssets(app);
		ApplicationInfo info = app.getApplicationInfo();

		m_timers = new TreeMap<Long, TimerImpl>();
		m_phantomRefs = new PhantomReferences(m_handler);
		File caches_dir = app.getDir("tmp", Context.MODE_PRIVATE);
		File prefs_dir = app.getDir("prefs", Context.MODE_PRIVATE);
		File files_dir = app.getFilesDir();
		final String pkg_path = info.sourceDir;
		// The Java map is converted to a native handle for the createApp call, then released with
		// PList.unref.
		long cpp_params = PList.asCpp(params);
		m_app = createApp(pkg_path, asset_path, files_dir.getPath(),
				prefs_dir.getPath(), caches_dir.getPath(), prefs_dir.getPath(),
				cpp_params);
		PList.unref(cpp_params);
		checkApp();

		EGL10 e = (EGL10) EGLContext.getEGL();
		EGLDisplay display = e.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		// eglInitialize fills version with the EGL major and minor numbers.
		e.eglInitialize(display, version);

		m_contextFty = new EGLContextFactory();
		m_pbuffer = new PBuffer(e, display, m_contextFty);

		m_pbuffer.installContextFuncs(getDomain());

		// Clears and then sets the initialized flag; initApplicationFinished also registers the
		// URL helpers. Subclasses overriding either hook affect what initialize() sees afterwards.
		initApplication();
		initApplicationFinished(true);
	}

	private void initializeNativeLibrary() {
		try {
			// The shared C++ runtime library is loaded before KalpanaUI; a failure is only logged.
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("KalpanaUI");
		} catch (Exception e) {
			Log.e("initialize", e.getMessage());
		}
	}

	final native void runAndDelete(long internalHandle);

	public void addDestructor(Object javaObject, IDestructible t) {
		// Hands the wrapper and its destructor to m_phantomRefs, which was created with the
		// main-thread handler.
		m_phantomRefs.add(javaObject, t);
	}

	/**
	 * Encodes an internal image as JPEG data with the given quality.
	 */
	protected byte[] createJPEGData(long internalObject, int quality) {
		// Wraps the handle, copies it into a Bitmap, compresses that in memory and recycles it.
		// quality follows Bitmap.compress, 0 to 100.
		Image i = Image.createFromInternal(internalObject);
		Bitmap b = i.copyAsBitmap();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, quality, stream);
		if (b != null && b.isRecycled() == false)
			b.recycle();

		return stream.toByteArray();
	}

	/**
	 * Encodes an internal image as PNG data.
	 */
	protected byte[] createPNGData(long internalObject) {
		Bitmap bm = Image.createFromInternal(internalObject).copyAsBitmap();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
		if (bm != null && bm.isRecycled() == false)
			bm.recycle();

		return stream.toByteArray();
	}

	/**
	 * Creates and schedules a timer for a native timer id.
	 */
	protected TimerImpl createTimer(long timerId, double intervalSec) {
		// Seconds become whole milliseconds by truncation, e.g. 0.0167 s gives 16 ms.
		long inMilli = (long) (1000 * intervalSec);
		TimerImpl t = new TimerImpl(timerId, m_handler, inMilli);
		// A second timer with the same id replaces the map entry for the first.
		m_timers.put(timerId, t);
		m_handler.postDelayed(t, inMilli);
		return t;
	}

	/**
	 * Finds an asset and returns the package file and the asset's offset in
	 * it, or null if the asset cannot be opened.
	 */
	protected Object getAssetOffset(String assetName) {
		try {
			CatalogFileData offset = new CatalogFileData();
			// An asset name "sprite" is looked up as "resources/sprite.kres.mp3".
			String key = "resources/" + assetName + ".kres.mp3";

			AssetFileDescriptor stream;

			// openFd needs the asset stored uncompressed in the package; any failure, including a
			// missing asset, makes the method return null.
			stream = getAssets().openFd(key);

			long start = stream.getStartOffset();
			stream.close();
			// The package path together with the start offset lets the asset be read directly from
			// the package file.
			offset.packageFile = getPackageCodePath();
			offset.offset = start;
			return offset;
		} catch (Exception e) {
		}
		return null;

	}

	public native String getDocumentsDirectory();

	public Domain getDomain() {
		// Built on the first call from the current m_app, so that first call must come after
		// createApp.
		if (m_domain == null)
			m_domain = new Domain(getInternalApp());

		return m_domain;
	}

	public EGLContextFactory getEGLContextFactory() {
		return m_contextFty;
	}

	public Handler getHandler() {
		return m_handler;
	}

	public long getInternalApp() {
		return m_app;
	}

	public PBuffer getPBuffer() {
		return m_pbuffer;
	}

	/**
	 * Gets the package path
	 */
	protected String getPackagePath() {
		return getPackageCodePath();
	}

	protected void initApplication() {
		mApplicationInitialized = false;
	}

	protected void initApplicationFinished(Boolean success) {
		mApplicationInitialized = true;
		addRegistryCalls();
	}

	public void initialize() {
		// Runs the full initialization at most once per cleared flag. mInitializing blocks
		// re-entry from hooks that run during initialization.
		if (!mInitializing) {
			if (!isApplicationInitialized()) {
				mInitializing = true;
				initialize(mParameters);
				mParameters = null;
				mInitializing = false;
			}
		}
	}

	public void setApplicationInitialized(boolean initialized) {
		mApplicationInitialized = initialized;
	}

	public boolean isApplicationInitialized() {
		return mApplicationInitialized;
	}

	protected long loadImage(String aFilename) {
		// decodeFile returns null when the file cannot be decoded, createFromBitmap then gives
		// null, and the method returns a 0 handle.
		Bitmap bitmap = BitmapFactory.decodeFile(aFilename);
		Image img = Image.createFromBitmap(bitmap);
		// The bitmap can be recycled here because its pixels have already been copied into the
		// native image.
		if (bitmap != null && bitmap.isRecycled() == false)
			bitmap.recycle();

		return img == null ? 0 : img.getCpp();
	}

	@Override
	public void onCreate() {
		Log.e("Application", "onCreate");
		super.onCreate();
		// The singleton is set first so that getInstance works for anything that runs later.
		s_app = this;
		initializeNativeLibrary();
		// Timers, posted runnables and phantom-reference cleanup all run on this main-looper
		// handler.
		m_handler = new Handler(Looper.getMainLooper());
	}

	protected void onMainThreadRunnable(final long internalHandle) {
		// Moves execution of the native handle to the main thread, where runAndDelete consumes it.
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				runAndDelete(internalHandle);
			}
		});
	}

	public void prepareSecondaryThreadForGL() {
		m_contextFty.prepareThreadForGL();
	}

	/**
	 * Reads a JPEG image from a byte array.
	 */
	protected long readJPEGData(byte[] data) {
		// BitmapFactory detects the format itself, so this and readPNGData accept any image it can
		// decode.
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		Image img = Image.createFromBitmap(bm);
		if (bm != null && bm.isRecycled() == false)
			bm.recycle();

		return img == null ? 0 : img.getCpp();
	}

	/**
	 * Reads a PNG image from a byte array.
	 */
	protected long readPNGData(byte[] data) {
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		Image img = Image.createFromBitmap(bm);
		if (bm != null && bm.isRecycled() == false)
			bm.recycle();

		return img == null ? 0 : img.getCpp();
	}

	/**
	 * Cancels and removes a timer.
	 */
	protected void removeTimer(long timerId) {

		Long key = timerId;
		TimerImpl t = m_timers.get(key);
		// The pending post is dropped from the handler queue before the timer is invalidated and
		// removed from the map.
		m_handler.removeCallbacks(t);
		t.invalidate();
		m_timers.remove(key);
	}

	protected long renderText(String text, String typeface, double size) {
		float textSize = (float) size;
		Paint p = new Paint();
		p.setTextSize(getTextSize(textSize));
		p.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
		p.setAntiAlias(true);
		p.setARGB(0xff, 0xff, 0xff, 0xff);
		p.setTextAlign(Paint.Align.LEFT);
		// The bitmap fits one line exactly: width is the measured width, rounded and at least 1,
		// and the baseline sits at -ascent. For example, ascent -20 and descent 5 give baseline
		// 20.5 and height (int)(5+20.5+0.5) = 26, and a width of 99.6 becomes 100.
		float textWidth = p.measureText(text);
		float fontBaseline = -p.ascent() + 0.5f;
		int reqWidth = Math.max(1, (int) (textWidth + 0.5f));
		int reqHeight = (int) (p.descent() + fontBaseline + 0.5f);
		// ARGB_4444 uses 16 bits per pixel.
		Bitmap.Config conf = Bitmap.Config.ARGB_4444;

		// Empty text gives a one-pixel-wide transparent image, as createBitmap needs a width.
		Bitmap b = Bitmap.createBitmap(reqWidth, reqHeight, conf);
		Canvas c = new Canvas(b);
		b.eraseColor(Color.TRANSPARENT);
		c.drawText(text, 0f, fontBaseline, p);

		// Passes false for aKeepRatio, while renderTextWidth uses the default of true.
		Image i = Image.createFromBitmap(b, false);
		b.recycle();

		return i.getCpp();
	}

	protected long renderTextWidth(String text, String typeface, double size,
			int width, int height) {
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setFilterBitmap(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
		textPaint.setTextSize(getTextSize((float) size));
		// Wraps the text to width pixels with single line spacing and font padding included. The
		// bitmap is a fixed width x height, so lines below height are clipped.
		StaticLayout layout = new StaticLayout(text, textPaint, width,
				Layout.Alignment.ALIGN_NORMAL, 1f, -1f, true);
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(b);
		layout.draw(c);
		Image i = Image.createFromBitmap(b);
		b.recycle();
		return i.getCpp();
	}

	/**
	 * Saves an image to file as PNG.
	 */
	protected boolean saveImage(long cppImage, String aFileToSave) {
		File file = new File(aFileToSave);
		boolean retval = false;
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			// Writes PNG through Bitmap.compress; retval is its result, and it stays false if
			// anything throws.
			retval = Image.createFromInternal(cppImage).copyAsBitmap()
					.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// An incomplete write leaves a corrupted file, so remove it.
			if (false == retval)
				file.delete();
		}
		return retval;
	}
}
