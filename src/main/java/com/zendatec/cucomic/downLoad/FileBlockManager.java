/*
 * Keeps a download's resume state inside the download file itself. Bytes 0 to totalSize-1 hold the
 * data, and a short text trailer written at offset totalSize lists each block's remaining range as
 * start-end pairs. initBlocks splits the size evenly for a new file or parses the trailer of a
 * partial one. setBlockStart moves a block's start forward and rewrites the trailer,
 * getDownloadedSize derives progress from the ranges, truncateFile cuts the trailer off once all
 * data is in, and close releases the file.
 */
package com.zendatec.cucomic.downLoad;

import android.text.TextUtils;

import com.zendatec.cucomic.util.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 断点续传文件分块管理 1.分离文件数据，存放于文件尾部 2.管理每个文件分块的位置等信息
 *
 */
public class FileBlockManager {
    /**
     * 用raf用保存每个blcok中下载到的位置，用于暂停后重新开始可以拿到每个block下载到何位置
     */
    private RandomAccessFile raf;

    /**
     * Offset where the data ends and the trailer begins.
     */
    private long totalSize;
    // 文件分为几块
    private int blockCount;

    /**
     * 记录到文件尾后，此文件实际数据到达什么位置，用最后150字节记录
     */
    private final int infoLength = 150;

    /**
     * list存放每个子线程接收数据的起始位置和结束位置
     */
    private List<Long[]> blocks;

    /**
     * @param file        下载文件
     * @param totalSize   文件总长
     * @param blockCount  文件分块数量
     * @throws FileNotFoundException
     */
    public FileBlockManager(File file, long totalSize, int blockCount) throws FileNotFoundException {
        // raf is opened only when the file already exists; DownloadTask creates it beforehand.
        if (file != null && file.exists())
            this.raf = new RandomAccessFile(file, "rw");
        this.totalSize = totalSize;
        this.blockCount = blockCount;
        this.blocks = new ArrayList<Long[]>();
    }

    /**
     * 初始化每个块的位置
     */
    public void initBlocks() {
        try {
            // A new file has no bytes past totalSize, so the read buffer stays zeros, and trim()
            // turns it into an empty string, which selects a fresh split.
            if (TextUtils.isEmpty(readBlockInfo())) {
                // 将svd的大小等分
                blocks.clear();
                // Example: totalSize 10 and blockCount 2 give average 5 and blocks [0,5] and
                // [6,11]. The last end is then set to 9, so the ranges cover bytes 0 to 9 exactly.
                long average = totalSize / blockCount;
                long bottomAddress = 0;
                for (int i = 0; i < blockCount; i++, bottomAddress += (average + 1)) {
                    blocks.add(new Long[]{bottomAddress, bottomAddress + average});
                }
                // 修改最后一个svd的终点为所下载文件的总大小
                blocks.get(blocks.size() - 1)[1] = totalSize - 1;
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when a trailer exists, or when the first read threw, in which case the trailer
        // is read again.
        try {
            parseBlocks(readBlockInfo());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改每个分块数据的起始下标
     *
     * @param blockIndex  分块下标
     * @param blockStart  该分块的起始下标
     */
    public void setBlockStart(int blockIndex, long blockStart) throws IOException {
        // Each call rewrites the whole trailer, so the file holds the ranges as of the latest
        // call.
        blocks.get(blockIndex)[0] = blockStart;
        writeBlockInfo(serializeBlocks());
    }

    /**
     * 如果文件下载完成，那么久清理文件
     */
    public void truncateFile() {
        try {
            // Setting the length to totalSize drops the trailer and leaves only the downloaded
            // data.
            raf.setLength(totalSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Closes the file opened by the constructor.
	 */
	public void close() {
		try {
			if (raf != null)
				raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public long getBlockStart(int threadId) {
		return blocks.get(threadId)[0];
	}
	
	public long getBlockEnd(int threadId) {
		return blocks.get(threadId)[1];
	}
    /**
     * 得到现在实际下载到的文件大小
     *
     * @return 文件大小
     */
    public long getDownloadedSize() {
        // Example: totalSize 10 with remaining ranges [3,5] and [8,9] leaves 10 - 3 - 2 = 5 bytes
        // downloaded. A finished block has start = end + 1 and subtracts nothing.
        long downloadSize = totalSize;
        if (blocks.size() <= 0) initBlocks();
        for (Long[] subBlock : blocks)
            // 终点位置-起点位置+1 后，求和，可得：总共下载量
            downloadSize -= subBlock[1] - subBlock[0] + 1;
        // totalSize-downloadSize; 等于 下载量
        DebugLog.getLogPriority("FileBlockManager", "downloadSize: "+ downloadSize);
        return downloadSize;
    }

    /**
     * 将下载数据写入文件底端，最后一个infoLength字节应用于存储信息，值为blocks所有数据进行序列化后的字节列表
     *
     * @param info
     * @throws IOException
     */
    private void writeBlockInfo(String info) throws IOException {
        // The trailer is written at offset totalSize over any earlier one; RandomAccessFile
        // extends the file when needed.
        raf.seek(totalSize);
        raf.write(info.getBytes());
    }

    /**
     * 读取文件底部分块信息
     *
     * @return blocks字节序列
     * @throws IOException
     */
    private String readBlockInfo() throws IOException {
        raf.seek(totalSize);
        // At most infoLength bytes of trailer are read back.
        byte[] buffer = new byte[infoLength];
        raf.read(buffer);
        return new String(buffer).trim();
    }

    /**
     * 将分块信息序列化
     * eg:  2095807-4190986,4190987-6286166
     *
     * @return 序列化后的value值
     */
    private String serializeBlocks() {
        StringBuilder sb = new StringBuilder();
        for (Long[] entrys : blocks) {
            // Each block is written as start-end followed by a comma, including the last one.
            sb.append(entrys[0] 
            		+ "-" 
            		+ entrys[1]);
            sb.append(",");
        }
        if (sb.length() > 0)
        	return sb.substring(0, sb.length());
        return sb.toString();
    }

    /**
     * 将分块信息反序列化
     *
     * @param info 分块信息内容
     */
    private void parseBlocks(String info) {
        // String.split drops trailing empty strings, so the final comma yields no empty block.
        String[] subBlocks = info.split(",");
        blocks.clear();
        for (String subBlock : subBlocks) {
            String[] entrys = subBlock.split("-");
            blocks.add(new Long[]{Long.valueOf(entrys[0]), Long.valueOf(entrys[1])});
        }
    }

}
