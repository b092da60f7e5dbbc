/*
 * Stand-in for the card library (not served): a card with a header and a list of rows. w() builds
 * it from a() (the header), b() (setup) and c() (the rows); each row shows in layout d(), filled
 * by a(row, view), and a tap on it reaches the row's listener.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    private i header;
    private List<c_2> rows;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    public abstract View a(c_2 row, View view);

    public abstract int d();

    public void w() {
        header = a();
        b();
        rows = c();
    }

    /** Switches the empty view, which this small version does not have. */
    public void a(boolean useEmptyView) {
    }

    @Override
    public void show(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View headerView = inflater.inflate(header.layout, parent, false);
        header.a(headerView);
        parent.addView(headerView);
        for (final c_2 row : rows) {
            View rowView = a(row, inflater.inflate(d(), parent, false));
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((a_3) row).listener.a(row);
                }
            });
            parent.addView(rowView);
        }
    }

    /** A row of the list. */
    public interface c_2 {
    }

    /** Hears a tap on a row. */
    public interface d_2 {
        void a(c_2 row);
    }

    public static class a_3 implements c_2 {
        private d_2 listener;

        public a_3(b_2 parentCard) {
        }

        /** Sets the row's tap listener. */
        public void a(d_2 listener) {
            this.listener = listener;
        }
    }
}
