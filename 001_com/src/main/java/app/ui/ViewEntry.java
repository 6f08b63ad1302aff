/*
 * Pairs a view with any tag object; both fields are public.
 */
package app.ui;

import android.view.View;

public class ViewEntry {
    public Object tag;
    public View view;

}
