/*
 * Checks the order history screen against orders placed through the API: setUp registers and logs
 * in a user and saves it to UserDao so the screen has a logged-in phone. The first test places
 * orders, opens CurrentMonthOrderACT and checks the comic and animation tabs, their totals, the
 * month filter and a row's target. The second calls OrderRecordTask directly with a Handler to
 * check paging when there are more orders than fit on one page.
 */
package com.zendatec.cucomic.act;

import static com.zendatec.cucomic.act.AccountJobTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.OrderApi;
import com.zendatec.cucomic.business.UserAccountApi;
import com.zendatec.cucomic.business.entity.OrderRecordList;
import com.zendatec.cucomic.business.task.OrderRecordTask;
import com.zendatec.cucomic.dao.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Order history: CurrentMonthOrderACT lists the user's orders from the stand-in server
 * in comic and animation tabs with their total, for all months or the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryJobTest extends ServerTest {

    private static final String PHONE = "13812345678";

    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registration needs the SMS code the server issued for this phone, so the code is
        // requested first and read back from the server before register.
        UserAccountApi api = new UserAccountApi(app);
        api.sendSmsVerifyCode(PHONE, 1);
        api.register(PHONE, "abc123", server.getSmsCode(PHONE));
        // Saving the logged-in user lets the screens opened later act for this phone.
        new UserDao(app).saveUser(api.login(PHONE, "abc123"));
    }

    @Test
    public void showsTheTabsTotalsAndMonthsAndOpensARowsWork() throws Exception {
        OrderApi orders = new OrderApi(app);
        // The two 0.5 orders sum to the comic tab's ￥1.0, and the single 1.0 order gives the
        // animation tab's ￥1.0.
        orders.uplinkConfirm(PHONE, "P10103", "s1", 0.5f, 1, 1);
        orders.uplinkConfirm(PHONE, "P10104", "s2", 0.5f, 1, 1);
        orders.uplinkConfirm(PHONE, "P20103", "s3", 1.0f, 1, 1);
        Activity act = AppHost.start(new Intent(app, CurrentMonthOrderACT.class));

        // The comic tab (left button) is the one chosen when the screen opens.
        assertTrue(AppHost.waitFor(() -> "漫画点播共消费：".equals(text(act, R.id.all_price)), 10000));
        assertTrue(((RadioButton) act.findViewById(R.id.left_select_btn)).isChecked());
        assertEquals("￥1.0", text(act, R.id.all_price_num));

        act.findViewById(R.id.right_select_btn).performClick();
        assertTrue(AppHost.waitFor(() -> "动画点播共消费：".equals(text(act, R.id.all_price)), 10000));
        assertEquals("￥1.0", text(act, R.id.all_price_num));

        // January 2016 holds none of the orders, so the screen shows its no-record tips.
        chooseMonth(act, 2016, 0);
        assertTrue(AppHost.waitFor(() -> act.findViewById(R.id.no_data_tips_layout).isShown(), 10000));
        assertEquals("暂无订购记录", text(act, R.id.noRecordTips));

        Calendar now = Calendar.getInstance();
        // The current month holds the orders placed above, so the label turns into the this-month
        // form and the tips are hidden.
        chooseMonth(act, now.get(Calendar.YEAR), now.get(Calendar.MONTH));
        assertTrue(AppHost.waitFor(() -> "本月动画点播共消费：".equals(text(act, R.id.all_price)), 10000));
        assertEquals(View.GONE, act.findViewById(R.id.no_data_tips_layout).getVisibility());

        ListView list = ((PullToRefreshListView) act.findViewById(R.id.ptr_lv_order)).getRefreshableView();
        // Clicking position 1 must open work 201 on the video detail screen; no item view is
        // passed.
        list.performItemClick(null, 1, 1);
        Intent work = AppHost.next(act, 1000);
        assertEquals(VideoDetailACT.class.getName(), work.getComponent().getClassName());
        assertEquals("201", work.getStringExtra("worksid"));
    }

    @Test
    public void aLaterPageStillGetsEveryOrderWhenMoreThanAPageExist() throws Exception {
        OrderApi orders = new OrderApi(app);
        // Twelve orders are two more than the page size of 10 used below.
        for (int i = 0; i < 12; i++) {
            orders.uplinkConfirm(PHONE, "P10103", "s" + i, 0.5f, 1, 1);
        }
        // A one-element array lets the handler callback hand the result back to the test thread.
        OrderRecordList[] got = new OrderRecordList[1];
        android.os.Handler h = new android.os.Handler(msg -> {
            got[0] = (OrderRecordList) msg.obj;
            return true;
        });
        // CurrentMonthOrderACT's load-more form: 10 a page, page 1.
        new OrderRecordTask(app, PHONE, "0", String.valueOf(Long.MAX_VALUE), 10, 1).execute(h);
        assertTrue(AppHost.waitFor(() -> got[0] != null, 10000));
        assertEquals(12, got[0].getDatalist().size());
    }

    /**
     * Opens the month popup, sets the DatePicker to the 15th of the given month (0-based, as
     * Calendar uses) and asserts the confirm button has a listener that handled the click.
     */
    private static void chooseMonth(Activity act, int year, int month) {
        click(act, R.id.time_select_btn);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DatePicker) pop.getContentView().findViewById(R.id.datePicker)).updateDate(year, month, 15);
        assertTrue(pop.getContentView().findViewById(R.id.btn_sure).performClick());
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
