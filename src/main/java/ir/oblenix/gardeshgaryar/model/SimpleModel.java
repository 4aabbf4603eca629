package ir.oblenix.gardeshgaryar.model;

import java.io.Serializable;

/**
 * An id and a title: the rows of the selection dialog and the id lists /app/start sends
 * (features, views, meals, ...). Serializable, since a city travels in a Bundle as one.
 */
public class SimpleModel implements Serializable {
    /**
     * Unset, id is 0 and title null; an int and a String both serialize as they are.
     */
    private int id;
    private String title;

    public SimpleModel() {
    }

    public int getId() {
        return id;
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
}
