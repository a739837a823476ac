package unnamed;

import android.content.Context;

/** Face-to-face results of the right side (langtype 2). */
public class RightResultAdapter extends LeftResultAdapter {

    public RightResultAdapter(Context context) {
        super(context, 2);
    }
}
