// Part of the stand-in for Android-skin-support (j.a.f): what the skin manager's inflaters have in
// common; the activity's view factory (androidx.appcompat.app.n) asks them for each layout tag.
package j.a.f;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface ViewInflater {

    /**
     * A skinnable view for the layout tag name, or null when this inflater has none for it.
     */
    View createView(Context context, String name, AttributeSet attrs);
}
