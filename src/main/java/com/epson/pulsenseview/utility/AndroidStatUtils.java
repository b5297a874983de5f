/*
 * Collects device and process diagnostics: Build fields, the kernel version parsed from
 * /proc/version, memory figures from ActivityManager and the Java runtime, and CPU usage computed
 * from successive snapshots of /proc/stat and /proc/<pid>/stat. getCpuUseRate is the stateful
 * core. It keeps the previous snapshots as a baseline in static fields, turns tick differences
 * into rates once the sampling interval has passed, caches the result, and appends a SysItem to a
 * bounded history that getSysItems copies out. All state is static and shared by every caller. The
 * to...String methods format these results for display and print dash placeholders when given
 * null.
 */
package com.epson.pulsenseview.utility;

import android.app.ActivityManager;
import android.os.Build;

import com.epson.pulsenseview.entity.debug.CpuStat;
import com.epson.pulsenseview.entity.debug.CpuUseRate;
import com.epson.pulsenseview.entity.debug.MemStat;
import com.epson.pulsenseview.entity.debug.ProcCpuStat;
import com.epson.pulsenseview.entity.debug.SysItem;

import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;

/**
 * Android固有情報を取得するためのクラス。
 * /proc配下を覗く方法を使っているため、将来のOSバージョンでサポート外にならない
 * 保証はない。
 */
public class AndroidStatUtils {

    // /proc 配下の読み出し対象ファイルパス
    private static final String STAT_FILE_PATH = "/proc/stat";
    /**
     * Formatted with a PID by getProcCpuStat, e.g. 1234 gives /proc/1234/stat.
     */
    private static final String PID_STAT_FILE_PATH = "/proc/%d/stat";
    private static final String VERSION_FILE_PATH = "/proc/version";

    // ファイル読み出しのバッファサイズ
    private static final int READ_BUF_SIZE = 1024;

    /**
     * Millisecond timestamp set when getCpuUseRate first runs or sees a different PID; it stays 0
     * before that, and every SysItem time is measured from it.
     */
    private static long mStartTime;
    /**
     * History of CPU samples with the oldest at the head; every access locks this list object.
     */
    private static LinkedList<SysItem> mSysItemList = new LinkedList<>();
    /**
     * Starts at 0, which makes addSysItem drop each item at once until setMaxSysItemListSize
     * raises it. For example, with 0 an offer makes the size 1 and the trim loop polls that item
     * again.
     */
    private static int mMaxSysItemListSize = 0;
    /**
     * Baseline snapshots that getCpuUseRate diffs against; they advance only when a new rate is
     * computed.
     */
    private static CpuStat mPrevCpuStat = null;
    private static ProcCpuStat mPrevProcCpuStat = null;
    /**
     * Most recent computed rate, null until the first sampling interval completes.
     */
    private static CpuUseRate mCpuUseRate = null;

    public static long getStartTime() {
        return mStartTime;
    }

    /**
     * リスト表現時の最大要素数を指定する
     *
     * @param max リスト表現時の最大要素数
     */
    public static void setMaxSysItemListSize(int max) {
        // Negative values are ignored and leave both the limit and the list unchanged.
        if (max >= 0) {
            mMaxSysItemListSize = max;
            synchronized (mSysItemList) {
                // The loop runs size minus max times when that is positive and polls from the
                // head, so the oldest items go first. For example, 5 items with max 3 removes 2;
                // when the size is below max it does not run.
                for (int i = mSysItemList.size() - mMaxSysItemListSize; i-- > 0; ) {
                    mSysItemList.poll();
                }
            }
        }
    }

    /**
     * SysItemの配列を取得する
     *
     * @return 保持しているSysItemの配列。空の場合、空の配列を返却する
     */
    public static SysItem[] getSysItems() {
        synchronized (mSysItemList) {
            // The history is copied into a new array, so changing the returned array leaves the
            // list untouched.
            SysItem[] sysItems = new SysItem[mSysItemList.size()];
            mSysItemList.toArray(sysItems);
            return sysItems;
        }
    }

