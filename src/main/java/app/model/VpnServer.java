package app.model;

/**
 * Mutable holder with no checks. Any string field may be null, and ServerAdapter passes name and
 * flagUrl straight to the row views.
 */
public class VpnServer {
    private String name, address, flagUrl;
    /**
     * Both flags start false until set.
     */
    private boolean enabled, active;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServerName() {
        return name;
    }

    public void setServerName(String serverName) {
        this.name = serverName;
    }

    // The name that getServer takes.
    public String getApiName() {
        return name;
    }

    public void setServerHostname(String serverHostname) {
        this.address = serverHostname;
    }

    public void setServerFlag(String serverFlag) {
        this.flagUrl = serverFlag;
    }

    public boolean isTcpAvailable() {
        return enabled;
    }

    public void setTcpAvailable(boolean tcpAvailable) {
        this.enabled = tcpAvailable;
    }

    public boolean isUdpAvailable() {
        return active;
    }

    public void setUdpAvailable(boolean udpAvailable) {
        this.active = udpAvailable;
    }

    // These setters ignore their value.
    public void setReserved1(String reserved1) {
    }

    public void setReserved2(String reserved2) {
    }

    public void setReserved3(String reserved3) {
    }

    public void setReserved4(String reserved4) {
    }

    public void setReserved5(String reserved5) {
    }

    public void setReserved6(String reserved6) {
    }

    public void setReserved7(String reserved7) {
    }

    public void setReserved8(String reserved8) {
    }

    public void setReserved9(String reserved9) {
    }

    public void setReserved10(String reserved10) {
    }

    // The server list's other fields are not kept either.
    public void setServerConHostname(String serverConHostname) {
    }

    public void setServerConfig(String serverConfig) {
    }

    public void setServerRegion(String serverRegion) {
    }

    public void setServerDistance(String serverDistance) {
    }

    public void setServerLatitude(String serverLatitude) {
    }

    public void setServerLongitude(String serverLongitude) {
    }

    public void setPlaystationBan(String playstationBan) {
    }

    public void setServerStatus(String serverStatus) {
    }

    public void setTcpPort(String tcpPort) {
    }

    public void setUdpPort(String udpPort) {
    }
}
