// Stand-in for QuadFlask colorpicker (com.flask.colorpicker, not served): only the builder members
// this code calls. The dialog shows `density` hue swatches plus a hex field (showColorEdit); the
// positive button reports the colour picked or typed.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ColorPickerDialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int color = Color.WHITE;
    private int density = 8;
    private boolean showEdit;
    private EditText edit;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        color = initialColor;
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        showEdit = show;
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = Math.max(2, density);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(int textId, ColorPickerClickListener listener) {
        builder.setPositiveButton(textId, (d, which) -> {
            int picked = currentColor();
            if (listener != null) listener.onClick(d, picked, new Integer[]{picked});
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public AlertDialog build() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout swatches = new LinearLayout(context);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        // Unlike the library's colour wheel, the only colours offered are `density` hues at
        // saturation 0.8 and value 0.9, evenly spaced: a density of 8 gives hues of 0, 45, 90 …
        // 315 degrees.
        for (int i = 0; i < density; i++) {
            int swatch = Color.HSVToColor(new float[]{360f * i / density, 0.8f, 0.9f});
            View v = new View(context);
            v.setBackgroundColor(swatch);
            v.setOnClickListener(x -> setColor(swatch));
            swatches.addView(v, new LinearLayout.LayoutParams(0, size, 1f));
        }
        root.addView(swatches);
        edit = new EditText(context);
        edit.setVisibility(showEdit ? View.VISIBLE : View.GONE);
        root.addView(edit);
        setColor(color);
        builder.setView(root);
        return builder.create();
    }

    private void setColor(int c) {
        color = c;
        if (edit != null) edit.setText(String.format("#%08X", c));
    }

    private int currentColor() {
        try {
            return showEdit && edit != null ? Color.parseColor(edit.getText().toString().trim()) : color;
        } catch (IllegalArgumentException e) {
            return color;
        }
    }
}
