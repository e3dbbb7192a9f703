/* Stand-in for the Android-PickerView library (com.bigkoo 3.x, not on Maven Central): a bottom dialog with one to three
 * linked NumberPicker columns; "确定" reports the chosen indexes to the listener, "取消" closes it. */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int textColorCenter = 0xFF2A2A2A;
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        // The NumberPicker draws its own spacing and divider; these two only keep the chain.
        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private final Dialog dialog;
    private final NumberPicker[] columns = new NumberPicker[3];
    private List<?> items1 = Collections.emptyList();
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;

    private OptionsPickerView(Builder builder) {
        Context context = builder.context;
        listener = builder.listener;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF5F5F5);
        final TextView cancel = button(context, "取消", "cancel", density);
        final TextView submit = button(context, "确定", "submit", density);
        View space = new View(context);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            final int col = i;
            NumberPicker picker = new NumberPicker(context) {
                @Override
                public void setValue(int value) {
                    super.setValue(value);
                    if (columns[2] != null) {
                        changed(col);
                    }
                }
            };
            picker.setTag("options" + (i + 1));
            picker.setWrapSelectorWheel(false);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // In this stub the centre text colour and content text size reach the picker only on
            // API 29 and later, because NumberPicker's setTextColor and setTextSize were added in
            // API 29; on older devices both builder values are dropped. The library draws its own
            // wheel, so it applies them on every API level.
            if (Build.VERSION.SDK_INT >= 29) {
                picker.setTextColor(builder.textColorCenter);
                picker.setTextSize(builder.contentTextSize * context.getResources().getDisplayMetrics().scaledDensity);
            }
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    changed(col);
                }
            });
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            columns[i] = picker;
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int o1 = columns[0].getValue();
                int o2 = items2 == null ? 0 : columns[1].getValue();
                int o3 = items3 == null ? 0 : columns[2].getValue();
                dismiss();
                if (listener != null && !items1.isEmpty()) {
                    listener.onOptionsSelect(o1, o2, o3, v);
                }
            }
        });
    }

    private static TextView button(Context context, String text, String tag, float density) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTag(tag);
        b.setTextSize(16);
        b.setTextColor(0xFF057DFF);
        int pad = (int) (14 * density);
        b.setPadding(pad, pad, pad, pad);
        b.setClickable(true);
        return b;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items == null ? Collections.emptyList() : options1Items;
        items2 = options2Items;
        items3 = options2Items == null ? null : options3Items;
        columns[1].setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        columns[2].setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        fill(0, items1);
    }

    // A column changed: refill the next one (which cascades through its own setValue).
    private void changed(int col) {
        int a = columns[0].getValue();
        if (col == 0 && items2 != null) {
            fill(1, a < items2.size() ? items2.get(a) : null);
        } else if (col == 1 && items3 != null) {
            List<? extends List<?>> sub = a < items3.size() ? items3.get(a) : null;
            int b = columns[1].getValue();
            fill(2, sub != null && b < sub.size() ? sub.get(b) : null);
        }
    }

    private void fill(int col, List<?> items) {
        NumberPicker picker = columns[col];
        String[] names = new String[items == null || items.isEmpty() ? 1 : items.size()];
        names[0] = "";
        for (int i = 0; items != null && i < items.size(); i++) {
            names[i] = text(items.get(i));
        }
        int keep = Math.min(picker.getValue(), names.length - 1);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(keep);
    }

    // getPickerViewText() where the item has it, else toString().
    private static String text(Object item) {
        if (item == null) {
            return "";
        }
        // The stub calls getPickerViewText through reflection on any item class that has that
        // method. The library calls it only on items that implement its IPickerViewData interface
        // and uses toString for all other items.
        try {
            Method m = item.getClass().getMethod("getPickerViewText");
            m.setAccessible(true);
            return String.valueOf(m.invoke(item));
        } catch (Exception e) {
            return item.toString();
        }
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
