package ir.oblenix.gardeshgaryar.model;

import java.io.Serializable;

/**
 * A news item. Serializable, since the detail screen gets it in a Bundle.
 */
public class News implements Serializable {
    private int id;
    private String title;
    private String body;
    private String image;
    /**
     * The server's createdAt, as sent.
     */
    private String date;

    public News() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDate() {
        return date;
    }

    /**
     * HelperDate.getShamsiDate reads this text as is; text it cannot parse comes back unchanged.
     */
    public void setDate(String date) {
        this.date = date;
    }
}
