/*
 * Shows a list of SimpleModel rows, each with a check mark, and returns the checked ones on
 * submit. Callers configure it through the setters before it is shown: items and the initial
 * selection are copied into its own lists, and isSingle limits the choice to one row. updateList
 * builds one row per item. Tapping a row toggles its mark and edits selectedItems. DialogBase
 * calls setOnClicks after the view exists to wire submit and cancel.
 */
package ir.oblenix.gardeshgaryar.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.model.SimpleModel;
import ir.oblenix.gardeshgaryar.utility.UIHelper;

import java.util.ArrayList;

public class DialogSelectItems extends DialogBase {

    private UI ui;
    private OnResultListener onResultListener;
    private String title = "";
    private String searchHint = "";
    private boolean searchEnabled = false;
    private boolean isSingle = false;
    ArrayList<SimpleModel> items = new ArrayList<>();
    /**
     * Items are matched by getId, not by object identity, both when drawing the initial checks and
     * when removing.
     */
    ArrayList<SimpleModel> selectedItems = new ArrayList<>();

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSearchHint(String searchHint) {
        this.searchHint = searchHint;
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the dialog; the
     * models themselves are shared.
     */
    public void setSelectedItems(ArrayList<SimpleModel> selectedItems) {
        this.selectedItems.clear();
        this.selectedItems.addAll(selectedItems);
    }

    public void setItems(ArrayList<SimpleModel> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void searchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_select_items, container, false);

        ui = new UI(view);

        init();

        return view;
    }

    private void init() {
        ui.txtTitle.setText(title);

        updateList(items);

    }

    /**
     * Clears the container first, so calling it again rebuilds rather than appends. The parameter
     * hides the field of the same name.
     */
    private void updateList(ArrayList<SimpleModel> items) {
        ui.layoutItemContainer.removeAllViews();
        for (final SimpleModel item : items) {
            final View v = G.inflater.inflate(R.layout.layout_item_filter, ui.layoutItemContainer, false);
            final CustomTextView txtTitle = (CustomTextView) v.findViewById(R.id.txtTitle);
            final ImageView imgCheck = (ImageView) v.findViewById(R.id.imgCheck);
            // Alternates row colours by position: index 0 transparent, 1 lighter, 2 transparent.
            // indexOf returns the first match, so a repeated item takes its first row's colour.
            if (items.indexOf(item) % 2 == 0)
                txtTitle.setBackgroundColor(G.resources.getColor(R.color.colorTransparent));
            else
                txtTitle.setBackgroundColor(G.resources.getColor(R.color.colorPrimaryLighter10));

            txtTitle.setText(item.getTitle());
            txtTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check icon's visibility is the toggle state; only VISIBLE and INVISIBLE
                    // are set in this class.
                    if (imgCheck.getVisibility() == View.VISIBLE) {
                        imgCheck.setVisibility(View.INVISIBLE);
                        int index = -1;
                        // Keeps the last index whose id matches; with duplicates only that one
                        // entry is removed.
                        for (SimpleModel si : selectedItems) {
                            if (si.getId() == item.getId())
                                index = selectedItems.indexOf(si);
                        }
                        if (index != -1)
                            selectedItems.remove(index);
                    } else if (imgCheck.getVisibility() == View.INVISIBLE) {
                        // Single mode unchecks every row and empties the selection before checking
                        // the tapped one, so at most one item stays selected.
                        if (isSingle) {
                            for (int i = 0; i < ui.layoutItemContainer.getChildCount(); i++) {
                                ImageView iv = (ImageView) ui.layoutItemContainer.getChildAt(i).findViewById(R.id.imgCheck);
                                iv.setVisibility(View.INVISIBLE);
                            }
                            selectedItems.clear();
                        }
                        imgCheck.setVisibility(View.VISIBLE);
                        selectedItems.add(item);
                    }

                }
            });

            // Initial state: unchecked unless some preselected model has the same id.
            imgCheck.setVisibility(View.INVISIBLE);
            for (SimpleModel si : selectedItems) {
                if (item.getId() == si.getId()) {
                    imgCheck.setVisibility(View.VISIBLE);
                    break;
                }
            }

            ui.layoutItemContainer.addView(v);

        }
    }


    @Override
    public void setOnClicks() {
        // Runs after onCreateView via DialogBase.onViewCreated, so ui is already set. Submit hands
        // over the live selectedItems list itself, not a copy.
        ui.txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onResultListener != null)
                    onResultListener.onResult(selectedItems);
                dismiss();
            }
        });
        ui.txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports nothing to the listener.
                dismiss();
            }
        });
    }

    public class UI extends UIHelper {
        public LinearLayout layoutItemContainer;

        public CustomTextView txtTitle;
        public CustomTextView txtSubmit;
        public CustomTextView txtCancel;

        public UI(View view) {
            super(view);
        }
    }

    public interface OnResultListener {
        void onResult(ArrayList<SimpleModel> selectedItems);
    }
}
