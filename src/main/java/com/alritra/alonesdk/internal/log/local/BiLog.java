package com.alritra.alonesdk.internal.log.local;

import com.alritra.gamesdk.util.SDKLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Appends text to rolling files log.N in logDir. moveLog renames a full file to alritra.N. Each path
 * has its own read/write lock.
 */
public class BiLog {

    private static final String FINISHED_LOG_PREFIX = "alritra.";

    private static final String WRITING_LOG_PREFIX = "log.";

    /**
     * 500 * 1024 = 512000 bytes.
     */
    private static final long MAX_LEN = 1024 * 500;

    private static final class CREATOR{
        private static final BiLog INSTANCE = new BiLog();
    }

    public static BiLog get(){
        return CREATOR.INSTANCE;
    }

    private final ConcurrentHashMap<String,ReadWriteLock> locks = new ConcurrentHashMap<>();

    private File logDir;

    private BiLog() {
    }

    /**
     * start with given prefix
     * @param prefix
     * @return max num at the second of name with extension
     */
    private int getMaxNum(String prefix){
        // With no directory or no listing the result is 0, so the first file written is log.0.
        if (logDir == null || logDir.list() == null )
            return 0;
        int max = 0;
        for (String n : logDir.list()) {
            if (n.startsWith(prefix)){
                // The number is the text after the first dot, e.g. "log.12" gives 12. A name with
                // this prefix but a non-numeric suffix throws NumberFormatException.
                int num = Integer.parseInt(n.substring(n.indexOf(".") + 1));
                if (num > max){
                    max = num;
                }
            }
        }
        return max;
    }

    private String getPath(){
        // init must have run first, because logDir is used directly below.
        final int max = getMaxNum(WRITING_LOG_PREFIX);
        String base = logDir.getAbsolutePath() + File.separator + WRITING_LOG_PREFIX;
        String path = base + max;
        // 读锁
        ReadWriteLock lock = getPathLock(path);
        // The read lock covers only the size check. log() takes the write lock separately, so the
        // file can grow in between.
        lock.readLock().lock();
        try {
            // 判断文件大小
            File f = new File(path);
            if (f.exists() && f.isFile()){
                long fl = f.length();
                // Moves to the next number when the newest file is empty or has reached MAX_LEN.
                // E.g. log.3 at 512000 bytes gives log.4. A missing file keeps the same path.
                if (fl <= 0 || fl >= MAX_LEN){
                    path = base + (max + 1);
                }
            }
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
            path = base + (max + 1);// 返回最新的路径
        }
        finally {
            lock.readLock().unlock();
        }
        return path;
    }

    /**
     * Creation happens under the map's monitor and is checked again there, so callers racing on a
     * new path get the same lock.
     */
    private ReadWriteLock getPathLock(String path){
        ReadWriteLock found = locks.get(path);
        if (found != null){
            return found;
        }
        else {
            synchronized (locks){
                if (!locks.containsKey(path)){
                    final ReadWriteLock lock = new ReentrantReadWriteLock();
                    locks.put(path, lock);
                }
                return locks.get(path);
            }
        }
    }

    public void init(String path){
        logDir = new File(path);
        // A failed mkdirs is not reported here. log() tries to create the parent directory again.
        if (!logDir.exists() && logDir.mkdirs()){
            SDKLog.i("create sdk log files dir");
        }
    }

    /**
     * Nothing is written until subscription, and each subscription appends the text again. The
     * work runs on the io scheduler.
     */
    public Observable<String> log(final String log){
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String path = getPath();
                ReadWriteLock lock = getPathLock(path);
                lock.writeLock().lock();
                try {
                    File file = new File(path);
                    // && binds tighter than ||, so the write goes ahead if the file is writable,
                    // or if the parent directory exists or can be created.
                    if (file.exists() && file.isFile() && file.canWrite() ||
                            file.getParentFile().exists() || file.getParentFile().mkdirs()) {
                        // "rws" syncs content and metadata on every write. Seeking to the length
                        // makes this an append.
                        RandomAccessFile logStream = new RandomAccessFile(file, "rws");
                        try {
                            logStream.seek(logStream.length());
                            // writeChars writes two bytes per char, so MAX_LEN holds about 256000
                            // chars.
                            logStream.writeChars(log);
                        } finally {
                            logStream.close();
                        }
                        subscriber.onNext(path);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new RuntimeException("file can not " +
                                "write or create parent dir failed : " +
                                file.getAbsolutePath()));
                    }
                } catch (Exception e) {
                    // 出现IO异常时，可能是磁盘或文件系统问题，删除写入失败的文件
                    if (e instanceof IOException){
                        // After an IOException the file is deleted, and the subscriber gets the
                        // error too.
                        File f = new File(path);
                        if (f.isFile() && f.exists() && f.delete()){
                            SDKLog.i("IOException ! remove log file at [" +
                                    f.getAbsolutePath() + "]");
                        }
                    }
                    subscriber.onError(e);
                }
                finally {
                    lock.writeLock().unlock();
                }
            }
        }).subscribeOn(Schedulers.io())
                .onBackpressureBuffer(20, new Action0() {
                    @Override
                    public void call() {
                        SDKLog.e("write bi log task overflow. abort! [" + log + "]");
                    }
                });
    }

    /**
     * renames a full log to the next finished log name and drops the lock of the moved path
     * @param path
     * @return the new path of the log, or the given path if it was not full
     */
    public String moveLog(String path){
        // Renames only when the size is strictly over MAX_LEN, while getPath already moves on at
        // MAX_LEN. The lock stays in the map while the path is still written, so only a renamed
        // path drops it.
        ReadWriteLock lock = getPathLock(path);
        lock.writeLock().lock();
        String newPath = path;
        try {
            File f = new File(path);
            if (f.exists() && f.isFile()){
                long len = f.length();
                if (len > MAX_LEN){
                    int n = getMaxNum(FINISHED_LOG_PREFIX) + 1;
                    newPath = logDir.getAbsolutePath()
                            + File.separator
                            + FINISHED_LOG_PREFIX
                            + n;
                    // newPath is returned even if the rename fails.
                    if (f.renameTo(new File(newPath))){
                        SDKLog.i("move log file [" + path + "] to [" + newPath + "] ");
                        synchronized (locks){
                            locks.remove(path);
                        }
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        }
        finally {
            lock.writeLock().unlock();
        }
        return newPath;
    }
}
