package ir.oblenix.gardeshgaryar.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A county of a city from /app/start; detail screens fill only its name. Serializable as a field
 * of Place.
 */
public class County implements Serializable {
    private int id;
    /**
     * The city this county belongs to; getSimpleItems filters on it.
     */
    private int cityId;
    private String name;

    public County() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Maps the counties of the given city to SimpleModel (id to id, name to title) for the
     * selection dialog. An empty result means the city has no county to choose.
     */
    public static ArrayList<SimpleModel> getSimpleItems(ArrayList<County> items, int cityId) {
        // Keeps list order. Counties of other cities are skipped, so an unknown cityId gives an
        // empty list.
        ArrayList<SimpleModel> result = new ArrayList<>();
        for (County item : items) {
            if (item.getCityId() != cityId)
                continue;
            SimpleModel model = new SimpleModel();
            model.setId(item.getId());
            model.setTitle(item.getName());
            result.add(model);
        }
        return result;
    }
}
