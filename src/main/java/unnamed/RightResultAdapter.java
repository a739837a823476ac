package unnamed;

import android.content.Context;

/**
 * Result list of the right speaker: the same rows as {@link LeftResultAdapter}, seen from side 2,
 * so beans spoken on the right show their source first and the others their translation first.
 */
public class RightResultAdapter extends LeftResultAdapter {

    public RightResultAdapter(Context context) {
        super(context, 2);
    }
}
