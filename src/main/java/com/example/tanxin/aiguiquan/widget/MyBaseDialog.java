/*
 * Builds a white, rounded confirm dialog entirely in code. The Builder collects an optional title,
 * content, highlighted message, input hint and two button specs. create() turns each non-null
 * piece into a view, stacked in a fixed order in a vertical LinearLayout above a row of buttons. A
 * tap on a button goes to its DialogInterface listener with the dialog and BUTTON_NEGATIVE or
 * BUTTON_POSITIVE. Only a button without a listener dismisses the dialog by itself. The input
 * field exists only after create(), so getEdText is useful only from then on.
 */
package com.example.tanxin.aiguiquan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's confirm dialog: title, content, optional message and input, and two buttons
 * (negative on the left, positive on the right). Buttons call their listener with the dialog;
 * the listener decides whether to dismiss it.
 */
public class MyBaseDialog extends Dialog {

    public MyBaseDialog(Context context) {
        super(context);
    }

    /**
     * The setters only store values and return this for chaining. Nothing is built until create(),
     * so a setter called afterwards does not change a dialog that was already made.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private String message;
        private String edHint;
        /**
         * Holds the EditText made by the most recent create() call. It stays null before create()
         * runs and whenever no hint was set.
         */
        private EditText edText;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /** A second, highlighted line under the content (e.g. the item's name). */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Adds an input field with this hint; read it with getEdText(). */
        public Builder setEdtext(String hint) {
            this.edHint = hint;
            return this;
        }

        /**
         * Returns null until create() has run with a hint set. A positive-button listener can read
         * the typed text from here.
         */
        public EditText getEdText() {
            return edText;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog with new views, so one builder can create several dialogs.
         * edText then refers only to the input of the latest one.
         */
        public MyBaseDialog create() {
            final MyBaseDialog dialog = new MyBaseDialog(context);
            // This must come before setContentView, because Dialog rejects window features
            // requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            root.setBackground(bg);
            // The bottom padding is only 8dp because the button row below adds its own 16dp of top
            // padding above 44dp buttons.
            root.setPadding(dp(20), dp(20), dp(20), dp(8));

            // A null field skips its view entirely, while an empty string still adds an empty
            // line.
            if (title != null) {
                TextView tvTitle = text(title, 18, Color.parseColor("#333333"));
                tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                root.addView(tvTitle);
            }
            if (content != null) {
                TextView tvContent = text(content, 15, Color.parseColor("#666666"));
                tvContent.setPadding(0, dp(12), 0, 0);
                root.addView(tvContent);
            }
            if (message != null) {
                TextView tvMessage = text(message, 15, Color.parseColor("#ff596e"));
                tvMessage.setPadding(0, dp(6), 0, 0);
                root.addView(tvMessage);
            }
            // A single-line input at full width, with 8dp of space above it; it is created only
            // when a hint was given.
            if (edHint != null) {
                edText = new EditText(context);
                edText.setHint(edHint);
                edText.setSingleLine(true);
                edText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = dp(8);
                root.addView(edText, lp);
            }

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setPadding(0, dp(16), 0, 0);
            // Each button gets zero width and weight 1, so two buttons split the row evenly and a
            // single one fills it. With no buttons set, the row is empty but still takes up its
            // 16dp of top padding.
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE),
                        new LinearLayout.LayoutParams(0, dp(44), 1));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE),
                        new LinearLayout.LayoutParams(0, dp(44), 1));
            }
            root.addView(buttons);

            // Fixed 280dp width, e.g. 560 px at density 2.0. The transparent window background set
            // below lets the root's rounded white drawable show, instead of the window's own
            // background.
            dialog.setContentView(root, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        /**
         * Makes a centred, coloured TextView that acts as a button, passing the dialog and the
         * which code to the listener.
         */
        private TextView button(final Dialog dialog, String text, final DialogInterface.OnClickListener listener,
                                final int which) {
            TextView tv = text(text, 16, Color.parseColor("#ff596e"));
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set, dismissing is its job; a listener that never calls
                    // dismiss leaves the dialog open after the tap.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return tv;
        }

        private TextView text(String s, int sp, int color) {
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv.setTextColor(color);
            return tv;
        }

        /**
         * Converts dp to pixels by display density and truncates the result; e.g. 44dp at density
         * 1.5 gives 66 px, and 8dp at 1.5 gives 12.
         */
        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
