/*
 * Runs a scripted sequence of CoAP requests to a camera during wireless setup, and pings it to
 * check the link. Each public call subscribes to one of two Observables, so the blocking network
 * work runs on a new thread and the result comes back on the Android main thread through
 * CoapListener. sendCoapCalls walks commandList from mCurrentPosition and fills $*name*$ wildcards
 * in each payload from the WifiProvisioner item. It stops early on certain command action codes.
 * Because mCurrentPosition is kept between calls, a later sendCoapCommands resumes after the last
 * command tried.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapResponse;
import org.eclipse.californium.core.coap.MediaTypeRegistry;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.network.EndpointManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CoapManager
{
    /**
     * Each subscription runs sendCoapCalls afresh, emits one ActionToTake and completes. The
     * caller chooses the threads.
     */
    protected final Observable<ActionToTake> sendCoapCommandsObservable =
        Observable.create(new Observable.OnSubscribe<ActionToTake>()
        {
            @Override
            public void call(Subscriber<? super ActionToTake> subscriber)
            {
                subscriber.onNext(sendCoapCalls());

                subscriber.onCompleted();
            }
        });

    /**
     * Emits one ping result per subscription.
     */
    protected final Observable<Boolean> testConnectionObservable =
        Observable.create(new Observable.OnSubscribe<Boolean>()
        {
            @Override
            public void call(Subscriber<? super Boolean> subscriber)
            {
                subscriber.onNext(hasConnection());

                subscriber.onCompleted();
            }
        });

    private CoapClient client;
    private CoapListener mListener;

    private WifiProvisioner mProvisioner;
    private ArrayList<WirelessCameraInstallCommand> commandList;
    /**
     * Index of the next command to send. It is advanced before each command runs.
     */
    private int mCurrentPosition;

    private String mPingUri;
    private Map<Integer, String> mEnumMapping;
    /**
     * Failed pings so far. It starts at 0 and is compared with 5 in canPingSkybell.
     */
    private int pingRetries;

    public static interface CoapListener
    {
        void canPingSkybell(boolean connected);
        void handleCoapResponse(ActionToTake actionToTake);
    }

    public interface WifiProvisioner
    {
        WifiProvisionItem getWifiProvisionItem();
    }

    public CoapManager(CoapClient client, ArrayList<WirelessCameraInstallCommand> commands, String pingUri, Map<Integer, String> mEnumMapping, WifiProvisioner provisioner, CoapListener listener)
    {
        this.client = client;
        this.commandList = commands;
        mCurrentPosition = 0;
        mPingUri = pingUri;
        this.mEnumMapping = mEnumMapping;
        this.mProvisioner = provisioner;
        this.mListener = listener;
    }

    /**
     * On a failed ping, this resubscribes itself until pingRetries reaches 5, so a fresh manager
     * makes up to six pings before reporting false. Success is reported at once. An error from the
     * ping is only logged, and the listener gets no callback.
     */
    public void canPingSkybell()
    {
        AlarmLogger.i("canPingSkybell manager");
        testConnectionObservable.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Boolean>()
            {
                @Override
                public void onCompleted()
                {

                }

                @Override
                public void onError(Throwable e)
                {
                    AlarmLogger.i(e.getMessage());
                }

                @Override
                public void onNext(Boolean o)
                {
                    if (o)
                    {
                        AlarmLogger.i("Connected to skybell");
                        mListener.canPingSkybell(true);
                    }
                    else
                    {
                        AlarmLogger.i("Could not verify connection to skybell");
                        if (pingRetries < 5)
                        {
                            pingRetries++;
                            canPingSkybell();
                        }
                        else
                        {
                            mListener.canPingSkybell(false);
                        }
                    }

                }
            });
    }

    /**
     * The listener receives the ActionToTake on the main thread. Errors are only logged.
     */
    public void sendCoapCommands()
    {
        sendCoapCommandsObservable.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ActionToTake>()
            {
                @Override
                public void onCompleted()
                {

                }

                @Override
                public void onError(Throwable e)
                {
                    AlarmLogger.i(e.getMessage());
                }

                @Override
                public void onNext(ActionToTake actionToTake)
                {
                    mListener.handleCoapResponse(actionToTake);
                }
            });
    }

    private ActionToTake sendCoapCalls()
    {
        return sendCoapCalls(this.mCurrentPosition);
    }

    /**
     * Returns 100 with empty data once every command has been tried, 1 with the reply text when an
     * action-1 command gets a valid reply, and 4 as soon as an action-4 command is reached.
     * Action-0 commands are sent and their outcome is ignored, as is an invalid reply to action 1.
     * For example, actions [0,1,0] with a valid action-1 reply return 1 and leave mCurrentPosition
     * at 2, so the next run starts with the third command.
     */
    private ActionToTake sendCoapCalls(int startingPosition)
    {
        ActionToTake action = new ActionToTake(100, "");

        for (int i = startingPosition; i < commandList.size(); i++)
        {
            // Set before sending, so a command that returns early still counts as done and is not
            // resent next time.
            mCurrentPosition = i + 1;
            AlarmLogger.i("mCurrentPosition: " + mCurrentPosition);

            WirelessCameraInstallCommand cmd = commandList.get(i);
            CoapResponse res;
            switch (cmd.getCommandAction())
            {
                case 0:
                    res = sendCoapCall(cmd);
                    if (!isCoapResponseValid(res, cmd.getResponseTypes()))
                    {
                        continue;
                    }
                    break;
                case 1:
                    res = sendCoapCall(cmd);
                    if (isCoapResponseValid(res, cmd.getResponseTypes()))
                    {
                        return new ActionToTake(1, res.getResponseText());
                    }
                    break;
                // Returns without sending this command.
                case 4:
                    return new ActionToTake(4, "");
                default:
                    break;
            }
        }

        return action;
    }

    /**
     * Request type 1 posts and type 2 puts. Any other type sends nothing and returns null, which
     * isCoapResponseValid reports as invalid. After this call the shared client points at this
     * command's URI.
     */
    private CoapResponse sendCoapCall(WirelessCameraInstallCommand cmd)
    {
        CoapResponse res = null;

        client.setURI(cmd.getFullUri());

        String formattedPayload = getFormattedPayload(cmd.getPayload());
        int formattedContentType = getFormattedContent(cmd.getPayload());

        switch (cmd.getRequestType())
        {
            case 1:
                res = client.post(formattedPayload, formattedContentType);
                break;
            case 2:
                res = client.put(formattedPayload, formattedContentType);
                break;
        }
        return res;
    }

    /**
     * Installs a new default CoapEndpoint, then pings mPingUri. Through canPingSkybell it runs on
     * a background thread, as the ping waits for its reply.
     */
    public boolean hasConnection()
    {
        EndpointManager.getEndpointManager().setDefaultEndpoint(new CoapEndpoint());
        client.setURI(mPingUri);

        boolean success = client.ping();

        AlarmLogger.i((success ? "Success" : "Failed") + " Pinging URI: " + mPingUri);

        return success;
    }

    private boolean isCoapResponseValid(CoapResponse response, ArrayList<Integer> validList)
    {
        boolean isValid = false;

        if (response != null)
        {
            // Removes the dot from the code's string form, so a code shown as 2.05 is compared as
            // 205 against validList.
            int responseCode = Integer.valueOf(response.getCode().toString().replace(".", ""));
            for (Integer validResponse : validList)
            {
                if (responseCode == validResponse)
                {
                    isValid = true;
                    break;
                }
            }

            if (!isValid)
            {
                AlarmLogger.i("CoAP Response not valid. Response code: " + responseCode);
            }
        }
        else
        {
            AlarmLogger.i("CoAP Response is null");
        }

        return isValid;
    }

    /**
     * A null payload becomes empty. When a provision item exists, each mapped name is turned into
     * a wildcard and replaced with the item's value for the same key. For example, mapping 3 to
     * SSID replaces $*SSID*$ with getItem(3).
     */
    private String getFormattedPayload(String pay)
    {
        if (pay == null)
        {
            return "";
        }

        if (mProvisioner.getWifiProvisionItem() != null)
        {
            for (Integer key : mEnumMapping.keySet())
            {
                String stringWildcard = getWildcardString(mEnumMapping.get(key));
                if (pay.contains(stringWildcard))
                {
                    pay = pay.replace(stringWildcard, mProvisioner.getWifiProvisionItem().getItem(key));
                }
            }
        }

        AlarmLogger.i("Payload: " + pay);
        return pay;
    }

    private String getWildcardString(String key)
    {
        return "$*" + key + "*$";
    }

    /**
     * -1 marks a null payload. Any other payload is sent as JSON.
     */
    private int getFormattedContent(String pay)
    {
        if (pay == null)
        {
            return -1;
        }

        return MediaTypeRegistry.APPLICATION_JSON;
    }

    /**
     * Outcome of a command run. The action code is as described at sendCoapCalls, and data holds
     * the reply text for code 1 and is empty otherwise.
     */
    public static class ActionToTake
    {
        private int action;
        private String data;

        public ActionToTake(int action, String data)
        {
            this.action = action;
            this.data = data;
        }

        public int getAction()
        {
            return action;
        }

        public String getData()
        {
            return data;
        }
    }
}
