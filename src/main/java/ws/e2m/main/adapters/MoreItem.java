package ws.e2m.main.adapters;

/**
 * A fixed menu entry of the menu screens: the menu id, its place in the order, icon and name,
 * and the cell of the home grid it is shown in.
 */
public class MoreItem {
    public int id;
    public int menuOrder;
    public int arr_img;
    public String arr_name;
    public int arr_layout;
}
