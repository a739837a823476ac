/*
 * Drives the account screens under Robolectric against a stub server. Each test signs in by
 * writing a server-issued token and a user record into shared preferences, opens a screen, taps
 * views and checks preferences, the server's orders or what the screen shows. Server work runs off
 * the main thread, so the tests wait with Servers.waitFor and idle the main looper to let posted
 * callbacks run. The bills test changes the shared page size and restores it in finally, so other
 * tests see the default.
 */
package com.soldera.fanyi;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.soldera.fanyi.helper.Constants;
import com.soldera.fanyi.helper.SharedPreferencesManager;
import com.soldera.fanyi.ui.activity.PhoneNumUpdateActivity;
import com.soldera.fanyi.ui.activity.SettingActivity;
import com.soldera.fanyi.ui.activity.VipCenterActivity;
import com.soldera.fanyi.ui.activity.ZhangDanActivity;
import com.soldera.fanyi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Each call registers a new user on the stub server and stores its token with a minimal user
     * record, replacing any earlier session.
     */
    private static String login() throws Exception {
        String token = Servers.up().addUser("13900000006");
        SharedPreferencesManager.putString(Constants.TOKEN, token);
        SharedPreferencesManager.putString(Constants.USER_INFO, "{\"username\":\"u\"}");
        return token;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The latest tip dialog (a loading dialog may have opened after it). */
    private static Dialog tip() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(R.id.tv_tip_message) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no tip shown");
    }

    /**
     * Idling after the click lets the dismiss, and any work the listener posted to the main
     * thread, finish before the next assertion.
     */
    private static void tapDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsClearSessionOnlyWhenConfirmed() throws Exception {
        // Each of the two rows must keep the session after cancel, then wipe the token and user
        // info and finish the screen after confirm. A fresh login in every round restores the
        // token the previous round erased.
        for (int row : new int[] {R.id.ClearUser, R.id.mTuiChuDengLu}) {
            String token = login();
            SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
            screen.findViewById(row).performClick();
            tapDialog(R.id.tv_message_cancel);
            assertEquals(token, SharedPreferencesManager.getString(Constants.TOKEN));
            assertFalse(screen.isFinishing());
            screen.findViewById(row).performClick();
            tapDialog(R.id.tv_message_confirm);
            assertEquals("", SharedPreferencesManager.getString(Constants.TOKEN));
            assertEquals("", SharedPreferencesManager.getString(Constants.USER_INFO));
            assertTrue(screen.isFinishing());
        }
        SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
        screen.findViewById(R.id.mUpdatePhoneNum).performClick();
        // The phone row only starts the update screen, which the recorded next intent confirms by
        // its class name.
        assertEquals(PhoneNumUpdateActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** What the WeChat app sends after a payment: the answer plus the extras handleIntent checks (its own checksum). */
    private static void payAnswer(int errCode) {
        // The response is flattened into extras the way the SDK packs it, and the only check made
        // here is that the entry screen finishes after handling it.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 1, "com.tencent.mm"));
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void vipCentreListsPackagesSignsOrderAndHandlesPayAnswer() throws Exception {
        StubServers server = Servers.up();
        String token = login();
        VipCenterActivity screen = Robolectric.setupActivity(VipCenterActivity.class);
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // The stub serves three packages; the first is checked by default, and its price and
        // remark are copied into the summary views.
        Servers.waitFor(() -> list.getAdapter().getItemCount() == 3);
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        String[] prices = {"¥15.00", "¥40.00", "¥128.00"};
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(prices[i], text(row.findViewById(R.id.mTvVipPrice)));
            assertEquals(i == 0, row.findViewById(R.id.mTvVipCheck).getVisibility() == View.VISIBLE);
        }
        assertEquals(prices[0], text(screen.findViewById(R.id.mTvMoney)));
        assertEquals("30天会员", text(screen.findViewById(R.id.mTvRemark)));
        // Row 1 selects the second package, and the name on the order created later confirms this
        // choice.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        int before = server.orders().size();
        // With a token the server rejects, buying must end in an alert dialog carrying the
        // server's message and must leave the order count unchanged.
        SharedPreferencesManager.putString(Constants.TOKEN, "stale");
        screen.findViewById(R.id.mGouMaiBox).performClick();
        Servers.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("请先登录", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        assertEquals(before, server.orders().size());
        SharedPreferencesManager.putString(Constants.TOKEN, token);
        screen.findViewById(R.id.mGouMaiBox).performClick();
        // The wait ends only once exactly one new order exists and the loading dialog has closed.
        Servers.waitFor(() -> server.orders().size() == before + 1 && !ShadowDialog.getLatestDialog().isShowing());
        List<StubServers.Order> orders = server.orders();
        StubServers.Order order = orders.get(orders.size() - 1);
        assertEquals("季卡", order.name);
        // A new order starts unpaid with status 0; the test marks it paid on the server before
        // sending the success answer.
        assertEquals(0, order.status);

        server.markPaid(order.order_no);
        payAnswer(0);
        Dialog tip = tip();
        assertEquals(screen.getString(R.string.wancheng), text(tip.findViewById(R.id.tv_tip_message)));
        // After a success answer the stored user gains a VIP time, so the wait holds until it
        // appears, and the screen must then show that same value.
        Servers.waitFor(() -> SharedPreferencesManager.getUserBean().getVip_time() != null);
        assertEquals(SharedPreferencesManager.getUserBean().getVip_time(), text(screen.findViewById(R.id.mTvVipTime)));

        // A non-zero code, here -2, must put the failure text in the newest tip.
        payAnswer(-2);
        assertEquals(screen.getString(R.string.zhixingshibai),
                text(tip().findViewById(R.id.tv_tip_message)));
    }

    @Test
    public void billsPageUpAppendsAndPullDownReplaces() throws Exception {
        String token = login();
        for (int pkg = 1; pkg <= 3; pkg++) {
            Servers.up().addOrder(token, pkg);
        }
        // With three orders and a page size of 2, the first page shows 2 rows, loading more
        // appends the third, and refreshing returns the list to 2.
        StubServers.pageSize = 2;
        try {
            ZhangDanActivity screen = Robolectric.setupActivity(ZhangDanActivity.class);
            RecyclerView list = screen.findViewById(R.id.mRecyclerView);
            SmartRefreshLayout refresh = screen.findViewById(R.id.mRefreshLayout);
            Servers.waitFor(() -> list.getAdapter().getItemCount() == 2);
            refresh.autoLoadMore();
            ShadowLooper.idleMainLooper(1000, MILLISECONDS);
            Servers.waitFor(() -> list.getAdapter().getItemCount() == 3);
            // The long idle lets load-more finish so that the third row's holder is laid out
            // before it is read.
            ShadowLooper.idleMainLooper(3000, MILLISECONDS);
            // The appended row holds the order added for package 1, so the server lists that one
            // last.
            assertEquals("月卡", text(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mTvOrderName)));
            refresh.autoRefresh();
            ShadowLooper.idleMainLooper(1000, MILLISECONDS);
            Servers.waitFor(() -> list.getAdapter().getItemCount() == 2);
        } finally {
            StubServers.pageSize = 10;
        }
    }
}
