/*
 * Plain data holder with no logic: an own id, a linked item_id, an int threshold_item_count and
 * three string values (barcode_item, price_item, redundant_item), each read and written through a
 * getter and setter that store or return the field as is with no checks.
 */
package inventory.management.manage.stock.retail.wholesale.database;

public class AdditionalItem {
    private long id;
    private long item_id;
    private int threshold_item_count;
    /**
     * Price is kept as a String, so any caller doing arithmetic with it must parse it first.
     */
    private String barcode_item, price_item , redundant_item;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public int getThreshold_item_count() {
        return threshold_item_count;
    }

    public void setThreshold_item_count(int threshold_item_count) {
        this.threshold_item_count = threshold_item_count;
    }

    public String getBarcode_item() {
        return barcode_item;
    }

    public void setBarcode_item(String barcode_item) {
        this.barcode_item = barcode_item;
    }

    public String getPrice_item() {
        return price_item;
    }

    public void setPrice_item(String price_item) {
        this.price_item = price_item;
    }

    public String getRedundant_item() {
        return redundant_item;
    }

    public void setRedundant_item(String redundant_item) {
        this.redundant_item = redundant_item;
    }
}
