/*
 * Installs itself as the process-wide default uncaught-exception handler and remembers the one it
 * replaces. On a crash it builds an ErrorMesaage from the stored context and adds the stack trace.
 * It then writes every entry of getInfos as key=value lines to a new file under files/crash.
 * Afterwards it passes the exception on to the previous handler. init must run before any crash,
 * because uncaughtException uses mContext.
 */
package com.neusoft.saca.emm.develop.service.catcherror;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * 未捕获异常处理：把应用、设备、系统信息和异常堆栈写入崩溃文件，再交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Eager singleton, created when the class loads.
     */
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复初始化时不能把自己当作原来的处理器
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            ErrorMesaage message = new ErrorMesaage(mContext);
            StringWriter trace = new StringWriter();
            // printStackTrace also prints the chained causes, so the saved text holds the whole
            // chain.
            ex.printStackTrace(new PrintWriter(trace));
            message.setText(trace.toString());
            File dir = new File(mContext.getFilesDir(), "crash");
            dir.mkdirs();
            // The name uses the current epoch milliseconds, so each crash gets its own file.
            File file = new File(dir, "crash-" + System.currentTimeMillis() + ".log");
            message.setFilepath(file.getAbsolutePath());
            FileWriter out = new FileWriter(file);
            for (Map.Entry<String, String> info : message.getInfos().entrySet()) {
                out.write(info.getKey() + "=" + info.getValue() + "\n");
            }
            out.close();
        } catch (Exception e) {
            Log.e("CrashHandler", "write crash file failed", e);
        }
        // If no handler existed before init, the crash goes no further than this method.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
