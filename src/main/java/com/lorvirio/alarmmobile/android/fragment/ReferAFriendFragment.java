/*
 * Shows a refer-a-friend page whose title, message, optional icon and email text all come from a
 * GetReferAFriendResponse. onStart applies any cached response first, then refreshes when
 * shouldRefreshCachedResponse says the cache is due. doRefresh queues a request for the selected
 * customer. A matching update is then handed to doHandleUpdate, which goes through the same
 * setReferAFriendViews path. That method also stores the email subject and body in fields, and
 * openEmailApp reads them when the share button is tapped.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ReferAFriendPermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetReferAFriendRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetReferAFriendResponse;

public class ReferAFriendFragment extends AlarmFragment {

    /**
     * Views are looked up once in onCreateView, so setReferAFriendViews must not run before the
     * view exists.
     */
    private ImageView mRaFIcon;
    private TextView mRaFTtile;
    private TextView mRaFButton;
    private TextView mRaFMessage;

    /**
     * These hold whatever the last applied response supplied, and nothing else writes them.
     */
    private String mEmailMessage;
    private String mEmailSubject;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View returnView = inflater.inflate(R.layout.refer_a_friend_fragment, container, false);

        mRaFIcon = (ImageView) returnView.findViewById(R.id.refer_a_friend_icon);
        mRaFTtile = (TextView) returnView.findViewById(R.id.refer_a_friend_message_title);
        mRaFButton = (TextView) returnView.findViewById(R.id.refer_a_friend_button);
        mRaFMessage = (TextView) returnView.findViewById(R.id.refer_a_friend_message);

        // The button reuses the screen's menu title string rather than a label of its own.
        mRaFButton.setText(R.string.menu_refer_a_friend);
        mRaFButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEmailApp();
            }
        });
        return returnView;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_refer_a_friend;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Showing cached data first fills the page straight away, before any network round trip.
        GetReferAFriendResponse response = getCachedResponse(GetReferAFriendResponse.class);
        if (response != null) {
            setReferAFriendViews(response);
        }

        if (shouldRefreshCachedResponse(GetReferAFriendResponse.class)) {
            doRefresh();
        }
    }

    @Override
    public void doRefresh() {
        super.doRefresh();

        int selectedCustomerId = getSelectedCustomerId();
        // When getSelectedCustomerId returns -1, no request is queued and the page keeps whatever
        // it already shows.
        if (selectedCustomerId != -1) {

            GetReferAFriendRequest request = new GetReferAFriendRequest(selectedCustomerId);
            request.setListener(new BaseModelRequestListener<GetReferAFriendResponse>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    public void openEmailApp() {
        // Subject and message stay null until a response has been applied, so a tap before then
        // sends an intent with a null subject and an empty body.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The text/html type and Html.fromHtml let the chooser offer apps that accept styled text,
        // with the server's HTML markup turned into spans.
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, mEmailSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mEmailMessage == null ? "" : mEmailMessage));
        // createChooser makes the user pick an email app each time, titled with the card text
        // string.
        startActivity(Intent.createChooser(emailIntent, getString(R.string.refer_a_friend_text_on_card)));
    }

    public void setReferAFriendViews(GetReferAFriendResponse mResponse) {
        mRaFTtile.setText(mResponse.getFeaturePageTitle());
        mRaFMessage.setText(mResponse.getFeaturePageMessage());

        // An empty image name leaves the layout's default icon. A non-empty name is looked up as a
        // drawable by name in the app's own package, so it must match a bundled resource.
        if (mResponse.getDealerImage().length() > 0) {
            mRaFIcon.setImageResource(getResources().getIdentifier(mResponse.getDealerImage(), "drawable", getActivity().getPackageName()));
        }

        // Caching these here is what lets openEmailApp build the intent later without the response
        // object.
        mEmailSubject = mResponse.getEmailSubject();
        mEmailMessage = mResponse.getEmailMessage();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new ReferAFriendPermissionsChecker();
    }

    @Override
    public boolean isUpdateRelevant(String className) {
        // The match is on the request class's canonical name, not the response class.
        return className.equals(GetReferAFriendRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle updateMetaData) {

        // The cast assumes only GetReferAFriendRequest updates get this far.
        setReferAFriendViews((GetReferAFriendResponse) response);
    }
}
