/*
 * Response data for starting a camera installation. It carries an invite token, a list of install
 * commands, ping address parts, an enum-to-text map, network names, error details and a video
 * device network. The ping IP and port are stored separately and joined into a coap URI only when
 * requested. The mapping list is flattened into a map at the moment it is set.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StartSkybellInstallationResponse extends BaseResponse {

    private String inviteToken;
    private ArrayList<WirelessCameraInstallCommand> CoAPCallList;
    private String pingIp;
    private String pingPort;
    private Map<Integer, String> enumMap;
    private ArrayList<String> skybellNetworkNames;
    private String errorMessage;
    private boolean serverError;
    
    private VideoDeviceNetwork mVideoDeviceNetwork;

    public String getInviteToken() {
        return inviteToken;
    }

    public void setInviteToken(String inviteToken) {
        this.inviteToken = inviteToken;
    }

    public ArrayList<WirelessCameraInstallCommand> getCoAPCallList() {
        return CoAPCallList;
    }

    public void setCoAPCallList(ArrayList<WirelessCameraInstallCommand> coAPCallList) {
        CoAPCallList = coAPCallList;
    }

    public String getPingUri() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("coap://");
        stringBuilder.append(pingIp);
        stringBuilder.append(":");
        stringBuilder.append(pingPort);
        return stringBuilder.toString();
    }

    public void setPingIp(String pingIp) {
        this.pingIp = pingIp;
    }

    public void setPingPort(String pingPort) {
        this.pingPort = pingPort;
    }

    /**
     * Replaces any earlier map with a new HashMap. When two items share an enum key, the later one
     * wins, and a null list throws NullPointerException.
     */
    public void setEnumToWildcardMappingList(ArrayList<WirelessInstallEnumToFlagMapping> enumToWildcardMappingList) {
        enumMap = new HashMap<Integer, String>();
        for (WirelessInstallEnumToFlagMapping item : enumToWildcardMappingList) {
            enumMap.put(item.getmEnum(), item.getmMapping());
        }
    }

    public Map<Integer, String> getEnumMap() {
        return enumMap;
    }

    public ArrayList<String> getSkybellNetworkNames() {
        return skybellNetworkNames;
    }

    public void setSkybellNetworkNames(ArrayList<String> skybellNetworkNames) {
        this.skybellNetworkNames = skybellNetworkNames;
    }

    public boolean isServerError() {
        return serverError;
    }

    public void setServerError(boolean serverError) {
        this.serverError = serverError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public VideoDeviceNetwork getVideoDeviceNetwork() {
        return mVideoDeviceNetwork;
    }

    public void setVideoDeviceNetwork(VideoDeviceNetwork videoDeviceNetwork) {
        mVideoDeviceNetwork = videoDeviceNetwork;
    }
}
