/*
 * Holds one download item: its identifiers, URL, target directory, sizes, state and error code,
 * with xUtils column annotations for saving it in a database. Byte counts come from two sources:
 * setCurrentSize, and initDownloadSize, which reads the partly written file through
 * FileBlockManager. Progress, speed and size strings are all derived from currentSize, preSize and
 * totalSize. checkSpace or setDownloadPath supplies downloadPath, which initDownloadSize and
 * checkSpace need along with fileName to locate an existing file.
 */
package com.zendatec.cucomic.downLoad;

import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.util.DebugLog;
import com.zendatec.cucomic.util.StorageUtil;
import com.zendatec.cucomic.util.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.text.DecimalFormat;

public class DownloadData implements Serializable
{
	
  private static final String TAG = "DownloadData";

  /**
   * Values for state; getCurrentSize rereads the file only for PAUSE and WAITING.
   */
  public static final int WAITING = 1;
  public static final int DOWNLOADING = 2;
  public static final int PAUSE = 3;
  public static final int COMPLETE = 4;

  /**
   * Values for errType; a new item starts at ERROR_NO.
   */
  public static final int ERROR_NO = 0;//没有错误
  public static final int ERROR_NET = 1;//网络连接错误
  public static final int ERROR_NO_SPACE = 2; // 无空间错误
  public static final int ERROR_FILE_DELETED = 3; // 无文件错误
  public static final int ERROR_SD_NOT_EXSIT = 4; // sd卡不存在
  public static final int ERROR_NOT_ALLOW_IN_3G = 5;
  public static final int ERROR_NO_LENGTH_NET = 6; //长度获取为0，服务器没有文件
  public static final int ERROR_NO_LENGTH_FILE = 7; //长度获取为0，本地没有文件
  public static final int ERROR_CHECK_LENGTH = 8;
  private static final long serialVersionUID = 1L;
  @Id 
  private int id;
  @Column(column="name")
  private String name;
  @Column(column="fileName")
  private String fileName;
  @Column(column="currentNum")
  private int currentNum;
  /**
   * The currentSize from before the latest setCurrentSize call; getDownloadSpeed subtracts it.
   */
  private long preSize;
  private long currentSize;
  @Column(column="detail")
  private String detail;
  @Column(column="workName")
 private String workName;
  @Column(column="state")
  private int state;
  private int errType = ERROR_NO;
  @Column(column="resType")
  private int resType;
  @Column(column="workId")
  private String workId;
  @Column(column="contentId")
  private String contentId;
  @Column(column="downloadUrl")
  private String downloadUrl;
  @Column(column="downloadPath")
  private String downloadPath;
  /**
   * Expected size in bytes; when it is zero, getProgress and getProgressDetail return 0.
   */
  @Column(column="totalSize")
  private int totalSize;
  @Column(column="imgUrl")
  private String imgUrl;
  @Column(column="contentFee")
  private float contentFee;
  @Column(column="productId")
  private String productId;
  @Column(column="height")
  private String height;
  @Column(column="width")
  private String width;
  
  public DownloadData()
  {
  }

  /**
   * downloadPath and fileName are still unset here, so initDownloadSize returns 0 and currentSize
   * stays 0.
   */
  public DownloadData(String contentId, String name, String workId, String downloadUrl, String detailDesc, int state)
  {
    this.workId = workId;
    this.contentId = contentId;
    this.name = name;
    this.downloadUrl = downloadUrl;
    this.detail = detailDesc;
    this.state = state;
    initDownloadSize();
  }

