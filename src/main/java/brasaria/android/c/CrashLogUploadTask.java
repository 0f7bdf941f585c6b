/*
 * Uploads saved crash logs in the background. After a 60-second wait it reads each file in a fixed
 * external-storage folder and passes its text and the File to the owning handler's SendCrashLog,
 * pausing 100 ms between files. It then calls CheackCrash and CheackNativelog on the singleton
 * handler with the current activity. Nothing runs when external storage is not mounted.
 */
package brasaria.android.c;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * 该类作用:对崩溃日志目录中的日志文件进行上传
 * 
 * **/
class CrashLogUploadTask implements Runnable {
	private final Brasaria_CrashHandler crashHandler;

	CrashLogUploadTask(Brasaria_CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public void run() {
		try {
			// 延时60秒
			Thread.sleep(1000 * 60);
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String mLogPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/DCIM/data/o_our/"
						+ "carshLogFile"
						+ File.separator;
				File catchLogFile = new File(mLogPath);
				if (!catchLogFile.exists())
					catchLogFile.mkdirs();
				File[] logFiles = catchLogFile.listFiles();
				// A null listing or an empty folder skips uploading, but the two checks still run.
				if (logFiles != null && logFiles.length > 0) {
					for (int i = 0; i < logFiles.length; i++) {
						try (FileInputStream mFileInputStream = new FileInputStream(
								logFiles[i])) {
							byte[] b = new byte[1024];
							// Bytes are decoded once at the end, so no character is split between reads.
							ByteArrayOutputStream sb = new ByteArrayOutputStream();
							int len;
							while ((len = mFileInputStream.read(b)) != -1) {
								sb.write(b, 0, len);
								b = new byte[1024];
							}
							crashHandler.SendCrashLog(sb.toString(),
									crashHandler.getPackageInfo(), true,
									logFiles[i]);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Thread.sleep(100);
					}
				}
				Brasaria_CrashHandler.getInstance().CheackCrash(
						Brasaria_Entry_Model.mActivity);
				Brasaria_CrashHandler.getInstance().CheackNativelog(
						Brasaria_Entry_Model.mActivity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
