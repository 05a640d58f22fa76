/*
 * Holds one VPN server entry for the server picker: its name, address, flag image URL and whether
 * TCP and UDP are available. Further server attributes are accepted by setters but not stored, so
 * they have no getters.
 */
package app.model;

public class VpnServer {
    /**
     * ServerAdapter shows the name and loads flagUrl through Picasso, but does not read the
     * address.
     */
    private String name, address, flagUrl;
    /**
     * Both flags stay false until their setters are called.
     */
    private boolean tcpAvailable, udpAvailable;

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

    public boolean isTcpAvailable() {
        return tcpAvailable;
    }

    public void setTcpAvailable(boolean tcpAvailable) {
        this.tcpAvailable = tcpAvailable;
    }

    public boolean isUdpAvailable() {
        return udpAvailable;
    }

    public void setUdpAvailable(boolean udpAvailable) {
        this.udpAvailable = udpAvailable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // These setters ignore their value.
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

    /**
     * Port values are dropped too. Only the tcpAvailable and udpAvailable flags record transport
     * support.
     */
    public void setTcpPort(String tcpPort) {
    }

    public void setUdpPort(String udpPort) {
    }
}
