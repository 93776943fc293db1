/*
 * Mutable holder with an int id and five text fields, filled for inserts and returned in lists by
 * DBHelper, as DataLayerTest shows.
 */
package inventory.management.manage.stock.retail.wholesale.model;

/**
 * Plain holder for one row of the supplier table in inventory1.db.
 */
public class SupplierModel {
    /**
     * Id is what deleteSupplier takes; deleting an id that has no row returns 0 in DataLayerTest.
     */
    private int id;
    private String name, address, email, phone, note;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
