package view;

import android.view.View;

/**
 * Takes back a view that has let go of what it held.
 */
public interface ViewReleaser {
    void releaseView(View view);
}
