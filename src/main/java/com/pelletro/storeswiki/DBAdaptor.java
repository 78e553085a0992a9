/*
 * Keeps a local SQLite store with two tables, customer and cart, whose columns are all TEXT.
 * DBAdaptor owns one Helper, which creates the database and both tables when it is first opened.
 * Each insert method opens the database for writing and adds one row, returning the SQLite row id.
 * The customer getters each read one column from the first row the query yields, and
 * getDataFromSecondTable returns every cart row as a list of ten product strings. Both tables
 * carry an order_data_id column, set from the caller's argument on insert.
 */
package com.pelletro.storeswiki;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBAdaptor {

    Context c;
    Helper helper;

    /**
     * Only builds the helper; no database file is opened until the first getWritableDatabase call
     * in one of the methods below.
     */
    public DBAdaptor(Context c) {
        this.c = c;
        helper = new Helper(this.c);
    }

    /**
     * A non-static inner class, so the constants are reached through the helper instance, as in
     * helper.REG_BUS_ID.
     */
    public class Helper extends SQLiteOpenHelper {

        private Context context;
        private static final String DATABASE_NAME = "StoresWiki";
        private static final String FIRST_TABLE = "customer";
        private static final String SECOND_TABLE = "cart";
        /**
         * Raising this above the version stored on the device makes the next open call onUpgrade,
         * which drops both tables.
         */
        private static final int DATABASE_VERSION = 1;

        // column names for first table
        private static final String REG_BUS_ID = "reg_bus_id";
        private static final String CTN = "ctn";
        private static final String CUST_NAME = "cust_name";
        private static final String FIRST_TABLE_ORDER_DATA_ID = "order_data_id";


        // column names for second table
        private static final String P_NAME = "p_name";
        private static final String P_CODE = "p_code";
        private static final String P_PRICE = "p_price";
        private static final String P_QUANTITY = "p_quantity";
        private static final String P_SKU = "p_sku";
        private static final String P_MODEL = "p_model";
        private static final String P_RANGE = "p_range";
        private static final String P_SIZE = "p_size";
        private static final String P_WEIGHT = "p_weight";
        private static final String P_IMG_URL = "p_img_url";
        /**
         * Same column name as FIRST_TABLE_ORDER_DATA_ID; each lives in its own table, so the two
         * constants do not clash.
         */
        private static final String SECOND_TABLE_ORDER_DATA_ID = "order_data_id";

        public Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        /**
         * Runs only when the database does not exist yet, inside the first getWritableDatabase
         * call. Neither table declares a key, so rows are told apart only by SQLite's implicit
         * rowid, and duplicate rows are accepted.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            String CREATE_FIRST_TABLE = "CREATE TABLE " + FIRST_TABLE + " (" + REG_BUS_ID + " TEXT, " + CTN + " TEXT, " + CUST_NAME + " " +
                    "TEXT, " + FIRST_TABLE_ORDER_DATA_ID + " TEXT);";
            db.execSQL(CREATE_FIRST_TABLE);
            String CREATE_SECOND_TABLE = "CREATE TABLE " + SECOND_TABLE + " (" + P_NAME + " TEXT, " + P_CODE + " TEXT, "
                    + P_PRICE + " TEXT, " + P_QUANTITY + " TEXT, " + P_SKU + " TEXT, " + P_MODEL + " TEXT, " + P_RANGE + " TEXT, " + P_SIZE +" " +
                    "TEXT, " + P_WEIGHT + " TEXT, " + P_IMG_URL + " TEXT, " + SECOND_TABLE_ORDER_DATA_ID + " TEXT);";
            db.execSQL(CREATE_SECOND_TABLE);
            Message.showMessage(context, "database created");
        }

        /**
         * Drops both tables and rebuilds them empty through onCreate, so every stored customer and
         * cart row is lost on a version bump.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String DROP_FIRST_TABLE = "DROP TABLE IF EXISTS " + FIRST_TABLE;
            db.execSQL(DROP_FIRST_TABLE);
            String DROP_SECOND_TABLE = "DROP TABLE IF EXISTS " + SECOND_TABLE;
            db.execSQL(DROP_SECOND_TABLE);
            onCreate(db);
            Message.showMessage(context, "onUpgrade called");
        }
    }

    /**
     * insert returns the new rowid, or -1 when SQLite rejects the row. Every call adds another
     * row; nothing replaces an earlier customer row.
     */
    public long insertDataIntoFirstTable(String reg_bus_id, String ctn, String cust_name, String order_data_id) {
        SQLiteDatabase mydb = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(helper.REG_BUS_ID, reg_bus_id);
        cv.put(helper.CTN, ctn);
        cv.put(helper.CUST_NAME, cust_name);
        cv.put(helper.FIRST_TABLE_ORDER_DATA_ID, order_data_id);
        long rowid = mydb.insert(helper.FIRST_TABLE, null, cv);
        return rowid;
    }

    /**
     * Mind the argument order: order_data_id comes before p_img_url here, while the columns place
     * the image URL before the order id, so callers must pass values in this parameter order.
     */
    public long insertDataIntoSecondTable(String p_name, String p_code, String p_price, String p_quantity, String p_sku, String p_model,
                                          String p_range, String p_size, String p_weight, String order_data_id, String p_img_url) {
        SQLiteDatabase mydb = helper.getWritableDatabase();
        // content values
        ContentValues cv = new ContentValues();
        cv.put(helper.P_NAME, p_name);
        cv.put(helper.P_CODE, p_code);
        cv.put(helper.P_PRICE, p_price);
        cv.put(helper.P_QUANTITY, p_quantity);
        cv.put(helper.P_SKU, p_sku);
        cv.put(helper.P_MODEL, p_model);
        cv.put(helper.P_RANGE, p_range);
        cv.put(helper.P_SIZE, p_size);
        cv.put(helper.P_WEIGHT, p_weight);
        cv.put(helper.P_IMG_URL, p_img_url);
        cv.put(helper.SECOND_TABLE_ORDER_DATA_ID, order_data_id);
        long rowid = mydb.insert(helper.SECOND_TABLE, null, cv);
        return rowid;
    }

    // get reg_bus_id from the first table
    public String getReg_bus_id_first_table() {
        String reg_bus_id = "";
        // Opened writable though only read.
        SQLiteDatabase mydb = helper.getWritableDatabase();
        String[] columns = {helper.REG_BUS_ID};
        // No selection and no ORDER BY, so moveToFirst lands on whichever row SQLite yields first;
        // with a single customer row, that is the row.
        Cursor cursor = mydb.query(helper.FIRST_TABLE, columns, null, null, null, null, null);
        cursor.moveToFirst();
        // getColumnIndex looks the column up by name in the cursor, giving 0 here because only one
        // column is queried.
        int index0 = cursor.getColumnIndex(helper.REG_BUS_ID);
        reg_bus_id = cursor.getString(index0);
        cursor.close();
        return reg_bus_id;
    }

    // get ctn from the first table
    public String get_ctn_first_table() {
        String ctn = "";
        SQLiteDatabase mydb = helper.getWritableDatabase();
        String[] columns = {helper.CTN};
        // Same pattern as getReg_bus_id_first_table, reading the ctn column of the first row.
        Cursor cursor = mydb.query(helper.FIRST_TABLE, columns, null, null, null, null, null);
        cursor.moveToFirst();
        int index0 = cursor.getColumnIndex(helper.CTN);
        ctn = cursor.getString(index0);
        cursor.close();
        return ctn;
    }

    // get cust name from first table
    public String get_cust_name_first_table() {
        String cust_name;
        SQLiteDatabase mydb = helper.getWritableDatabase();
        String[] columns = {helper.CUST_NAME};
        Cursor cursor = mydb.query(helper.FIRST_TABLE, columns, null, null, null, null, null);
        cursor.moveToFirst();
        int index0 = cursor.getColumnIndex(helper.CUST_NAME);
        cust_name = cursor.getString(index0);
        cursor.close();
        return cust_name;
    }

    // get order data id from first table
    public String get_order_data_id_first_table() {
        String order_data_id;
        SQLiteDatabase mydb = helper.getWritableDatabase();
        String[] columns = {helper.FIRST_TABLE_ORDER_DATA_ID};
        // Reads the order_data_id stored by insertDataIntoFirstTable for the first row.
        Cursor cursor = mydb.query(helper.FIRST_TABLE, columns, null, null, null, null, null);
        cursor.moveToFirst();
        int index0 = cursor.getColumnIndex(helper.FIRST_TABLE_ORDER_DATA_ID);
        order_data_id = cursor.getString(index0);
        cursor.close();
        return order_data_id;
    }

    // get the data from second table as one list per row
    public List<ArrayList<String>> getDataFromSecondTable() {
        SQLiteDatabase mydb = helper.getWritableDatabase();
        // P_NAME is listed twice, giving eleven cursor columns; both copies hold the same value,
        // so whichever index getColumnIndex returns reads the same name. order_data_id is not
        // selected, so it never appears in the result.
        String[] columns = {helper.P_NAME, helper.P_NAME, helper.P_CODE, helper.P_PRICE, helper.P_QUANTITY, helper.P_SKU, helper.P_MODEL,
                helper.P_RANGE, helper.P_SIZE, helper.P_WEIGHT, helper.P_IMG_URL};
        Cursor cursor = mydb.query(helper.SECOND_TABLE, columns, null, null, null, null, null);
        List<ArrayList<String>> arrayOfData = new ArrayList<ArrayList<String>>();
        // The cursor starts before the first row, so moveToNext visits every row; an empty cart
        // gives an empty outer list.
        while (cursor.moveToNext()) {
            ArrayList<String> listPerRow = new ArrayList<String>();
            int index1 = cursor.getColumnIndex(helper.P_NAME);
            String p_name = cursor.getString(index1);
            int index2 = cursor.getColumnIndex(helper.P_CODE);
            String p_code = cursor.getString(index2);
            int index3 = cursor.getColumnIndex(helper.P_PRICE);
            String p_price = cursor.getString(index3);
            int index4 = cursor.getColumnIndex(helper.P_QUANTITY);
            String p_quantity = cursor.getString(index4);
            int index5 = cursor.getColumnIndex(helper.P_SKU);
            String p_sku = cursor.getString(index5);
            int index6 = cursor.getColumnIndex(helper.P_MODEL);
            String p_model = cursor.getString(index6);
            int index7 = cursor.getColumnIndex(helper.P_RANGE);
            String p_range = cursor.getString(index7);
            int index8 = cursor.getColumnIndex(helper.P_SIZE);
            String p_size = cursor.getString(index8);
            int index9 = cursor.getColumnIndex(helper.P_WEIGHT);
            String p_weight = cursor.getString(index9);
            int index10 = cursor.getColumnIndex(helper.P_IMG_URL);
            String p_img_url = cursor.getString(index10);
            // add all the data into a list one by one
            listPerRow.add(p_name);
            listPerRow.add(p_code);
            listPerRow.add(p_price);
            listPerRow.add(p_quantity);
            listPerRow.add(p_sku);
            listPerRow.add(p_model);
            listPerRow.add(p_range);
            listPerRow.add(p_size);
            listPerRow.add(p_weight);
            listPerRow.add(p_img_url);
            // Each inner list has ten entries in a fixed order, index 0 to 9: name, code, price,
            // quantity, sku, model, range, size, weight, image URL.
            arrayOfData.add(listPerRow);
        }
        // Closing the cursor releases its rows; the database itself stays open through the helper.
        cursor.close();
        return arrayOfData;
    }
}
