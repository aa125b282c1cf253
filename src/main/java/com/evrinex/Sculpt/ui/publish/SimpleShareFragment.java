/*
 * Final step after a successful publish. It shows the model preview in a selectable aspect ratio
 * and hosts a ShareFragment that gets its content from this fragment through the ShareSource
 * methods. The format menu changes the preview container's proportion. getImagePath renders a
 * fresh snapshot at that proportion into a new cache file on each call. The share link comes from
 * the arguments PublishDetailFragment sets, and activity results are passed on to the embedded
 * share control.
 */
package com.evrinex.Sculpt.ui.publish;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrinex.Sculpt.R;
import com.evrinex.Sculpt.ui.print.BasePrintFragment;
import com.evrinex.Sculpt.util.WorkspaceController;
import com.evrinex.Sculpt.ui.controls.OptionMenuLayout;
import com.evrinex.Sculpt.ui.controls.OptionSelectionListener;
import com.evrinex.ak.Property;
import com.evrinex.gallery.BaseGalleryFragment;
import com.evrinex.gallery.image.ImageLoader;
import com.evrinex.gallery.share.ShareFragment;
import com.evrinex.gallery.share.ShareSource;
import com.evrinex.gallery.ui.ProportionLayout;

public class SimpleShareFragment extends BasePrintFragment implements ShareSource {

  ProportionLayout previewContainer;
  private String shareLink;

  private ShareFragment shareControl;

  @Override
  protected int getLayoutResId() {
    return R.layout.sculpture_simple_share;
  }

  @Override
  protected BaseGalleryFragment createNextFragment() {
    return null;
  }

  /**
   * There is no forward step from here, so this does nothing.
   */
  @Override
  protected void goNext() {
  }

  /**
   * The shorter side is always 1600 pixels and the longer follows the preview proportion. 4:3
   * gives 2133 by 1600, 3:4 gives 1600 by 2133, and 1:1 takes the else branch for 1600 by 1600.
   * The int cast drops the fractional pixel.
   */
  private Bitmap renderBitmap(){
    int tw, th;
    float proportion = previewContainer.getProportion();
    if (proportion > 1) {
      tw = (int)(1600 * proportion);
      th = 1600;
    } else {
      tw = 1600;
      th = (int)(1600 / proportion);
    }
    Property property = (Property) Property.getSessionProperties().get("ak.tools.SculptRender.photoroom.background");
    // A non-empty photoroom background property turns on a transparent background for the capture.
    // A missing or empty one leaves it off.
    boolean transparentBackground = (property != null && !TextUtils.isEmpty(property.stringValue()));
    return WorkspaceController.captureSnapshot(tw, th, transparentBackground);
  }

  @Override
  public String getImagePath() {
    Bitmap bitmap = renderBitmap();
    // The millisecond timestamp in the name gives each call its own file instead of overwriting
    // the last one.
    String filePath = getActivity().getExternalCacheDir().getPath() + "/share" + System.currentTimeMillis() + ".png";
    ImageLoader.saveThumbnail(getActivity(), bitmap, filePath);
    return filePath;
  }

  @Override
  public String getShareLink() {
    return shareLink;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are passed on only once onViewCreated has created the share control.
    if (shareControl != null) {
      shareControl.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Bundle args = getArguments();
    if (args != null) {
      // shareLink stays null when there are no arguments.
      shareLink = getArguments().getString("com.123d.arg");
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    previewContainer = (ProportionLayout) view.findViewById(R.id.glView_container);
    final ProportionLayout button4x3 = (ProportionLayout) view.findViewById(R.id.button_4x3);
    button4x3.setProportion(4.0f/3.0f);
    previewContainer.setProportion(4.0f/3.0f);
    final ProportionLayout button1x1 = (ProportionLayout) view.findViewById(R.id.button_1x1);
    button1x1.setProportion(1.0f);

    final ProportionLayout button3x4 = (ProportionLayout) view.findViewById(R.id.button_3x4);
    button3x4.setProportion(3.0f/4.0f);

    final OptionMenuLayout formats = (OptionMenuLayout) view.findViewById(R.id.format_menu);
    formats.setSelectionListener(new OptionSelectionListener() {

      @Override
      public void onOptionSelected(int optionMenuId, int option) {
        // Option 0 is 4:3 and option 2 is 3:4; option 1 or any other value falls through to
        // square.
        float proportion = 1.0f;
        switch (option) {
          case 0:
            proportion = 4.0f/3.0f;
            break;
          case 2:
            proportion = 3.0f/4.0f;
            break;
          default:
            break;
        }
        previewContainer.setProportion(proportion);
      }
    });
    int orientation = getResources().getConfiguration().orientation;
    // Portrait starts on option 2 (3:4); any other orientation starts on option 0 (4:3).
    int initialOption = orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 0;
    formats.setSelectedChild(initialOption);

    shareControl = new ShareFragment();
    Bundle arg = new Bundle();
    // The common_share layout and share mode 1 configure the embedded control. setSource lets it
    // call getImagePath and getShareLink on this fragment.
    arg.putInt("com.123d.layoutid", R.layout.common_share);
    arg.putInt("com.123d.sharemode", 1);
    shareControl.setArguments(arg);

    shareControl.setSource(this);
    // replace swaps out any fragment already in the holder, so the screen hosts one share control.
    getChildFragmentManager().beginTransaction().replace(R.id.share_control_holder, shareControl).commit();
  }
}