    public static void addSysItem(SysItem item) {
        synchronized (mSysItemList) {
            // New items go to the tail, then the same trim as in setMaxSysItemListSize keeps only
            // the newest max items.
            mSysItemList.offer(item);
            for (int i = mSysItemList.size() - mMaxSysItemListSize; i-- > 0; ) {
                mSysItemList.poll();
            }
        }
    }

    /**
     * Android Build定義より製品名を取得する。
     *
     * @return Build.PRODUCTの値
     */
    public static final String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * Android Build定義よりホストを定義するメーカ名を取得する。
     *
     * @return Build.MANUFACTURERの値
     */
    public static final String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Android Build定義よりハードウェアの識別名を取得する。
     *
     * @return Build.HARDWAREの値
     */
    public static final String getHardware() {
        return Build.HARDWARE;

    }

    /**
     * ハードウェアのモデル番号を返す
     *
     * @return Build.MODELの値
     */
    public static final String getModelNumber() {
        return Build.MODEL;
    }

    /**
     * カーネルバージョンを取得する。
     *
     * <pre>
     * 出力サンプル：3.4.30
     * </pre>
     *
     * @return kernel versionが取得できない場合に空文字列
     */
    public static final String getKernelVersion() {
        String ret = null;
        try {
            String ver = readStat(VERSION_FILE_PATH);
            if (ver != null) {
                // Trace: "Linux version 3.4.30 (builder) (gcc ...) #1 SMP" first loses its line
                // break. It then loses everything from the first " (" on, giving "Linux version
                // 3.4.30", and finally everything up to the last space, leaving "3.4.30".
                ret = ver.replaceAll("(\\r\\n|\\n)", "").
                        replaceAll(" \\(.*$", "").replaceAll("^.* ", "");
            }
        } catch (IOException e) {
            ret = null;
        }
        return ret == null ? "" : ret;
    }

    /**
     * OSバージョンを取得する。
     *
     * <pre>
     * 出力サンプル：4.3
     * </pre>
     *
     * @return OSバージョン
     */
    public static final String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * ビルド番号を取得する。
     *
     * @return Build.DISPLAYの値
     */
    public static final String getBuildNumber() {
        return Build.DISPLAY;
    }

    /**
     * Android APIレベルを取得する。
     *
     * @return APIレベル
     */
    public static final int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * OSバージョン/APIレベル/ビルド番号/カーネルバージョンの文字列を返す。
     *
     * @return バージョン情報文字列
     */
    public static final String getVersionString() {
        return String.format("Android %s (API Level %s) Build number:%s, Kernel number:%s",
                getAndroidVersion(),
                getApiLevel(),
                getBuildNumber(),
                getKernelVersion());
    }

    /**
     * 自身のPIDを返す
     *
     * @return 自身のPID
     */
    public static final int getPID() {
        ActivityManager.RunningAppProcessInfo proseccInfo =
                new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills the info for the calling process, so pid is this app's own
        // process ID.
        ActivityManager.getMyMemoryState(proseccInfo);
        return proseccInfo.pid;
    }

