/*
 * Collects the name, description and tags for a marketplace sculpture. It then either publishes
 * through a PublishTask or, in edit mode, updates an existing asset's metadata by asset id. The
 * three fields and the snapshot image path travel in a Bundle under com.sculpture.* keys;
 * saveFields writes them, onViewCreated reads them back from saved state or arguments, and
 * PublishTask reads the same keys. The publishing flag blocks a second submit until
 * onPublishResult arrives or the task throws. A successful publish moves on to SimpleShareFragment
 * with the asset URL.
 */
package com.evrinex.Sculpt.ui.publish;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinex.Sculpt.MainActivity;
import com.evrinex.Sculpt.R;
import com.evrinex.Sculpt.ui.print.BasePrintFragment;
import com.evrinex.Sculpt.util.TextViewUtil;
import com.evrinex.ak.Block1V;
import com.evrinex.ak.Reflection;
import com.evrinex.gallery.BaseGalleryFragment;
import com.evrinex.gallery.image.ImageLoader;
import com.evrinex.utility.ConfigHelper;

import java.io.File;
import java.io.IOException;
import java.util.TreeMap;

/**
 * Publish to Marketplace: the model's name, description and tags, or an asset's in edit mode.
 */
public class PublishDetailFragment extends BasePrintFragment implements PublishListener {
  private TextView nameInput;
  private TextView descriptionInput;
  private TextView tagsInput;
  private String imagePath;

  /**
   * True from the moment a PublishTask is scheduled until its result arrives or publish throws;
   * while it is set, goNext only shows a warning.
   */
  boolean publishing;
  private int assetId;
  private boolean editMode = false;

  @Override
  protected int getLayoutResId() {
    return R.layout.sculpture_publish_detail;
  }

  /**
   * The key names, including the spelling of discription, must match what PublishTask, goNext and
   * onViewCreated read. Renaming one side alone loses that field.
   */
  private void saveFields(Bundle out) {
    out.putString("com.sculpture.name", nameInput.getText().toString());
    out.putString("com.sculpture.discription", descriptionInput.getText().toString());
    out.putString("com.sculpture.tag", tagsInput.getText().toString());
    out.putString("com.sculpture.image", imagePath);
  }

  /**
   * PublishTask calls this from its completion callback. The activity is told first, then the flag
   * is cleared. Only on success is the share step pushed, with the asset URL under com.123d.arg,
   * which SimpleShareFragment reads as its share link.
   */
  @Override
  public void onPublishResult(boolean success, String assetId, String assetUrl) {
    getMainActivity().onUploadResult(success, assetId, assetUrl);
    publishing = false;
    if (success) {
      SimpleShareFragment step3 = new SimpleShareFragment();
      Bundle bundle = new Bundle();
      bundle.putString("com.123d.arg", assetUrl);
      step3.setArguments(bundle);
      pushFragment(step3, 2, false);
    }
  }

  private MainActivity getMainActivity() {
    return (MainActivity) getActivity();
  }

  @Override
  protected void attachToHost() {
    super.attachToHost();
  }

  @Override
  protected BaseGalleryFragment createNextFragment() {
    return null;
  }

  @Override
  protected void goNext() {
    if (publishing) {
      Toast.makeText(getActivity(), R.string.warning_publishing, Toast.LENGTH_LONG).show();
    } else if (TextViewUtil.blinkIfEmpty(nameInput) &&
               TextViewUtil.blinkIfEmpty(descriptionInput) &&
               TextViewUtil.blinkIfEmpty(tagsInput)
        ) {

      // Reached only when all three blinkIfEmpty calls return true. The && stops at the first
      // false, so fields after it are not checked.
      Bundle bundle = new Bundle();
      saveFields(bundle);
      // Edit mode sends only title, description and tags to creatureUpdate under the stored
      // assetId; the image path in the bundle is not used.
      if (editMode) {
        TreeMap<Object, Object> arg = new TreeMap<>();
        arg.put("title", bundle.getString("com.sculpture.name"));
        arg.put("description", bundle.getString("com.sculpture.discription"));
        arg.put("tags", bundle.getString("com.sculpture.tag"));
        Reflection.callFunction("ak.Marketplace.creatureUpdate", assetId, arg, new Block1V() {
          @SuppressLint("ShowToast")
          @Override
          public void run(Object error) {
            // On error the screen stays with a toast so the user can retry; on success it toasts
            // and goes back.
            if (error != null) {
              Toast.makeText(getActivity(), R.string.failed_to_save_meta, Toast.LENGTH_LONG).show();
            }
            else {
              Toast.makeText(getActivity(), R.string.label_succeed, Toast.LENGTH_LONG).show();
              goBack();
            }
          }
        });
      } else {
        final PublishTask publishTask = new PublishTask(getMainActivity(), bundle);
        publishTask.setListener(this);
        // The overlay's title and message are set here, before the task shows the overlay. publish
        // itself runs 100 ms later on taskQueue.
        getMainActivity().getModalOverlay().setTitle(getString(R.string.label_publishing));
        getMainActivity().getModalOverlay().setMessage(getString(R.string.label_prepare_publish));
        publishing = true;
        taskQueue.postDelayed(new Runnable() {
          @Override
          public void run() {
            try {
              publishTask.publish();
            }
            catch(Exception e) {
              // Any exception from publish clears the flag so a new submit is accepted; nothing
              // else reports it.
              publishing = false;
            }
          }
        }, 100);
      }
    }
  }

