// Stand-in for the payment SDK's order response (part of the billing stand-in that answers
// unpaid). Never made: ApiClient always reports failure.
package com.torletec.gpay.sdk.model;

public class OrderResponse {
}
