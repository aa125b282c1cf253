/*
 * Lets the user pick a small, medium or large print size for an uploaded model and shows the
 * dimensions and price for that choice. The model map must be set through setModelData before the
 * view is created. After view creation, a queued task reads the model id, sends three asynchronous
 * price requests (one per scale) and shows the dimensions for the selected option. Each price
 * callback stores its string and redraws the price for whichever option is selected, so answers
 * can arrive in any order. Choosing an option updates dimensions and price together, and next
 * opens a cart link built from the id, the chosen scale and the unit.
 */
package com.evrinex.Sculpt.ui.print.sculpteo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinex.Sculpt.R;
import com.evrinex.Sculpt.ui.controls.OptionMenuLayout;
import com.evrinex.Sculpt.ui.controls.OptionSelectionListener;
import com.evrinex.Sculpt.ui.print.BasePrintFragment;
import com.evrinex.ak.Block1V;
import com.evrinex.ak.Reflection;
import com.evrinex.gallery.BaseGalleryFragment;
import com.evrinex.gallery.GalleryContext;
import com.evrinex.utility.DeviceUtils;

import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;

@SuppressLint("DefaultLocale")
public class SculpteoSizeFragment extends BasePrintFragment implements OptionSelectionListener {
    /**
     * Result map from the upload. Keys read here: id, unit, displayUnit, the three scales, and the
     * size vectors in millimetres and inches.
     */
    TreeMap<?,?> modelData = null;
    private String modelId = null;
    /**
     * Each price stays null until its callback arrives; showPrice leaves the text empty while the
     * selected slot is null.
     */
    String smallPrice = null;
    String mediumPrice = null;
    String largePrice = null;

    View view;

    @Override
    protected int getLayoutResId() {
        return R.layout.sculpture_3d_print_size_choosing;
    }

    @Override
    public void onOptionSelected(int optionMenuId, int option) {
        updateDimensions(option);
        showPrice(option);
    }

    // get the appropriate scale based on the user selected option
    private Double getScale(int selectedFormat) {
        Double result;
        switch (selectedFormat) {
            case 0:
                result = (Double) modelData.get("smallScale");
                break;
            case 1:
                result = (Double) modelData.get("mediumScale");
                break;
            case 2:
                result = (Double) modelData.get("largeScale");
                break;
            default:
                result = (Double) modelData.get("smallScale");
                break;
        }

        return result;
    }

    /**
     * Only indices 0 to 2 redraw the text; any other index leaves the dimensions already shown.
     */
    private void updateDimensions(int selectedFormat) {
        switch (selectedFormat) {
            case 0:
                showDimensions(0);
                break;
            case 1:
                showDimensions(1);
                break;
            case 2:
                showDimensions(2);
                break;
        }
    }

    public void setModelData(TreeMap<?,?> modelData) {
        this.modelData = modelData;
    }

    @SuppressLint("DefaultLocale")
    private void showDimensions(int selectedFormat) {
        // Returns without change until setModelData has supplied a map.
        if (modelData == null) return;
        Vector<?> sizeMM = null;
        Vector<?> sizeIN = null;
        switch (selectedFormat) {
            case 0:
                sizeMM = (Vector<?>) modelData.get("smallSizeMM");
                sizeIN = (Vector<?>) modelData.get("smallSizeIN");
                break;
            case 1:
                sizeMM = (Vector<?>) modelData.get("mediumSizeMM");
                sizeIN = (Vector<?>) modelData.get("mediumSizeIN");
                break;
            case 2:
                sizeMM = (Vector<?>) modelData.get("largeSizeMM");
                sizeIN = (Vector<?>) modelData.get("largeSizeIN");
                break;
            default:
                sizeMM = (Vector<?>) modelData.get("smallSizeMM");
                sizeIN = (Vector<?>) modelData.get("smallSizeIN");
        }

        if (modelData != null) {
            // Each size vector holds depth, width and height in that order, as Doubles.
            double depthMM = (Double) sizeMM.get(0);
            double widthMM = (Double) sizeMM.get(1);
            double heightMM = (Double) sizeMM.get(2);

            double depthIN = (Double) sizeIN.get(0);
            double widthIN = (Double) sizeIN.get(1);
            double heightIN = (Double) sizeIN.get(2);

            String unit = (String)this.modelData.get("displayUnit");

            TextView tv = (TextView) this.view.findViewById(R.id.size_mm);
            // Example: millimetre values 120.0, 80.5 and 60.25 with unit "mm" show as
            // "120.0x80.5x60.3 mm". Inches use two decimals. Both strings are formatted in the
            // device's default locale.
            tv.setText(String.format("%1.1fx%1.1fx%1.1f %s", depthMM, widthMM, heightMM, unit));

            tv = (TextView) this.view.findViewById(R.id.size_inches);
            tv.setText(String.format("%1.2fx%1.2fx%1.2f %s", depthIN, widthIN, heightIN, getActivity().getString(R.string.unit_inche)));
        }
    }

