/*
 * Requests one transaction's PDF from the GetTransactionPdf action as raw bytes. The response is
 * built from those bytes plus the status fields parsed from the accompanying XML. cacheRequest is
 * overridden to do nothing, so this request stores nothing in a cache.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.TransactionPdfResponseWithoutPdfParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionPdfResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionPdfResponseWithoutPdf;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request to get a PDF for a specific transaction.
 * 
 */
public class GetTransactionPdfRequest extends BaseRawBytesRequest<GetTransactionPdfResponse>
{

    public GetTransactionPdfRequest(final int customerId, final int transactionType, final String transactionId)
    {
        super(customerId);

        // The transaction type is posted as its decimal string, so 3 becomes "3", and the
        // transaction id is posted unchanged.
        setPostData("TransactionType", String.valueOf(transactionType));
        setPostData("TransactionId", transactionId);
    }

    @Override
    protected String getAction()
    {
        return "GetTransactionPdf";
    }

    @Override
    protected void cacheRequest(byte[] response)
    {
        // don't cache
    }

    @Override
    protected GetTransactionPdfResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetTransactionPdfResponse returnResponse;

        // The XML parser yields every field except the PDF. Each field is then copied across by
        // hand, so dropping any copy line leaves that field at its default in the returned
        // response.
        GetTransactionPdfResponseWithoutPdf responseWithoutPdf = new TransactionPdfResponseWithoutPdfParser().parse(parser);
        returnResponse = new GetTransactionPdfResponse();
        // The PDF itself is the raw byte body kept by the base class, not anything read from the
        // XML.
        returnResponse.setRawBytes(getRawBytes());
        returnResponse.setSuccess(responseWithoutPdf.isSuccess());
        returnResponse.setErrorMessage(responseWithoutPdf.getErrorMessage());
        returnResponse.setTokenStatus(responseWithoutPdf.getTokenStatus());
        returnResponse.setDidSeamlesslyLogin(responseWithoutPdf.didSeamlesslyLogin());
        returnResponse.setSeamlessLoginNewResponse(responseWithoutPdf.getSeamlessLoginNewResponse());

        return returnResponse;
    }
}
