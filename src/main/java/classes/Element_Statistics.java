/*
 * Holds four Strings, all, rejected, paid and inProgress, behind plain getters and setters.
 */
package classes;

public class Element_Statistics {

    /**
     * The values are text, so nothing here checks that rejected, paid and inProgress add up to
     * all; a caller wanting that check must parse each value first.
     */
    private String all;
    private String rejected;
    private String paid;
    private String inProgress;

    public Element_Statistics() {
    }

    public Element_Statistics(String all, String rejected, String paid, String inProgress) {
        this.all = all;
        this.rejected = rejected;
        this.paid = paid;
        this.inProgress = inProgress;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getRejected() {
        return rejected;
    }

    public void setRejected(String rejected) {
        this.rejected = rejected;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getInProgress() {
        return inProgress;
    }

    public void setInProgress(String inProgress) {
        this.inProgress = inProgress;
    }
}
