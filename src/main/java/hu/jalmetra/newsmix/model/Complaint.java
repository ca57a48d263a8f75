/*
 * Complaint with an id and a text, both readable and settable; NMApi.getComplaints returns lists
 * of these.
 */
package hu.jalmetra.newsmix.model;

public class Complaint extends BaseModel {

    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
