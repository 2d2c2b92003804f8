/*
 * Describes one command of a wireless camera install flow: a CoAP target (server, port, uri), a
 * payload, request, command and action codes, response and error response type lists, split
 * strings, payload variables and a jump target. Only request type, payload, response types,
 * command action and the assembled URI are readable here. The other fields are only set.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class WirelessCameraInstallCommand {
    private int jumpTo;
    private int commandAction;
    private ArrayList<Integer> responseTypes;
    private ArrayList<String> splitOn;
    private ArrayList<WirelessCameraInstallPayloadVariable> payloadVariables;
    private int requestType;
    private ArrayList<Integer> errorResponseTypes;
    private String payload;
    private int commandId;
    private String server;
    private String uri;
    /**
     * Kept as a String and spliced into the URI as given, with no range check.
     */
    private String port;
    private int commandType;

    public WirelessCameraInstallCommand(){
    }

    public String getFullUri(){
        return "coap://" +server+":"+port+uri;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType){
        this.requestType = requestType;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public ArrayList<Integer> getResponseTypes() {
        return responseTypes;
    }

    public void setResponseTypes(ArrayList<Integer> responseTypes) {
        this.responseTypes = responseTypes;
    }

    public void setSplitOn(ArrayList<String> splitOn) {
        this.splitOn = splitOn;
    }

    public void setPayloadVariables(ArrayList<WirelessCameraInstallPayloadVariable> payloadVariables) {
        this.payloadVariables = payloadVariables;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public int getCommandAction() {
        return commandAction;
    }

    public void setCommandAction(int commandAction) {
        this.commandAction = commandAction;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public void setJumpTo(int jumpTo) {
        this.jumpTo = jumpTo;
    }

    public void setErrorResponseTypes(ArrayList<Integer> errorResponseTypes) {
        this.errorResponseTypes = errorResponseTypes;
    }
}
