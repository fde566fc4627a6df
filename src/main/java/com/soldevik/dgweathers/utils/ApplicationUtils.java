/*
 * Static helpers used at app setup. They read the installed package's version code and name, read
 * the Wi-Fi interface address through a shell command, open the per-user SQLite database, compare
 * numeric strings and trim time strings, and create the storage folders named in EMSConstant.
 * initDB calls getAppVersionCode and passes the result to DatabaseHelper as the schema version, so
 * a new app build also raises the database version. The methods keep no state between calls.
 */
package com.soldevik.dgweathers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.database.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class ApplicationUtils {
    
	public static int getAppVersionCode(Context context) {

		// Falls back to 1 when the package lookup throws NameNotFoundException.
		int versionCode = 1;
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
	
	/** 
     * 获取版本名称
     * @param context 
     * @return 版本名称 
     */  
    public static String getVersionName(Context context) {  
        try{  
            PackageManager manager = context.getPackageManager();  
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);  
            String version = info.versionName;  
            return version;  
        }catch (PackageManager.NameNotFoundException e) {  
            // Callers get an empty string, not null, when the package is not found.
            return "";  
        }  
    }
    
    public static String getMac() {
		// Stays null if the command prints nothing; an IOException is printed and also leaves it
		// null.
		String macSerial = null;
		String str = "";
		try {
			Process pp = Runtime.getRuntime().exec( "cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// str starts as "" only so the loop is entered; the first non-null line is kept and
			// ends the loop, and a null first read ends it with macSerial still null.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();

		} return macSerial;
	}
    /**
     * 描 述：根据是否联网取得用户编号，打开该用户对应的数据库
     * @param ctx      
     * @return SQLiteDatabase
     */
    public static SQLiteDatabase initDB(Context ctx,boolean isNetWork)
    {
    	SQLiteDatabase db;
    	DatabaseHelper dbHelper;
    	// Both branches open "<userNum>.db" for writing with the app version code. They differ
    	// only in where the user number comes from: the logged-in WeatherAppContext.USER when
    	// online, or else the userNum saved in the private userInfo preferences.
    	if(isNetWork)
    	{
    		int version=getAppVersionCode(ctx);
    		String user_num = WeatherAppContext.USER.getUserNum();
    		String dbName=user_num+".db";
        	dbHelper = new DatabaseHelper(ctx,dbName,version);
        	db = dbHelper.getWritableDatabase();
    	}else{
    		SharedPreferences sharedPreferences = ctx.getSharedPreferences("userInfo",Activity.MODE_PRIVATE);
    		// With nothing saved the default is empty, so the file opened is ".db".
    		String user_num = sharedPreferences.getString("userNum", "");
    		int version=getAppVersionCode(ctx);
    		String dbName=user_num+".db";
        	dbHelper = new DatabaseHelper(ctx,dbName,version);
        	db = dbHelper.getWritableDatabase();
    	}
        return db;
    }
    
    /**
     * Left-pads the shorter string with zeros so digit strings of different lengths compare by
     * numeric value through compareTo. For example, "9" against "10" becomes "09" against "10",
     * and '0' - '1' gives -1.
     */
    public static int compareString(String str1,String str2)
    {
    	int num=str1.length()-str2.length();
    	String tempStr="";
    	if(num>0)
    	{
    		for(int i=0;i<num;i++)
        	{
        		tempStr=tempStr+"0";
        	}
        	str2=tempStr+str2;
    	}else if(num<0)
    	{
    		for(int i=0;i<Math.abs(num);i++)
        	{
        		tempStr=tempStr+"0";
        	}
        	str1=tempStr+str1;
    	}
    	// Padding is based on the lengths before trim, so the trim only affects strings that carry
    	// spaces.
    	return str1.trim().compareTo(str2.trim());
    	
    }
    
    public static String trimTime(String oldTime)
    {
    	// Drops the last three characters, so "12:30:45" becomes "12:30". Null or empty input
    	// gives "".
    	if(oldTime!=null&&!oldTime.equals(""))
    	return oldTime.substring(0,oldTime.length()-3);
    	else
    	return "";
    }
    
    /*
     * 初始化文件存储路径
     */
    public static void initFolder()
    {
    	// Each folder is created only if missing, and mkdirs also creates any missing parent
    	// directories. The boolean results are not checked.
    	File file=new File(EMSConstant.MAIN_PATH);
    	if(!file.exists())
    	{
    		file.mkdirs();
    	}
    	
    	File file1=new File(EMSConstant.REPORT_PATH);
    	if(!file1.exists())
    	{
    		file1.mkdirs();
    	}
    	
    	File file2=new File(EMSConstant.EVENT_PATH);
    	if(!file2.exists())
    	{
    		file2.mkdirs();
    	}
    	
    	File file3=new File(EMSConstant.COMMAND_PATH);
    	if(!file3.exists())
    	{
    		file3.mkdirs();
    	}
    	
    	File file4=new File(EMSConstant.INTERACT_PATH);
    	if(!file4.exists())
    	{
    		file4.mkdirs();
    	}
    	
    	File file5=new File(EMSConstant.RECORD_PATH);
    	if(!file5.exists())
    	{
    		file5.mkdirs();
    	}
    	
    	File file6=new File(EMSConstant.TEMP_IMAGE);
    	if(!file6.exists())
    	{
    		file6.mkdirs();
    	}
    	
    	File file7=new File(EMSConstant.TEMP_VIDEO);
    	if(!file7.exists())
    	{
    		file7.mkdirs();
    	}
    	
    	File file8=new File(EMSConstant.CACHE_IMAGE);
    	if(!file8.exists())
    	{
    		file8.mkdirs();
    	}
    	
    	File file9=new File(EMSConstant.HEAD);
    	if(!file9.exists())
    	{
    		file9.mkdirs();
    	}
    }
}
