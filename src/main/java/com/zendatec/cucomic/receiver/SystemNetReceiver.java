/*
 * When connectivity changes to an available network, resumes an interrupted app update download.
 * It needs version update info held by the application, a false "IsDownload" preference, and a
 * partial ".tmp" file for that version under FileDownloader.baseDir. Only then does it start
 * CUComicService with the download URL, the version code and a forced-update flag. In any other
 * case nothing happens.
 */
package com.zendatec.cucomic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.entity.VersionUpdateInfo;
import com.zendatec.cucomic.service.CUComicService;
import com.zendatec.cucomic.util.FileDownloader;
import com.zendatec.cucomic.util.PreferenceHelper;

import java.io.File;

public class SystemNetReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no active network, so both checks
            // are needed before treating the network as up.
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                VersionUpdateInfo info = (VersionUpdateInfo)CuComicApplication.instance.getVersionUpdateInfo();
                if(info != null){
                    boolean bl = PreferenceHelper.getBoolean2(context, "IsDownload", false);//后台下载标志  
                
                    // A true flag means nothing is started here.
                    if(!bl){
                        String downloadUrl = info.getUrl_apk();         //下载更新文件的地址  
                        String versionCode = info.getClient_version();  //获取更新版本号 
                        String fileName = FileDownloader.getInstance().getApkName(versionCode);         //新的覆盖安装包的名字，不同版本对应不同名字  
                        // Builds the path of the partial file from the base directory, the
                        // per-version APK name and ".tmp". The existence of that file decides
                        // whether to resume.
                        String filePath = FileDownloader.baseDir + fileName + ".tmp";  
                        File f = new File(filePath);  
                        
                        if(f.exists()){    //如果存在，则继续后台下载  
                                Intent service = new Intent(context, CUComicService.class);  
                                service.putExtra("downloadUrl", downloadUrl);  
                                service.putExtra("versionCode", versionCode);  
                                // Mode 3 marks the update forced and mode 2 not forced. Any other
                                // mode leaves the extra out, and CUComicService reads a missing
                                // extra as false.
                                if (info.getUpdate_mode() == 3){
                                    service.putExtra("ForcedUpdate", true);
                                }else if (info.getUpdate_mode() == 2){
                                    service.putExtra("ForcedUpdate", false);
                                }

                                // CUComicService.onStartCommand reads these three extras.
                                context.startService(service);  
                        }  
                    }  

                }
                }
        }
    }

}
