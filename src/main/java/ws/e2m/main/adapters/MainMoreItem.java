package ws.e2m.main.adapters;

import android.graphics.Bitmap;

/**
 * A side-menu group: its name, icon and id.
 */
public class MainMoreItem {
    public String arr_name;
    public Bitmap arr_img;
    public int id;

    public MainMoreItem(String arr_name, Bitmap arr_img, int id) {
        this.arr_name = arr_name;
        this.arr_img = arr_img;
        this.id = id;
    }
}
