/*
 * Entrance screen with three buttons, each of which pushes a form selection screen for one form
 * type. After the view is created, it sets the container's proportion by orientation, 1.33 in
 * portrait and 1.1 in landscape. It repeats this on configuration changes and posts a relayout.
 */
package com.evrinex.Sculpt.startform;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.evrinex.Sculpt.R;
import com.evrinex.gallery.BaseGalleryFragment;
import com.evrinex.gallery.ui.ProportionLayout;

/**
 * Entrance screen for choosing the start form type.
 */
public class StartFormFragment extends BaseGalleryFragment {
	/**
	 * Assigned in onViewCreated, which must run before updateProportion uses it.
	 */
	ProportionLayout proportionLayout;
		
	@Override
	protected int getLayoutResId() {
		return R.layout.startform_entrance_content_frame;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
	}
	
	private void updateProportion(boolean portrait) {
		if (portrait) {
			proportionLayout.setProportion(1.33f);	
		} else {
			proportionLayout.setProportion(1.1f);
		}
		
		if (getView() != null) {
			// The relayout is posted to taskQueue and the view is checked again when the task
			// runs, because the view may be gone by then.
			taskQueue.post(new Runnable() {
				@Override
				public void run() {
					if (getView() != null) {
						getView().requestLayout();
					}
				}
			});
		}
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	
		proportionLayout = (ProportionLayout) view.findViewById(R.id.container);
		updateProportion(Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation);
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Any view other than the three buttons falls back to the skeleton type.
				String type = "skeleton";
				if (v.getId() == R.id.skeleton) {
					type = "skeleton";
				} else if (v.getId() == R.id.paint) {
					// The paint button maps to the sculpt type.
					type = "sculpt";
				} else if (v.getId() == R.id.pose) {
					type = "pose";
				}
				StartFormSelectionFragment fragment = new StartFormSelectionFragment();
				Bundle args = new Bundle();
				args.putString("123d.sculpt.type", type);
				// The entrance's back title is handed on to the workspace that a form opens.
				args.putString("com.123d.back", getArguments().getString("com.123d.back"));
				fragment.setArguments(args);
				pushFragment(fragment, 2);		
			}
		};
		
		view.findViewById(R.id.skeleton).setOnClickListener(clickListener);
		view.findViewById(R.id.paint).setOnClickListener(clickListener);
		view.findViewById(R.id.pose).setOnClickListener(clickListener);
	}
	
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateProportion(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
	}
}