  public String getName()
  {
    return this.name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getFileName()
  {
    // Rebuilds the name on every call and replaces any value from setFileName: workId "12",
    // contentId "34" and resType 2 give "12_34_2". initDownloadSize and checkSpace read the field
    // directly, so this call or setFileName must come first.
    this.fileName = (this.workId + "_" + this.contentId + "_" + this.resType);
    return this.fileName;
  }
  
  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public long getCurrentSize()
  {
    // For paused or waiting items the size is read back from the file on disk; in other states the
    // last value passed to setCurrentSize is returned.
    if ((getState() == DownloadData.PAUSE) || (getState() == DownloadData.WAITING)) {
      initDownloadSize();
    }
    return this.currentSize;
  }

  public int getCurrentNum()
  {
    return this.currentNum;
  }

  public void setCurrentNum(int currentNum)
  {
    this.currentNum = currentNum;
  }

  public String getWorkName()
  {
    return this.workName;
  }

  public void setWorkName(String workName)
  {
    this.workName = workName;
  }

  public long getPreSize()
  {
    return this.preSize;
  }

  public void setCurrentSize(long currentSize)
  {
    // Shifts the old value into preSize so that getDownloadSpeed can measure the growth between
    // two consecutive updates.
    this.preSize = this.currentSize;
    this.currentSize = currentSize;
  }

  public int getState()
  {
    return this.state;
  }

  public void setState(int state)
  {
    this.state = state;
  }

  public String getDetail()
  {
    return this.detail;
  }

  public void setDetail(String detail)
  {
    this.detail = detail;
  }
  public int getErrType()
  {
    return this.errType;
  }

  public void setErrType(int errType)
  {
    this.errType = errType;
  }

  public int getResType()
  {
    return this.resType;
  }

  public void setResType(int resType)
  {
    this.resType = resType;
  }

  public String getWorkId()
  {
    return this.workId;
  }

  public void setWorkId(String workId)
  {
    this.workId = workId;
  }

  public String getContentId() {
    return this.contentId;
  }

  public void setContentId(String contentId)
  {
    this.contentId = contentId;
  }
  
  public String getDownloadUrl()
  {
    return this.downloadUrl;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }
  
  public String getDownloadPath()
  {
    return this.downloadPath;
  }

  public void setDownloadPath(String downloadPath) {
    this.downloadPath = downloadPath;
  }
  
  public int getTotalSize()
  {
    return this.totalSize;
  }

  public void setTotalSize(int totalSize) {
    this.totalSize = totalSize;
  }

  public String getImgUrl()
  {
    return this.imgUrl;
  }

  public void setImgUrl(String imgUrl)
  {
    this.imgUrl = imgUrl;
  }
  
  public float getContentFee() {
    return this.contentFee;
  }

  public void setContentFee(float contentFee)
  {
    this.contentFee = contentFee;
  }

  public String getProductId()
  {
    return this.productId;
  }
  public void setProductId(String productId)
  {
    this.productId = productId;
  }

  public int getProgress()
  {
    int progress = 0;
    if (this.totalSize != 0)
    {
      // The 100L makes the product a long, so large sizes do not overflow int: 5242880 of 10485760
      // bytes gives 50.
      progress = (int)(getCurrentSize() * 100L / this.totalSize);
    }
    return progress;
  }
  
  public String getHeight()
  {
    return this.height;
  }
  public void setHeight(String height)
  {
    this.height = height;
  }
  public String getWidth()
  {
    return this.width;
  }
public void setWidth(String width)
  {
    this.width = width;
  }

  /**
   * Returns 0 until both downloadPath and fileName are set. fileName is set only by getFileName or
   * setFileName. A comic (resType 2) is read from fileName + ".zip", the name DownloadTask writes.
   * On FileNotFoundException, the last known currentSize is returned.
   */
  public long initDownloadSize()
  {
    try
    {
      if ((TextUtils.isEmpty(this.downloadPath)) || (TextUtils.isEmpty(this.fileName)))
        return 0L;
      File mFile = new File(this.downloadPath, this.resType == 2 ? this.fileName + ".zip" : this.fileName);
      if (!mFile.exists()) {
        DebugLog.getLogPriority("DownloadData", "initDownloadSize: file not find " + mFile.getAbsolutePath());
        return 0L;
      }
      FileBlockManager tmpFileBlock = new FileBlockManager(mFile, this.totalSize, 2);
      tmpFileBlock.initBlocks();
      this.currentSize = tmpFileBlock.getDownloadedSize();
      tmpFileBlock.close();
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return this.currentSize;
  }

  public String getDownloadSizeDetail()
  {
    DecimalFormat df = new DecimalFormat("####0.0");
    // 1048576 is bytes per megabyte and one decimal is kept, so 1572864 bytes reads "1.5M".
    float temp1 = (float) getCurrentSize() / 1048576.0F;
    float temp2 = (float)this.totalSize / 1048576.0F;
    return df.format(temp1) + "M/" + df.format(temp2) + "M";
  }

  public String getDownloadSpeed()
  {
    // The difference between the last two sizes: 30720 after 10240 gives 20480, shown as "20K/S".
    // A negative difference shows "0B/S".
    long speed = getCurrentSize() - this.preSize;
    String result = null;
    if (speed < 0L)
      result = "0B/S";
    else if (speed < 1024)
      result = speed + "B/S";
    else {
      result = speed / 1024L + "K/S";
    }
    return result;
  }

  public String getProgressDetail()
  {
    // Keeps at most one decimal and drops a trailing zero: 1 of 3 bytes gives "33.3%", and half
    // gives "50%".
    DecimalFormat df = new DecimalFormat("#0.#");
    double speed = 0.0D;
    if (this.totalSize != 0)
      speed = getCurrentSize() * 100.0D / this.totalSize;
    return df.format(speed) + "%";
  }

  private static final int SAVE_MODE_IN = 1;
  private static final int SAVE_MODE_OUT = 2;

  /**
   * Mode 1 always uses the external path. Mode 2 switches to tempPath only when it is non-empty
   * and exists; otherwise downloadPath keeps its value.
   */
  private void initPath(int model) {
		if (model == SAVE_MODE_IN) {
			downloadPath = StoragePaths.externalPath;
		} else if (model == SAVE_MODE_OUT) {
			if (!TextUtils.isEmpty(StoragePaths.tempPath)
					&& new File(StoragePaths.tempPath).exists()) {
				downloadPath = StoragePaths.tempPath;
			}
		}
	}

  public boolean checkSpace()
  { 
    boolean result = true;
    DebugLog.getLogPriority(TAG, "checkSpace");
    // An existing target file is accepted without any free-space check.
    if ((!TextUtils.isEmpty(this.downloadPath)) && (!TextUtils.isEmpty(fileName))) {
      DebugLog.getLogPriority(TAG, "file exist");
      File mfile = new File(this.downloadPath, this.resType == 2 ? this.fileName + ".zip" : this.fileName);
      if ((mfile != null) && (mfile.exists()))
        return result;
    }
    // Position 2 uses tempPath and position 1 the external path. Either one needs more than
    // 52428800 bytes (50 MB) free after subtracting totalSize. Any other position, or too little
    // space, returns false without changing downloadPath.
    if (CuComicApplication.instance.getDownloadPosition() == 2) {
      if ((StorageUtil.getAvailableSpace(StoragePaths.tempPath) - this.totalSize > 52428800L) && (StoragePaths.tempPath != null)) {
        DebugLog.getLogPriority(TAG, "outSide SDcard have room");
        initPath(SAVE_MODE_OUT);
        return result;
      }
    }
    else if ((CuComicApplication.instance.getDownloadPosition() == 1) && (StorageUtil.getExternalAvailableSpace() - this.totalSize > 52428800L) && (StoragePaths.externalPath != null)) {
      DebugLog.getLogPriority(TAG, "inSide SDcard have room");
      initPath(SAVE_MODE_IN);
      return result;
    }
    return false;
  }

  public String getUniqueId()
  {
    System.out.println("UniquId: " + this.workId + "_" + this.contentId + "_" + this.resType);
    // The id is the rebuilt file name, so items with the same workId, contentId and resType share
    // it.
    return getFileName();
  }
}
