/*
 * Holder whose id and key can only be set; the stored int value is the one field read back.
 */
package inventory.management.manage.stock.retail.wholesale.database;

/**
 * Plain holder for one row of the key/value settings table. Flags are stored as 0 or 1.
 */
public class KeyValue {
    private long id;
    private String key;
    private int value;

    public void setId(long id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
