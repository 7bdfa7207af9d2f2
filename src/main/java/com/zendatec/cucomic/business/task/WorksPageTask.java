/*
 * Fetches one page of works in the background, filtered by area, work type, serial state, play
 * date, charge flag and works type. The page is posted to the first Handler under code 100040.
 * requestWorksPage calls WorksSearchApi.searchWorksByOther with the constructor's values in the
 * same order. It then stamps pageNo and showNum onto the returned list, so the page number and
 * size travel with the results.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.WorksSearchApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.WorksInfoList;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class WorksPageTask extends AsyncTask<Handler, Object, Object> {
    String validArea;
    /**
     * The String workType and the int worksType are separate filters; the first is passed third
     * and the second sixth to searchWorksByOther.
     */
    String workType;
    String serialState;
    int isCharge;
    int pageNo;
    int showNum;
    private Context context;
    String playDate;

    int worksType;

    @Override
    protected Object doInBackground(Handler... params) {
        return requestWorksPage(params);
    }

    /**
     * playDate comes before isCharge here, matching the order of the search call rather than the
     * order of the field declarations.
     */
    public WorksPageTask(Context context, String validArea, String workType, String serialState, String playDate, int isCharge, int worksType, int showNum, int pageNo) {
        this.context = context;
        this.validArea = validArea;
        this.workType = workType;
        this.serialState = serialState;
        this.playDate = playDate;
        this.isCharge = isCharge;
        this.worksType = worksType;
        this.showNum = showNum;
        this.pageNo = pageNo;
    }

    /**
     * Failures are mapped by exception type to MSG_CONNECT_FAIL, MSG_COMMON_FAIL or MSG_OTHER_FAIL
     * with the exception message. The service is created inside the try, so its constructor's
     * failures are reported too. The task result is always null.
     */
    protected Object requestWorksPage(Handler... params) {

        try {
            WorksSearchApi service = new WorksSearchApi(context);
            WorksInfoList result = service.searchWorksByOther(validArea, workType, serialState, playDate, isCharge, worksType, showNum, pageNo);
            result.setPageNo(pageNo);
            result.setShowNum(showNum);
            AppUtils.sendMessage(params[0], 100040, result);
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
