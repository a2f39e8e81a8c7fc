/*
 * Reads and writes two tables in the database supplied by DbAdapter: web version rows, and plugin
 * rows keyed by a unique key with version, url and status. getInstance creates a single instance
 * that shares one static database handle. Every data method calls checkOpen first, which fetches a
 * fresh handle through DbAdapter when the handle is null or closed, as it is after close(). A
 * plugin gets status "download" on insert and "install" through updateDownloadInstall. The two
 * count methods read the whole table and filter rows in Java.
 */
package com.taltevel.frame.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taltevel.frame.data.mo.PluginVersionVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Database operation
 */
public final class ProjDbAdapter {

	private static final String TAG = "ProjDbAdapter";
	// page size
	public static final int PAGE_SIZE = 10;
	
	/**
	 * DbAdapter's helper runs this when it creates the database; IF NOT EXISTS makes a rerun
	 * harmless.
	 */
	public static final String TABLE_WEBVERSION_SETTINGS = "CREATE TABLE IF NOT EXISTS t_web_version (_id integer primary key autoincrement, "
		+ "ProductVersion integer, "
		+ "AppId integer, "
		+ "Server text );";
	
	/**
	 * Because key is unique, a second insert with an existing key is rejected;
	 * SQLiteDatabase.insert then returns -1 instead of throwing, and no row is added.
	 */
	public static final String TABLE_PLUGINS_SETTING = "CREATE TABLE IF NOT EXISTS t_plugins ( _id integer primary key autoincrement, "
		+ "key integer not null unique, "
		+ "version integer, "
		+ "url text, "
		+ "status text );";
	
	/**
	 * Column and table names used by the queries below; they must match the CREATE TABLE strings
	 * above.
	 */
	public static final String K_TWEBVERSION = "t_web_version";
	public static final String K_SET_PRODUCTVERSION = "ProductVersion";
	public static final String K_SET_APPID = "AppId";
	public static final String K_SET_SERVER = "Server";
	public static final String K_WEBVERSION_ID = "_id";
	
	public static final String K_TPLUGINS = "t_plugins";
	public static final String K_PLUGIN_ID = "_id";
	public static final String K_PLUGIN_KEY = "key";
	public static final String K_PLUGIN_VERSION = "version";
	public static final String K_PLUGIN_URL = "url";
	public static final String K_PLUGIN_STATUS = "status";

	/**
	 * Kept so checkOpen can reopen the database long after construction.
	 */
	private final Context mCtx;

	private static ProjDbAdapter instance = null;

	/**
	 * Static and shared by every caller of this class; close() leaves it pointing at a closed
	 * database, which checkOpen and getInstance detect through isOpen.
	 */
	private static SQLiteDatabase mDb;

	private ProjDbAdapter(Context ctx) {
		this.mCtx = ctx;
		mDb = DbAdapter.getInstance(ctx);
	}

	/**
	 * Only the first context builds the instance; contexts passed later are used only to reopen a
	 * closed database.
	 */
	public static ProjDbAdapter getInstance(Context ctx) {
		if (instance == null) {
			instance = new ProjDbAdapter(ctx);
		}
		if (mDb == null || !mDb.isOpen()) {
            mDb = DbAdapter.getInstance(ctx);
        }
		return instance;
	}
	
	/**
	 * Shuts DbAdapter's helper and database and drops the instance, so the next getInstance builds
	 * both again.
	 */
	public static synchronized void close() {
		DbAdapter.close();
		instance = null;
	}
	
	public void open() {
		// Goes through DbAdapter's helper, so it needs getInstance to have run since the last
		// close.
		DbAdapter.open();
	}
	
	public void checkOpen() {
		if (mDb == null || !mDb.isOpen()) {
            mDb = DbAdapter.getInstance(mCtx);
        }
	}
	
	/**
	 * Reports only whether an instance exists, not whether the database is actually open.
	 */
	public static boolean isOpen() {
		return instance != null;
	}
	
	/**
     * Delete all web version data
     */
	public void deleteAll(){
		checkOpen();
    	String tableName = K_TWEBVERSION;
    	// Null where clause and arguments delete every row in the table.
    	mDb.delete(tableName, null, null);
	}
	
	/**
     * Loading the web version
     * 
     * @return cursor over all web version rows
     */
    public Cursor loadWebVersion() {
    	checkOpen();
        String tableName = K_TWEBVERSION;
        String[] columns = new String[] {K_WEBVERSION_ID, K_SET_PRODUCTVERSION, K_SET_APPID, K_SET_SERVER};
        // The caller owns the returned cursor and has to close it.
        Cursor cur = mDb.query (tableName, columns, null, null, null, null, null, null);
        return cur;
    }
    
    /**
     * Add web version
     * 
     * @return always false
     */
    public boolean addWebVersion(int productVersion, int appId, String server){
    	 checkOpen();
    	 ContentValues cv = new ContentValues();
         cv.put(K_SET_PRODUCTVERSION, productVersion);
         cv.put(K_SET_APPID, appId);
         cv.put(K_SET_SERVER, server);
         String tableName = K_TWEBVERSION;
         mDb.insert (tableName, null, cv);
		return false;
    }
    