  @Override
  protected int getTransition() {
    return 0;
  }

  @Override
  public void onCreate(Bundle bundle){
    super.onCreate(bundle);
    final Bundle args = getArguments();
    // Saved state takes precedence over the fragment arguments. With neither, editMode stays false
    // and assetId stays 0.
    if (bundle == null) bundle = args;
    if(bundle != null) {
      editMode = bundle.getBoolean("com.sculpture.edit", false);
      assetId = bundle.getInt("assetId");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    saveFields(outState);
    outState.putBoolean("com.sculpture.edit", editMode);
    outState.putInt("assetId", assetId);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    nameInput = (TextView) view.findViewById(R.id.input_name);
    descriptionInput = (TextView) view.findViewById(R.id.input_description);
    tagsInput = (TextView) view.findViewById(R.id.input_tags);

    // Done on the tags field only hides the keyboard and consumes the action. Other actions return
    // false and fall through.
    tagsInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
          ConfigHelper.hideKeyboard(getActivity());
          handled = true;
        }
        return handled;
      }
    });

    Bundle bundle = getArguments();
    // Text comes from saved state if there is any, otherwise from arguments. This is how the
    // fields arrive prefilled when PublishPositionFragment builds this screen again.
    if (savedInstanceState == null) savedInstanceState = bundle;
    if (savedInstanceState != null){
      nameInput.setText(savedInstanceState.getString("com.sculpture.name"));
      descriptionInput.setText(savedInstanceState.getString("com.sculpture.discription"));
      tagsInput.setText(savedInstanceState.getString("com.sculpture.tag"));
      imagePath = savedInstanceState.getString("com.sculpture.image");
    }

    // Edit mode has no image step: the step indicator, back button and preview are hidden, and the
    // title and button get update labels.
    if (editMode) {
      ((TextView)view.findViewById(R.id.publish_title)).setText(R.string.label_update_meta);
      ((TextView)view.findViewById(R.id.next)).setText(R.string.label_upload_sculpteo);
      view.findViewById(R.id.publish_step2).setVisibility(View.INVISIBLE);
      view.findViewById(R.id.back).setVisibility(View.GONE);
      view.findViewById(R.id.image).setVisibility(View.GONE);
    } else {
      // Back puts the current text into the new PublishPositionFragment's arguments. That fragment
      // copies its arguments into the next detail screen, so the text survives the round trip.
      view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Bundle bundle = new Bundle();
          saveFields(bundle);
          PublishPositionFragment step1 = new PublishPositionFragment();
          step1.setArguments(bundle);
          pushFragment(step1, 0, false);
        }
      });

      ImageView imageView = (ImageView) view.findViewById(R.id.image);

      try {
        // imagePath is the snapshot PublishPositionFragment saved. A failed load only prints the
        // stack trace, leaving the view without an image.
        Bitmap bitmap = ImageLoader.loadBitmap(getActivity(), Uri.fromFile(new File(imagePath)), -1, -1);
        imageView.setImageBitmap(bitmap);
      } catch (IOException e) {
        e.printStackTrace();
      }
      // The GL view is detached only in publish mode, after the static snapshot is in place.
      detachGlView();
    }
  }
}
