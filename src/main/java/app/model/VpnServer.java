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
}
