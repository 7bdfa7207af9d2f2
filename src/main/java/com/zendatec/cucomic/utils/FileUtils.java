/*
 * Static file helpers: they copy bundled asset files to a folder on external storage, parse an XML
 * description from that folder into image entries with absolute paths, measure and format the size
 * of the image cache, save a bitmap into the disk cache, rewrite image paths, and read text from
 * assets. readFile reads test.xml from the folder that readFromAssetsWriteToSD fills, so the copy
 * has to run before loadData can find anything. Several methods print exceptions and return null
 * or false instead of throwing. getStringFromAssets is an exception: it rethrows failures
 * unchecked.
 */
package com.zendatec.cucomic.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.loader.cache.CacheDirectory;
import com.zendatec.cucomic.util.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.brisarex.gifloader.entity.GifConditionInfo;
import org.brisarex.gifloader.parsefile.ImageInfo;
import org.brisarex.gifloader.parsefile.ParseOpfRef;
import org.brisarex.gifloader.util.DisUtil;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class FileUtils {

	private static Logger mLogger = Logger.createLogger(FileUtils.class.getSimpleName());
	
	public static final String WECHAT_PACKAGENAME = "com.tencent.mm";
	
    /**
     * 方法描述：将assets目录下exector中的文件拷贝到SD卡的exector目录下 
     * <br/> 参数：上下文
     */
    public static void readFromAssetsWriteToSD(Context mContext){
        try {
            // The target folder is rebuilt under the external storage root, and mkdirs recreates
            // it if the delete removed it.
            File file = new File(getSDDir() + File.separator + "exector");
            if(file.exists()){
            	file.delete();
            }
            file.mkdirs();
            // list returns the names directly under the asset folder, and each one is copied to a
            // file of the same name in the folder on external storage.
            String[] files = mContext.getAssets().list("exector");
            	for(String name:files){
	               // Each asset gets its own try, so one failing copy is printed and the loop
	               // moves on to the next name.
	               try {
	                    InputStream is = mContext.getResources().getAssets().open("exector" + File.separator + name);
	                    File writeFile = new File(getSDDir() + File.separator + "exector", name);
	                    if (!writeFile.exists()) {
	                        writeFile.createNewFile();
	                    } 
	                   // FileOutputStream truncates an existing file, so files left from an
	                   // earlier copy are overwritten rather than appended to.
	                   FileOutputStream fos = new FileOutputStream(writeFile);
	                   // The copy moves 1024 bytes at a time until read returns -1 at the end of
	                   // the stream.
	                   byte[] buffer = new byte[1024];
	                   int len = 0;
	                   while ((len = is.read(buffer)) != -1) {
	                       fos.write(buffer, 0, len);
	                   }
	                   is.close();
	                   fos.close();
	              } catch (Exception err) {
	                   err.printStackTrace();
	              }             
           }
        } catch (IOException e) {
           e.printStackTrace();
        }
    }
    
    /**
     * 方法描述：(加载图片数据源) 
     * 参数: 
     * @return GifConditionInfo
     */
    public static GifConditionInfo loadData() {
        // readFile returns null when the XML is missing or cannot be parsed; the null list is
        // still placed in the result instead of the method returning null.
        List<ImageInfo> lists = readFile();
        String filePath = DisUtil.getSDDir()+File.separator + "exector" + File.separator;
        if(lists != null){
        	for(ImageInfo item : lists){
            	// Entries in the XML hold paths relative to the exector folder, so 'a.gif' becomes
            	// '<external root>/exector/a.gif', using the root that DisUtil.getSDDir returns.
            	item.setImagePath(filePath + item.getImagePath());
            }
        }
        GifConditionInfo tmp = new GifConditionInfo();
        tmp.setImageInfos(lists);
        // The frame pause and the animation type are fixed here at 150 and 1 on every load.
        tmp.setSleepTime(150);
        tmp.setAnimationShowType(1);
        return tmp;
    }
    
    /**
     * 方法描述：(解析文件，并反映射到列表中) 
     * 参数: 
     * @return List
     */
    private static List<ImageInfo> readFile() {
        // This stays null if any step below throws, so callers get null rather than an empty list.
        List<ImageInfo> imageLists = null;
        try {           
            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            SAXParser sax = saxFactory.newSAXParser();
            XMLReader xmlReader = sax.getXMLReader();
            // 禁止解析外部实体
            try {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // 解析器不支持这些特性
            }
            ParseOpfRef bookSaxHandler = new ParseOpfRef();
            xmlReader.setContentHandler(bookSaxHandler);
            File xmlfile = new File(getSDDir() + File.separator + "exector" + File.separator + "test.xml");
            InputStream xmlinputStream = new FileInputStream(xmlfile);
            InputSource inputSource = new InputSource(xmlinputStream);
            // The stream is closed in finally, so a parse error still releases the file before the
            // outer catch prints it.
            try {
                xmlReader.parse(inputSource);
            } finally {
                xmlinputStream.close();
            }
            // The handler collects the image entries during parsing; they are read only after
            // parse returns without error.
            imageLists = bookSaxHandler.getImageLists();
           
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageLists;
    }
    
    /**
     * 方法描述：(获得SD卡目录) 
     * 参数: 
     * @return String
     */
    public static String getSDDir() {
        // Returns null whenever external storage is not mounted, so callers get no usable folder
        // in that case.
        boolean sdCardExist = Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().getPath();
        } else {
            return null;
        }
    }
    
    /**
     * 遍历文件夹文件，计算文件夹的大小
     * @param parentfile
     * @return
     */
    public static long calculatorFileSize(File parentfile){
    	File mfile = parentfile;
    	// A null or missing path counts as 0 bytes, which also ends the recursion for entries that
    	// no longer exist.
    	if(mfile == null || !mfile.exists()){
    		return 0;
    	}
    	
    	long count = 0;
    	// Directories are summed by recursing into every child. For example, a folder with files
    	// of 100 and 200 bytes and a subfolder holding one 50-byte file gives 350. Directory
    	// entries add nothing themselves.
    	if(!mfile.isFile()){
    		File files[] = mfile.listFiles();
        	for(File item : files){
        		count = count + calculatorFileSize(item);
        	}
            return count;
    	}else{
    		mLogger.d(mfile.getAbsolutePath() + "    " + mfile.length());
    		return mfile.length();
    	}
    }
    
    /**
     * 获取磁盘缓存大小 
     * @Method getDiskCachSize 
     * @Param  @param mContext
     * @return 返回值
     */
    public static String getDiskCachSize(Context mContext){
    	// Only the 'image' subfolder of the disk cache is measured.
    	File mFile = CacheDirectory.getDiskCacheDir(mContext, "image");
    	mLogger.d("cache file : " + mFile.getAbsolutePath());
    	long cacheSize = FileUtils.calculatorFileSize(mFile);
    	DecimalFormat df = new DecimalFormat("####0.0");
    	// Bytes are divided by 1048576 and shown with one decimal place, so 1572864 bytes gives
    	// '1.5MB' and an empty or missing cache gives '0.0MB'.
    	return df.format(cacheSize / (1024.0f * 1024.0f)) + "MB";
    }
    
    /**
     * 检测指定包名的应用是否有安装（不含系统应用）
     * @Method checkHasInstallApp 
     * @Param  @param pkg
     * @Param  @return
     * @return 返回值
     */
    public static boolean checkHasInstallApp(String pkg) {
    	boolean checkResult = false;
    	// Scans every installed package and stops at the first non-system package whose name
    	// equals pkg. System apps never match, so a preinstalled package with that name gives
    	// false.
    	List<PackageInfo> packages = CuComicApplication.instance.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                ApplicationInfo tmpInfo =new ApplicationInfo();
                // Only the package name is copied into this temporary object, for the comparison
                // below.
                tmpInfo.packageName = packageInfo.packageName;
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                           if(tmpInfo.packageName.equals(pkg)){
                        	   checkResult = true;
                        	   break;
                        	   }
                 }
        }        
    	return checkResult;
    }
    
    /**
     * 保存文件
     * @param bmp
     */
    public static boolean saveBitmap2file(Bitmap bmp, Context mContext){
    	// The image always goes to share_img.png at the root of the disk cache, so each call
    	// replaces the previous one.
    	File cache = CacheDirectory.getDiskCacheDir(mContext, null);
    	
        String file = "share_img.png";
        //目录路径（如：c:/photo/）
        String path = cache.getAbsolutePath() + File.separator;

        //压缩格式
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        //位图质量
        int quality = 100;

        //输出流为空
        OutputStream stream = null;
        // A failure to open the stream is printed and leaves stream null, which sends control to
        // the delete branch below.
        try {
           File destDir = new File(path+file);
           if(!destDir.exists()){
              try {
                   destDir.createNewFile();
               } catch (IOException e) {
                 
               }
           }
           //获取fileoutstream对象
           stream   =   new FileOutputStream(path+file);
        } catch (FileNotFoundException e) {
           e.printStackTrace();
        }
        // When there is no bitmap or the stream could not be opened, share_img.png is deleted and
        // false is returned.
        if(bmp!=null && stream!=null){
            //调用方法执行android压缩方法       
           try {
               // The result of compress is returned directly, and the finally closes the stream
               // both on success and on exception.
               return bmp.compress(format, quality, stream);
           } finally {
               ZipUtils.closeOutputStream(stream);
           }
        }else{
        	ZipUtils.closeOutputStream(stream);
        	deleteFile(path+file);
        }
        return false;
    }
    
    /**
     * 删除单个文件
     * @param   sPath    被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String sPath) {
        // true means the path named an existing regular file and delete was called; directories
        // and missing paths give false.
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }
    
    /**
     * 图片路径转换 
     */
    public static String pathConvert(String paramPath, String paramReplace) {
        String[] strList;
        int iPointPosition;
        int iSlashPosition;
        String strSuffix;
        String strBasePath;

        // Keeps the folder and the extension, takes the file name between the last slash and the
        // last dot, and replaces its second underscore-separated part. For example,
        // 'img/pic_100X100.jpg' with '525X320' gives 'img/pic_525X320.jpg', while 'a_b_c.jpg'
        // gives 'a_525X320.jpg' because parts after the second are dropped.
        iPointPosition = paramPath.lastIndexOf('.');
        strSuffix = paramPath.substring(iPointPosition);
        iSlashPosition = paramPath.lastIndexOf('/');
        strBasePath = paramPath.substring(0, iSlashPosition + 1);
        strList = paramPath.substring(iSlashPosition + 1, iPointPosition).split("_");
        // The name must contain an underscore; otherwise the split has one element and this index
        // throws.
        strList[1] = paramReplace;
        return strBasePath + strList[0] + "_" + strList[1] + strSuffix;
    }
    
    /**
     * 从assets文件夹中读取文件内容
     * 
     * @param context
     * @param fileName
     * @return
     */
    public static String getStringFromAssets(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized by available() and filled with one read call, then decoded as
            // UTF-8. Any IOException is rethrown unchecked, unlike the null that getFromAssets
            // returns.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String textString = new String(buffer, "UTF-8");
            return textString;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**加载assets中的文件，返回为String文件内容**/
    public static  String getFromAssets(Context paramContext, String paramString) {
        InputStreamReader isr = null;
        try {
            String result = "";
            String strLine;
            // With no charset given, the reader uses the platform default.
            isr = new InputStreamReader(paramContext.getResources().getAssets().open(paramString));
            BufferedReader bufreader = new BufferedReader(isr);
            // Lines are joined with no separator, so lines 'a' and 'b' yield 'ab'. Any exception
            // yields null, and the reader is closed in finally.
            while ((strLine = bufreader.readLine()) != null) {
                result += strLine;
            }
            return result;
        } catch (Exception pe) {
            pe.printStackTrace();
            return null;
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns each line of the asset as one list element, without line terminators. An empty asset
     * gives an empty list and any failure gives null; the reader is closed in finally either way.
     */
    public static List<String> getLineFromAssets(Context paramContext, String paramString) {
        InputStreamReader isr = null;
        try {
        	String strLine = "";
            isr = new InputStreamReader(paramContext.getResources().getAssets().open(paramString));
            BufferedReader bufreader = new BufferedReader(isr);
            List<String> lists = new ArrayList<String>();
            
            while ((strLine = bufreader.readLine()) != null) {
            	lists.add(strLine);
            }
            return lists;
        } catch (Exception pe) {
            pe.printStackTrace();
            return null;
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
}
