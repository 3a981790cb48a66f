/*
 * Installs itself as the process-wide handler for uncaught exceptions and writes a crash log
 * before passing the exception on to the handler that was in place before. init must run first,
 * because it stores the Context and the previous handler. On a crash, uncaughtException shows a
 * toast on a helper thread and adds the app's version and the Build fields to infoMap.
 * saveCrashReport then writes that map and the stack traces to a timestamped file.
 */
package com.gardanex.inputmethod.callaime.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;
	private static CrashHandler instance=new CrashHandler();

	Context context;
	/**
	 * Key/value lines for the report; entries persist across calls, and a later put overwrites the
	 * same key.
	 */
	private Map infoMap=new HashMap();
	private SimpleDateFormat dateFormat=new SimpleDateFormat(
	 "yyyy-MM-dd-HH-mm-ss");

	private CrashHandler() {
		
	}

	public static CrashHandler getInstance(){
		return instance;
	}
	
	/**
	 * Writes the collected device info and the stack trace to a log file and returns its name.
	 */
	private synchronized String saveCrashReport(Throwable ex){
		long time=System.currentTimeMillis();
		String date=dateFormat.format(new Date());
		StringBuffer sb=new StringBuffer();
		// The header carries both a readable timestamp and the epoch milliseconds, and the file
		// name uses the same pair, e.g. crash-<date>-<millis>.log.
		sb.append("time=" + date + "-" + time + "\r\n");
		Iterator iterator=infoMap.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry entry=(Map.Entry)iterator.next();
			String key=(String)entry.getKey();
			String value=(String)entry.getValue();
			sb.append(key + "=" + value + "\r\n");
		}
		Writer writer=new StringWriter();
		PrintWriter printWriter=new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause=ex.getCause();
		// Each cause in the chain is printed after the top-level trace.
		while(cause != null){
			cause.printStackTrace(printWriter);
			cause=cause.getCause();
		}
		printWriter.close();
		String result=writer.toString();
		sb.append(result);
		String fileName="crash-" + date + "-" + time + ".log";
		String ext=Environment.getExternalStorageState();
		File dir;
		// Uses an app-named folder on external storage when it is mounted, otherwise the same
		// folder name under the app's cache directory.
		if(ext.equals(Environment.MEDIA_MOUNTED)){//外存可用
			dir=new File(Environment.getExternalStorageDirectory()
			 .getAbsolutePath()
			 + File.separator + "GardanexIme");
		}else{//不可用
			dir=new File(context.getCacheDir().getAbsolutePath()
			 + File.separator + "GardanexIme");
		}
		try{
			dir.toString();
			if(!dir.exists())
				dir.mkdir();
			FileOutputStream fos=new FileOutputStream(new File(dir,fileName));
			fos.write(sb.toString().getBytes());
			fos.close();
		}catch(Exception ex2){

			ex2.printStackTrace();
		}
		return fileName;
	}

	public final void init(Context context){

		this.context=context;
		// The previous handler is kept so the crash still reaches it after the report is written.
		defaultHandler=Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread,Throwable ex){
		if(ex != null){
			// Toast needs a thread with a Looper, so a new thread prepares one and then loops to
			// keep it alive while the message shows.
			new Thread(){
				public void run(){
					Looper.prepare();

					Toast.makeText(context,
					 "很抱歉,程序出现异常,即将退出",
					 Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			}.start();
			Context context =this.context;
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
						PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					String versionName = pi.versionName == null ? "null"
							: pi.versionName;
					String versionCode = pi.versionCode + "";
					infoMap.put("versionName", versionName);
					infoMap.put("versionCode", versionCode);
				}
			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();
			}

			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					// For static fields Field.get ignores its argument, so any object can be
					// passed.
					infoMap.put(field.getName(), field.get("").toString());
					
					StringBuilder sb=new StringBuilder(field.getName() + ":");
					sb.append(field.get(""));
					sb.toString();					
				} catch (IllegalArgumentException e) {

					e.printStackTrace();
				} catch (IllegalAccessException e) {

					e.printStackTrace();
				}
			}
			saveCrashReport(ex);

		}
		ex.printStackTrace();

		// Without a previous handler the process is killed directly so it does not linger after
		// the crash.
		if (defaultHandler != null){
			defaultHandler.uncaughtException(thread, ex);
		}else {
			Process.killProcess(Process.myPid());
		}
	}

}
