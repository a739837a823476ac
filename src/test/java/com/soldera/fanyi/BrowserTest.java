/*
 * Checks the site-list screen and its hand-off to the web screen under Robolectric. The first test
 * taps the first grid cell and reads the Intent the list screen started. It then builds the web
 * screen from that same Intent, so the URL extra has to reach the WebView. The second test reads
 * the swap button and the left label right after one click.
 */
package com.soldera.fanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldera.fanyi.ui.activity.LiuLanQiActivity;
import com.soldera.fanyi.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Test
    public void aTappedSiteOpensInTheWebScreenWithJavaScript() {
        LiuLanQiActivity sites = Robolectric.setupActivity(LiuLanQiActivity.class);
        RecyclerView grid = sites.findViewById(R.id.mRecyclerView);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(5, grid.getAdapter().getItemCount());
        // Robolectric does no layout pass by itself, so the grid is measured and laid out by hand;
        // without it findViewHolderForAdapterPosition returns null and the click below throws.
        grid.measure(1000, 1000);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(sites).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.baidu.com", intent.getStringExtra("url"));

        // The captured Intent is passed on unchanged, which is the only way the "url" extra gets
        // to the web screen here.
        WebView web = Robolectric.buildActivity(WebActivity.class, intent).setup().get().findViewById(R.id.webView);
        assertEquals("https://www.baidu.com", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void theSwapButtonStartsTurnedAndSmall() {
        LiuLanQiActivity sites = Robolectric.setupActivity(LiuLanQiActivity.class);
        View swap = sites.findViewById(R.id.mQieHuan);
        View left = sites.findViewById(R.id.mTvLeftYuYan);
        swap.performClick();
        // Both values are read right after the click without running the main looper, so they show
        // the state the click sets at once.
        assertEquals(-200, swap.getRotation(), 0.01);
        assertEquals(0.1, left.getScaleX(), 0.01);
    }
}
