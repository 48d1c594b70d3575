/*
 * Reads device facts: total and free external storage in bytes through StatFs, and raw text lines
 * from /proc/meminfo and /proc/cpuinfo. Every method is static and reads its source afresh on each
 * call.
 */
package com.ironsource.apeapi.internal.system;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SystemInfo {

    @SuppressLint("NewApi")
    static public long getTotalStorage() throws IllegalArgumentException {

        // StatFs is built outside the try, so an exception from its constructor reaches the caller
        // instead of producing -1.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

        // Stays -1 if any block query throws.
        long totalStorage = -1L;

        try {
            // API 18 introduced the long-based block accessors
            if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                final long block = statFs.getBlockCountLong();
                totalStorage = statFs.getBlockSizeLong() * block;
            } else {
                final long block = statFs.getBlockCount();
                // The int block size is widened when multiplied by the long count. For example,
                // 4096 bytes times 1,000,000 blocks gives 4,096,000,000 without int overflow.
                totalStorage = statFs.getBlockSize() * block;
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return totalStorage;
    }

    @SuppressLint("NewApi")
    static public long getAvailableStorage() throws IllegalArgumentException {

        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

        long availableStorage = -1L;

        try {
            if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                final long block = statFs.getAvailableBlocksLong();
                availableStorage = statFs.getBlockSizeLong() * block;
            } else {
                final long block = statFs.getAvailableBlocks();
                availableStorage = statFs.getBlockSize() * block;
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return availableStorage;
    }

    public static String getTotalRam() {

        String totalMemStr = null;

        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            // Only the first line is returned, label and unit included. It is null if the file is
            // empty or cannot be read.
            totalMemStr = reader.readLine();
            reader.close();
        } catch (IOException ex) {

            ex.printStackTrace();
        }

        return totalMemStr;
    }

    public static String getCpuModel() {

        // Stays empty when the file is absent or has no Hardware line.
        String cpuModel = "";

        File file = new File("/proc/cpuinfo");

        if (file.exists()) {

            try {

                BufferedReader bufferedReader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String line;

                while ((line = bufferedReader.readLine()) != null) {

                    if (line.startsWith("Hardware")) {

                        // The whole line is kept, label included, and a later match replaces an
                        // earlier one.
                        cpuModel = line;
                    }
                }

                if (bufferedReader != null) {

                    bufferedReader.close();
                }

            } catch (IOException ex) {

                ex.printStackTrace();
            }
        }

        return cpuModel;
    }
}
