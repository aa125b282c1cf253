/*
 * Start form picker. setType loads the forms of one type from the registry, sizes the items from
 * the screen, and builds a carousel of thumbnails above a title label. The carousel calls back
 * here to keep the label on the centred or selected form's title. On a tap, the selected form
 * opens in a modal dialog, with sign-in asked for first when the form is locked and the user has
 * neither a session nor unlocked content. Locked thumbnails are drawn at half opacity while signed
 * out; a local broadcast receiver, registered only while attached, updates them on sign-in or
 * sign-out.
 */
package com.evrinex.Sculpt.startform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinex.Sculpt.R;
import com.evrinex.ak.Context.Mode;
import com.evrinex.ak.Reflection;
import com.evrinex.ak.Registry;
import com.evrinex.components.analytics.AnalyticsTracker;
import com.evrinex.gallery.GalleryActivity;
import com.evrinex.gallery.GalleryContext;
import com.evrinex.gallery.SignInCallbacks;
import com.evrinex.gallery.user.MarketplacePreferences;
import com.evrinex.utility.ConfigHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Layout for the form selector on the start form screen.
 */
public class StartFormLayout extends RelativeLayout implements FormListener {

	/**
	 * Loaded by setType; its order matches the carousel's child order, which setThumbAlpha and the
	 * title callbacks rely on.
	 */
	private List<FormItem> forms;
	private String formType = "skeleton";
	private FormCarousel carousel;
	private TextView titleLabel;
	private View labelLayout;
	/**
	 * Defaults that updateSizes replaces before the carousel is built.
	 */
	private int itemWidth = 400;
	private int itemHeight = 400;
	private FrameLayout frame;
	
	public StartFormLayout(Context context) {
		super(context);
		init();
	}

	public StartFormLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private List<FormItem> loadForms(String type) {
		List<FormItem> ret = new ArrayList<FormItem>();
		
		// type must be a key of the map the registry returns; each entry under it supplies
		// filename, titleName and id strings.
		TreeMap<String, Object> map = (TreeMap<String, Object>) Registry.callFunction("ak.StartForms.getFormData");
		Vector<TreeMap<String, Object>> data = (Vector<TreeMap<String, Object>>) map.get(type);
		
		for (TreeMap<String, Object> entry : data) {
			FormItem item = new FormItem(this);
			item.filename = (String) entry.get("filename");
			item.title = (String) entry.get("titleName");	
			item.id = (String) entry.get("id");
			// locked stays false when the key is absent, and also when its value is null or not a
			// Boolean, because the cast failure is swallowed.
			if (entry.containsKey("locked")) {
				try {	
					item.locked = (Boolean) entry.get("locked");
				} catch (Exception ex) { 					
				}
			} else {
				item.locked = false;
			}
			
			ret.add(item);
		}
		
		return ret;
	}
	
	private void init() {
		setClipChildren(false);
	}
		
	private void setThumbAlpha(float alpha) {
		// Only locked thumbnails change; any exception, such as a call before the carousel exists,
		// is printed and ends the loop.
		try {
			for (int i = 0; i < forms.size(); i++) {
				FormThumbnail cell = (FormThumbnail) carousel.getChildAt(i);
				if (cell.item.locked) {
					cell.setAlpha(alpha);
				}					
			}
		} catch (Exception ex) { 			
			ex.printStackTrace();
		}
	}
	
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("com.evrinex.login.event.type");

