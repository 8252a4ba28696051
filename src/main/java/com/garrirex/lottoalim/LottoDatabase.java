/*
 * Stores lottery number sets and draw results in a local SQLite database and reads them back as
 * cursors or as letter-delimited strings. A caller builds an instance with a Context and then
 * calls open(), which creates the helper and keeps a writable database in a static field that
 * every other method uses, so open() must run before any insert, delete or query. Number sets go
 * into ltprnum through insertNumber, and draw results go into ltprwin through upsertWinning,
 * matched by draw sequence. The joined queries link ltprnum.lotseq to ltprwin.wlotseq with a left
 * outer join, so a number set with no stored result still appears, with null winning columns.
 * Because the fields are static, all instances share one context, helper and connection.
 */
package com.garrirex.lottoalim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LottoDatabase {

	private static Boolean initialized = false;
	private static String databasePath = "/data/data/com.garrirex.lottoalim/databases/";
	/**
	 * Shared connection that open() sets and every data method reads; it stays null until open()
	 * has run.
	 */
	private static SQLiteDatabase database;
	private static DatabaseHelper helper;
	/**
	 * Static, so each new instance's constructor replaces the context that open() will pass to the
	 * helper for all instances.
	 */
	private static Context context;
	
	/**
	 * Stores the context only; no database exists until open() is called.
	 */
	public LottoDatabase(Context context){
		this.context = context;
	}
	
	/**
	 * Opens the file "lotalimdat" at schema version 10 and builds both tables on first creation;
	 * onUpgrade is empty, so raising the version number alters no tables.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper{

		DatabaseHelper(Context context){
			super(context, "lotalimdat", null, 10);
		}
		@Override
		public void onCreate(SQLiteDatabase database) {
			// ltprnum holds one row per number set: six numbers n1 to n6, a draw sequence lotseq
			// that joins to ltprwin.wlotseq, lotqrp as counted by nextQrpSeq, and credate and
			// cretime kept as yyyyMMdd and HHmmss text that the queries reformat for display. No
			// method here writes the etc or val columns.
			database.execSQL(
					"create table ltprnum (_id integer primary key autoincrement, "
							+ "lotseq integer, "
							+ "lotqrp integer, "
							+ "grpseq integer, "
							+ "regkind integer, "
							+ "n1 integer, "
							+ "n2 integer, "
							+ "n3 integer, "
							+ "n4 integer, "
							+ "n5 integer, "
							+ "n6 integer, "
							+ "crekind integer, "
							+ "crekey text, "
							+ "crekeywt text, "
							+ "mapwt integer, "
							+ "credate text, "
							+ "cretime text, "
							+ "etc1 text, "
							+ "etc2 text, "
							+ "etc3 text, "
							+ "etc4 text, "
							+ "etc5 text, "
							+ "val1 integer, "
							+ "val2 integer, "
							+ "val3 integer, "
							+ "val4 integer, "
							+ "val5 integer "
							+ ");");
			// ltprwin holds draw results keyed in practice by wlotseq; the schema has no unique
			// constraint, so upsertWinning checks for an existing row itself.
			database.execSQL(
					"create table ltprwin (_id integer primary key autoincrement, "
							+ "wlotseq integer, "
							+ "w1 integer, "
							+ "w2 integer, "
							+ "w3 integer, "
							+ "w4 integer, "
							+ "w5 integer, "
							+ "w6 integer, "
							+ "wb integer, "
							+ "wlotdate text, "
							+ "wtrver text, "
							+ "wcredate text, "
							+ "wcretime text, "
							+ "wetc1 text, "
							+ "wetc2 text, "
							+ "wetc3 text, "
							+ "wetc4 text, "
							+ "wetc5 text, "
							+ "wval1 integer, "
							+ "wval2 integer, "
							+ "wval3 integer, "
							+ "wval4 integer, "
							+ "wval5 integer "
							+ ");");
			// Descending index on wtrver, the column that getLatestTrVersion takes the MAX of.
			database.execSQL(
					"create index inx_ltprwin on ltprwin ( wtrver DESC );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
	}
	
	/**
	 * Returns the rowid from SQLiteDatabase.insert, or -1 if the insert fails; mapwt is always set
	 * to 0 here.
	 */
	public long insertNumber(int lotseq, 
							 int lotqrp, 
							 int grpseq, 
							 int regkind, 
							 int n1, 
							 int n2, 
							 int n3, 
							 int n4, 
							 int n5, 
							 int n6, 
							 int crekind, 
							 String crekey, 
							 String crekeywt){
		ContentValues values = new ContentValues(); 
		values.put("lotseq", lotseq);
		values.put("lotqrp", lotqrp);
		values.put("grpseq", grpseq);
		values.put("regkind", regkind);
		values.put("n1", n1);
		values.put("n2", n2);
		values.put("n3", n3);
		values.put("n4", n4);
		values.put("n5", n5);
		values.put("n6", n6);
		values.put("crekind", crekind);
		values.put("crekey", crekey);
		values.put("crekeywt",crekeywt);
		values.put("mapwt",0);
		
		// Both strings come from the same Calendar instant in the device's default time zone, so
		// date and time agree; a time of 2:05:09 PM is stored as "140509".
		SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf_hms = new SimpleDateFormat("HHmmss");
		Calendar now = Calendar.getInstance();
		String date_yyyymmdd = sdf_ymd.format(now.getTime());
		String date_hhmmss = sdf_hms.format(now.getTime());
		
		values.put("credate", date_yyyymmdd);
		values.put("cretime", date_hhmmss);
		
		long newId = database.insert("ltprnum", null, values);
		return newId;
	}
	/**
	 * Updates every row with this wlotseq if any exist, otherwise inserts one. The return value
	 * differs by branch: the update path returns the number of rows changed, while the insert path
	 * returns the new rowid, or -1 on failure.
	 */
	public long upsertWinning(	int 	wlotseq, 
			 					int 	w1, 
			 					int 	w2, 
			 					int 	w3, 
			 					int 	w4, 
			 					int 	w5, 
			 					int 	w6, 
			 					int 	wb, 
			 					String 	wlotdate, 
			 					String 	wtrver				){
		
		long newId;
		Integer cnt = 0;
		String sql = "SELECT COUNT(*) cnt FROM ltprwin WHERE " +
					 "wlotseq = " + wlotseq;
		Cursor cursor = database.rawQuery(sql, null);
		// COUNT(*) always yields one row, so cnt is read from it; it stays 0 when no draw matches.
		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
			cnt = cursor.getInt(cursor.getColumnIndexOrThrow("cnt"));
		}
		cursor.close();
	
		if(cnt>0){
			ContentValues values = new ContentValues(); 
			values.put("w1", w1);
			values.put("w2", w2);
			values.put("w3", w3);
			values.put("w4", w4);
			values.put("w5", w5);
			values.put("w6", w6);
			values.put("wb", wb);
			values.put("wlotdate", wlotdate);
			values.put("wtrver", wtrver);
			
			SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdf_hms = new SimpleDateFormat("HHmmss");
			Calendar now = Calendar.getInstance();
			String date_yyyymmdd = sdf_ymd.format(now.getTime());
			String date_hhmmss = sdf_hms.format(now.getTime());
			
			values.put("wcredate", date_yyyymmdd);
			values.put("wcretime", date_hhmmss);
			
			// wlotseq itself is not in values, so the key is kept and only the numbers, date,
			// wtrver and timestamps are replaced; newId becomes a row count, for example 1.
			newId = database.update("ltprwin", values, "wlotseq="+wlotseq, null);
			
		}else{
			ContentValues values = new ContentValues(); 
			values.put("wlotseq", wlotseq);
			values.put("w1", w1);
			values.put("w2", w2);
			values.put("w3", w3);
			values.put("w4", w4);
			values.put("w5", w5);
			values.put("w6", w6);
			values.put("wb", wb);
			values.put("wlotdate", wlotdate);
			values.put("wtrver", wtrver);
			
			SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdf_hms = new SimpleDateFormat("HHmmss");
			Calendar now = Calendar.getInstance();
			String date_yyyymmdd = sdf_ymd.format(now.getTime());
			String date_hhmmss = sdf_hms.format(now.getTime());
			
			values.put("wcredate", date_yyyymmdd);
			values.put("wcretime", date_hhmmss);
			
			newId = database.insert("ltprwin", null, values);
		}
		return newId;
	}
	
	/**
	 * True only when a row with this _id existed and was removed.
	 */
	public boolean deleteNumber(long rowId){
		return database.delete("ltprnum", "_id=" + rowId, null) > 0;
	}
	/**
	 * Kind 1 also deletes kind 2 rows; any other value deletes only exact matches, so 2 removes
	 * kind 2 rows and leaves kind 1 rows in place.
	 */
	public boolean deleteNumbersByKind(int regkind){
		if (regkind==1){
			return database.delete("ltprnum", "regkind in (1,2)", null) > 0;
		}else{
			return database.delete("ltprnum", "regkind=" + regkind, null) > 0;
		}
	}
	
	/**
	 * Picks one of three SQL texts: 1 lists kinds 1 and 2 with the newest draw first, then by
	 * lotqrp, then in insertion order; 3 lists kind 3 with the newest insert first; any other
	 * value lists every row without a filter. In all three, SUBSTR and || turn yyyyMMdd into
	 * yyyy.MM.dd and "140509" into "14:05:09".
	 */
	public Cursor queryNumbersByKind(int regkind){
		String sql ;
		if(regkind==1){
			sql ="SELECT ltprnum._id, lotseq, wlotdate, lotqrp, grpseq, regkind, n1, n2, n3, n4, n5, n6, w1, w2, w3, w4, w5, w6, wb, " +
				 "SUBSTR(credate,1,4) || '.' || SUBSTR(credate,5,2) || '.' || SUBSTR(credate,7,2) credate, " +
				 "SUBSTR(cretime,1,2) || ':' || SUBSTR(cretime,3,2) || ':' || SUBSTR(cretime,5,2) cretime, "+
				 "crekind, crekey, crekeywt " +
				 "FROM ltprnum " +
				 "LEFT OUTER JOIN ltprwin  " +
				 " ON lotseq = wlotseq" +
				 " WHERE (" + "regkind" + " = 1 OR " + "regkind" + " = 2 ) " + 
				 " ORDER BY " + 
				 			"lotseq" + " DESC, " +
				 			"lotqrp" +" , "+
			                "ltprnum" + "." +"_id";
		}else if (regkind==3){
			sql ="SELECT ltprnum._id, lotseq, wlotdate, lotqrp, grpseq, regkind, n1, n2, n3, n4, n5, n6, w1, w2, w3, w4, w5, w6, wb, " +
				 "SUBSTR(credate,1,4) || '.' || SUBSTR(credate,5,2) || '.' || SUBSTR(credate,7,2) credate, " +
				 "SUBSTR(cretime,1,2) || ':' || SUBSTR(cretime,3,2) || ':' || SUBSTR(cretime,5,2) cretime, "+
				 "crekind, crekey, crekeywt " +
				 "FROM ltprnum " +
				 "LEFT OUTER JOIN ltprwin  " +
				 " ON lotseq = wlotseq" +
				 " WHERE (" + "regkind" + " = 3 ) " + 
				 " ORDER BY " + "ltprnum" + "." +"_id" + " DESC";
		}else{
			// In this ordering, credate resolves to the formatted alias; the added dots keep the
			// same order as the raw yyyyMMdd text.
			sql ="SELECT ltprnum._id, lotseq, wlotdate, lotqrp, grpseq, regkind, n1, n2, n3, n4, n5, n6, w1, w2, w3, w4, w5, w6, wb, " +
				 "SUBSTR(credate,1,4) || '.' || SUBSTR(credate,5,2) || '.' || SUBSTR(credate,7,2) credate, " +
				 "SUBSTR(cretime,1,2) || ':' || SUBSTR(cretime,3,2) || ':' || SUBSTR(cretime,5,2) cretime, "+
				 "crekind, crekey, crekeywt " +
				 "FROM ltprnum " +
				 "LEFT OUTER JOIN ltprwin  " +
				 " ON lotseq = wlotseq" +
				 " ORDER BY " + 
				 			"credate" + " DESC, " + 
				 			"lotseq" + " DESC, " +
				 			"lotqrp" +" , "+
			                "grpseq" + " , " +
			                "ltprnum" + "." +"_id" + " DESC";
		}
		// The cursor is positioned on its first row before it is returned, and the caller owns
		// closing it; on an empty result the false from moveToFirst is ignored, so callers should
		// check getCount.
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * All draws, newest wlotseq first; the cursor is open and positioned like the others.
	 */
	public Cursor queryAllWinnings(){
		String sql ="SELECT _id, wlotseq, wlotdate, w1, w2, w3, w4, w5, w6, wb " +
					"FROM ltprwin" + 
					" ORDER BY " + 
						"wlotseq" + " DESC " ;
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Distinct lookup of one row by _id; unlike the joined queries, credate and cretime come back
	 * unformatted.
	 */
	public Cursor queryNumberById(long rowId){
		Cursor cursor = database.query(true, "ltprnum", new String[] {"_id", "lotseq", "lotqrp", "grpseq", "regkind", "n1", "n2", "n3", "n4", "n5", "n6", "crekind", "crekey", "crekeywt", "credate", "cretime"}, 
    										"_id" + "=" + rowId, null,
    										null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Every number set for one draw, joined to that draw's result if stored, ordered by lotqrp and
	 * then grpseq.
	 */
	public Cursor queryNumbersByLotseq(int lotseq){
		String sql ="SELECT ltprnum._id, lotseq, wlotdate, lotqrp, grpseq, regkind, n1, n2, n3, n4, n5, n6, w1, w2, w3, w4, w5, w6, wb, " +
					"SUBSTR(credate,1,4) || '.' || SUBSTR(credate,5,2) || '.' || SUBSTR(credate,7,2) credate, " +
					"SUBSTR(cretime,1,2) || ':' || SUBSTR(cretime,3,2) || ':' || SUBSTR(cretime,5,2) cretime, "+
					"crekind, crekey, crekeywt " +
					"FROM ltprnum " +
					"LEFT OUTER JOIN ltprwin  " +
					" ON lotseq = wlotseq" +
					" WHERE lotseq = " + String.valueOf(lotseq);
		sql  = sql + " ORDER BY ltprnum.lotqrp,ltprnum.grpseq";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Returns MAX(lotqrp)+1 for the draw, so existing values 1, 2 and 3 give 4. With no rows, MAX
	 * is NULL, and getLong reads it as 0, which is then changed to 1.
	 */
	public Integer nextQrpSeq(int lotseq){
		Integer nxt_seq = 1;	
		String sql = "SELECT MAX(lotqrp) + 1 max_seq FROM ltprnum WHERE lotseq = " + lotseq;
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
			nxt_seq = (int) cursor.getLong(cursor.getColumnIndexOrThrow("max_seq"));
		}
		cursor.close();

		if(nxt_seq==0){
			nxt_seq = 1;
		}
		
		return nxt_seq;
	}
	
	/**
	 * Highest positive lotseq among kinds 1 and 2; a NULL MAX on no match reads as 0, so the
	 * result is 0.
	 */
	public Integer maxLotseq(){
		int max_seq = 0;	
		String sql = "SELECT MAX(lotseq) max_seq FROM ltprnum WHERE lotseq > 0 and regkind in (1,2) ";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
			max_seq = (int) cursor.getLong(cursor.getColumnIndexOrThrow("max_seq"));
		}
		cursor.close();
		
		return max_seq;
	}

	/**
	 * Joins wlotseq, wlotdate, w1 to w6 and wb with the letter "m", for example
	 * "100m<wlotdate>m3m11m..."; it returns "" when no row has that wlotseq, and it uses only the
	 * first row if there are several.
	 */
	public String getWinningText(int wlotseq){
		String wintxt = "";
		String sql = "SELECT wlotseq,wlotdate,w1,w2,w3,w4,w5,w6,wb " +  
					"FROM ltprwin WHERE wlotseq = " + String.valueOf(wlotseq) ;
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.getCount()>0) {
	        cursor.moveToFirst();
		 	wintxt = wintxt + cursor.getString(cursor.getColumnIndex("wlotseq"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("wlotdate"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("w1"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("w2"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("w3"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("w4"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("w5"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("w6"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("wb"));
		}
		cursor.close();
		
		return wintxt;
	}

	/**
	 * Number of stored draw rows; 0 for an empty table.
	 */
	public Integer countWinnings(){
		int cnt_seq = 0;	
		String sql = "SELECT COUNT(*) cnt FROM ltprwin";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
			cnt_seq = (int) cursor.getLong(cursor.getColumnIndexOrThrow("cnt"));
		}
		cursor.close();
		
		return cnt_seq;
	}
	
	/**
	 * Runs two queries: one finds the highest wlotseq, and the other formats that row like
	 * getWinningText. On an empty table the NULL MAX reads as 0, and the result is "" unless a row
	 * with wlotseq 0 exists.
	 */
	public String getLatestWinningText(){
		int max_seq = 0;
		String sql1 = "SELECT MAX(wlotseq) max_seq FROM ltprwin";
		Cursor cursor1 = database.rawQuery(sql1, null);
		if (cursor1 != null && cursor1.getCount()>0) {
			cursor1.moveToFirst();
			max_seq = (int) cursor1.getLong(cursor1.getColumnIndexOrThrow("max_seq"));
		}
		cursor1.close();
		
		String wintxt = "";
		String sql = "SELECT wlotseq,wlotdate,w1,w2,w3,w4,w5,w6,wb " +  
					"FROM ltprwin WHERE wlotseq = " + max_seq ;
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.getCount()>0) {
	        cursor.moveToFirst();
		 	wintxt = wintxt + cursor.getString(cursor.getColumnIndex("wlotseq"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("wlotdate"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("w1"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("w2"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("w3"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("w4"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("w5"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("w6"));
		 	wintxt = wintxt + "m" + cursor.getString(cursor.getColumnIndex("wb"));
		}
		cursor.close();
		
		return wintxt;
	}

	/**
	 * Date of the highest-numbered draw, or "00000000" when no row matches.
	 */
	public String getLatestWinningDate(){
		int max_seq = 0;
		String wdate = "";
		String sql1 = "SELECT MAX(wlotseq) max_seq FROM ltprwin";
		Cursor cursor1 = database.rawQuery(sql1, null);
		if (cursor1 != null && cursor1.getCount()>0) {
			cursor1.moveToFirst();
			max_seq = (int) cursor1.getLong(cursor1.getColumnIndexOrThrow("max_seq"));
		}
		cursor1.close();
		
		String sql = "SELECT wlotdate FROM ltprwin WHERE wlotseq = " + max_seq ;
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.getCount()>0) {
	        cursor.moveToFirst();
		 	wdate = cursor.getString(cursor.getColumnIndex("wlotdate"));
		}else{
			wdate = "00000000";
		}
		cursor.close();
		
		return wdate;
	}
	
	/**
	 * MAX over text compares strings character by character, so only values of equal length order
	 * like numbers; an empty table gives NULL, which falls back to the default string.
	 */
	public String getLatestTrVersion(){
		String _max_seq = "200101010001";	
		String sql = "SELECT MAX(wtrver) max_seq FROM ltprwin";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
			_max_seq = cursor.getString(cursor.getColumnIndexOrThrow("max_seq"));
		}
		if(_max_seq==null){
			_max_seq = "200101010001";
		}
		cursor.close();
		
		return _max_seq;
	}
	
	/**
	 * Each call builds a new helper and replaces the shared connection; the first call on a device
	 * triggers onCreate. Returning this allows new LottoDatabase(ctx).open().
	 */
	public LottoDatabase open(){
		helper = new DatabaseHelper(context);
		database = helper.getWritableDatabase();
		return this;
	}

}
