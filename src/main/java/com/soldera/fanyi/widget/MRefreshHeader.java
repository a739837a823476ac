package com.soldera.fanyi.widget;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/** Pull-to-refresh header; the MaterialHeader creator in AppApplication.initLibraries replaces it. */
public class MRefreshHeader extends SimpleComponent implements RefreshHeader {

    public MRefreshHeader(Context context) {
        super(context, null, 0);
    }
}
