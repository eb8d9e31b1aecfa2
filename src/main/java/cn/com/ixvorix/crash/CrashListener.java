package cn.com.ixvorix.crash;

import java.io.File;

/**
 * One-method callback that receives the saved crash data file.
 */
public interface CrashListener {
    /**
     * The callback after saving the crash data to disk
     * 
     * @param file
     *            The location of the crash data file
     */
    void afterSaveCrash(File file);
}
