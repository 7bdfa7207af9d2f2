/*
 * Searches works by keyword in the background, adjusts each result for display and posts the
 * WorksInfoList under BusinessMsg.MSG_SEARCH_BY_KEYWORD. requestWorksList stamps the keyword onto
 * the list, rewrites each item's third work page path, and replaces the serial state text of type
 * 1 and type 2 items. Failures go out as BusinessMsg codes with the exception message.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.WorksSearchApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.business.entity.WorksInfoList;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.FileUtils;

public class WorksListTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private String keyWord;
    private int worksType;
    private int pageNo;

    @Override
    protected Object doInBackground(Handler... params) {
        return requestWorksList(params);
    }

    public WorksListTask(Context context, String keyWord, int worksType, int pageNo) {
        this.context = context;
        this.keyWord = keyWord;
        this.pageNo = pageNo;
        this.worksType = worksType;
    }

    protected Object requestWorksList(Handler... params) {
        WorksSearchApi service = new WorksSearchApi(context);

        try {
            // The keyword is passed twice, followed by the works type, the fixed value 98 and the
            // page number.
            WorksInfoList result = service.searchWorks(keyWord, keyWord, worksType, 98, pageNo);
            result.setKeyWord(keyWord);
            String serials = "";
            String pieces = "";
            // The serials and pieces strings collect a comma plus the id of each type 1 and type 2
            // item. They are read only to decide whether any item of that type was seen.
            for (WorksInfo info : result.getDatalist()) {
                if (info.getWorkstype() == 1) {
                    serials += (","+info.getId());
                } else if (info.getWorkstype() == 2) {
                    pieces += (","+info.getId());
                }
                // Paths that are not null are passed through FileUtils.replaceNameSegment with
                // 525X645; null paths are left as they are.
                String path = info.getWorkpage_Three();
                if (path != null) {
                    info.setWorkpage_Three(FileUtils.replaceNameSegment(path, "525X645"));
                }
            }
            // For type 1 items, a serial state equal to 完结 becomes 已完结; any other state is
            // overwritten with the max part followed by 集. For example, a maxPart of 12 gives
            // "12集".
            if (serials.length() > 1) {
                for (WorksInfo e : result.getDatalist()) {
                    if (e.getWorkstype() == 1) {
                       if(("完结").trim().equals(e.getSerial_State())){
                    	   e.setSerial_State("已完结");
                       }else{
                    	   e.setSerial_State(e.getMaxPart()+"集");
                       }
                    }
                }
            }
            // Type 2 items follow the same rule with 话, so a maxPart of 5 yields "5话". Items of
            // other types keep their serial state.
            if (pieces.length()>1) {
                for (WorksInfo e : result.getDatalist()) {
                    if (e.getWorkstype() == 2) {
                       if(("完结").trim().equals(e.getSerial_State())){
                    	   e.setSerial_State("已完结");
                       }else{
                    	   e.setSerial_State(e.getMaxPart()+"话");
                       }
                    }
                }
            }
            AppUtils.sendMessage(params[0], BusinessMsg.MSG_SEARCH_BY_KEYWORD, result);
        } catch (BusinessException e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], BusinessMsg.MSG_CONNECT_FAIL, e.getMessage());
        } catch (ApiException e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], BusinessMsg.MSG_COMMON_FAIL, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], BusinessMsg.MSG_OTHER_FAIL, e.getMessage());
        }
        return null;
    }
}
