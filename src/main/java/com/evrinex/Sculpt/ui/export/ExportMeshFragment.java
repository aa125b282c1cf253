/*
 * Exports the current sculpture as an OBJ mesh under the name typed into the input field. When the
 * export callback runs, it emails the resulting file as an attachment, but only if that file
 * exists on disk. goNext, the base class's forward action, starts the export, and
 * WorkspaceFragment is the screen built as the next one.
 */
package com.evrinex.Sculpt.ui.export;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinex.Sculpt.R;
import com.evrinex.Sculpt.fragments.WorkspaceFragment;
import com.evrinex.Sculpt.util.ExportPathBlock;
import com.evrinex.Sculpt.util.WorkspaceController;
import com.evrinex.Sculpt.ui.print.BasePrintFragment;
import com.evrinex.gallery.BaseGalleryFragment;
import com.evrinex.utility.Utils;

import java.io.File;

public class ExportMeshFragment extends BasePrintFragment {
  private TextView nameInput;

  private void exportMesh() {
    // The name is read once, when the export starts.
    String name = nameInput.getText().toString();
    ExportPathBlock block = new ExportPathBlock() {
      @Override
      public void run() {
        File file = new File(getPath());
        // getPath() supplies the path when the block runs; if no file is there, nothing is sent
        // and nothing is reported.
        if (file.exists()) {
          // The same string resource fills all three text arguments of the email.
          Utils.sendEmailWithAttachment(getActivity(),
              getResources().getString(R.string.export_mesh_by_email),
              getResources().getString(R.string.export_mesh_by_email),
              getResources().getString(R.string.export_mesh_by_email), Uri.fromFile(file));
        }
      }
    };
    WorkspaceController.exportMeshToOBJ(getActivity(), name, block);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.sculpture_export_mesh;
  }

  @Override
  protected BaseGalleryFragment createNextFragment() {
    BaseGalleryFragment fragment = new WorkspaceFragment();
    return fragment;
  }

  @Override
  protected void goNext() {
    exportMesh();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    nameInput = (TextView) view.findViewById(R.id.input_name);
  }
}
