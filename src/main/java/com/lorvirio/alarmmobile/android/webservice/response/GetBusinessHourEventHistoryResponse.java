/*
 * Event history response that can be built from the business-hour events of a dashboard response.
 * It compares instances by walking their history items in order.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetBusinessHourEventHistoryResponse extends GetEventHistoryResponse
{

    public GetBusinessHourEventHistoryResponse()
    {
    }

    /**
     * Takes the dashboard's business-hour list reference and token status as they are; no new list
     * is made.
     */
    public GetBusinessHourEventHistoryResponse(GetDashboardResponse dashboardResponse)
    {
        this.setHistoryItems(dashboardResponse.getBusinessHourEventHistoryItems());
        this.setTokenStatus(dashboardResponse.getTokenStatus());
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GetBusinessHourEventHistoryResponse that = (GetBusinessHourEventHistoryResponse) o;

        ArrayList<EventHistoryItem> thisHistoryItems = this.getHistoryItems();
        ArrayList<EventHistoryItem> thatHistoryItems = that.getHistoryItems();

        // Lists must have the same length and match position by position, so the same items in a
        // different order make the responses unequal.
        if (thisHistoryItems.size() == thatHistoryItems.size()) {
            for (int i = 0; i < thisHistoryItems.size(); i++) {
                EventHistoryItem thisEventHistoryItem = thisHistoryItems.get(i);
                EventHistoryItem thatEventHistoryItem = thatHistoryItems.get(i);

                // Per item, only description, comment, raw date string and type id are compared;
                // source and device fields are ignored. This differs from EventHistoryItem.equals,
                // which uses the parsed date and the source but not the comment.
                if (!thisEventHistoryItem.getEventDescription()
                        .equals(thatEventHistoryItem.getEventDescription())) {
                    return false;
                }

                if (!thisEventHistoryItem.getEventComment()
                        .equals(thatEventHistoryItem.getEventComment())) {
                    return false;
                }

                if (!thisEventHistoryItem.getEventDate()
                        .equals(thatEventHistoryItem.getEventDate())) {
                    return false;
                }

                if (thisEventHistoryItem.getEventTypeId() != thatEventHistoryItem.getEventTypeId()) {
                    return false;
                }
            }
        } else {
            return false;
        }


        return true;
    }
}
