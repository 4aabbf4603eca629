package ir.oblenix.gardeshgaryar.model;

import java.util.ArrayList;

/**
 * A season from /app/start, one of the attraction search filters.
 */
public class Season {
    private int id;
    private String name;

    public Season() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Maps each item to SimpleModel (id to id, name to title) for the selection dialog, in list
     * order.
     */
    public static ArrayList<SimpleModel> getSimpleItems(ArrayList<Season> items) {
        // Always a new list; an empty input gives an empty list, while a null list or a null item
        // throws NullPointerException.
        ArrayList<SimpleModel> result = new ArrayList<>();
        for (Season item : items) {
            SimpleModel model = new SimpleModel();
            model.setId(item.getId());
            // A null name becomes a null title.
            model.setTitle(item.getName());
            result.add(model);
        }
        return result;
    }
}
