package ws.e2m.main.adapters;

import android.graphics.Bitmap;

/**
 * A side-menu entry under a group: its name, icon, the menu id it opens and the id of the menu
 * record it came from.
 */
public class MoreItemNew {
    public String arr_name;
    public Bitmap arr_img;
    public int id;
    public int childId;

    public MoreItemNew(String arr_name, Bitmap arr_img, int id, int childId) {
        this.arr_name = arr_name;
        this.arr_img = arr_img;
        this.id = id;
        this.childId = childId;
    }

    /** The name, which rows drawn by ArrayAdapter show. */
    @Override
    public String toString() {
        return arr_name;
    }
}
