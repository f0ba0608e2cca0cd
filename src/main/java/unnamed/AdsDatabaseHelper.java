/*
 * Keeps server data strings in a one-table SQLite database named AdsManager at schema version 1.
 * Each store call drops and recreates the table before inserting a single row, so readAll
 * afterwards returns just that value. readAll walks every row and collects the server_data column,
 * giving an empty list when the table has no rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class AdsDatabaseHelper extends SQLiteOpenHelper {

    public AdsDatabaseHelper(Context context) {
        super(context, "AdsManager", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String create = "CREATE TABLE AdsData(id INTEGER PRIMARY KEY,server_data TEXT)";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Any version change discards all stored rows rather than migrating them.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS AdsData");
        onCreate(sqLiteDatabase);
    }

    public List<String> readAll() {
        List<String> values = new ArrayList<>();

        String query = "SELECT  * FROM AdsData";

        Cursor cursor = getWritableDatabase().rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                // Index 1 is server_data, because SELECT * returns id first.
                values.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return values;
    }

    public void store(String value) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS AdsData");

        String create = "CREATE TABLE AdsData(id INTEGER PRIMARY KEY,server_data TEXT)";
        database.execSQL(create);

        ContentValues values = new ContentValues();
        values.put("server_data", value);
        database.insert("AdsData", null, values);
        database.close();
    }
}