    /**
     * Add a plugin with status "download"
     * 
     * @return always false
     */
    public synchronized boolean addPlugins(String key, int version, String url){
   	 checkOpen();
   	 ContentValues cv = new ContentValues();
        cv.put(K_PLUGIN_KEY, key);
        cv.put(K_PLUGIN_VERSION, version);
        cv.put(K_PLUGIN_URL, url);
        cv.put(K_PLUGIN_STATUS, "download");
        String tableName = K_TPLUGINS;
        // Rows are added only through this call, which always sets the status to "download".
        mDb.insert (tableName, null, cv);
		return false;
   }
    
    /**
     * Update version and url of a plugin
     * 
     * @return always false
     */
    public synchronized boolean updatePluginsInfo(String key, int version, String url){
   	 checkOpen();
     // Bind arguments fill the placeholders in order: version, url, then key. If no row has that
     // key, nothing changes and nothing fails.
     String sql = "UPDATE t_plugins SET version =?,url =? WHERE key = ? ";
	 Object[] bindArgs = {
	                version, url,key
	           };
	  mDb.execSQL(sql, bindArgs);
		return false;
   }
    
	/**
	 * Set the status of a plugin to "install"
	 * @return always false
	 */
	public boolean updateDownloadInstall(String key){
		checkOpen();
	    String sql = "UPDATE t_plugins SET status =? WHERE key = ? ";
		Object[] bindArgs = {
		                "install", key
		           };
		 // A key with no row leaves the table unchanged and raises no error.
		 mDb.execSQL(sql, bindArgs);
		return false;
	}
	
	/**
     * Load all plugins
     * 
     * @return the plugins, empty on error
     */
    public List<PluginVersionVo> checkAllPlugins() {
    	checkOpen();
    	List<PluginVersionVo> plugins = new ArrayList<PluginVersionVo>();
    	Cursor cur = null;
    	try { 
	        String tableName = K_TPLUGINS;
	        String[] columns = new String[] {K_PLUGIN_KEY, K_PLUGIN_VERSION, K_PLUGIN_URL, K_PLUGIN_STATUS};
	        cur = mDb.query (tableName, columns, null, null, null, null, null);
	        // An empty table skips the loop and returns an empty list.
	        if(cur.getCount() > 0){// the cursor must be moved to the first row before reading
	        	cur.moveToFirst();
	        	while (cur.isAfterLast() == false) {   
	                // The local named appid holds the key column.
	                String  appid = cur.getString(cur.getColumnIndex("key"));
	                int  version = cur.getInt(cur.getColumnIndex("version"));
	                String  url = cur.getString(cur.getColumnIndex("url"));
	                String  status = cur.getString(cur.getColumnIndex("status"));
	                PluginVersionVo pv = new PluginVersionVo();
	                pv.setKey(appid);
	                pv.setUrl(url);
	                pv.setVersion(version);
	                plugins.add(pv);
	                cur.moveToNext();
	               }
	        }
    	} catch (Exception e) {
		} finally {
			// Runs on success and on failure, so the cursor is always released.
			if (cur != null) {
				cur.close();
			}
		}
        return plugins;
    }
    
    /**
     * Count the plugins of the given key with status "finish"
     * 
     * @return the count
     */
    public int checkDownloadStatusFinish(int appid) {
    	// Counts matching rows by scanning every row in t_plugins. For example, with rows (5,
    	// finish), (5, download) and (7, finish), an appid of 5 gives 1.
    	checkOpen();
    	Cursor cur = null;
        int num = 0;
        try { 
	        String tableName = K_TPLUGINS;
	        String[] columns = new String[] {K_PLUGIN_KEY, K_PLUGIN_STATUS};
	        cur = mDb.query (tableName, columns, null, null, null, null, null);
	        if(cur.getCount() > 0){// the cursor must be moved to the first row before reading
	        	cur.moveToFirst();
	        	while (cur.isAfterLast() == false) {   
	                // The key column is read as an int so it can be compared with appid.
	                int  tempAppid = cur.getInt(cur.getColumnIndex("key"));
	                if(appid == tempAppid){
	                	String  status = cur.getString(cur.getColumnIndex("status"));
	                	if("finish".equals(status)){
	                		num += 1;
	                	}
	                }
	                cur.moveToNext();
	               }
        		}
        } catch (Exception e) {
        	// On failure, logs the message and returns the count reached so far.
        	Log.v("dataerror", ""+e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
        return num;
    }
    
    /**
     * Count the plugins of the given key with status "download"
     * 
     * @return the count
     */
    public int checkDownloadStatusDownload(int appid) {
    	// Same scan as checkDownloadStatusFinish, but it counts rows whose status is "download".
    	checkOpen();
    	Cursor cur = null;
        int num = 0;
        try { 
	        String tableName = K_TPLUGINS;
	        String[] columns = new String[] {K_PLUGIN_KEY, K_PLUGIN_STATUS};
	        cur = mDb.query (tableName, columns, null, null, null, null, null);
	        if(cur.getCount() > 0){// the cursor must be moved to the first row before reading
	        	cur.moveToFirst();
	        	while (cur.isAfterLast() == false) {   
	                int  tempAppid = cur.getInt(cur.getColumnIndex("key"));
	                if(appid == tempAppid){
	                	String  status = cur.getString(cur.getColumnIndex("status"));
	                	// Logs the running count before the current row is added to it.
	                	Log.v("checkDownloadDownload", num+":"+status);
	                	if("download".equals(status)){
	                		num += 1;
	                	}
	                }
	                cur.moveToNext();
	               }
        		}
        } catch (Exception e) {
        	Log.v("dataerror", ""+e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
        return num;
    }
}
