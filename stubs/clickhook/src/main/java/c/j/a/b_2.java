// Stand-in for an unidentified view-click hook library (obfuscated c.j.a.b_2): the click listener
// the hook puts on a view; it tells the hook's listener of the click, then runs the view's own.
package c.j.a;

import android.view.View;

public class b_2 implements View.OnClickListener {

    /**
     * Hears every click on a hooked view.
     */
    public interface a_2 {
        void a(View view);
    }

    private final View.OnClickListener original;
    private volatile a_2 listener;

    b_2(View.OnClickListener original, a_2 listener) {
        this.original = original;
        this.listener = listener;
    }

    View.OnClickListener getOriginal() {
        return original;
    }

    void setListener(a_2 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        a_2 current = listener;
        if (current != null) {
            current.a(view);
        }
        original.onClick(view);
    }
}
