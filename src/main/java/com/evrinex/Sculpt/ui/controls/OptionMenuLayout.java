/*
 * Marks one child of this layout as selected through View.setSelected and reports each selection
 * to an OptionSelectionListener, with this layout's id and the child's index. Every direct child
 * present when inflation finishes gets this layout as its click listener, so a tap goes through
 * onClick to setSelectedChild.
 */
package com.evrinex.Sculpt.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of options, its children, of which one is selected. A tap on a child selects it and tells
 * the listener.
 */
public class OptionMenuLayout extends LinearLayout implements View.OnClickListener {
    private OptionSelectionListener listener;
    private int selectedChild = 0;

    public OptionMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        // Applies the starting index to the inflated children; the listener hears of it only if it
        // was set before inflation finished.
        setSelectedChild(selectedChild);
    }

    public void setSelectionListener(OptionSelectionListener listener) {
        this.listener = listener;
    }

    public int getSelectedChild() {
        return selectedChild;
    }

    /**
     * There is no range check: an index outside the children leaves every child unselected.
     */
    public void setSelectedChild(int index) {
        selectedChild = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        // The listener is called even when the index is unchanged, so tapping the selected child
        // again reports it again.
        if (listener != null) {
            listener.onOptionSelected(getId(), index);
        }
    }

    @Override
    public void onClick(View child) {
        setSelectedChild(indexOfChild(child));
    }
}
