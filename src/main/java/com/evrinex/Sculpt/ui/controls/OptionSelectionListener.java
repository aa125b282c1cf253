package com.evrinex.Sculpt.ui.controls;

/**
 * Called on each tap and each setSelectedChild, even when the option is unchanged.
 */
public interface OptionSelectionListener {
    /**
     * @param optionMenuId the id of the option menu
     * @param option the index of the option chosen
     */
    void onOptionSelected(int optionMenuId, int option);
}
