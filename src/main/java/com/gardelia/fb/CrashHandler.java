/*
 * Installs itself as the default uncaught exception handler for the process. For each crash it
 * writes the stack trace to its own timestamped file in the crash directory, shows a toast, and
 * then passes the crash to the handler that was installed before it. collectCrashLogs later
 * appends recent crash files into temp.txt, deletes them, and drops files older than three days.
 * init must run before either path, because both use the stored context.
 */
package com.gardelia.fb;

import android.content.Context;

import com.gardelia.fb.image.CacheDirs;
import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.nuts.util.Logger;
import com.gardelia.nuts.util.ToastUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = null;

    private static final Object lock = new Object();


    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    //用于格式化日期,写入日志文件
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss  ");
    private Context context;

    private CrashHandler() {

    }

    public static CrashHandler getInstance(){
        synchronized (lock) {

            if (instance == null){
                synchronized (lock) {
                    if (instance == null)
                        instance = new CrashHandler();
                }
            }


            return instance;
        }

    }

    public void init(Context context) {
        this.context = context;

        // The previous handler is saved before the replacement, so each crash can still be passed
        // on to it afterwards.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    //当UncaughtException发生时回转换函数
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The finally block runs the toast and the hand-off even when writing the log throws.
        try {
            writeCrashLog(throwable);

        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            //显示Toast
            ToastUtils.showToast(context, R.string.gardelia_fb_common_crash_tip);
            //若有系统处理类处理该异常,交由系统服务处理
            if (defaultHandler != null)
                defaultHandler.uncaughtException(thread, throwable);
            else throwable.printStackTrace();
        }


    }


	private void writeCrashLog(Throwable e) {

		// collectCrashLogs reads the millisecond prefix before "_" to judge how old the file is.
		String fileName = System.currentTimeMillis() + "_log.txt";
		String dirPath = CacheDirs.getCrashDir(context);
		File report = new File(dirPath+File.separator+fileName);
		PrintWriter printWriter = null;
		try {
			// FileWriter replaces any file of the same name. If opening fails, nothing is written
			// and the crash still reaches the toast and the previous handler.
			printWriter = new PrintWriter(new BufferedWriter(new FileWriter(report)));
		} catch (IOException e1) {
			e1.printStackTrace();

			Logger.error("an error occured while writing file...", e1);
			return;
		} // overwrites if present


		// Reached only when the file was opened, so printWriter is not null here.
		printWriter.println(dateFormat.format(new Date()));
		e.printStackTrace(printWriter);
		printWriter.close();

		return;
	}


	public File collectCrashLogs(){
		String dirPath = CacheDirs.getCrashDir(context);
		File dir = new File(dirPath);
		if(!dir.exists()){
			Logger.error("crash log directory is not exists");
		    return null;
		}

		File[] files = dir.listFiles();
		if(CheckUtils.isEmptyArray(files)){
			Logger.error("crash log is null");
			return null;
		}

		File temp = new File(dirPath,"temp.txt");
		try{
			if(!temp.exists()){
				temp.createNewFile();
			}

			//process the files in reverse order
			List<File> fileList = Arrays.asList(files);
			// Arrays.asList is backed by the array, so this reverses files. The resulting order
			// depends on what listFiles returned.
			Collections.reverse(fileList);

			for(File file: fileList){
				String fileName = file.getName();

				// temp.txt is the merge target in the same directory, so it is skipped.
				if(fileName.endsWith("temp.txt")){
					continue;
				}

				String[] values = fileName.split("_");
				String time = values[0];
				// 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which is three days and still fits in
				// an int.
				long delat = 3*24*60*60*1000;
				if(System.currentTimeMillis() - Long.parseLong(time) > delat){
					file.delete();
					continue;
				}

				// Append mode keeps whatever temp.txt already holds, including content from
				// earlier calls.
				BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(temp,true));
				BufferedReader bufferedReader = new BufferedReader(new FileReader(file));

				String readLine = "";
				// Copying stops at the end of the file or at its first empty line, whichever comes
				// first.
				while(!CheckUtils.isEmptyString((readLine = bufferedReader.readLine()))){
					Logger.debug("bufferedReader.readLine()"+readLine);

					bufferedWriter.write(readLine);
					bufferedWriter.newLine();
				}

				bufferedReader.close();
				bufferedWriter.flush();
				bufferedWriter.close();
				file.delete();
			}
		}catch (IOException e){
			e.printStackTrace();
		}

		return temp;
	}
}
