// Stand-in for the payment SDK's ApiClient (part of the billing stand-in that answers unpaid):
// every call reports failure with code c.UNPAID; nothing is sent anywhere.
package com.torletec.gpay.sdk.api;

import android.content.Context;

import com.torletec.gpay.payment.c;
import com.torletec.gpay.sdk.model.OrderRequest;
import com.torletec.gpay.sdk.model.OrderResponse;
import com.torletec.gpay.sdk.model.RefundResponse;
import com.zendatec.net.ssl.ApiException;

import org.json.JSONException;

public class ApiClient {
	private static final String UNPAID_TEXT = "billing is not available";

	public ApiClient(Context context) {
	}

	public OrderResponse pay(OrderRequest request) throws JSONException, ApiException {
		throw new ApiException(c.UNPAID, UNPAID_TEXT);
	}

	public RefundResponse refund(OrderRequest request) throws JSONException, ApiException {
		throw new ApiException(c.UNPAID, UNPAID_TEXT);
	}

	public OrderResponse queryOrder(OrderRequest request) throws JSONException, ApiException {
		throw new ApiException(c.UNPAID, UNPAID_TEXT);
	}
}
