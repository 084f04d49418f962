/*
 * Holds one device's installed and offered firmware as a plain Serializable record with no logic.
 * Every field is null until its setter is called.
 */
package com.cloud.params;

import java.io.Serializable;
import java.util.Date;

/**
 * A device's firmware: what it runs and the upgrade the cloud offers (build dates compare which
 * is newer; the description is Base64).
 */
public class DeviceVersion implements Serializable {
    private String deviceSN;
    private String SWVersion;
    /**
     * Both build dates are stored by reference, as passed to the setter. Either may be null, so a
     * comparison between them has to handle a missing date.
     */
    private Date softBuild;
    private String upgradeVersion;
    private Date upgradeBuild;
    /**
     * Kept exactly as received; no getter here decodes the Base64, so readers decode it
     * themselves.
     */
    private String upgradeDescription;
    private String upgradeUrl;

    public String getDeviceSN() { return deviceSN; }
    public void setDeviceSN(String deviceSN) { this.deviceSN = deviceSN; }
    public String getSWVersion() { return SWVersion; }
    public void setSWVersion(String SWVersion) { this.SWVersion = SWVersion; }
    public Date getSoftBuild() { return softBuild; }
    public void setSoftBuild(Date softBuild) { this.softBuild = softBuild; }
    public String getUpgradeVersion() { return upgradeVersion; }
    public void setUpgradeVersion(String upgradeVersion) { this.upgradeVersion = upgradeVersion; }
    public Date getUpgradeBuild() { return upgradeBuild; }
    public void setUpgradeBuild(Date upgradeBuild) { this.upgradeBuild = upgradeBuild; }
    public String getUpgradeDescription() { return upgradeDescription; }
    public void setUpgradeDescription(String upgradeDescription) { this.upgradeDescription = upgradeDescription; }
    public String getUpgradeUrl() { return upgradeUrl; }
    public void setUpgradeUrl(String upgradeUrl) { this.upgradeUrl = upgradeUrl; }
}
