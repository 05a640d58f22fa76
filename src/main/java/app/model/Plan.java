/*
 * Holds one subscription plan as shown in a list row. Every field except the selected flag is kept
 * as text, including price, counts and expiry date.
 */
package app.model;

public class Plan {

    /**
     * PlanAdapter parses expiryDate as yyyy-MM-dd and compares status, ignoring case, with
     * "Active" and "Expire". Price and the two counts are shown as given.
     */
    private String planName, price, status, description, connectionsUsed, maxConnections, expiryDate;
    /**
     * PlanAdapter sets this to true when the plan name matches the stored selected-plan name, and
     * it never sets it back to false.
     */
    private boolean selected;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConnectionsUsed() {
        return connectionsUsed;
    }

    public void setConnectionsUsed(String connectionsUsed) {
        this.connectionsUsed = connectionsUsed;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMaxConnections() {
        return maxConnections;
    }

    public void setMaxConnections(String maxConnections) {
        this.maxConnections = maxConnections;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
