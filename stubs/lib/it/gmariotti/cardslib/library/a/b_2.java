/*
 * Stand-in for the card library (not served), under the short names that the app calls: a card,
 * which CardViewNative shows.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.ViewGroup;

public class b_2 {
    /** The context that the card was made with. */
    protected Context v;

    public b_2(Context context) {
        v = context;
    }

    /** Adds the card's views to the view that shows it; a plain card has none. */
    public void show(ViewGroup parent) {
    }
}
