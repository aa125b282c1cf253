/*
 * Shows a dialog with no window title, one text field and a confirm button, and reports to a
 * listener set from outside. A click on the button passes the typed text to the listener and then
 * dismisses. A cancel reports the cancel. Each dismissal then reports the close through onDismiss.
 * The listener is held only in a field and is not put into saved state.
 */
package com.evrinex.utility.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinex.resourceids.LayoutIds;
import com.evrinex.resourceids.ViewIds;

/**
 * A dialog that asks for one text. Its arguments "titleText" and "buttonText" name the title and
 * the confirm button.
 */
public class PostDialogFragment extends DialogFragment {
	/**
	 * May be null; every callback checks for it, so the dialog also works with none set.
	 */
	private PostDialogListener listener;

	public void setListener(PostDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title shows in the layout's own title view, not the window's title bar.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.edit_dialog_layout, container, false);
		// Final so that the click listener can read the typed text later.
		final EditText text = (EditText) view.findViewById(ViewIds.edit_dialog_text);
		Button done = (Button) view.findViewById(ViewIds.edit_dialog_button_done);
		Bundle args = getArguments();
		// When the arguments or a key are missing, the layout's own texts stay in place.
		if (args != null && args.getString("titleText") != null)
			((TextView) view.findViewById(ViewIds.edit_dialog_title)).setText(args.getString("titleText"));
		if (args != null && args.getString("buttonText") != null)
			done.setText(args.getString("buttonText"));
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onPostComment(text.getText().toString());
				// Dismisses even with no listener; a set listener then hears onPostDialogClosed
				// from onDismiss.
				dismiss();
			}
		});
		return view;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null)
			listener.onPostCancelled();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null)
			listener.onPostDialogClosed();
	}
}
