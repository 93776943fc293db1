/*
 * Plain data holder for one transaction record: an id, an item name, an int item_spent amount, a
 * timestamp kept as a String and a transaction_type string, each with a getter and setter that
 * apply no checks.
 */
package inventory.management.manage.stock.retail.wholesale.database;

public class Transaction {
    /**
     * Timestamp and type are free text; nothing here enforces a format or a fixed set of types.
     */
    private String item_name,timestamp,transaction_type;
    private long id;private int item_spent;

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getItem_spent() {
        return item_spent;
    }

    public void setItem_spent(int item_spent) {
        this.item_spent = item_spent;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }
}
