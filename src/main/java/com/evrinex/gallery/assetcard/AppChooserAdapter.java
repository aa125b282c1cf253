/*
 * Fills a list of resolved apps, each row showing the app's label and icon loaded through the
 * PackageManager given at construction.
 */
package com.evrinex.gallery.assetcard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.LayoutIds;

import java.util.List;

class AppChooserAdapter extends ArrayAdapter<ResolveInfo> {
	
	private PackageManager packageManager = null;
	private LayoutInflater inflater = null;

	AppChooserAdapter(PackageManager pm, List<ResolveInfo> apps, Context context) {
				super(context, LayoutIds.asset_actions_app_cell, apps);
				inflater = LayoutInflater.from(context);
				packageManager = pm;
	}
	
	private View inflateItemView(ViewGroup parent) {
		View view = inflater.inflate(LayoutIds.asset_actions_app_cell, parent, false);
		return view;
	}
	
	private void bindItemView(int position, View convertView) {
		((TextView)convertView.findViewById(GalleryResourceIds.asset_actions_app_cell_text)).setText(getItem(position).loadLabel(packageManager));
		ImageView icon = (ImageView)convertView.findViewById(GalleryResourceIds.asset_actions_app_cell_icon);
		icon.setAdjustViewBounds(true);
		icon.setImageDrawable(getItem(position).loadIcon(packageManager));

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row=convertView;
		// A recycled row is reused; only a null convertView inflates a new one, with attachToRoot
		// false because the list adds the row itself.
		if (row==null) {
			row=inflateItemView(parent);
		}
		// Binding runs for every row, new or reused, so a recycled row never keeps another app's
		// label or icon.
		bindItemView(position, row);
		return(row);
	}
}
