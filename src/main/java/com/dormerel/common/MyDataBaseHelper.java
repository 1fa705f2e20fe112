/*
 * Stores the words a learner saves in a private SQLite table, keyed by book and unit. open must
 * run first, because it sets db and creates the table. insertData and queryUnit then reuse that
 * handle until close.
 */
package com.dormerel.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

//生词本数据库
public class MyDataBaseHelper {

	private SQLiteDatabase db;

	public void open(Context context) {
		db = context.openOrCreateDatabase("wordsmidexam.db", Context.MODE_PRIVATE, null);
		// IF NOT EXISTS lets every open keep the rows from earlier sessions.
		db.execSQL("CREATE TABLE IF NOT EXISTS newwords (_id INTEGER PRIMARY KEY AUTOINCREMENT, term INTEGER, unit INTEGER, word TEXT, explain TEXT)");
	}

	public void insertData(WordsModel model) {
		// Only _id is unique, so the same word saved twice is stored as two rows.
		db.execSQL("INSERT INTO newwords (term, unit, word, explain) VALUES (?, ?, ?, ?)",
				new Object[] {model.getTerm(), model.getUnit(), model.getWord(), model.getExplain()});
	}

	//按添加的顺序返回某一单元的生词
	public ArrayList<WordsModel> queryUnit(int term, int unit) {
		// When no rows match, the result is an empty list, never null.
		ArrayList<WordsModel> modelList = new ArrayList<WordsModel>();
		Cursor cursor = db.rawQuery("SELECT word, explain FROM newwords WHERE term = ? AND unit = ? ORDER BY _id",
				new String[] {String.valueOf(term), String.valueOf(unit)});
		while (cursor.moveToNext()) {
			WordsModel model = new WordsModel();
			// Term and unit come from the arguments, which the WHERE clause guarantees match the
			// stored columns.
			model.setTerm(term);
			model.setUnit(unit);
			model.setWord(cursor.getString(0));
			model.setExplain(cursor.getString(1));
			modelList.add(model);
		}
		cursor.close();
		return modelList;
	}

	public void close() {
		db.close();
	}
}
