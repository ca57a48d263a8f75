/*
 * Holds one newsletter's fields and its read flag. Because equals and hashCode use only id,
 * contains, indexOf, remove and HashMap keys treat two copies with the same id as the same
 * newsletter, even when their subject or isRead differ.
 */
package hu.jalmetra.newsmix.model;

/**
 * Equal by id: favourites are stored as JSON and compared with fresh copies.
 */
public class NewsLetter extends BaseModel {

    private int id;
    /**
     * Stored as an int; NewsLetterAdapter treats 1 as read and any other value as unread.
     */
    private int isRead;
    /**
     * The sender, the supplier's name.
     */
    private String name;
    private String date;
    private String subject;
    private String body;
    private String shareUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false.
        return o instanceof NewsLetter && ((NewsLetter) o).id == id;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both depend only on id.
        return id;
    }
}
