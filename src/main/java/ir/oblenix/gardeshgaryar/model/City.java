package ir.oblenix.gardeshgaryar.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A city from /app/start; detail screens fill only its name. Serializable as a field of Place.
 */
public class City implements Serializable {
    private int id;
    private String name;
    private int placeCount;

    public City() {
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

    public void setPlaceCount(int placeCount) {
        this.placeCount = placeCount;
    }

    /**
     * Maps each item to SimpleModel (id to id, name to title) for the selection dialog, in list
     * order.
     */
    public static ArrayList<SimpleModel> getSimpleItems(ArrayList<City> items) {
        // A new list each call. A null list throws, an empty one gives an empty result, and
        // duplicate ids are kept.
        ArrayList<SimpleModel> result = new ArrayList<>();
        for (City item : items) {
            SimpleModel model = new SimpleModel();
            model.setId(item.getId());
            model.setTitle(item.getName());
            result.add(model);
        }
        return result;
    }
}
