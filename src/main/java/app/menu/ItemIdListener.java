/*
 * Callback that MenuItem2.notifyListener invokes with the item's id.
 */
package app.menu;

public interface ItemIdListener {

    public void onItemClick3(int itemId);	
}
