package com.evrinex.Sculpt.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrinex.Sculpt.R;
import com.evrinex.Sculpt.util.WorkspaceController;
import com.evrinex.ak.Registry;

/**
 * Shows the engine's workspace with a document: the form or file named by "com.123d.file", of type
 * "com.123d.type". Once it is open, the function named by "com.123d.finish.callback" is called;
 * "com.123d.back" is the back link's text.
 */
public class WorkspaceFragment extends LoadableFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.workspace_content_frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            setToolbarHomeText(args.getString("com.123d.back"));
            // Only on first creation, so a recreated fragment neither reopens the document nor
            // repeats the callback.
            if (savedInstanceState == null) {
                loadDocument(args.getInt("com.123d.type"), args.getString("com.123d.file"));
                // The callback runs after loadDocument returns. An absent or empty name calls
                // nothing.
                String callback = args.getString("com.123d.finish.callback");
                if (!TextUtils.isEmpty(callback)) {
                    Registry.callFunction(callback);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The workspace is shown on every resume, not only after the first load.
        WorkspaceController.showWorkspace();
    }
}
