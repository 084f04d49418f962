/*
 * Holds eleven cloud service addresses read-only. There are no setters and no logic, so each
 * getter returns its field as it stands.
 */
package com.cloud.buss.responseinfo;

/**
 * The cloud's service addresses, each "host:port" ("" when not given).
 */
public class ServiceAddressInfo {
    /**
     * Every field starts as "", so a getter returns null only if something writes null into the
     * field. Callers splitting host from port must still handle the empty value.
     */
    private String CFS_Addr = "";
    private String AS_Addr = "";
    private String CS_Addr = "";
    private String FAQ_Addr = "";
    private String VQS_Addr = "";
    private String UAD_Addr = "";
    private String ShareWeb_Addr = "";
    private String DUS_Addr = "";
    private String MSSLB_Addr = "";
    private String USV_Addr = "";
    private String ViewWeb_Addr = "";

    public String getCFS_Addr() { return CFS_Addr; }
    public String getAS_Addr() { return AS_Addr; }
    public String getCS_Addr() { return CS_Addr; }
    public String getFAQ_Addr() { return FAQ_Addr; }
    public String getVQS_Addr() { return VQS_Addr; }
    public String getUAD_Addr() { return UAD_Addr; }
    public String getShareWeb_Addr() { return ShareWeb_Addr; }
    public String getDUS_Addr() { return DUS_Addr; }
    public String getMSSLB_Addr() { return MSSLB_Addr; }
    public String getUSV_Addr() { return USV_Addr; }
    public String getViewWeb_Addr() { return ViewWeb_Addr; }
}