    @Override
    protected BaseGalleryFragment createNextFragment() {
        // This is the last screen of the flow; its own goNext never calls this method.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        ((OptionMenuLayout) view.findViewById(R.id.format_menu)).setSelectionListener(this);
        // Queued after view creation: it first starts the price requests, then shows the
        // dimensions for the option selected when the task runs.
        taskQueue.post(new Runnable() {
            @Override
            public void run() {
                loadModelId();
                refreshDimensions();
            }
        });
    }

    final void refreshDimensions() {
        OptionMenuLayout format = (OptionMenuLayout) view.findViewById(R.id.format_menu);
        updateDimensions(format.getSelectedChild());
    }

    final void loadModelId() {
        if (modelData != null) {
            modelId = (String)modelData.get("id");
            requestPrices();
        }
    }

    private void requestPrices() {
        // A missing or empty id skips every request, so all three prices stay blank.
        if (modelId != null && modelId.length() > 0) {
            // The three requests are independent. Each callback calls refreshPrice, which shows
            // only the slot for the currently selected option, so a late answer for another size
            // changes nothing visible.
            Reflection.callFunction("ak.Sculpteo.sculpteoGetPrice", modelId,(Double) modelData.get("smallScale"), new Block1V(){

                @Override
                public void run(Object object) {
                    smallPrice = object.toString();
                    refreshPrice();
                }

            });

            Reflection.callFunction("ak.Sculpteo.sculpteoGetPrice", modelId, (Double)modelData.get("mediumScale"), new Block1V(){

                @Override
                public void run(Object object) {
                    mediumPrice = object.toString();
                    refreshPrice();
                }
            });

            Reflection.callFunction("ak.Sculpteo.sculpteoGetPrice", modelId, (Double)modelData.get("largeScale"), new Block1V(){

                @Override
                public void run(Object object) {
                    largePrice = object.toString();
                    refreshPrice();
                }
            });
        }
    }

    private void showPrice(int selectedOption) {
        TextView priceView  = (TextView) view.findViewById(R.id.price);
        // Cleared first, so an option whose price has not arrived shows nothing instead of the
        // previous option's price.
        priceView.setText("");
        if (selectedOption == 0 && smallPrice != null) {
            priceView.setText(smallPrice);
        } else if (selectedOption == 1 && mediumPrice != null) {
            priceView.setText(mediumPrice);
        } else if (selectedOption == 2 && largePrice != null) {
            priceView.setText(largePrice);
        }
    }

    final void refreshPrice() {
        OptionMenuLayout format = (OptionMenuLayout) view.findViewById(R.id.format_menu);
        showPrice(format.getSelectedChild());
    }

    @Override
    protected void goNext() {
        // Does nothing unless the model map holds an id that is a String.
        GalleryContext.runInAppContext(new Runnable() {
            public void run() {
                if (modelData != null && modelData.get("id") != null){
                    if (modelData.get("id") instanceof String) {
                        String modelId = (String)modelData.get("id");
                        OptionMenuLayout menu = (OptionMenuLayout) view.findViewById(R.id.format_menu);
                        StringBuilder sb = new StringBuilder();
                        // Example: id "abc", a medium scale of 0.5 and unit "mm" give a query
                        // ending "uuid=abc:1:0.50000000:mm:white_plastic". Locale.US keeps a dot
                        // as the decimal separator in the scale.
                        sb.append("http://www.sculpteo.com/en/shop/cart/add_design/")
                                .append(String.format("?currency=USD&uuid=%s", modelId)).append(":1")
                                .append(String.format(Locale.US, ":%1.8f", getScale(menu.getSelectedChild())))
                                .append(String.format(":%s", (String)modelData.get("unit")))
                                .append(":white_plastic");

                        DeviceUtils.openUrl(getActivity(), sb.toString());
                    }
                }
            }
        });
    }
}
