/*
 * First print screen: it collects a model name, asks the user to accept the print
 * acknowledgements, then exports the current mesh to an OBJ file and uploads it. Agreeing in the
 * dialog calls exportModel. The export callback passes the file path to uploadModel, upload
 * progress drives the progress bar, and a successful result map is handed to a new
 * SculpteoSizeFragment. uploadInProgress stops a second upload from starting and tells goBack
 * whether to call the cancel function registered under "sculpteoUploadCancel".
 */
package com.evrinex.Sculpt.ui.print.sculpteo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinex.Sculpt.R;
import com.evrinex.Sculpt.util.ExportPathBlock;
import com.evrinex.Sculpt.util.WorkspaceController;
import com.evrinex.Sculpt.ui.print.BasePrintFragment;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.ak.Registry;
import com.evrinex.gallery.BaseGalleryFragment;
import com.evrinex.gallery.GalleryContext;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class SculpteoUploadFragment
    extends BasePrintFragment
{    
    View contentView;
    ProgressBar progressBar;
    /**
     * Set when an upload starts. Cleared when progress reaches the total, when the result is an
     * error or not a map, or when goBack cancels.
     */
    boolean uploadInProgress = false;
    
    @Override
    protected int getLayoutResId() {
        return R.layout.sculpture_3d_print_naming;
    }
    
    @Override
    protected BaseGalleryFragment createNextFragment() {
        return new SculpteoSizeFragment();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        progressBar = (ProgressBar)contentView.findViewById(R.id.progressbar);
    }
    
    @Override
    public boolean goBack()
    {
        // The cancel function is called under the same key passed as "cancelKey" when the upload
        // started. (Registry.getValue reads a function as null, so it cannot tell whether one is
        // held; calling a key that holds none does nothing.)
        if(uploadInProgress) {
            GalleryContext.runInAppContext(new Runnable()
            {
                public void run()
                {
                    Registry.callFunction("sculpteoUploadCancel");
                }
            });
            
            // Cleared as soon as the cancel call is posted, without waiting for it to run.
            uploadInProgress = false;
        }
        
        return super.goBack();
    	
    }
    
    /** ask the user to accept the print acknowledgements */
    @Override
    protected void goNext() {
        showAcknowledgements();
    }
    
    /** upload the active model to sculpteo */
    private void uploadModel(String path) {
        // Hides the name input and the next button and doubles the cancel button's width, leaving
        // cancel as the only action during the upload.
        contentView.findViewById(R.id.input).setVisibility(View.GONE);
        contentView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.next).setVisibility(View.GONE);
        contentView.findViewById(R.id.cancel).getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.button_width) * 2;
        String name = ((TextView)contentView.findViewById(R.id.input_name)).getText().toString();

         // A second call while an upload runs only repeats the view changes above and starts
         // nothing.
         if (!uploadInProgress) {
            uploadInProgress = true;
            // Sandbox mode is switched off before every upload.
            Reflection.callFunction("ak.Sculpteo.sculpteoSetSandbox", false);
            TreeMap<String, Object> params = new TreeMap<String, Object>();
            params.put("filepath", path);
            params.put("modelname", name);
            // Same key that goBack calls to cancel this upload.
            params.put("cancelKey", "sculpteoUploadCancel");
            Reflection.callFunction("ak.Sculpteo.sculpteoUploadModel", params, new Block2V(){
                @Override
                public void run(Object progressValue, Object totalValue) {
                    // Example: progress 250 of total 1000 sets the bar to max 1000 and position
                    // 250. When progress equals the total, the flag clears and the text switches
                    // to the processing label while the result is awaited.
                    final double total = (Double) totalValue;
                    final double progress = (Double) progressValue;
                    progressBar.post(new Runnable(){

                        @Override
                        public void run() {
                            progressBar.setMax((int)total);
                            progressBar.setProgress((int)progress);
                            
                            if (progress == total) {
                                uploadInProgress = false;
                                TextView uploadText = (TextView)contentView.findViewById(R.id.uploading_text);
                                uploadText.setText(R.string.label_processing_sculpteo);
                            }
                        }
                    });
                }
            }, new Block2V(){
                @Override
                public void run(Object data, Object error) {
                    // Only an error-free Map result opens the size screen; any other result clears
                    // the flag and leaves the progress view showing.
                    if (error == null && data instanceof Map) {
                        TreeMap modelData = (TreeMap)data;
                        showSizeChooser(modelData);
                    } else {
                        uploadInProgress = false;
                    }
                }
            });
         }
    }

    /**
     * Returns if the fragment is no longer attached. The size screen receives the newDocumentOpens
     * flag so its inherited goBack can start a new document, and it is pushed without a back-stack
     * entry.
     */
    private void showSizeChooser(TreeMap<?, ?> data) {
        if (getActivity() == null)
            return;

        SculpteoSizeFragment size = new SculpteoSizeFragment();
        Bundle args = new Bundle();
        args.putBoolean("newDocumentOpens", newDocumentOpen);
        size.setArguments(args);
        size.setModelData(data);
        pushFragment(size, 2, false);
    }

    private void showAcknowledgements() {
        TextView ack = new TextView(getActivity());
        ack.setText(Html.fromHtml(getString(R.string.label_3d_print_acknowledgements_message)));
        ack.setMovementMethod(LinkMovementMethod.getInstance());
        // The dimension is applied in raw pixels, so no further density scaling happens.
        ack.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dialog_button_font));
        ack.setTextColor(Color.WHITE);

        int padding = getResources().getDimensionPixelSize(R.dimen.padding);
        ack.setPadding(3 * padding, 2 * padding, 3 * padding, 2 * padding);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.label_3d_print_acknowledgements)
                .setView(ack)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel goes through the activity's back handling rather than calling
                        // goBack directly.
                        getActivity().onBackPressed();
                    }
                })
                .setPositiveButton(R.string.label_agree, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exportModel();
                    }
                })
                .setCancelable(true)
                .setIcon(R.drawable.icon);

        builder.create().show();
    }

    /** export the current mesh and upload the exported file */
    final void exportModel() {
        String name = ((TextView)contentView.findViewById(R.id.input_name)).getText().toString();
        // getPath supplies the exported file's path; if that file does not exist, a toast is shown
        // and nothing is uploaded.
        ExportPathBlock block = new ExportPathBlock() {
            public void run() {
                File sculptFile = new File(getPath());
                if (sculptFile.exists()) {
                    uploadModel(sculptFile.getPath());
                } else {
                    Toast.makeText(getActivity(), R.string.error_failed_export_mesh, Toast.LENGTH_LONG).show();
                }
            }
        };

        // The typed model name is also used as the export name.
        WorkspaceController.exportMeshToOBJ(getActivity(), name, block);
    }

    @Override
    protected boolean shouldAddToBackStack() {
        return false;
    }
}
