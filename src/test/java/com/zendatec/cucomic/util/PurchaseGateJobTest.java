/*
 * Checks UserOrderFetcher.hasValidOrder against order records set directly on
 * CuComicApplication.instance. The records are set first with the second setOrderRecords argument
 * false, then with it true. Each record is built from JSON, so only productId and failTime need
 * setting.
 */
package com.zendatec.cucomic.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.entity.OrderRecordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchase gate: an episode counts as bought only when the order records are ready
 * and hold an order for its product whose failTime has not passed.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseGateJobTest {

    @Test
    public void onlyAnOrderBeforeItsFailTimePasses() {
        List<OrderRecordInfo> records = new ArrayList<>();
        records.add(order("P1", "2015-06-30 00:00:00"));
        // Formatted one hour (3,600,000 ms) ahead of now in the same pattern as P1's fixed past
        // value, so only failTime tells P1 and P2 apart.
        records.add(order("P2", DateUtils2.formatDate(
                new java.util.Date(System.currentTimeMillis() + 3600000L), "yyyy-MM-dd HH:mm:ss")));
        CuComicApplication.instance.setOrderRecords(records, false);
        // With the flag false, even P2, which has not lapsed, is refused.
        assertFalse("records not loaded yet", UserOrderFetcher.hasValidOrder("P2"));

        CuComicApplication.instance.setOrderRecords(records, true);
        assertFalse("past failTime", UserOrderFetcher.hasValidOrder("P1"));
        assertTrue("future failTime", UserOrderFetcher.hasValidOrder("P2"));
        assertFalse("no order", UserOrderFetcher.hasValidOrder("P3"));
        assertFalse("no product", UserOrderFetcher.hasValidOrder(null));
    }

    /**
     * Gson can parse this single-quoted text with unquoted keys because fromJson reads leniently.
     */
    private static OrderRecordInfo order(String productId, String failTime) {
        return new Gson().fromJson("{productId:'" + productId + "',failTime:'" + failTime + "'}",
                OrderRecordInfo.class);
    }
}
