/*
 * After the shared test setup, checks that RaldavanKindDBHelper, taken with the argument 1000,
 * creates each of the nine listed tables in its writable database.
 */
package com.raldavan.kind.db;

import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.raldavan.kind.RaldavanTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RaldavanKindDBHelperTest {

    @Test
    public void schemaFromSingleSqlCreatesEveryTable() {
        RaldavanTestSupport.setUp();
        RaldavanKindDBHelper helper = RaldavanKindDBHelper.getInstance(1000);
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] tables = {"yearcontext", "download", "readrecord", "collection", "catalog", "message", "log",
                "buypackage", "year"};
        for (String table : tables) {
            // The table name is the failure message, so a failing run names the missing table.
            assertTrue(table, helper.tabIsExist(table, db));
        }
        db.close();
    }
}
