/*
 * Stores the inventory in one SQLite database with five tables: items, their stock transactions, a
 * description per transaction, a per-item details table holding threshold, barcode and price, and
 * an integer key/value settings table. The schema is built in onCreate and brought forward in
 * onUpgrade. Most methods take the database through getDB, run a query and map each row by column
 * position into Item, Transaction, AdditionalItem or KeyValue objects. Creating an item writes
 * both an items row and its details row, and deleting an item removes both. The export methods
 * write CSV files with opencsv, one header row then one row per record, and fill barcode and
 * threshold with one extra query per row.
 */
package inventory.management.manage.stock.retail.wholesale.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate when the database file is new and
 * onUpgrade when the stored version is below DATABASE_VERSION.
 */
public class MySqliteHelper extends SQLiteOpenHelper {

	public static final String TABLE_ITEMS = "items";
	public static final String TABLE_TRANSACTIONS = "transactions";
	public static final String TABLE_KEY_VALUE = "table_key_value";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ITEM_NAME = "item_name";
	public static final String COLUMN_ITEM_COUNT = "item_count";
	public static final String COLUMN_TRANSACTION_TYPE = "transaction_type";
	public static final String COLUMN_ITEM_SPENT = "item_spent";
	public static final String COLUMN_TIMESTAMP = "timestamp";

	/**
	 * Setting keys stored in COLUMN_KEY of the key/value table. Every value is an integer, and
	 * switches use 0 for off and 1 for on, as the defaults seeded in onCreate show.
	 */
	public static final String KEY_ENABLE_TRANSACTION_DATE = "enable_transaction_date";
	public static final String KEY_ENABLE_NEGATIVE_STOCK = "enable_negative_stock";
	public static final String KEY_ENABLE_DESCRIPTION = "enable_description";
	public static final String KEY_ENABLE_OUT_OF_STOCK_NOTIFICATIONS = "enable_out_of_stock_notifications";
	public static final String KEY_ENABLE_LOW_INVENTORY_NOTIFICATIONS = "enable_low_inventory_notifications";
	public static final String KEY_THRESHOLD_ITEM_COUNT = "threshold_item_count";
	public static final String KEY_NOTIFICATION_TIME_HOURS = "low_inventory_notification_time_hours";
	public static final String KEY_NOTIFICATION_TIME_MINUTES = "low_inventory_notification_time_minutes";
	public static final String KEY_NOTIFICATION_SUNDAY = "notification_sunday";
	public static final String KEY_NOTIFICATION_MONDAY = "notification_monday";
	public static final String KEY_NOTIFICATION_TUESDAY = "notification_tuesday";
	public static final String KEY_NOTIFICATION_WEDNESDAY = "notification_wednesday";
	public static final String KEY_NOTIFICATION_THURSDAY = "notification_thursday";
	public static final String KEY_NOTIFICATION_FRIDAY = "notification_friday";
	public static final String KEY_NOTIFICATION_SATURDAY = "notification_saturday";

	public static final String COLUMN_KEY = "col_key";
	public static final String COLUMN_VALUE = "col_value";

	public static final String TABLE_TRANSACTION_DESCRIPTION = "table_transaction_description";
	public static final String COLUMN_TRANSACTION_ID = "col_transaction_id";
	public static final String COLUMN_DESCRIPTION = "col_description";

	/**
	 * Columns of the additional details table. COLUMN_ITEM_ID holds the _id of the matching items
	 * row.
	 */
	public static final String COLUMN_THRESHOLD_ITEM_COUNT = "col_threshold_item_count";
	public static final String COLUMN_ITEM_BARCODE = "col_item_barcode";
	public static final String COLUMN_ITEM_PRICE = "col_item_price";
	public static final String COLUMN_REDUNDANT_ITEM = "col_redundant_item";
	public static final String COLUMN_ITEM_ID = "col_item_id";
	private static final String DATABASE_NAME = "inventory.db";
	/**
	 * Raising this number makes onUpgrade run with the old number, so the switch there needs a
	 * matching case for each new version.
	 */
	private static final int DATABASE_VERSION = 4;
	/**
	 * The schema does not make item_name unique; createItem and updateItemName keep names unique
	 * by checking with getItem before they write.
	 */
	private static final String ITEMS_TABLE_CREATE = "create table "
			+ TABLE_ITEMS + " ( " + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_ITEM_NAME + " text not null, " + COLUMN_ITEM_COUNT
			+ " integer);";
	/**
	 * Column order is _id, item_name, timestamp, transaction_type, item_spent. Every SELECT *
	 * reader below reads by position (timestamp at 2, type at 3, spent at 4), so reordering these
	 * columns breaks them.
	 */
	private static final String TRANSACTIONS_TABLE_CREATE = "create table "
			+ TABLE_TRANSACTIONS + " ( " + COLUMN_ID + " integer primary key "
			+ "autoincrement, " + COLUMN_ITEM_NAME + " text, "
			+ COLUMN_TIMESTAMP + " text not null, "
			+ COLUMN_TRANSACTION_TYPE + " text not null, " + COLUMN_ITEM_SPENT + " integer, "
			+ " FOREIGN KEY ( " + COLUMN_ITEM_NAME + " ) REFERENCES "
			+ TABLE_ITEMS + " ( " + COLUMN_ITEM_NAME + " ));";
	/**
	 * Holds one description per transaction, linked by transaction id.
	 * updateTransactionDescription writes these rows and getTransactionDescription reads them.
	 */
	private static final String TRANSACTION_DESCRIPTION_TABLE_CREATE = "create table "
			+ TABLE_TRANSACTION_DESCRIPTION + " ( " + COLUMN_ID + " integer primary key "
			+ "autoincrement, "
			+ COLUMN_TRANSACTION_ID + " integer not null, "
			+ COLUMN_DESCRIPTION + " text, " + " FOREIGN KEY ( "
			+ COLUMN_TRANSACTION_ID + " ) REFERENCES " + TABLE_TRANSACTIONS + " ( "
			+ COLUMN_ID + " ));";
	/**
	 * The key is not unique in the schema. createKeyValue always inserts a new row, and
	 * updateKeyValue changes every row whose key matches.
	 */
	private static final String KEY_VALUE_TABLE_CREATE = "create table "
			+ TABLE_KEY_VALUE + " ( " + COLUMN_ID + " integer primary key "
			+ "autoincrement, " + COLUMN_KEY + " text not null, " 
			+ COLUMN_VALUE + " integer not null);";
	public static final String TABLE_ADDITIONAL_ITEM_DETAILS = "table_additional_item_details";
	/**
	 * The explicit SELECT lists in this class read columns 0 to 5 in this same order: id, item id,
	 * threshold, barcode, price, redundant.
	 */
	private static final String ADDITIONAL_ITEM_DETAILS_CREATE="create table "
			+ TABLE_ADDITIONAL_ITEM_DETAILS + " ( " + COLUMN_ID + " integer primary key "
			+ "autoincrement, "
			+ COLUMN_ITEM_ID + " integer not null, "
			+ COLUMN_THRESHOLD_ITEM_COUNT + " integer, "
			+ COLUMN_ITEM_BARCODE + " text, "
			+ COLUMN_ITEM_PRICE + " text, "
			+ COLUMN_REDUNDANT_ITEM + " text, "
			+ " FOREIGN KEY ( "
			+ COLUMN_ITEM_ID + " ) REFERENCES " + TABLE_ITEMS + " ( "
			+ COLUMN_ID + " ));";
	/**
	 * Backfill that gives each existing item a details row with threshold 2, leaving barcode and
	 * price null. Items with _id 1 and 5 produce rows (1, 2) and (5, 2). The value 2 matches the
	 * fallback in getItemThresholdCount.
	 */
	private static final String PUT_ITEM_IDS_ADDITIONAL_TABLE=
			"insert into " + TABLE_ADDITIONAL_ITEM_DETAILS
			+ " ( " +COLUMN_ITEM_ID+" , "
			+ COLUMN_THRESHOLD_ITEM_COUNT + " ) "
			+ " select " + COLUMN_ID +" , 2 "
			+ " from " + TABLE_ITEMS + ";";

