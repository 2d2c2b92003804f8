/*
 * Adds no members; it is a BaseBillingResponse under its own type name.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class GetTransactionPdfResponseWithoutPdf extends BaseBillingResponse {
}