    /**
     * 指定したファイルパスからプロセス情報文字列を取得する
     *
     * @param path 読み出し対象のファイルパス
     * @return 読み出した情報文字列
     * @throws IOException Stat読み出しに失敗
     */
    public static final String readStat(String path) throws IOException {
        FileReader fr = null;
        try {
            char[] buf = new char[READ_BUF_SIZE];
            StringBuffer sb = new StringBuffer();
            try {
                fr = new FileReader(path);
                int read;
                // read returns -1 at end of file, which ends the loop, and a zero-length read
                // appends nothing; the whole file is gathered in chunks of READ_BUF_SIZE
                // characters.
                while ((read = fr.read(buf)) >= 0) {
                    if (read > 0) {
                        sb.append(buf, 0, read);
                    }
                }
            } catch (IOException e) {
                throw e;
            }
            return sb.toString();
        } finally {
            // The reader is closed on success and on failure alike, and an error while closing is
            // also thrown to the caller.
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    throw e;
                }
            }
        }
    }

    /**
     * アプリケーションとしてのメモリ使用状況を収集する
     *
     * @param am アプリケーションマネージャ
     * @return メモリを定義するステータス
     * @see MemStat
     */
    public static final MemStat getMemStat(ActivityManager am) {
        MemStat stat = new MemStat();

        // With a null manager only the app-side fields are filled.
        if (am != null) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);

            // システムメモリ状況を設定
            stat.setSysAvail(memInfo.availMem);      // Available memory in the system.
            stat.setSysTotal(memInfo.totalMem);      // Total amount of memory we consider to be in use. Does not include purgeable memory.
            stat.setSysThreshold(memInfo.threshold); // Total amount of memory we consider to be low.
        }

        // APPメモリ状況を設定
        Runtime rt = Runtime.getRuntime();
        stat.setAppFree(rt.freeMemory()); // Returns the amount of free memory in the Java Virtual Machine.
        stat.setAppTotal(rt.totalMemory()); // Returns the total amount of memory in the Java virtual machine.
        stat.setAppMax(rt.maxMemory()); // Returns the maximum amount of memory that the Java virtual machine will attempt to use.
        // Used heap is allocated minus free, e.g. 64 MB total and 20 MB free give 44 MB.
        stat.setAppUsed(stat.getAppTotal() - stat.getAppFree());
        return stat;
    }

    /**
     * CPUの使用状況を収集する
     *
     * @return CPU使用状況を定義するステータス
     */
    private static CpuStat getCpuStat() {

        CpuStat item = null;

        try {
            String[] records = readStat(STAT_FILE_PATH).split("(\\r\\n|\\n)");
            for (String line : records) {
                String[] tokens = line.split("\\s+");
                // Only the aggregate line whose first token is exactly "cpu" is read, not the
                // per-core "cpu0" style lines. The loop stops at that line even when it has too
                // few fields.
                if ("cpu".equals(tokens[0])) {
                    // At least nine tokens are needed: the label plus user, nice, system, idle,
                    // iowait, irq, softirq and steal, in that order.
                    if (tokens.length > 8) {
                        item = new CpuStat();
                        item.setCreateDate(new Date());
                        item.setUser(Integer.valueOf(tokens[1]));
                        item.setNice(Integer.valueOf(tokens[2]));
                        item.setSystem(Integer.valueOf(tokens[3]));
                        item.setIdle(Integer.valueOf(tokens[4]));
                        item.setIowait(Integer.valueOf(tokens[5]));
                        item.setIrq(Integer.valueOf(tokens[6]));
                        item.setSoftirq(Integer.valueOf(tokens[7]));
                        item.setSteal(Integer.valueOf(tokens[8]));
                    }
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when the cpu line is missing or short, or when the file cannot be read.
        return item;
    }

    /**
     * プロセス毎のCPU使用状況を収集する
     *
     * @param pid プロセスID
     * @return プロセス毎のCPU使用状況を定義するステータス
     */
    private static ProcCpuStat getProcCpuStat(int pid) {

        ProcCpuStat item = null;

        try {
            String path = String.format(PID_STAT_FILE_PATH, pid);
            String[] records = readStat(path).split("(\\r\\n|\\n)");

            if (records.length > 0) {
                String[] tokens = records[0].split("\\s+");
                // A first line with fewer than 44 whitespace-separated fields leaves the result
                // null instead of handing a short array to makeProcCpuStat; read or number errors
                // also give null.
                if (tokens.length >= 44) {
                    item = ProcCpuStat.makeProcCpuStat(tokens);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return item;
    }

    public static CpuStat getLastCpuStat() {
        return mPrevCpuStat;
    }

    public static ProcCpuStat getLastProcCpuStat() {
        return mPrevProcCpuStat;
    }

    public static CpuUseRate getLastCpuUseRate() {
        return mCpuUseRate;
    }

    /**
     * CPUの使用割合を収集する
     *
     * @param samplingSec サンプリング間隔(秒)
     * @return CPU使用率を定義するステータス
     */
    public static final CpuUseRate getCpuUseRate(long samplingSec) {

        final int pid = getPID();
        final CpuStat cpuStat = getCpuStat();
        final ProcCpuStat procCpuStat = getProcCpuStat(pid);

        // On the first call the baselines become the current samples, so the elapsed time below is
        // 0 and no rate is computed. The method then returns the cached rate, which is null if
        // none exists yet.
        if (mPrevCpuStat == null) {
            mPrevCpuStat = cpuStat;
        }

        if (mPrevProcCpuStat == null) {
            mPrevProcCpuStat = procCpuStat;
        }

        // The start time resets on first use, or when the stat file reports a PID other than the
        // one getPID returned.
        if (mStartTime <= 0 || (procCpuStat != null && pid != procCpuStat.getPid())) {
            LogUtils.d("Start Application");
            mStartTime = new Date().getTime();
        } else {
            LogUtils.d("Continue Application");
        }

        // サンプリング間隔毎に処理する
        if (cpuStat != null &&
                procCpuStat != null &&
                mPrevCpuStat != null &&
                mPrevProcCpuStat != null &&
                (cpuStat.getCreateDate().getTime() - mPrevCpuStat.getCreateDate().getTime()) > samplingSec * 1000) {

            // The interval is measured between the snapshots' creation times and must exceed
            // samplingSec*1000 ms; e.g. samplingSec 5 needs more than 5000 ms since the baseline.
            // Calls inside the interval keep the baseline and return the previous rate.
            CpuStat diffCpuStat = CpuStat.getDiffCpuStat(cpuStat, mPrevCpuStat);
            ProcCpuStat diffProcCpuStat = ProcCpuStat.getDiffProcCpuStat(procCpuStat, mPrevProcCpuStat);

            long totalCpuTime = diffCpuStat.getTotalCpuTime();
            long totalProcCpuTime = diffProcCpuStat.getTotalProcCpuTime();

            // When no ticks passed, nothing is computed and the baseline is kept, so the next call
            // measures a longer span.
            if (totalCpuTime > 0) {
                CpuUseRate item = new CpuUseRate();
                // ゼロ除算を回避する
                item.setTotalCpuTime(totalCpuTime);
                item.setCreateDate(cpuStat.getCreateDate());
                // Each field is its share of all ticks in the span, e.g. 30 user ticks out of 200
                // give 0.15.
                item.setUser(1.0f * diffCpuStat.getUser() / totalCpuTime);
                item.setNice(1.0f * diffCpuStat.getNice() / totalCpuTime);
                item.setIowait(1.0f * diffCpuStat.getIowait() / totalCpuTime);
                item.setSystem(1.0f * diffCpuStat.getSystem() / totalCpuTime);
                item.setIdle(1.0f * diffCpuStat.getIdle() / totalCpuTime);
                item.setIrq(1.0f * diffCpuStat.getIrq() / totalCpuTime);
                item.setSoftirq(1.0f * diffCpuStat.getSoftirq() / totalCpuTime);
                item.setSteal(1.0f * diffCpuStat.getSteal() / totalCpuTime);
                // The total counts only user and system ticks, e.g. 30 user and 10 system out of
                // 200 give 0.2; nice, irq and the other fields are left out.
                item.setTotal(1.0f * (diffCpuStat.getUser() + diffCpuStat.getSystem()) / totalCpuTime);

                item.setTotalProcCpuTime(totalProcCpuTime);
                // Process rates use the system-wide tick total as denominator, so they give the
                // app's share of the whole CPU, e.g. 8 process ticks out of 200 give 0.04.
                item.setProcUser(1.0f * diffProcCpuStat.getUtime() / totalCpuTime);
                item.setProcSystem(1.0f * diffProcCpuStat.getStime() / totalCpuTime);
                item.setProcTotal(1.0f * totalProcCpuTime / totalCpuTime);

                mCpuUseRate = item;
                // The baselines advance only here, after a rate has been computed, which starts
                // the next interval.
                mPrevCpuStat = cpuStat;
                mPrevProcCpuStat = procCpuStat;

                SysItem sysItem = new SysItem();
                sysItem.setPid(mPrevProcCpuStat.getPid());
                sysItem.setAppCpuUsedRate(item.getProcTotal());
                sysItem.setSysCpuUsedRate(item.getTotal());
                // The sample time is milliseconds elapsed since mStartTime, not wall-clock time.
                sysItem.setTime(cpuStat.getCreateDate().getTime() - mStartTime);
                addSysItem(sysItem);

            }
        }

        return mCpuUseRate;
    }

    /**
     * Mill Sec値を99d23h59m59sのような文字列に変換する。
     *
     * @param timeMs Mill Sec値
     * @return 99d23h59m59sのような文字列
     */
    public static final String toTimeString(long timeMs) {
        // The sub-second part is dropped first, then seconds, minutes and hours are peeled off by
        // 60, 60 and 24. For example, 90061000 ms is 90061 s, giving 1 s, 1501 min, 1 min, 25 h, 1
        // h and 1 day, formatted as "   1d 1h 1m 1s".
        long sub = (timeMs - timeMs % 1000) / 1000;
        long sec = sub % 60;
        sub = (sub - sec) / 60;
        long min = sub % 60;
        sub = (sub - min) / 60;
        long hour = sub % 24;
        long day = (sub - hour) / 24;
        // Fields are padded with spaces, not zeros, and a day count wider than four digits widens
        // the string.
        return String.format("%4dd%2dh%2dm%2ds", day, hour, min, sec);
    }

    /**
     * Mill Sec値を"Elapsed time:99d23h59m59s"のような文字列に変換する。
     *
     * @param timeMs Mill Sec値
     * @return "Elapsed time:99d23h59m59s"のような文字列
     */
    public static final String toElapsedTimeString(long timeMs) {
        return String.format("Elapsed time:%s", toTimeString(timeMs));
    }

    /**
     * システムメモリ情報文字列を返す
     *
     * @param stat MemStatインスタンス
     * @return システムメモリ情報文字列(MB単位固定)
     */
    public static final String toSysMemString(MemStat stat) {
        // Figures come from the MB getters of MemStat; a null stat throws NullPointerException.
        return String.format("Sys Mem(MB)[total:%4d,avail:%4d,threshold:%4d]",
                stat.getSysTotalMB(),
                stat.getSysAvailMB(),
                stat.getSysThresholdMB());
    }

    /**
     * アプリケーションメモリ情報文字列を返す
     *
     * @param stat MemStatインスタンス
     * @return アプリケーションメモリ情報文字列(MB単位固定)
     */
    public static final String toAppMemString(MemStat stat) {
        return String.format("App Mem(MB)[total:%4d,free:%4d,used:%4d,max:%4d]",
                stat.getAppTotalMB(),
                stat.getAppFreeMB(),
                stat.getAppUsedMB(),
                stat.getAppMaxMB());
    }

    /**
     * システムCPU情報文字列を返す
     *
     * @param rate CpuUseRateインスタンス
     * @return システムCPU情報文字列
     */
    public static final String toCpuString(CpuUseRate rate) {
        // A null rate yields the same layout filled with dashes, so a display has text before the
        // first interval completes.
        return (rate != null ?
                String.format("Sys CPU %4.3f [user:%4.3f,system:%4.3f,nice:%4.3f,idle:%4.3f,iowait:%4.3f,irq:%4.3f,softirq:%4.3f,steal:%4.3f]",
                        rate.getTotal(),
                        rate.getUser(),
                        rate.getSystem(),
                        rate.getNice(),
                        rate.getIdle(),
                        rate.getIowait(),
                        rate.getIrq(),
                        rate.getSoftirq(),
                        rate.getSteal()) : "Sys CPU -.--- [user:-.---,system:-.---,nice:-.---,idle:-.---,iowait:-.---,irq:-.---,softirq:-.---,steal:-.---]");
    }

    /**
     * アプリケーションCPU情報文字列を返す
     *
     * @param rate CpuUseRateインスタンス
     * @return アプリケーションCPU情報文字列
     */
    public static final String toAppCpuString(CpuUseRate rate) {
        return (rate != null ?
                String.format("App CPU %4.3f [user:%4.3f,system:%4.3f]",
                        rate.getProcTotal(),
                        rate.getProcUser(),
                        rate.getProcSystem()) : "App CPU -.--- [user:-.---,system:-.---]");
    }

    /**
     * アプリケーション基本情報を返す
     *
     * @param stat プロセス毎のCPU使用状況を定義するステータス
     * @return アプリケーション基本情報文字列
     */
    public static final String toAppInfo(ProcCpuStat stat) {
        return (stat != null ?
                String.format("App Info [PID:%5d,state:%c,threads:%5d]",
                        stat.getPid(),
                        stat.getState(),
                        stat.getNumThreads()) : "App Info [PID:-----,state:-,threads=----]");
    }
}
