package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.WorksSearchApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.WorksInfoList;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class WorksPageTask extends AsyncTask<Handler, Object, Object> {
    String keyWord;
    String sessionId;
    String sortType;
    int typeId;
    int pageNo;
    int showNum;
    private Context context;
    String workType;

    int status;

    @Override
    protected Object doInBackground(Handler... params) {
        return requestWorksPage((Handler[]) params);
    }

    public WorksPageTask(Context context, String keyWord, String sessionId, String sortType, String workType, int typeId, int status, int showNum, int pageNo) {
        this.context = context;
        this.keyWord = keyWord;
        this.sessionId = sessionId;
        this.sortType = sortType;
        this.workType = workType;
        this.typeId = typeId;
        this.status = status;
        this.showNum = showNum;
        this.pageNo = pageNo;
    }

    protected Object requestWorksPage(Handler... params) {

        try {
            WorksSearchApi service = new WorksSearchApi(context);
            WorksInfoList result = service.searchWorksByOther(keyWord, sessionId, sortType, workType, typeId, status, showNum, pageNo);
            result.setPageNo(pageNo);
            result.setShowNum(showNum);
            AppUtils.sendMessage(params[0], 100040, result);
        } catch (BusinessException e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], 100003, e.getMessage());
        } catch (ApiException e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], 100005, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], 100006, e.getMessage());
        }
        return null;
    }
}