			// update the alpha level of the locked items if the user signs in/out
			float alpha = isLoggedIn() ? 1.0f:0.5f;
			setThumbAlpha(alpha);
		}
	};
	
	final boolean isLoggedIn() {
		// The user counts as signed in when there is a marketplace session or the content has been
		// unlocked.
		return MarketplacePreferences.hasSession(this.getContext())
				|| MarketplacePreferences.isContentUnlocked(this.getContext());
	}

	private void onFormSelected(final FormItem item) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				params.put("form", item.filename);
				params.put("modal", true);
				Registry.callFunction("ak.NativeUI.loadWithDialog", params);
			}
		};
		// The form load runs inside a gallery context in ConstWithRedraw mode.
		GalleryContext.runInContext(r, Mode.ConstWithRedraw);
		
		// The analytics event is built after the load is handed off; a failure here is only
		// printed.
		try {
			JSONObject props = new JSONObject();
			props.put("Start Form Type", formType);
			props.put("Start Form Name", item.title);
			AnalyticsTracker.getInstance().trackEvent("start form selected", props);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void updateSizes(boolean portrait) {
		int width = ConfigHelper.getScreenWidth(getContext());
		int height = ConfigHelper.getScreenHeight(getContext());
		
		// For example, a 1080x1920 portrait screen gives items 540 wide and 648 tall, 60% of the
		// shorter side. The same screen in landscape, 1920 wide, gives 640 by 648.
		itemWidth = (int) (width/(portrait ? 2 : 3f));
		itemHeight = (int) (Math.min(width, height) * 0.6f);
	}

	private void buildLayout() {
		frame = new FrameLayout(getContext());	
		// The id lets the label row be placed below the frame.
		frame.setId(R.id.container);
		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		this.addView(frame, frameParams);
		
		carousel = new FormCarousel(getContext());	
		// The size must be set before addThumbnails, because addView stamps the current size onto
		// each child.
		carousel.setItemSize(itemWidth, itemHeight);
		carousel.setFormListener(this);	
		addThumbnails();	
		
		FrameLayout.LayoutParams carouselParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		carouselParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		frame.addView(carousel, carouselParams);
		
		LinearLayout textLayout = new LinearLayout(getContext());		
		textLayout.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		labelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		labelLayoutParams.addRule(RelativeLayout.BELOW, frame.getId());
		this.addView(textLayout, labelLayoutParams);
		
		titleLabel = new TextView(getContext());
		titleLabel.setId(R.id.label_name);
		titleLabel.setTextColor(Color.WHITE);
		// forms must hold at least one item for this first title.
		titleLabel.setText(forms.get(0).title);
		titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.step_font));
		titleLabel.setGravity(Gravity.CENTER);
		int padding = getResources().getDimensionPixelSize(R.dimen.padding);
		titleLabel.setPadding(padding, padding, padding, padding);
		titleLabel.setSingleLine();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = RelativeLayout.CENTER_HORIZONTAL;
		textLayout.addView(titleLabel, layoutParams);
		
		labelLayout = textLayout;
	}
	
	private void addThumbnails() {
		for (int i = 0; i < forms.size(); i++) {
			final FormThumbnail item = new FormThumbnail(this, getContext());
			
			FormItem f = forms.get(i);
			item.item = f;		
			
			// Each catalog read is wrapped in its own AppOnly context, which is destroyed right
			// after the read.
			com.evrinex.ak.Context context = new com.evrinex.ak.Context();
			context.create(Mode.AppOnly);
    		Bitmap b = (Bitmap)Reflection.callGlobalFunction("akUI::readThumbnailFromCatalog", "Forms", f.filename);
			context.destroy();
			
			item.setImageBitmap(b);
			
			// Locked forms start dimmed while signed out; the login receiver changes their alpha
			// later.
			if (f.locked && !isLoggedIn()) {	
				item.setAlpha(0.5f);
			}
			
			carousel.addView(item);
		}
	}

	@Override
	public void onItemSelected(int position) {	
		// The title follows the selected item, and onItemScrolled also updates it while the
		// carousel is dragged.
		titleLabel.setText(forms.get(position).title);
	}

	@Override
	public void onItemClicked(View item, int position) {
		if (item instanceof FormThumbnail) {
			FormThumbnail cell = (FormThumbnail) item;
			
			// A locked form opened while signed out loads only once the sign-in flow calls
			// onStart. The context must be a GalleryActivity.
			if (cell.item.locked && !isLoggedIn()) {
				final FormItem itemToUnlock = cell.item;
		      	((GalleryActivity) this.getContext()).requireSignIn(new SignInCallbacks() {

		  			@Override
		  			public void onStart() {								
		  				onFormSelected(itemToUnlock);
		  			}			
		  		});
      		} else {
      			onFormSelected(cell.item);
      		}
		}
	}

	@Override
	public void onItemScrolled(int position) {
		titleLabel.setText(forms.get(position).title);
	}

	public String getType() {
		return formType;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	
		// Only the stored sizes are refreshed here; the carousel receives new sizes in
		// onConfigurationChanged.
		updateSizes(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(loginReceiver, new IntentFilter("com.evrinex.login.event"));
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
		updateSizes(portrait);
		// carousel is null until setType has built the layout.
		if (carousel != null) {
			carousel.setItemSize(itemWidth, itemHeight);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loginReceiver);
	}
	
	public void setType(String value) {
		// Each call loads the forms and adds a new frame, carousel and label row to this layout;
		// earlier views are not removed.
		formType = value;		
		forms = loadForms(value);
		updateSizes(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		
		buildLayout();
	}
	
}
