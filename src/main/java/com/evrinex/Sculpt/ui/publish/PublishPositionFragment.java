/*
 * Step before the detail screen. It saves the current texture view as a PNG in shared storage. It
 * then hands that path, with a copy of its own arguments, to a new PublishDetailFragment.
 */
package com.evrinex.Sculpt.ui.publish;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.evrinex.Sculpt.R;
import com.evrinex.Sculpt.ui.print.BasePrintFragment;
import com.evrinex.gallery.BaseGalleryFragment;
import com.evrinex.gallery.image.ImageLoader;
import com.evrinex.gallery.image.StorageUtility;

public class PublishPositionFragment extends BasePrintFragment {
  private String imagePath;

  @Override
  protected int getLayoutResId() {
    return R.layout.sculpture_publish_position;
  }

  @Override
  protected BaseGalleryFragment createNextFragment() {
    PublishDetailFragment fragment = new PublishDetailFragment();
    // Copying the arguments carries forward any field text the detail screen's back button stored
    // here.
    Bundle bundle = new Bundle(getArguments());
    bundle.putBoolean("needsDocument", false);
    bundle.putString("com.sculpture.image", imagePath);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void goNext() {
    // createNextFragment reads imagePath, so the snapshot is written before super.goNext(). The
    // fixed file name means each visit overwrites the previous image.
    imagePath = StorageUtility.getDirectory("").getPath() + "/shared_image.png";
    Bitmap bitmap = getGalleryHost().getTextureView().getBitmap();
    ImageLoader.saveThumbnail(getActivity(), bitmap, imagePath);
    super.goNext();
  }

  @Override
  protected int getTransition() {
    return 0;
  }
}
