/*
 * Serializable holder for a marker's id, two image values and a selected flag, so it can travel in
 * a Bundle or an Intent extra.
 */
package ir.oblenix.gardeshgaryar.model;

import java.io.Serializable;

public class MapMarker implements Serializable {
    private int id;
    private int markerImage;
    private int panelImage;
    /**
     * Starts true under both constructors, since the field initializer runs before either body.
     */
    private boolean selected = true;

    public MapMarker() {
    }

    public MapMarker(int id, int markerImage, int panelImage) {
        this.id = id;
        this.markerImage = markerImage;
        this.panelImage = panelImage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMarkerImage() {
        return markerImage;
    }

    public void setMarkerImage(int markerImage) {
        this.markerImage = markerImage;
    }

    public int getPanelImage() {
        return panelImage;
    }

    public void setPanelImage(int panelImage) {
        this.panelImage = panelImage;
    }
}
