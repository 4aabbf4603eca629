package ir.oblenix.gardeshgaryar.model;

import java.io.Serializable;

/**
 * A push notice built from a data message. Serializable, since it rides in the notification's
 * Intent.
 */
public class NotificationItem implements Serializable {
    private String token;
    private String title;
    private String body;
    private String image;
    /**
     * HelperDate.getShamsiDate reads this text as is; text it cannot parse comes back unchanged.
     */
    private String createdAt;
    /**
     * 1 means news; -1 when the message has no type.
     */
    private int type;

    /**
     * Each field must stay Serializable, since the object rides in an Intent; all are now String
     * or int.
     */
    public NotificationItem() {
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
