/*
 * Shows one row per barcode format, each with a label, a divider and a check box, and reports
 * check changes to a FormatCheckListener. The formats and checkedStates lists are read side by
 * side by position: onBindViewHolder casts the holder and calls bind, which reads both lists
 * through the static accessors, fills the row and installs its listeners. A tap on the row toggles
 * the box, which fires the box's own listener, so both paths end in one onFormatChecked call. The
 * adapter does not write to checkedStates when a box changes; it only reports the change.
 */
package com.norbelia.scanner.barcode.feature.tabs.settings.formats;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;

import java.util.List;

import unnamed.BarcodeFormatUtils;
import unnamed.Ids;
import unnamed.Layout2;
import unnamed.ListUtils;

public final class BarcodeFormatAdapter extends RecyclerView.Adapter {

    private final BarcodeFormatAdapter.FormatCheckListener listener;
    private final List<BarcodeFormat> formats;
    /**
     * Read at the same position as formats, so it needs at least as many entries; a shorter list
     * makes bind throw IndexOutOfBoundsException, and a null entry fails when unboxed for
     * setChecked.
     */
    private final List<Boolean> checkedStates;

    public BarcodeFormatAdapter(BarcodeFormatAdapter.FormatCheckListener listener, List<BarcodeFormat> formats, List<Boolean> checkedStates) {
        super();
        this.formats = formats;
        this.checkedStates = checkedStates;
        this.listener = listener;
    }

    public static final List getCheckedStates(BarcodeFormatAdapter adapter) {
        return adapter.checkedStates;
    }

    public static final List getFormats(BarcodeFormatAdapter adapter) {
        return adapter.formats;
    }

    public static final BarcodeFormatAdapter.FormatCheckListener getListener(BarcodeFormatAdapter adapter) {
        return adapter.listener;
    }

    public void bindHolder(BarcodeFormatAdapter.FormatViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public BarcodeFormatAdapter.FormatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(Layout2.itemBarcodeFormat, parent, false);
        return new BarcodeFormatAdapter.FormatViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.formats.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FormatViewHolder instances.
        this.bindHolder((BarcodeFormatAdapter.FormatViewHolder) holder, position);
    }

    public interface FormatCheckListener {
        void onFormatChecked(BarcodeFormat format, boolean checked);
    }

    public final class FormatViewHolder extends RecyclerView.ViewHolder {

        public FormatViewHolder(View itemView) {
            super(itemView);
        }

        // Tapping anywhere on the row toggles its check box.
        public static void toggleCheckBox(BarcodeFormatAdapter.FormatViewHolder holder, View clicked) {
            // toggle() flips the box and fires the checked-change listener set in bind, so the
            // listener hears about row taps too.
            View checkBox = holder.itemView.findViewById(Ids.checkBox);
            ((CheckBox) checkBox).toggle();
        }

        public static void notifyFormatChecked(BarcodeFormatAdapter adapter, BarcodeFormat format, CompoundButton button, boolean isChecked) {
            BarcodeFormatAdapter.FormatCheckListener checkListener = BarcodeFormatAdapter.getListener(adapter);
            checkListener.onFormatChecked(format, isChecked);
        }

        public final void bind(int position) {
            // The format is captured here and closed over by the check-box listener, so a recycled
            // holder reports the format it now shows, not the one it showed before.
            BarcodeFormat format = (BarcodeFormat) BarcodeFormatAdapter.getFormats(BarcodeFormatAdapter.this).get(position);
            View view = this.itemView.findViewById(Ids.label);
            ((TextView) view).setText(this.itemView.getContext().getResources().getString(BarcodeFormatUtils.getLabelRes(format)));
            view = this.itemView.findViewById(Ids.divider);
            boolean isLastItem = position == ListUtils.getLastIndex(BarcodeFormatAdapter.getFormats(BarcodeFormatAdapter.this));
            // INVISIBLE, so the last row's divider keeps its space and row heights stay equal.
            view.setVisibility(isLastItem ? View.INVISIBLE : View.VISIBLE);
            // The old listener is cleared before the stored state is restored; otherwise
            // setChecked on a recycled row would fire it and report the previous row's format with
            // this row's value.
            view = this.itemView.findViewById(Ids.checkBox);
            ((CheckBox) view).setOnCheckedChangeListener(null);
            ((CheckBox) view).setChecked((Boolean) BarcodeFormatAdapter.getCheckedStates(BarcodeFormatAdapter.this).get(position));
            view = this.itemView.findViewById(Ids.checkBox);
            ((CheckBox) view).setOnCheckedChangeListener((button, isChecked) -> notifyFormatChecked(BarcodeFormatAdapter.this, format, button, isChecked));
            this.itemView.setOnClickListener(clicked -> toggleCheckBox(this, clicked));
        }

    }
}
