/*
 * Stand-in for the card library (not served): a card's header, shown in its layout, which a(View)
 * fills.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
    public final int layout;
    /** The title. */
    public String A;

    public i(Context context, int layout) {
        this.layout = layout;
    }

    /** Fills the header's inflated layout. */
    public void a(View view) {
    }
}
