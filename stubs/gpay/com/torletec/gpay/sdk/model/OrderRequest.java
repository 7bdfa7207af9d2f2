// Stand-in for the payment SDK's order request (part of the billing stand-in that answers
// unpaid). The callers read no field of it.
package com.torletec.gpay.sdk.model;

public class OrderRequest {
}
