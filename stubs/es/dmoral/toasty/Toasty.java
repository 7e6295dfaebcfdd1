/*
 * A small replacement for the Toasty library (es.dmoral.toasty), written from this app's calls,
 * with only the members the app uses. Each toast is a Toast carrying its text and duration,
 * shown on a rounded background tinted by its kind, with a framework icon when asked.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    private static final int NORMAL_COLOR = Color.parseColor("#353A3E");
    private static final int SUCCESS_COLOR = Color.parseColor("#388E3C");
    private static final int WARNING_COLOR = Color.parseColor("#FFA900");

    /** A short toast on a dark grey background, without an icon. */
    public static Toast normal(Context context, CharSequence message) {
        return build(context, message, Toast.LENGTH_SHORT, NORMAL_COLOR, 0);
    }

    /** A green toast with the string resource's text and a check mark when withIcon is set. */
    public static Toast success(Context context, int message, int duration, boolean withIcon) {
        // Toasty draws its own check icon tinted white; here the framework checkbox drawable is
        // used, untinted.
        return build(context, context.getString(message), duration, SUCCESS_COLOR,
                withIcon ? android.R.drawable.checkbox_on_background : 0);
    }

    /** An orange toast with an alert sign when withIcon is set. */
    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        // Likewise the framework alert drawable replaces Toasty's own warning icon and is not
        // tinted.
        return build(context, message, duration, WARNING_COLOR,
                withIcon ? android.R.drawable.ic_dialog_alert : 0);
    }

    /**
     * makeText keeps the text on the Toast itself; the tinted view built here replaces the default
     * one. icon 0 means no icon.
     */
    private static Toast build(Context context, CharSequence message, int duration, int color, int icon) {
        Toast toast = Toast.makeText(context, message, duration);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(24 * density);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackground(background);
        int padding = (int) (12 * density);
        view.setPadding(2 * padding, padding, 2 * padding, padding);
        view.setCompoundDrawablePadding(padding);
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        toast.setView(view);
        return toast;
    }
}