	public MySqliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Mode 1 returns the writable database and any other value returns the readable one. The
	 * method is synchronized on this helper.
	 */
	private synchronized SQLiteDatabase getDB(int mode) {
		if (mode==1)
			return getWritableDatabase();
		else
			return getReadableDatabase();
	}
	
	/**
	 * Runs once on a new database. The key/value table must exist before createKeyValue inserts
	 * into it. Defaults: feature switches 0, threshold 1, notification time 8:00, and every
	 * weekday 1.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(ITEMS_TABLE_CREATE);
		database.execSQL(TRANSACTIONS_TABLE_CREATE);
		database.execSQL(KEY_VALUE_TABLE_CREATE);
		createKeyValue(database, KEY_ENABLE_TRANSACTION_DATE, 0);
		createKeyValue(database, KEY_ENABLE_NEGATIVE_STOCK, 0);
		createKeyValue(database, KEY_ENABLE_DESCRIPTION, 0);
		database.execSQL(TRANSACTION_DESCRIPTION_TABLE_CREATE);
		createKeyValue(database, KEY_ENABLE_LOW_INVENTORY_NOTIFICATIONS, 0);
		createKeyValue(database, KEY_ENABLE_OUT_OF_STOCK_NOTIFICATIONS, 0);
		createKeyValue(database, KEY_THRESHOLD_ITEM_COUNT, 1);
		createKeyValue(database, KEY_NOTIFICATION_TIME_HOURS, 8);
		createKeyValue(database, KEY_NOTIFICATION_TIME_MINUTES, 0);
		createKeyValue(database, KEY_NOTIFICATION_SUNDAY, 1);
		createKeyValue(database, KEY_NOTIFICATION_MONDAY, 1);
		createKeyValue(database, KEY_NOTIFICATION_TUESDAY, 1);
		createKeyValue(database, KEY_NOTIFICATION_WEDNESDAY, 1);
		createKeyValue(database, KEY_NOTIFICATION_THURSDAY, 1);
		createKeyValue(database, KEY_NOTIFICATION_FRIDAY, 1);
		createKeyValue(database, KEY_NOTIFICATION_SATURDAY, 1);
		// The details table is created after items, so the backfill that follows finds an empty
		// items table and inserts nothing.
		database.execSQL(ADDITIONAL_ITEM_DETAILS_CREATE);
        database.execSQL(PUT_ITEM_IDS_ADDITIONAL_TABLE);
	}

	/**
	 * The switch has no break statements, so each case falls through to the later ones. Upgrading
	 * from version 1 runs the case-1 steps and then the case-2/3 block. From version 2 or 3 only
	 * that block runs, and from version 4 nothing runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		System.out.println("Created table key_value");
		switch (oldVersion) {
			
		// Add the features by creating tables for each feature and initialising values for them
			case 1:
				// Version 1 databases have no settings table, so it is created here before the
				// first two keys are inserted.
				database.execSQL(KEY_VALUE_TABLE_CREATE);
				createKeyValue(database, KEY_ENABLE_TRANSACTION_DATE, 0);
				createKeyValue(database, KEY_ENABLE_NEGATIVE_STOCK, 0);
			case 2:
			case 3:
				// Adds the description switch, the description table, the notification settings,
				// and the details table for databases below version 4.
				createKeyValue(database, KEY_ENABLE_DESCRIPTION, 0);
				database.execSQL(TRANSACTION_DESCRIPTION_TABLE_CREATE);
				createKeyValue(database, KEY_ENABLE_OUT_OF_STOCK_NOTIFICATIONS, 0);
				createKeyValue(database, KEY_ENABLE_LOW_INVENTORY_NOTIFICATIONS, 0);
				createKeyValue(database, KEY_THRESHOLD_ITEM_COUNT, 1);
				createKeyValue(database, KEY_NOTIFICATION_TIME_HOURS, 8);
				createKeyValue(database, KEY_NOTIFICATION_TIME_MINUTES, 0);
				createKeyValue(database, KEY_NOTIFICATION_SUNDAY, 1);
				createKeyValue(database, KEY_NOTIFICATION_MONDAY, 1);
				createKeyValue(database, KEY_NOTIFICATION_TUESDAY, 1);
				createKeyValue(database, KEY_NOTIFICATION_WEDNESDAY, 1);
				createKeyValue(database, KEY_NOTIFICATION_THURSDAY, 1);
				createKeyValue(database, KEY_NOTIFICATION_FRIDAY, 1);
				createKeyValue(database, KEY_NOTIFICATION_SATURDAY, 1);
				database.execSQL(ADDITIONAL_ITEM_DETAILS_CREATE);
				// Gives each item already in the upgraded database a details row. Without one, the
				// inner joins in the low-inventory queries would leave that item out.
				database.execSQL(PUT_ITEM_IDS_ADDITIONAL_TABLE);
			// Version 4 is current, so there is nothing to do. A later version needs its own case
			// added above this one so that older databases fall through into it.
			case 4:
		}
	}
	
	/**
	 * Uses the database passed in, not getDB, because it is called from onCreate and onUpgrade
	 * while the helper is still opening the database. It inserts without checking for an existing
	 * row with the same key.
	 */
	private void createKeyValue(SQLiteDatabase database, String key, int value) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_KEY, key);
		values.put(COLUMN_VALUE, value);
		database.insert(TABLE_KEY_VALUE, null, values);
	}
	
	/**
	 * Returns the first row whose key matches, reading id, key and value from columns 0 to 2. It
	 * returns null when no row matches, so callers must handle null.
	 */
	public KeyValue getKeyValue(String key) {
		SQLiteDatabase database=getDB(0);
		String selectQuery = "SELECT  * FROM " + TABLE_KEY_VALUE + " WHERE "
				+ COLUMN_KEY + " = ?";
		Log.i(getClass().getName(), selectQuery);
		Cursor cursor = database.rawQuery(selectQuery, new String[] {key});
		if (cursor!=null)
			cursor.moveToFirst(); 
		KeyValue keyValue=new KeyValue();
		// When nothing matches, the cursor stays before the first row, so getLong throws and the
		// catch turns this into a null result.
		try{
			keyValue.setId(cursor.getLong(0));
			keyValue.setKey(cursor.getString(1));
			keyValue.setValue(cursor.getInt(2));
			cursor.close();
			return keyValue;
		}catch (Exception e){
			cursor.close();
			return null;
		}
	}
	
	/**
	 * Only updates: if no row has this key, nothing is written and no row is inserted.
	 */
	public void updateKeyValue(String key, int value) {
		SQLiteDatabase database = getDB(1);
		ContentValues updateValues = new ContentValues();
		updateValues.put(COLUMN_KEY, key);
		updateValues.put(COLUMN_VALUE, value);
		database.update(TABLE_KEY_VALUE, updateValues, COLUMN_KEY + " = ?", new String[] {key});
	}

	/**
	 * Creates new record for an item with given item name and count 
	 * 
	 * @return - item if new record is added successfully
	 * null if an item of given name already exists
	 */
	public Item createItem(String item_name, int item_count, String barcode_id, int item_threshold_count) {
		
		// An exact-name match makes the method return null before any write happens. SQLite's
		// default comparison with '=' is case-sensitive, so "Pen" and "pen" count as different
		// items.
		if (getItem(item_name)!=null)
			return null;
		
		SQLiteDatabase database=getDB(1);
		ContentValues values = new ContentValues();

		// This projection order (id, name, count) is the order that cursorToItem and
		// insertToAdditionalItemsThresholdCount read by position.
		String[] allColumns = { COLUMN_ID, COLUMN_ITEM_NAME,
				COLUMN_ITEM_COUNT };
		values.put(COLUMN_ITEM_NAME, item_name);
		values.put(COLUMN_ITEM_COUNT, item_count);
		// insert returns the rowid of the new row, which is the _id the following query looks up.
		long itemId = database.insert(TABLE_ITEMS, null, values);
		Cursor cursor = database.query(TABLE_ITEMS, allColumns, 
									COLUMN_ID + " = " + itemId,
									null, null, null, null);
		// The cursor must sit on the new row before the details insert, because that insert reads
		// the item id from column 0.
		cursor.moveToFirst();
		insertToAdditionalItemsThresholdCount(cursor, barcode_id, item_threshold_count);
		Item item=cursorToItem(cursor);
		cursor.close();
		return item;
	}
	
	/**
	 * Precondition: the cursor is on an items row with _id in column 0, and barcode_id is not null
	 * because equals is called on it. The barcode is stored only when it is non-empty and no
	 * details row already holds it. Otherwise the barcode column stays null, but the item still
	 * gets its row and threshold.
	 */
	public void insertToAdditionalItemsThresholdCount(Cursor cursor, String barcode_id, int item_threshold_count){
		SQLiteDatabase database=getDB(1);
		ContentValues values=new ContentValues();
		values.put(COLUMN_THRESHOLD_ITEM_COUNT, item_threshold_count);
		values.put(COLUMN_ITEM_ID, cursor.getLong(0));
		if(!barcode_id.equals("") && getAdditionalDetailItemFromBarcode(barcode_id)==null)
			values.put(COLUMN_ITEM_BARCODE, barcode_id);
		database.insert(TABLE_ADDITIONAL_ITEM_DETAILS, null, values);
	}
	
	/**
	 * Changes the threshold on every details row for this item id. If the item has no details row,
	 * nothing changes.
	 */
	public void updateAdditionalItemsThresholdCount(long itemId, int thresholdItemCount){
		SQLiteDatabase database=getDB(1);
		ContentValues values=new ContentValues();
		values.put(COLUMN_THRESHOLD_ITEM_COUNT, thresholdItemCount);
		database.update(TABLE_ADDITIONAL_ITEM_DETAILS, values, COLUMN_ITEM_ID+" = ?",
				new String[]{itemId+""});
	}

	/**
	 * Updates given old item name with given new item name
	 * 
	 * @return - new item name if update successful
	 * null if the item corresponding to the new item name already exists
	 */
	public String updateItemName(String old_item_name, String new_item_name) {

		// This also rejects renaming an item to its own name. updateItemName("A", "A") returns
		// null because getItem("A") finds the item being renamed.
		if (getItem(new_item_name)!=null)
			return null;
		
		SQLiteDatabase database=getDB(1);
		Cursor cursor = database.query(TABLE_ITEMS, new String[] { COLUMN_ID,
				COLUMN_ITEM_NAME, COLUMN_ITEM_COUNT },
				COLUMN_ITEM_NAME + " = ?", new String[] { old_item_name },
				null, null, null);
		// Assumes an item with old_item_name exists. With no such row, cursorToItem reads from an
		// empty cursor and throws.
		cursor.moveToFirst();
		Item item = cursorToItem(cursor);
		ContentValues updateValues=new ContentValues();
		updateValues.put(COLUMN_ITEM_NAME, new_item_name);
		// The count is written back with its current value, so the only real change is the name.
		updateValues.put(COLUMN_ITEM_COUNT, item.getItem_count());
		database.update(TABLE_ITEMS, updateValues, COLUMN_ITEM_NAME + " = ?",
					new String[] {old_item_name});
		cursor.close();
		return new_item_name;
	}

	/**
	 * Retrieves the item corresponding to given item name
	 * 
	 * @return - item if found
	 * null if no object is found
	 */
	public Item getItem(String item_name) {
		SQLiteDatabase database=getDB(0);
		String selectQuery = "SELECT  * FROM " + TABLE_ITEMS + " WHERE "
				+ COLUMN_ITEM_NAME + " = ?";
		Log.e(getClass().getName(), selectQuery);
		// Reads id, name and count by position from SELECT *, which follows the items column
		// order. It returns null through the catch when no row matches.
		Cursor cursor = database.rawQuery(selectQuery, new String[] { item_name });
		if (cursor!=null)
			cursor.moveToFirst(); 
		Item item=new Item();
		try{
			item.setId(cursor.getLong(0));
			item.setItem_name(cursor.getString(1));
			item.setItem_count(cursor.getInt(2));
			cursor.close();
		}catch (Exception e){
			cursor.close();
			return null;
		}
		return item;
	}
	
	/**
	 * A non-empty name does a substring search with LIKE. SQLite's LIKE ignores case for ASCII
	 * letters, and any '%' or '_' in the input acts as a wildcard. An empty string returns all
	 * items in no set order. item_name must not be null.
	 */
	public ArrayList<Item> getAllSimilarItems(String item_name) {
		ArrayList<Item> similarItems=new ArrayList<Item>();
		SQLiteDatabase database=getDB(0);
		String selectQuery;
		String[] selectionArgs;
		if (!item_name.equals("")) {
			selectQuery = "SELECT  * FROM " + TABLE_ITEMS + " WHERE "
					+ COLUMN_ITEM_NAME + " like ?";
			selectionArgs = new String[] { "%" + item_name + "%" };
		} else {
			selectQuery = "SELECT  * FROM " + TABLE_ITEMS;
			selectionArgs = null;
		}
		Log.e(getClass().getName(), selectQuery);
		Cursor cursor = database.rawQuery(selectQuery, selectionArgs);
		if (cursor.moveToFirst()) {
			do {
				Item item = new Item();
				item.setId(cursor.getLong(0));
				item.setItem_name(cursor.getString(1));
				item.setItem_count(cursor.getInt(2));
				similarItems.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return similarItems;
	}

	/**
	 * Retrieves all the items in the database
	 * 
	 * @return - list of all items in the database
	 */
	public ArrayList<Item> getAllItems() {
		ArrayList<Item> items = new ArrayList<Item>();
		SQLiteDatabase database=getDB(0);
		String selectQuery = "SELECT  * FROM " + TABLE_ITEMS
				+ " order by " + COLUMN_ITEM_NAME;
		Log.e(getClass().getName(), selectQuery);
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Item item = new Item();
				item.setId(cursor.getLong(0));
				item.setItem_name(cursor.getString(1));
				item.setItem_count(cursor.getInt(2));
				items.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return items;
	}
	
	/**
	 * SQLite reads "LIMIT a,b" as offset a and count b. Offset 20 with count 10 returns the 21st
	 * to 30th items in name order.
	 */
	public ArrayList<Item> getLimitedItems(long offset, long count) {
		ArrayList<Item> items = new ArrayList<Item>();
		SQLiteDatabase database=getDB(0);
		String selectQuery = "SELECT  * FROM " + TABLE_ITEMS
				+ " order by " + COLUMN_ITEM_NAME + " LIMIT " + offset + "," + count;
		Log.e(getClass().getName(), selectQuery);
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Item item = new Item();
				item.setId(cursor.getLong(0));
				item.setItem_name(cursor.getString(1));
				item.setItem_count(cursor.getInt(2));
				items.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return items;
	}
	
	/**
	 * Makes one query per item. The result has the same size and order as the input, and holds
	 * null for any item without a details row.
	 */
	public ArrayList<AdditionalItem> getLimitedAdditionalDetailItems(ArrayList<Item> inputItems){
		ArrayList<AdditionalItem> additionalItems=new ArrayList<AdditionalItem>();
		for(Item item:inputItems){
			additionalItems.add(getAdditionalDetailItem(item));
		}
		return additionalItems;
	}
	
	/**
	 * Returns null for a null or empty barcode without running a query. Otherwise it returns the
	 * first details row with that barcode, or null when there is none.
	 */
	public AdditionalItem getAdditionalDetailItemFromBarcode(String barcode){
		String selectQuery="SELECT "+COLUMN_ID+","+COLUMN_ITEM_ID+","+COLUMN_THRESHOLD_ITEM_COUNT+","+COLUMN_ITEM_BARCODE+","+COLUMN_ITEM_PRICE+","+COLUMN_REDUNDANT_ITEM
				+" FROM "+TABLE_ADDITIONAL_ITEM_DETAILS+" "
				+"where "+COLUMN_ITEM_BARCODE+" = ?";
		SQLiteDatabase database=getDB(0);
		Log.e(getClass().getName(), selectQuery);
		if(barcode==null || barcode.equals("")){
			return null;
		}
		Cursor cursor = database.rawQuery(selectQuery, new String[] { barcode });
		if (cursor!=null)
			cursor.moveToFirst();
		AdditionalItem additionalItem=new AdditionalItem();
		try{
			additionalItem.setId(cursor.getLong(0));
			additionalItem.setItem_id(cursor.getLong(1));
			additionalItem.setThreshold_item_count(cursor.getInt(2));
			additionalItem.setBarcode_item(cursor.getString(3));
			additionalItem.setPrice_item(cursor.getString(4));
			additionalItem.setRedundant_item(cursor.getString(5));
			cursor.close();
		}catch(Exception e){
			cursor.close();
			return null;
		}
		return additionalItem;
	}

	/**
	 * Writes the barcode to the item's details row. The item id written back is the same id used
	 * to select the row.
	 */
	public void updateBarcode(long itemId, String barcode) {
		SQLiteDatabase database=getDB(1);
		ContentValues updateValues=new ContentValues();
		updateValues.put(COLUMN_ITEM_ID, itemId);
		updateValues.put(COLUMN_ITEM_BARCODE, barcode);
		database.update(TABLE_ADDITIONAL_ITEM_DETAILS, updateValues, COLUMN_ITEM_ID + " = ?",
					new String[] {itemId+""});
	}

	/**
	 * Counts the details rows that carry this barcode. It returns 0 for a null or empty barcode
	 * without querying.
	 */
	public int getAdditionalDetailItemFromBarcodeRows(String barcode) {
		String selectQuery="SELECT "+COLUMN_ID+","+COLUMN_ITEM_ID+","+COLUMN_THRESHOLD_ITEM_COUNT+","+COLUMN_ITEM_BARCODE+","+COLUMN_ITEM_PRICE+","+COLUMN_REDUNDANT_ITEM
				+" FROM "+TABLE_ADDITIONAL_ITEM_DETAILS+" "
				+"where "+COLUMN_ITEM_BARCODE+" = ?";
		SQLiteDatabase database=getDB(0);
		Log.e(getClass().getName(), selectQuery);
		if(barcode==null || barcode.equals("")){
			return 0;
		}
		Cursor cursor = database.rawQuery(selectQuery, new String[] { barcode });
		int rows = cursor.getCount();
		cursor.close();
		return rows;
	}
	
	/**
	 * Looks up the details row by the item's id. The id is a long, so it is concatenated straight
	 * into the SQL.
	 */
	public AdditionalItem getAdditionalDetailItem(Item inputItem){
		String selectQuery="SELECT "+COLUMN_ID+","+COLUMN_ITEM_ID+","+COLUMN_THRESHOLD_ITEM_COUNT+","+COLUMN_ITEM_BARCODE+","+COLUMN_ITEM_PRICE+","+COLUMN_REDUNDANT_ITEM
				+" FROM "+TABLE_ADDITIONAL_ITEM_DETAILS+" "
				+"where "+COLUMN_ITEM_ID+" = "+inputItem.getId();
		SQLiteDatabase database=getDB(0);
		Log.e(getClass().getName(), selectQuery);
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor!=null)
			cursor.moveToFirst();
		AdditionalItem additionalItem=new AdditionalItem();
		try{
			additionalItem.setId(cursor.getLong(0));
			additionalItem.setItem_id(cursor.getLong(1));
			additionalItem.setThreshold_item_count(cursor.getInt(2));
			additionalItem.setBarcode_item(cursor.getString(3));
			additionalItem.setPrice_item(cursor.getString(4));
			additionalItem.setRedundant_item(cursor.getString(5));
			cursor.close();
		}catch(Exception e){
			cursor.close();
			return null;
		}
		return additionalItem;
	}

	/**
	 * Updates the item corresponding to given item_name with given item_count
	 */
	public void updateItem(String item_name, int item_count) {
		SQLiteDatabase database=getDB(1);
		ContentValues updateValues=new ContentValues();
		updateValues.put(COLUMN_ITEM_NAME, item_name);
		updateValues.put(COLUMN_ITEM_COUNT, item_count);
		database.update(TABLE_ITEMS, updateValues, COLUMN_ITEM_NAME + " = ?",
					new String[] {item_name});
				
	}

	/**
	 * Deletes the item corresponding to given item_name
	 */
	public void deleteItem(String item_name) {
		// The id is read before the delete, because getItem returns null once the row is gone. The
		// item must exist, or getId is called on null.
		long itemId=getItem(item_name).getId();
		SQLiteDatabase database=getDB(1);
		database.delete(TABLE_ITEMS, COLUMN_ITEM_NAME + " = ?", new String[] {item_name});
		database.delete(TABLE_ADDITIONAL_ITEM_DETAILS, COLUMN_ITEM_ID+" = ?", 
				new String[]{itemId+""});
		System.out.println("Item deleted with name: " + item_name);
	}

	/**
	 * Clears items and their details in one call. Transactions are kept. AUTOINCREMENT ids are not
	 * reused after a delete, because SQLite keeps its sequence counter.
	 */
	public void deleteAllItems() {
		SQLiteDatabase database=getDB(1);
		database.execSQL("delete from " + TABLE_ITEMS);
		database.execSQL("delete from " + TABLE_ADDITIONAL_ITEM_DETAILS);
	}

	/**
	 * Creates new transaction with given item name as transaction for the item
	 * and number of items that are credited or debited
	 */
	public Transaction createTransaction(String transactionType,
			final String item_name, final int number_spent, String timestamp,
			String description) {
		// A null timestamp becomes the current time in the "yyyy-MM-dd HH:mm:ss" form that the
		// timestamp ordering depends on.
		if (timestamp == null)
			timestamp = getDateTime();
		SQLiteDatabase database=getDB(1);
		ContentValues values = new ContentValues();
		// The projection order here (id, name, type, spent, timestamp) differs from the table
		// order. cursorToTransaction reads this order, so the two must change together.
		String[] allColumns = { COLUMN_ID, COLUMN_ITEM_NAME,
				COLUMN_TRANSACTION_TYPE, COLUMN_ITEM_SPENT, COLUMN_TIMESTAMP };
		values.put(COLUMN_ITEM_NAME, item_name);
		values.put(COLUMN_TRANSACTION_TYPE, transactionType);
		values.put(COLUMN_ITEM_SPENT, number_spent);
		values.put(COLUMN_TIMESTAMP, timestamp);
		long transactionId = database.insert(TABLE_TRANSACTIONS, null, values);
		Cursor cursor = database.query(TABLE_TRANSACTIONS, allColumns,
										COLUMN_ID + " = " + transactionId,
										null, null, null, null);
		cursor.moveToFirst();
		Transaction transaction = cursorToTransaction(cursor);
		cursor.close();
		// The description is saved after the row is read back, using the same database. The
		// returned Transaction does not carry the description.
		updateTransactionDescription(database, transactionId, description);
		return transaction;
	}

	/**
	 * Removes all transactions and every description row linked to them.
	 */
	public void deleteAllTransactions() {
		SQLiteDatabase database=getDB(1);
		database.execSQL("delete from " + TABLE_TRANSACTIONS);
		database.execSQL("delete from " + TABLE_TRANSACTION_DESCRIPTION);
	}

	/**
	 * Retrieves all transactions from the given database
	 * 
	 * @return - list of all transactions
	 */
	public ArrayList<Transaction> getAllTransactions(SQLiteDatabase database) {
		ArrayList<Transaction> transactions = new ArrayList<Transaction>();
		String selectQuery = "SELECT  * FROM " + TABLE_TRANSACTIONS;
		Log.e(getClass().getName(), selectQuery);
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Transaction transaction = new Transaction();
				transaction.setId(cursor.getLong(0));
				transaction.setItem_name(cursor.getString(1));
				transaction.setTimestamp(cursor.getString(2));
				transaction.setTransaction_type(cursor.getString(3));
				transaction.setItem_spent(cursor.getInt(4));
				transactions.add(transaction);
			} while (cursor.moveToNext());
		}
		Log.d(getClass().getName(), transactions.isEmpty()+"");
		cursor.close();
		return transactions;
	}
	
	/**
	 * Returns newest first. Ordering text timestamps works because the format is zero-padded from
	 * the largest field down: "10:05:00" sorts after "09:59:59".
	 */
	public ArrayList<Transaction> getRangeTransactions(long offset, long count) {
		ArrayList<Transaction> transactions = new ArrayList<Transaction>();
		SQLiteDatabase database = getDB(0);
		String selectQuery = "SELECT  * FROM " + TABLE_TRANSACTIONS
				+ " ORDER BY " + COLUMN_TIMESTAMP + " DESC "
				+ "LIMIT " + offset + "," + count;
		Log.e(getClass().getName(), selectQuery);
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Transaction transaction = new Transaction();
				transaction.setId(cursor.getLong(0));
				transaction.setItem_name(cursor.getString(1));
				transaction.setTimestamp(cursor.getString(2));
				transaction.setTransaction_type(cursor.getString(3));
				transaction.setItem_spent(cursor.getInt(4));
				transactions.add(transaction);
			} while (cursor.moveToNext());
		}
		Log.d(getClass().getName(), transactions.isEmpty()+"");
		cursor.close();
		return transactions;
	}
	
	/**
	 * A null inputDB falls back to this helper's writable database, and a null description is
	 * stored as "". The method tries an update first and inserts only when no row changed, so
	 * repeated calls keep a single row for each transaction id.
	 */
	public void updateTransactionDescription(SQLiteDatabase inputDB,
			long transactionId, String description) {
		SQLiteDatabase database;
		if (inputDB==null)
			database = getDB(1);
		else
			database = inputDB;

		if (description == null)
			description = "";
		ContentValues updateValues = new ContentValues();
		updateValues.put(COLUMN_DESCRIPTION, description);
		updateValues.put(COLUMN_TRANSACTION_ID, transactionId);

		if(database.update(TABLE_TRANSACTION_DESCRIPTION, updateValues,
			COLUMN_TRANSACTION_ID + " = " + transactionId, null) == 0)
			database.insertWithOnConflict(TABLE_TRANSACTION_DESCRIPTION, null,
						updateValues, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * Uses the same LIKE substring rule as getAllSimilarItems, and returns every transaction when
	 * the name is empty. The results come in no set order.
	 */
	public ArrayList<Transaction> getAllSimilarTransactions(String item_name) {
		ArrayList<Transaction> similarTransactions = new ArrayList<Transaction>();

		SQLiteDatabase database=getDB(0);
		String selectQuery;
		String[] selectionArgs;
		if (!item_name.equals("")) {
			selectQuery = "SELECT  * FROM " + TABLE_TRANSACTIONS + " WHERE "
					+ COLUMN_ITEM_NAME + " like ?";
			selectionArgs = new String[] { "%" + item_name + "%" };
		} else {
			selectQuery = "SELECT  * FROM " + TABLE_TRANSACTIONS;
			selectionArgs = null;
		}
		Log.e(getClass().getName(), selectQuery);
		Cursor cursor = database.rawQuery(selectQuery, selectionArgs);
		if (cursor.moveToFirst()) {
			do {
				Transaction transaction = new Transaction();
				transaction.setId(cursor.getLong(0));
				transaction.setItem_name(cursor.getString(1));
				transaction.setTimestamp(cursor.getString(2));
				transaction.setTransaction_type(cursor.getString(3));
				transaction.setItem_spent(cursor.getInt(4));
				similarTransactions.add(transaction);
			} while (cursor.moveToNext());
		}
		Log.d(getClass().getName(), similarTransactions.isEmpty()+"");
		cursor.close();
		return similarTransactions;
	}

	/**
	 * Removes the recently added transaction
	 */
	public void deleteLastTransaction() {
		SQLiteDatabase database=getDB(1);
		// Removes the one row with the greatest timestamp. When several rows share that timestamp,
		// LIMIT 1 picks just one of them.
		database.execSQL("delete from " + TABLE_TRANSACTIONS + " where " + COLUMN_ID + " in (select " + COLUMN_ID
				+ " from " + TABLE_TRANSACTIONS + " order by " + COLUMN_TIMESTAMP + " desc limit 1)");
		
	}

	/**
	 * Retrieves the transactions corresponding to an item
	 * 
	 * @return - transactions of an item
	 */
	public ArrayList<Transaction> getTransactionsForItem(String item_name) {

		// Matches the exact item name and returns that item's transactions in no set order. The
		// list is empty when there are none.
		ArrayList<Transaction> transactionsToDisplay = new ArrayList<Transaction>();
		SQLiteDatabase database=getDB(0);
		String selectQuery = "SELECT  * FROM " + TABLE_TRANSACTIONS + " WHERE "
				+ COLUMN_ITEM_NAME + " = ?";
		Log.e(getClass().getName(), selectQuery);
		Cursor cursor = database.rawQuery(selectQuery, new String[] { item_name });
		if (cursor.moveToFirst()) {
			do {
				Transaction transaction = new Transaction();
				transaction.setId(cursor.getLong(0));
				transaction.setItem_name(cursor.getString(1));
				transaction.setTimestamp(cursor.getString(2));
				transaction.setTransaction_type(cursor.getString(3));
				transaction.setItem_spent(cursor.getInt(4));
				transactionsToDisplay.add(transaction);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return transactionsToDisplay;
	}

	/**
	 * Converts a cursor at a given position into corresponding item object
	 * 
	 * @return - item object if the record at given position is found
	 */
	private Item cursorToItem(Cursor cursor) {
		Item item = new Item();
		item.setId(cursor.getLong(0));
		item.setItem_name(cursor.getString(1));
		item.setItem_count(cursor.getInt(2));
		return item;
	}

	/**
	 * Converts a cursor at a given position into corresponding transaction
	 * object
	 * 
	 * @return - transaction object if the record at given position is found
	 */
	private Transaction cursorToTransaction(Cursor cursor) {
		Transaction transaction = new Transaction();
		transaction.setId(cursor.getLong(0));
		transaction.setItem_name(cursor.getString(1));
		transaction.setTransaction_type(cursor.getString(2));
		transaction.setItem_spent(cursor.getInt(3));
		transaction.setTimestamp(cursor.getString(4));
		return transaction;
	}
	
	/**
	 * Returns "" when the transaction has no description row.
	 */
	public String getTransactionDescription(long transactionId) {
		String selectQuery = "SELECT " + COLUMN_DESCRIPTION + " FROM "
				+ TABLE_TRANSACTION_DESCRIPTION + " WHERE " + COLUMN_TRANSACTION_ID
				+ " = " + transactionId;
		SQLiteDatabase database=getDB(0);
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor!=null)
			cursor.moveToFirst();
		try{
			String description=cursor.getString(0);
			cursor.close();
			return description;
		}catch(Exception e){
			cursor.close();
			return "";
		}
	}
	
	/**
	 * Reads through the helper that is passed in, not through this instance. Any exception is
	 * logged and the same path is returned, so the caller gets the file back whether it was fully
	 * written or not. FileWriter truncates an existing file.
	 */
	public File exportTransactions(final MySqliteHelper databaseHelper, File filePath){
		try
		{
			filePath.createNewFile();
			CSVWriter csvWrite = new CSVWriter(new FileWriter(filePath));

			SQLiteDatabase database=databaseHelper.getReadableDatabase(); 
			
			String arrStrItems[];
			String selectQuery = "SELECT * FROM " + TABLE_TRANSACTIONS + " ORDER BY " + COLUMN_TIMESTAMP;
			Cursor curCSV = database.rawQuery(selectQuery,null);
			String[] columns = curCSV.getColumnNames();
			// The header takes the real names of columns 1 to 4 (item_name, timestamp,
			// transaction_type, item_spent) and adds "Description".
			arrStrItems = new String[] { columns[1], columns[2], columns[3], columns[4], "Description" };
			csvWrite.writeNext(arrStrItems);
			
			while(curCSV.moveToNext()) {
				arrStrItems = new String[] {curCSV.getString(1), curCSV.getString(2),
							curCSV.getString(3), curCSV.getInt(4)+"", getTransactionDescription(curCSV.getLong(0))};
				csvWrite.writeNext(arrStrItems);
			}
			
			csvWrite.close();
			curCSV.close();
		}
		catch(Exception e){
			Log.e(getClass().getName(), e.getMessage(), e);
		}
		return filePath;
	}
	
	/**
	 * The header is item_name, item_count, barcode_id, threshold_item_count. Items without a
	 * details row export an empty barcode and threshold 2, which are the lookup fallbacks.
	 */
	public File exportItems(final MySqliteHelper databaseHelper, File filePath) {
		try {
			filePath.createNewFile();
			CSVWriter csvWrite = new CSVWriter(new FileWriter(filePath));

			SQLiteDatabase database = databaseHelper.getReadableDatabase();

			String arrStrItems[];
			String [] allColumns = { COLUMN_ITEM_NAME, COLUMN_ITEM_COUNT, "barcode_id", "threshold_item_count" };
			String selectQuery = "SELECT * FROM " + TABLE_ITEMS + " ORDER BY " + COLUMN_ITEM_NAME;
			Cursor curCSV = database.rawQuery(selectQuery,null);
			String[] columns = curCSV.getColumnNames();
			arrStrItems = new String[] { columns[1], columns[2], allColumns[2], allColumns[3] };
			csvWrite.writeNext(arrStrItems);
			
			while(curCSV.moveToNext()) {
				//String,Integer
				arrStrItems = new String[] {curCSV.getString(1),curCSV.getInt(2)+"",
											getBarcodeId(curCSV.getLong(0)), getItemThresholdCount(curCSV.getLong(0))+""};
				csvWrite.writeNext(arrStrItems);
			}
			
			csvWrite.close();
			curCSV.close();
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
		}
		return filePath;
	}
	
	/**
	 * The condition "<=0" includes negative counts, which can exist when negative stock is
	 * allowed.
	 */
	public File exportOutOfStockItems(final MySqliteHelper databaseHelper, File filePath) {
		try {
			filePath.createNewFile();
			CSVWriter csvWrite = new CSVWriter(new FileWriter(filePath));

			SQLiteDatabase database = databaseHelper.getReadableDatabase();

			String arrStrItems[];
			String[] allColumns = { COLUMN_ITEM_NAME, COLUMN_ITEM_COUNT,
					"barcode_id", "threshold_item_count" };
			String selectQuery="SELECT  * FROM "+TABLE_ITEMS+" where "+COLUMN_ITEM_COUNT+
								" <=0 order by "+COLUMN_ITEM_NAME;
			Cursor curCSV = database.rawQuery(selectQuery, null);
			String[] columns = curCSV.getColumnNames();
			arrStrItems = new String[] { columns[1], columns[2], allColumns[2], allColumns[3] };
			csvWrite.writeNext(arrStrItems);

			while (curCSV.moveToNext()) {
				//String,Integer
				arrStrItems = new String[] {curCSV.getString(1), curCSV.getInt(2)+"",
							getBarcodeId(curCSV.getLong(0)), getItemThresholdCount(curCSV.getLong(0))+""};
				csvWrite.writeNext(arrStrItems);
			}

			csvWrite.close();
			curCSV.close();
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
		}
		return filePath;
	}
	
	/**
	 * Low inventory means a count above 0 and at most the item's threshold. With threshold 2, a
	 * count of 2 is included, 3 is not, and 0 belongs to the out-of-stock export instead.
	 */
	public File exportLowInventoryItems(final MySqliteHelper databaseHelper, File filePath) {
		try {
			filePath.createNewFile();
			CSVWriter csvWrite = new CSVWriter(new FileWriter(filePath));

			SQLiteDatabase database = databaseHelper.getReadableDatabase();

			String arrStrItems[];
			String[] allColumns = { COLUMN_ITEM_NAME,
									COLUMN_ITEM_COUNT,
									"barcode_id",
									"threshold_item_count" };
			String selectQuery="SELECT "
								+ TABLE_ITEMS+"."+COLUMN_ID+","
								+ TABLE_ITEMS+"."+COLUMN_ITEM_NAME+","
								+ TABLE_ITEMS+"."+COLUMN_ITEM_COUNT+","
								+ TABLE_ADDITIONAL_ITEM_DETAILS+"."+COLUMN_ITEM_ID+","
								+ TABLE_ADDITIONAL_ITEM_DETAILS+"."+COLUMN_THRESHOLD_ITEM_COUNT
								+ " FROM "
								+ TABLE_ITEMS+","+TABLE_ADDITIONAL_ITEM_DETAILS
								+ " where "
								+ TABLE_ITEMS+"."+COLUMN_ID+"="+TABLE_ADDITIONAL_ITEM_DETAILS+"."+COLUMN_ITEM_ID
								+ " and "
								+ TABLE_ITEMS+"."+COLUMN_ITEM_COUNT+" > 0 "
								+ " and "
								+ TABLE_ITEMS+"."+COLUMN_ITEM_COUNT
								+" <= "
								+ TABLE_ADDITIONAL_ITEM_DETAILS+"."+COLUMN_THRESHOLD_ITEM_COUNT
								+" order by "
								+ TABLE_ITEMS+"."+COLUMN_ITEM_NAME;
			// The inner join leaves out items that have no details row.
			Cursor curCSV = database.rawQuery(selectQuery, null);
			String[] columns = curCSV.getColumnNames();
			arrStrItems = new String[] { columns[1], columns[2], allColumns[2], allColumns[3] };
			csvWrite.writeNext(arrStrItems);

			while (curCSV.moveToNext()) {
				//String,Integer
				arrStrItems = new String[] {curCSV.getString(1), curCSV.getInt(2)+"",
						getBarcodeId(curCSV.getLong(0)), getItemThresholdCount(curCSV.getLong(0))+""};
				csvWrite.writeNext(arrStrItems);
			}

			csvWrite.close();
			curCSV.close();
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
		}
		return filePath;
	}
	
	/**
	 * Returns "" when the item has no details row, and null when the row exists but its barcode is
	 * null.
	 */
	public String getBarcodeId(long itemId){
		SQLiteDatabase db=getDB(0);
		String selectQuery="SELECT "+COLUMN_ITEM_BARCODE
				+ " FROM " +TABLE_ADDITIONAL_ITEM_DETAILS
				+ " WHERE " +COLUMN_ITEM_ID +" = ?";
		Log.i(getClass().getName(), selectQuery);
		Cursor cursor=db.rawQuery(selectQuery, new String[]{itemId+""});
		if (cursor!=null)
			cursor.moveToFirst();
		try{
			String barcode=cursor.getString(0);
			cursor.close();
			return barcode;
		}catch(Exception e){
			cursor.close();
			return "";
		}
	}
	
	/**
	 * Falls back to 2 when the item has no details row, the same default the backfill uses.
	 */
	public int getItemThresholdCount(long itemId){
		SQLiteDatabase db=getDB(0);
		String selectQuery="SELECT "+COLUMN_THRESHOLD_ITEM_COUNT
				+ " FROM "  + TABLE_ADDITIONAL_ITEM_DETAILS
				+ " WHERE " +COLUMN_ITEM_ID + " = ?";
		Log.i(getClass().getName(), selectQuery);
		Cursor cursor=db.rawQuery(selectQuery, new String[]{itemId+""});
		if (cursor!=null)
			cursor.moveToFirst();
		try{
			int count=cursor.getInt(0);
			cursor.close();
			return count;
		}catch(Exception e){
			cursor.close();
			return 2;
		}
	}
	
	/**
	 * Pages out-of-stock items (count zero or below) in name order, using the same offset,count
	 * LIMIT as getLimitedItems.
	 */
	public ArrayList<Item> getAllOutOfStockItems(long offset, long count) {
		ArrayList<Item> items = new ArrayList<Item>();
		SQLiteDatabase database=getDB(0);
		String selectQuery = "SELECT  * FROM " + TABLE_ITEMS
				+ " where "+COLUMN_ITEM_COUNT+" <=0"
				+ " order by " + COLUMN_ITEM_NAME + " LIMIT " + offset + "," + count;
		Log.e(getClass().getName(), selectQuery);
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Item item = new Item();
				item.setId(cursor.getLong(0));
				item.setItem_name(cursor.getString(1));
				item.setItem_count(cursor.getInt(2));
				items.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return items;
	}
	
	/**
	 * Pages the same low-inventory selection as exportLowInventoryItems: count above 0 and at most
	 * the threshold, joined on item id.
	 */
	public ArrayList<Item> getAllLowInventoryItems(long offset, long count){
		ArrayList<Item> items = new ArrayList<Item>();
		SQLiteDatabase database=getDB(0);
		String selectQuery = "SELECT "
				+ TABLE_ITEMS+"."+COLUMN_ID+","
				+ TABLE_ITEMS+"."+COLUMN_ITEM_NAME+","
				+ TABLE_ITEMS+"."+COLUMN_ITEM_COUNT+","
				+ TABLE_ADDITIONAL_ITEM_DETAILS+"."+COLUMN_ITEM_ID+","
				+ TABLE_ADDITIONAL_ITEM_DETAILS+"."+COLUMN_THRESHOLD_ITEM_COUNT
				+ " FROM "
				+ TABLE_ITEMS+","+TABLE_ADDITIONAL_ITEM_DETAILS
				+ " where "
				+ TABLE_ITEMS+"."+COLUMN_ID+"="+TABLE_ADDITIONAL_ITEM_DETAILS+"."+COLUMN_ITEM_ID
				+ " and "
				+ TABLE_ITEMS+"."+COLUMN_ITEM_COUNT+" > 0 "
				+ " and "
				+ TABLE_ITEMS+"."+COLUMN_ITEM_COUNT
					+" <= "
				+ TABLE_ADDITIONAL_ITEM_DETAILS+"."+COLUMN_THRESHOLD_ITEM_COUNT
				+ " order by " + TABLE_ITEMS+"."+COLUMN_ITEM_NAME +
				" LIMIT " + offset + "," + count;
		Log.e(getClass().getName(), selectQuery);
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Item item = new Item();
				item.setId(cursor.getLong(0));
				item.setItem_name(cursor.getString(1));
				item.setItem_count(cursor.getInt(2));
				items.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return items;
	}
	
	/**
	 * Returns the full low-inventory list without paging, which getNumberOfLowInventoryItems uses
	 * for its count.
	 */
	public ArrayList<Item> getAllLowInventoryItemsWithoutLimit(){
		ArrayList<Item> items=new ArrayList<Item>();
		SQLiteDatabase database=getDB(0);
		String selectQuery = "SELECT "
				+ TABLE_ITEMS+"."+COLUMN_ID+","
				+ TABLE_ITEMS+"."+COLUMN_ITEM_NAME+","
				+ TABLE_ITEMS+"."+COLUMN_ITEM_COUNT+","
				+ TABLE_ADDITIONAL_ITEM_DETAILS+"."+COLUMN_ITEM_ID+","
				+ TABLE_ADDITIONAL_ITEM_DETAILS+"."+COLUMN_THRESHOLD_ITEM_COUNT
				+ " FROM "
				+ TABLE_ITEMS+","+TABLE_ADDITIONAL_ITEM_DETAILS
				+ " where "
				+ TABLE_ITEMS+"."+COLUMN_ID+"="+TABLE_ADDITIONAL_ITEM_DETAILS+"."+COLUMN_ITEM_ID
				+ " and "
				+ TABLE_ITEMS+"."+COLUMN_ITEM_COUNT+" > 0 "
				+ " and "
				+ TABLE_ITEMS+"."+COLUMN_ITEM_COUNT
					+" <= "
				+ TABLE_ADDITIONAL_ITEM_DETAILS+"."+COLUMN_THRESHOLD_ITEM_COUNT
				+ " order by " + TABLE_ITEMS+"."+COLUMN_ITEM_NAME;
		Log.e(getClass().getName(), selectQuery);
		Cursor cursor=database.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()){
			do{
				Item item=new Item();
				item.setId(cursor.getLong(0));
				item.setItem_name(cursor.getString(1));
				item.setItem_count(cursor.getInt(2));
				items.add(item);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return items;
	}
	
	public long getNumberOfTransactions() {
		SQLiteDatabase database=getDB(0);
		return DatabaseUtils.queryNumEntries(database, TABLE_TRANSACTIONS);
	}

	public long getNumberOfItems() {
		SQLiteDatabase database=getDB(0);
		return DatabaseUtils.queryNumEntries(database, TABLE_ITEMS);
	}

	public long getNumberOfOutOfStockItems() {
		SQLiteDatabase database=getDB(0);
		// The condition matches the out-of-stock queries, so this count equals the total number of
		// rows that paging through getAllOutOfStockItems returns.
		return DatabaseUtils.queryNumEntries(database, TABLE_ITEMS,
					COLUMN_ITEM_COUNT+" <=0");
	}
	
	public long getNumberOfLowInventoryItems() {
		// Loads every low-inventory item just to count them.
		return getAllLowInventoryItemsWithoutLimit().size();
	}

	private String getDateTime() {
		// Locale.US keeps the digits ASCII so the text timestamps sort in time order. The time is
		// taken in the device's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date date = new Date();
		return dateFormat.format(date);
	}
	
	/**
	 * An existing item gets the incoming count added: a stock of 5 plus an import of 3 becomes 8.
	 * The barcode and threshold are used only when the item is created. An empty table and an
	 * unknown name both lead to createItem.
	 */
	public void mergeItems(String itemName, int itemCount, String barcodeId, int count) {
		if(getAllItems().isEmpty())
			createItem(itemName, itemCount, barcodeId, count);
		else {
			Item item = getItem(itemName);
			if(item==null)
				createItem(itemName, itemCount, barcodeId, count);
			else
				updateItem(itemName, itemCount+item.getItem_count());
		}
	}
	
	public int getItemCount(){
		SQLiteDatabase db=getDB(0);
		int itemCount=0;
		// Sums all counts, so negative stock lowers the total. On an empty table SUM returns NULL,
		// not 0.
		Cursor c=db.rawQuery("SELECT SUM("+COLUMN_ITEM_COUNT+") FROM "+TABLE_ITEMS, null);
		if(c.moveToFirst()){
			itemCount=c.getInt(0);
		}
		c.close();
		return itemCount;
	}
	

	/**
	 * Returns null when no item has this id.
	 */
	public String getItemNameById(long itemId){
		SQLiteDatabase db=getDB(0);
		String selectQuery="SELECT "+COLUMN_ITEM_NAME+" "
				+"FROM " +TABLE_ITEMS+" "
				+"WHERE _id = ?";
		Log.i(getClass().getName(), selectQuery);
		Cursor cursor=db.rawQuery(selectQuery, new String[]{itemId+""});
		if (cursor!=null)
			cursor.moveToFirst();
		try{
			String itemName=cursor.getString(0);
			cursor.close();
			return itemName;
		}catch(Exception e){
			cursor.close();
			return null;
		}
	}
	
	/**
	 * Resolves a barcode to its details row's item id, then to that item's name. It returns null
	 * when the barcode is not found, and uses the first match when several rows share the barcode.
	 */
	public String searchItemWithBarcodeInDb(String barcode){
		SQLiteDatabase db=getDB(0);
		String selectQuery="SELECT "+COLUMN_ITEM_ID+" "
				+"FROM " +TABLE_ADDITIONAL_ITEM_DETAILS+" "
				+"WHERE "+COLUMN_ITEM_BARCODE + " = ?";
		Log.i(getClass().getName(), selectQuery);
		Cursor cursor=db.rawQuery(selectQuery, new String[]{barcode});
		if (cursor!=null)
			cursor.moveToFirst();
		try{
			long itemIdInDb=cursor.getLong(0);
			cursor.close();
			return getItemNameById(itemIdInDb);
		}catch(Exception e){
			cursor.close();
			return null;
		}
	}

	/**
	 * Returns the non-null barcodes in sorted order as an array. The array is empty when no item
	 * has a barcode.
	 */
	public String[] getAllBarcodeIds() {
		SQLiteDatabase db=getDB(0);
		ArrayList<String> barcodeIds=new ArrayList<String>();
		String selectQuery="SELECT "+COLUMN_ITEM_BARCODE+" "
				+"FROM " +TABLE_ADDITIONAL_ITEM_DETAILS+" "
				+"WHERE "+COLUMN_ITEM_BARCODE + " IS NOT NULL "
				+" ORDER BY "+COLUMN_ITEM_BARCODE;
		Log.i(getClass().getName(), selectQuery);
		Cursor cursor=db.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()){
			do{
				barcodeIds.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return barcodeIds.toArray(new String[barcodeIds.size()]);
	}

	/**
	 * Closes the helper's database when the object is finalized.
	 */
	@Override
	public void finalize() throws Throwable {
		this.close();
		super.finalize();
	}
	
	/**
	 * getDB opens the database if it is not already open, and the database is then closed only if
	 * it is open.
	 */
	public void closeDB() {
		SQLiteDatabase database=getDB(0);
		if (database!=null && database.isOpen())
			database.close();
	}
}
