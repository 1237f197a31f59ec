/*
 * Write-only bean: values go in through the setters and are read only by reflection during
 * serialisation, so each field name is a JSON key and renaming a field changes the payload. Fields
 * that are never set stay null, and Gson leaves null fields out of its output by default.
 */
package com.dorreto.javabean;

/**
 * The device registration that RemotePush sends, serialised by Gson under these field names.
 */
public class DeviceBean {
    private String clientDeviceId;
    private String clientDeviceName;
    private String clientDeviceToken;
    private String clientLang;
    private String clientOS;
    private String productID;
    private String productVersion;

    public void setClientDeviceId(String clientDeviceId) {
        this.clientDeviceId = clientDeviceId;
    }

    public void setClientDeviceName(String clientDeviceName) {
        this.clientDeviceName = clientDeviceName;
    }

    public void setClientDeviceToken(String clientDeviceToken) {
        this.clientDeviceToken = clientDeviceToken;
    }

    public void setClientLang(String clientLang) {
        this.clientLang = clientLang;
    }

    public void setClientOS(String clientOS) {
        this.clientOS = clientOS;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }
}
