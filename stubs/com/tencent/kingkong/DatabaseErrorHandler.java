// Stand-in for the kingkong database library's corruption handler (com.tencent.kingkong): called with
// the database Android's SQLite reports as corrupt.
package com.tencent.kingkong;

import com.tencent.kingkong.database.SQLiteDatabase;

public interface DatabaseErrorHandler {
	void onCorruption(SQLiteDatabase db);
}
