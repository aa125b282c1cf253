/*
 * Shows a list of starting forms filtered by a type string, and keeps that type across recreation
 * by saving it in onSaveInstanceState. onCreate reads the type from the saved state if there is
 * one, otherwise from the arguments, and fixes the title and the back label from it. onViewCreated
 * then passes the type to the list layout and writes both labels to the toolbar. The background
 * container's aspect ratio is set once the view exists and again on each configuration change:
 * screen width over height on tablets, 1 otherwise.
 */
package com.evrinex.Sculpt.startform;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.evrinex.Sculpt.R;
import com.evrinex.gallery.DrilldownFragment;
import com.evrinex.gallery.fragments.ViewUtils;
import com.evrinex.gallery.ui.ProportionLayout;
import com.evrinex.utility.ConfigHelper;

public class StartFormSelectionFragment extends DrilldownFragment {
    /**
     * Used only when neither arguments nor saved state exist; a bundle that lacks the key makes
     * getString return null, and labelForType treats null like an unknown type.
     */
    private String type = "skeleton"; // the type to filter on
    private ProportionLayout backgroundLayout = null;
    private StartFormLayout itemList = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.startform_selection;
    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);
        ViewUtils.setClickListener(rootView, R.id.home, new View.OnClickListener(){
            @Override
            public void onClick(View v){
                StartFormSelectionFragment.this.goBack();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateProportion(ConfigHelper.isTablet(getActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle localState = getArguments();
        // Saved state takes precedence over the arguments, so a recreated fragment keeps the type
        // it stored in onSaveInstanceState.
        if (savedInstanceState != null){
            localState = savedInstanceState;
        }
        if (localState != null) {
            type = localState.getString("123d.sculpt.type");
        }
        title = getString(R.string.label_pick_to_start);
        backTitle = labelForType(type);
    }

    /**
     * Picks the back-button label for a type; null and unrecognised types get the same label as
     * "skeleton".
     */
    private String labelForType(String t) {
        if ("sculpt".equals(t)) {
            return getString(R.string.label_ready_paint_back);
        } else if ("pose".equals(t)) {
            return getString(R.string.label_ready_to_pose_back);
        } else if ("skeleton".equals(t)) {
            return getString(R.string.label_build_from_scratch_back);
        } else {
            return getString(R.string.label_build_from_scratch_back);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("123d.sculpt.type", type);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        itemList = (StartFormLayout) view.findViewById(R.id.item_list);
        itemList.setType(type);

        //hide "create new" button
        if(view.findViewById(R.id.create_new) != null){
            view.findViewById(R.id.create_new).setVisibility(View.INVISIBLE);
        }
        setToolbarHomeText(backTitle);
        setToolbarTitle(title);
        backgroundLayout = (ProportionLayout)view.findViewById(R.id.background_image_container);
        // onConfigurationChanged passes the same tablet flag, so a turn only updates the ratio.
        updateProportion(ConfigHelper.isTablet(getActivity()));
    }

    /**
     * Relies on backgroundLayout, which onViewCreated assigns. Example: a 1280x800 tablet gives
     * 1280*1.0f/800 = 1.6; the 1.0f factor keeps the division in floating point.
     */
    private void updateProportion(boolean isTablet) {
        if(isTablet) {
            backgroundLayout.setProportion(ConfigHelper.getScreenWidth(getActivity())*1.0f/
                    ConfigHelper.getScreenHeight(getActivity()));
        }else {
            backgroundLayout.setProportion(1.0f);
        }
    }
}
