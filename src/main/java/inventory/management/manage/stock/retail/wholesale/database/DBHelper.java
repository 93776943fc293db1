/*
 * Owns the app's SQLite file and two same-shaped tables, one for customers and one for suppliers,
 * each with an autoincrement id and five text columns. Model objects come in through the insert
 * methods, which copy their fields into rows. The read methods walk a cursor over every row and
 * rebuild models by column position, so they depend on the column order set in onCreate. The
 * remaining methods count supplier rows or delete a row by id, and every public method opens the
 * database through getWritableDatabase.
 */
package inventory.management.manage.stock.retail.wholesale.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import inventory.management.manage.stock.retail.wholesale.model.CustomerModel;
import inventory.management.manage.stock.retail.wholesale.model.SupplierModel;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "inventory1.db";

    public static final String CUSTOMER_TABLE_NAME = "tbl_customer";
    public static final String CUSTOMER_COLUMN_ID = "id";
    public static final String CUSTOMER_COLUMN_NAME = "name";
    public static final String CUSTOMER_COLUMN_ADDRESS = "address";
    public static final String CUSTOMER_COLUMN_EMAIL = "email";
    public static final String CUSTOMER_COLUMN_PHONE = "phone";
    public static final String CUSTOMER_COLUMN_NOTE = "note";

    public static final String SUPPLIER_TABLE_NAME = "tbl_supplier";
    public static final String SUPPLIER_COLUMN_ID = "id";
    public static final String SUPPLIER_COLUMN_NAME = "name";
    public static final String SUPPLIER_COLUMN_ADDRESS = "address";
    public static final String SUPPLIER_COLUMN_EMAIL = "email";
    public static final String SUPPLIER_COLUMN_PHONE = "phone";
    public static final String SUPPLIER_COLUMN_NOTE = "note";


    public DBHelper(Context context) {
        // Schema version 1; raising it makes the framework call onUpgrade on existing installs,
        // which here wipes both tables.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here is id, name, address, email, phone, note, which the read methods rely
        // on when they fetch values by index 0 to 5.
        db.execSQL("create table " + CUSTOMER_TABLE_NAME + " (id integer primary key AUTOINCREMENT, "+CUSTOMER_COLUMN_NAME+" TEXT,"+CUSTOMER_COLUMN_ADDRESS+" TEXT,"+CUSTOMER_COLUMN_EMAIL+" TEXT, "+CUSTOMER_COLUMN_PHONE+" TEXT, "+CUSTOMER_COLUMN_NOTE+" TEXT)");
        db.execSQL("create table " + SUPPLIER_TABLE_NAME + " (id integer primary key AUTOINCREMENT, "+SUPPLIER_COLUMN_NAME+" TEXT,"+SUPPLIER_COLUMN_ADDRESS+" TEXT,"+SUPPLIER_COLUMN_EMAIL+" TEXT, "+SUPPLIER_COLUMN_PHONE+" TEXT, "+SUPPLIER_COLUMN_NOTE+" TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade drops and recreates both tables, so every stored customer and supplier is lost
        // on any version change.
        db.execSQL("DROP TABLE IF EXISTS " + CUSTOMER_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SUPPLIER_TABLE_NAME);
        onCreate(db);
    }


    /**
     * The id is left out of the values so SQLite assigns the next autoincrement key; the row id or
     * -1 returned by insert is discarded, so callers get no sign of failure.
     */
    public void insertCustomerDetails (CustomerModel model) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(CUSTOMER_COLUMN_NAME, model.getName());
        contentValues.put(CUSTOMER_COLUMN_ADDRESS, model.getAddress());
        contentValues.put(CUSTOMER_COLUMN_EMAIL, model.getEmail());
        contentValues.put(CUSTOMER_COLUMN_PHONE, model.getPhone());
        contentValues.put(CUSTOMER_COLUMN_NOTE, model.getNote());

        db.insert(CUSTOMER_TABLE_NAME, null, contentValues);

    }


    public void insertSupplierDetails (SupplierModel model) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(SUPPLIER_COLUMN_NAME, model.getName());
        contentValues.put(SUPPLIER_COLUMN_ADDRESS, model.getAddress());
        contentValues.put(SUPPLIER_COLUMN_EMAIL, model.getEmail());
        contentValues.put(SUPPLIER_COLUMN_PHONE, model.getPhone());
        contentValues.put(SUPPLIER_COLUMN_NOTE, model.getNote());

        db.insert(SUPPLIER_TABLE_NAME, null, contentValues);

    }




    public List<CustomerModel> getCustomerDetails() {
        SQLiteDatabase db = getWritableDatabase();
        List<CustomerModel> customers = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM "+CUSTOMER_TABLE_NAME , null);

        // On an empty table moveToFirst finds no row and the cursor is already past the end, so
        // the loop is skipped and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CustomerModel model = new CustomerModel();

            // The id column is read as text and parsed to int, so an id above Integer.MAX_VALUE
            // would throw NumberFormatException.
            model.setId(Integer.parseInt(cursor.getString(0)));
            model.setName(cursor.getString(1));
            model.setAddress(cursor.getString(2));
            model.setEmail(cursor.getString(3));
            model.setPhone(cursor.getString(4));
            model.setNote(cursor.getString(5));

            customers.add(model);

            cursor.moveToNext();
        }

        cursor.close();
        System.out.println(customers.size());
        return customers;
    }


    public List<SupplierModel> getSupplierDetails() {
        SQLiteDatabase db = getWritableDatabase();
        List<SupplierModel> suppliers = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM "+SUPPLIER_TABLE_NAME , null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            SupplierModel model = new SupplierModel();

            // Same index mapping as the customer read, since both tables share one layout.
            model.setId(Integer.parseInt(cursor.getString(0)));
            model.setName(cursor.getString(1));
            model.setAddress(cursor.getString(2));
            model.setEmail(cursor.getString(3));
            model.setPhone(cursor.getString(4));
            model.setNote(cursor.getString(5));

            suppliers.add(model);

            cursor.moveToNext();
        }

        cursor.close();
        System.out.println(suppliers.size());
        return suppliers;
    }

    /**
     * Counts rows by loading every supplier row into a cursor and taking its size, e.g. 4 rows
     * give 4 and an empty table gives 0.
     */
    public int getTotalSupplier() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + SUPPLIER_TABLE_NAME , null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns the number of rows deleted, 1 for an existing id and 0 when none matches; a null id
     * fails with NullPointerException when unboxed for Integer.toString.
     */
    public Integer deleteSupplier(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(SUPPLIER_TABLE_NAME,
                SUPPLIER_COLUMN_ID + " = ? ",
                new String[] {Integer.toString(id)});
    }

    public Integer deleteCustomer(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(CUSTOMER_TABLE_NAME,
                CUSTOMER_COLUMN_ID + " = ? ",
                new String[] {Integer.toString(id)});
    }


}
