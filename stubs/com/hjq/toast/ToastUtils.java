// Stand-in for hjq ToastUtils (not served by any registry): shows an Android Toast, in the custom layout and at the gravity last set.
package com.hjq.toast;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
    private static Application application;
    private static int layoutId;
    private static Integer gravity;
    private static int xOffset;
    private static int yOffset;

    public static void init(Application app) {
        application = app;
    }

    /** The toast's layout; its text goes into the TextView with id @android:id/message, else the first TextView. */
    public static void setView(int id) {
        layoutId = id;
    }

    public static void setGravity(int g, int x, int y) {
        gravity = g;
        xOffset = x;
        yOffset = y;
    }

    /** Must run on the main thread, like Toast itself. Nothing is shown before init. */
    public static void show(CharSequence text) {
        // Shows on the calling thread, unlike hjq ToastUtils, which hands the toast over to the
        // main thread itself.
        if (application == null) {
            return;
        }
        Toast toast;
        TextView textView = null;
        if (layoutId != 0) {
            View view = LayoutInflater.from(application).inflate(layoutId, null);
            textView = view.findViewById(android.R.id.message);
            if (textView == null) {
                textView = firstTextView(view);
            }
            toast = new Toast(application);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
        }
        if (textView != null) {
            textView.setText(text);
        }
        if (gravity != null) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }

    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
