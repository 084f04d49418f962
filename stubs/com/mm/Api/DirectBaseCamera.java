// Stand-in for the legacy play SDK's camera kinds (com.mm.Api): a camera played straight from its
// device, which the renderer logs in to with the login parameters it carries. Plain data.
package com.mm.Api;

public class DirectBaseCamera {
    public LoginParam loginParam;
    public int channel;
    public int streamType;
}
