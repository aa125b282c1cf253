/*
 * Base for the print-flow screens: it wires the next button to goNext and the cancel button to
 * goBack, can load a document into the renderer when created, and hides the workspace on resume.
 * Subclasses supply the following screen through createNextFragment, and goNext pushes it using
 * the transition and back-stack hooks. When a document has been loaded, a "newDocumentOpens" flag
 * is written into the arguments, and goBack reads that flag to call newDocumentSkipConfirm before
 * going back.
 */
package com.evrinex.Sculpt.ui.print;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrinex.Sculpt.R;
import com.evrinex.Sculpt.fragments.LoadableFragment;
import com.evrinex.Sculpt.util.WorkspaceController;
import com.evrinex.ak.DynamicDispatch;
import com.evrinex.gallery.BaseGalleryFragment;
import com.evrinex.gallery.GalleryActivity;
import com.evrinex.gallery.fragments.ViewUtils;
import com.evrinex.utility.ConfigHelper;

public abstract class BasePrintFragment extends LoadableFragment {
    /**
     * Becomes true only inside the delayed load task; subclasses pass it on to the screens they
     * push.
     */
    protected boolean newDocumentOpen = false;
    private View rootView;

    @Override
    protected void refreshView() {
        super.refreshView();
        ConfigHelper.lockPortraitOnNarrowScreen(getActivity());
    }

    protected abstract BaseGalleryFragment createNextFragment();

    @Override
    public boolean goBack() {
        boolean result;
        // Both branches end in super.goBack. Only a flow that loaded a document, or a caller that
        // set the flag itself, first dispatches newDocumentSkipConfirm.
        if (getArguments() != null && getArguments().getBoolean("newDocumentOpens", false)) {
            // create new model
            DynamicDispatch.callFunction("newDocumentSkipConfirm");
            result = super.goBack();
        } else {
            result = super.goBack();
        }

        return result;
    }

    /**
     * load the document into the renderer if necessary
     */
    protected void openModelIfNeeded() {
        Bundle args = getArguments();
        // Runs only when the caller asked for a document; with an empty path nothing is shown or
        // posted.
        if (args != null && args.getBoolean("needsDocument", false)) {
            final String path = args.getString("modelPath");
            if (!TextUtils.isEmpty(path)) {
                getGalleryActivity().getModalOverlay().show(getString(R.string.label_loading), 0);
                // The load runs 550 ms later on the task queue. The flag is also stored in the
                // arguments bundle so goBack, which reads only the arguments, can see it.
                taskQueue.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadDocument(1, path);
                        newDocumentOpen = true;
                        if(getArguments() != null) {
                            getArguments().putBoolean("newDocumentOpens", newDocumentOpen);
                        }
                    }
                }, 550);
            }
        }
    }

    protected void goNext() {
        pushFragment(createNextFragment(), getTransition(), shouldAddToBackStack());
    }

    /**
     * Default hooks used by goNext: transition 2 and no back-stack entry; subclasses override
     * either to change how the next screen is pushed.
     */
    protected int getTransition() {
        return 2;
    }

    protected boolean shouldAddToBackStack() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // we may or may not have the file loaded in the renderer so load it if necessary
        if (this.getActivity() != null) {
            openModelIfNeeded();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on onViewCreated having stored rootView. The anonymous listeners hold the
        // fragment, so they are cleared before the reference is dropped.
        if (rootView.findViewById(R.id.next) != null) {
            rootView.findViewById(R.id.next).setOnClickListener(null);
        }

        if (rootView.findViewById(R.id.cancel) != null) {
            rootView.findViewById(R.id.cancel).setOnClickListener(null);
        }

        rootView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        WorkspaceController.hideWorkspace();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view takes the gallery's content frame id.
        view.setId(GalleryActivity.getContentFrameId());
        rootView = view;
        // The next button is optional in subclass layouts, so its listener is attached only when
        // the view is found.
        if (view.findViewById(R.id.next) != null) {
            view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goNext();
                }
            });
        }

        ViewUtils.setClickListener(view, R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }
}
