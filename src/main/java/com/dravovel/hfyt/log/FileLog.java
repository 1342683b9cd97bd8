/*
 * Appends text to numbered files log<N>.txt in a "cloudbox" folder on external storage. It moves
 * on to the next number when a write would push the newest file past 2 MiB, and deletes the
 * lowest-numbered file once more than ten log files exist. init must run first to set the folder.
 * Each insertFile then scans the folder for the highest number, checks the size and appends.
 */
package com.dravovel.hfyt.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileLog {

	private static FileLog fileLog = new FileLog();					//FILE对象
	/**
	 * 2 × 1024 × 1024 = 2,097,152 bytes per file.
	 */
	private static final int FileMaxSize = 1024*1024*2;				//每个文件大大小
	private static final int FileMaxSum = 10;						//文件的最大总数
	private static final String LOG_DIR_NAME = "cloudbox";		//存储的文件夹名
	
	private File logDir = null;
	
	private FileLog(){}
	
	/**
	 * 调用INSERTFILE方法进行插入日志，先在MAIN
	 * Activity中调用init方法
	 */
	public static void init(Context context){
		// mkdir creates only the last folder level, inside the external storage root.
		fileLog.logDir = new File(Environment.getExternalStorageDirectory(),LOG_DIR_NAME);	
		if(!fileLog.logDir.exists()){
		fileLog.logDir.mkdir();
		}
	}
	/**
	 * 插入日志
	 */
	public static boolean insertFile(String str){
		// Any Throwable, for example from a log file name whose middle is not a number, is logged
		// and makes the method return false.
		FileOutputStream fos = null;
		boolean bool = true;
		try {
			// Example: with log0.txt to log3.txt present, text is appended to log3.txt while its
			// length plus the new bytes stays at or below 2,097,152; otherwise it goes to a new
			// log4.txt.
			int fileCurNum = maxOrMin(true);
			File logFlie = new File(fileLog.logDir,getLogName(fileCurNum));
			if(checkSize(str, logFlie)){
				createF(logFlie);
				fos = new FileOutputStream(logFlie,true);		
				fos.write(str.getBytes());
			}else{
				// The count is taken before the new file is created, so the lowest-numbered file
				// is deleted when eleven log files already exist.
				if(FileLog.checkSum()>FileMaxSum){
					deleteFile();
				}
				logFlie = new File(fileLog.logDir,getLogName(fileCurNum+1));
				createF(logFlie);
				fos = new FileOutputStream(logFlie,true);		
				fos.write(str.getBytes());
				}
		} catch (Throwable e) {
			bool = false;
			Log.i("TAG", e.toString());
		}finally{
			try {
				if(fos!=null){
					fos.close();
				}
			} catch (IOException e) {
				Log.i("TAG", e.toString());
			}
		}
		
		return bool;
	}
	
	/**
	 * 删除文件
	 */
	private static boolean deleteFile(){
		boolean bool = true;
		bool = new File(fileLog.logDir,getLogName(maxOrMin(false))).delete();
		return bool;
	}
	
	/**
	 * 检查文件是否超过最大值
	 */
	private static boolean checkSize(String str ,File file){
		// The size is measured with the same default-charset bytes that insertFile writes.
		if(str.getBytes().length+file.length()<=FileMaxSize)
			return true;
		else
			return false;
	}
	
	/**
	 * 检查日志文件个数
	 */
	private static int checkSum(){
		int sum = 0;
		String[] filenames = fileLog.logDir.list();
		if(filenames!=null){
			for(String filenmae:filenames){
				if(filenmae.startsWith("log")&&filenmae.endsWith("txt")){
					sum++;
				}
			}
		}
		return sum;
	}
	
	/**
	 * 查询当前文件编号的最大/最小
	 */
	private static int maxOrMin(boolean bool){
		// With no log files, the maximum stays 0, so the first write goes to log0.txt.
		int maxNum = 0,minNum = Integer.MAX_VALUE;
		String[] filenames = fileLog.logDir.list();
		if(filenames!=null){
			for(String filenmae:filenames){
				if(filenmae.startsWith("log")&&filenmae.endsWith("txt")){
					// "log12.txt" yields 12.
					int filenum = Integer.parseInt(filenmae.replace("log", "").replace(".txt", ""));
					if(filenum<minNum){
						minNum = filenum;
					}	
					if(filenum>maxNum){
						maxNum = filenum;
					}
				}
			}
		}else{
			// If the folder cannot be listed, 0 is returned, which points both the writer and the
			// deleter at log0.txt.
			return 0;
		}
		if(bool==true){
			return maxNum;
		}else{
			// 没有日志文件时返回0
			return minNum==Integer.MAX_VALUE?0:minNum;
		}
		
	}
	
	private static String getLogName(int num){
		return "log"+num+".txt";
	}
	
	private static void createF(File f){
		try {
			f.createNewFile();
		} catch (IOException e) {
			Log.i("TAG", e.toString());
		}
	}
}
