package ir.oblenix.gardeshgaryar.model;

import java.util.ArrayList;

/**
 * An attraction type from /app/start, one of the attraction search filters.
 */
public class PlaceType {
    private int id;
    private String name;

    public PlaceType() {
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
    public static ArrayList<SimpleModel> getSimpleItems(ArrayList<PlaceType> items) {
        // Always a new list; an empty input gives an empty list, while a null list or a null item
        // throws NullPointerException.
        ArrayList<SimpleModel> result = new ArrayList<>();
        for (PlaceType item : items) {
            SimpleModel model = new SimpleModel();
            model.setId(item.getId());
            // A null name becomes a null title.
            model.setTitle(item.getName());
            result.add(model);
        }
        return result;
    }
}
