/*
 * Registers itself as the default uncaught-exception handler and keeps the previous handler. On a
 * crash, handleException logs the throwable outside release builds and reports it as handled.
 * Every non-null throwable therefore leads to finishing all activities and killing the process,
 * and only a null one reaches the previous handler. collectDeviceInfo fills the shared mMaps,
 * which saveCrashInfo2File writes out together with the stack trace. cleanHistoricalData deletes
 * the crash directory recursively.
 */
package soldador.com.learn.base.crash

import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import com.soldador.sigaoenglish.application.GSApplication
import com.solvadex.InitBaseLib
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.ActivityCollector
import com.solvadex.utils.FileUtil
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.Thread.UncaughtExceptionHandler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * 项目的异常处理类，用于处理项目中未捕获的异常崩溃
 *
 */
class CrashHandler private constructor() : UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread?, ex: Throwable?) {
        // handleException returns true for any non-null throwable, so this branch is taken only
        // when ex is null.
        if (!handleException(ex)) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler?.uncaughtException(thread, ex)
        } else {
            // Activities are closed first; after killProcess on the current pid, the exit and gc
            // calls that follow may never run.
            ActivityCollector.getInstance().finishAllActivity()
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
            System.gc()
        }
    }

    /**
     * 自定义的错误处理
     *
     * @param ex 错误信息
     * @return 已处理返回true，否则返回false
     */
    private fun handleException(ex: Throwable?): Boolean {
        if (ex == null)
            return false
        val instance = InitBaseLib.getInstance()
        val configManager = instance.configManager
        // The warning and stack trace appear only when the config reports a non-release build; the
        // result is true either way.
        if (!configManager.isRelease) {
            LogUtil.w("异常信息: " + ex.toString())
            ex.printStackTrace()
        }
        return true
    }

    /**
     * 收集设备参数信息
     */
    private fun collectDeviceInfo() {
        try {
            // Version name and code come from the application's own package info; if the package
            // is not found, those keys are simply left out.
            val pm = GSApplication.getApplication().packageManager
            val pi = pm.getPackageInfo(GSApplication.getApplication().packageName, PackageManager.GET_ACTIVITIES)
            if (pi != null) {
                // A null versionName is stored as the text "null".
                val versionName = pi.versionName ?: "null"
                val versionCode = pi.versionCode.toString()
                mMaps.put("versionName", versionName)
                mMaps.put("versionCode", versionCode)
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }

        // Each declared field of Build is read statically and stored under its name; a field that
        // is null or fails to read is skipped by the catch.
        val fields = Build::class.java.declaredFields
        for (field in fields) {
            try {
                field.isAccessible = true
                val name = field.name
                mMaps[name] = field.get(null)!!.toString()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex 错误信息
     * @return 返回文件名称
     */
    private fun saveCrashInfo2File(ex: Throwable): String? {
        var fileName: String? = null
        val sb = StringBuffer()
        // Output begins with one key=value line per entry, for example versionCode=12, in HashMap
        // order, which is not fixed.
        for (entry in mMaps.entries) {
            val key = entry.key
            val result = entry.value
            sb.append(key + "=" + result + "\n")
        }

        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        ex.printStackTrace(printWriter)
        // Walks the cause chain, appending each cause's trace to the same writer after the
        // top-level trace.
        var cause = ex.cause
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        printWriter.close()
        val result = writer.toString()
        sb.append(result)
        try {
            fileName = mFormatter.format(Date()) + ".txt"
            // The file is written only when external storage reports mounted; otherwise the name
            // is still returned even though no file was created.
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                val dir = File(mPath)
                if (!dir.exists())
                    dir.mkdirs()
                val fos = FileOutputStream(mPath + File.separator + fileName)
                fos.write(sb.toString().toByteArray())
                fos.close()
            }
        } catch (e: Exception) {
            // Any failure while creating the directory or writing makes the method return null
            // instead of a name.
            fileName = null
        }
        return fileName
    }

    companion object {
        /**
         * 系统默认的UncaughtException处理类
         */
        private var mDefaultHandler: UncaughtExceptionHandler? = null
        /**
         * A crash subfolder under FileUtil's files dir, resolved once when the companion
         * initialises, so GSApplication must already be available then.
         */
        private var mPath = FileUtil.getFilesDir(GSApplication.getApplication()) + File.separator + "crash"
        /**
         * Entries persist across calls; a later collection overwrites same-named keys and adds new
         * ones.
         */
        private val mMaps = HashMap<String, String>()
        private val mFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        @JvmStatic
        fun init() {
            // The previous handler is captured before being replaced so that uncaughtException can
            // still delegate to it.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler())
        }

        @JvmStatic
        fun cleanHistoricalData() {
            // Errors are swallowed, so a partial delete gives no signal.
            try {
                val file = File(getFilePath())
                if (file.exists()) {
                    deleteAllFile(file)
                }
            } catch (e: Exception) {
            }
        }

        private fun getFilePath(): String {

            return mPath
        }

        /**
         * Depth-first delete: files are removed directly, and directories are emptied by recursion
         * and then removed. A null or empty listFiles result goes straight to deleting the
         * directory.
         */
        private fun deleteAllFile(file: File?) {
            if (file != null && file.isFile) {
                file.delete()
            } else if (file != null && file.isDirectory) {
                val childFile = file.listFiles()
                if (childFile == null || childFile.isEmpty()) {
                    file.delete()
                } else {
                    for (f in childFile) {
                        deleteAllFile(f)
                    }
                    file.delete()
                }
            }
        }
    }
}
