package com.bravilia.transfermanager

import android.os.Build
import android.os.Environment
import android.os.StatFs
import java.io.File

internal object Utils {
    fun getAvailableStorage(): Long {
        val stat = StatFs(Environment.getExternalStorageDirectory().path)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            stat.blockCountLong
            stat.blockSizeLong * stat.availableBlocksLong
        } else {
            stat.blockCount
            stat.blockSize.toLong() * stat.availableBlocks.toLong()
        }
    }

    fun renameFile(origin: String, dest: String): Boolean {
        try {
            val fromFile = File(origin)
            val toFile = File(dest)
            if (fromFile.exists() && !toFile.exists()) {
                return fromFile.renameTo(toFile)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun ensureFileExists(targetFile: File) {
        if (!targetFile.parentFile.exists()) {
            targetFile.parentFile.mkdirs()
        }
        if (!targetFile.exists()) {
            targetFile.createNewFile()
        }
    }

    fun getRangeHeader(rangeStart: Long, rangeEnd: Long = -1): Pair<String, String> {
        return if (rangeEnd > 0 && rangeEnd > rangeStart) {
            Pair("Range", "bytes=$rangeStart-$rangeEnd")
        } else {
            Pair("Range", "bytes=$rangeStart-")
        }
    }
}
