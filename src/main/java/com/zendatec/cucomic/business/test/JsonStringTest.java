/*
 * Produces canned server replies as JSON strings, either serialized with Gson from entity objects
 * filled in code or read whole from text files in the app's assets through FileUtils. Each method
 * builds its own Gson and objects, so no state is shared between calls. The replies built in code
 * all set code "0" and desc "success"; the asset-based ones return the file text without parsing
 * or checking it.
 */
package com.zendatec.cucomic.business.test;

import android.content.Context;

import com.google.gson.Gson;
import com.zendatec.cucomic.business.entity.RecommandIDs;
import com.zendatec.cucomic.business.entity.ResponseBaseInfo;
import com.zendatec.cucomic.business.entity.SearchAllInfo;
import com.zendatec.cucomic.business.entity.SearchAllInfoList;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.business.entity.WorksInfoList;
import com.zendatec.cucomic.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class JsonStringTest
{
    /**
     * One body serves both the get-session and remove-session replies: a base response with code,
     * desc and a fixed link id.
     */
    public static String getOrRemoveSessionJson()
    {
        ResponseBaseInfo aRespInfo = new ResponseBaseInfo();

        aRespInfo.setCode("0");
        aRespInfo.setDesc("success");
        aRespInfo.setLinkId("124567890");
        Gson gson = new Gson();
        String str = gson.toJson(aRespInfo);
        return str;
    }

    public static String getRecIdsJson()
    {
        RecommandIDs aRespInfo = new RecommandIDs();
        // The recommendation id list holds a single id, "36".
        List<String> aIDList = new ArrayList<String>();
        aIDList.add("36");
        aRespInfo.setCode("0");
        aRespInfo.setDesc("success");
        aRespInfo.setListIds(aIDList);
        Gson gson = new Gson();
        String str = gson.toJson(aRespInfo);
        return str;
    }

    public static String getRecContentJson(Context context)
    {
        // Returns the text of recommendjson.txt from assets, unparsed.
        String ret = FileUtils.getStringFromAssets(context, "recommendjson.txt");
        return ret;
    }

    public static String getClassifyListJson(Context context, int resType)
    {
        String retStr = "";
        // resType 1 selects the animation classify file; every other value, including 0 and
        // negatives, falls through to the comic file.
        if (resType == 1)
        {
            retStr = FileUtils.getStringFromAssets(context, "classifyanimjson.txt");
        }
        else
        {
            retStr = FileUtils.getStringFromAssets(context, "classifycomicjson.txt");
        }
        return retStr;
    }

    public static String getResourceListJson(Context context, int resType)
    {
        String retStr = "";
        // Same split as getClassifyListJson: only resType 1 reads the animation resource file, and
        // any other value reads the comic one.
        if (resType == 1)
        {
            retStr = FileUtils.getStringFromAssets(context, "resanimjson.txt");
        }
        else
        {
            retStr = FileUtils.getStringFromAssets(context, "rescomicjson.txt");
        }
        return retStr;
    }
    
    public static String searchByKeyWordJson()
    {
        // Builds ten WorksInfo entries with ids 1 to 10; each sets name, serial state, scene type,
        // issue company and a cover image URL through setWorkpage_Three, and all ten share one
        // scene type and one issue company value.
        List<WorksInfo> datalist = new ArrayList<WorksInfo>();
        WorksInfo  info1 = new WorksInfo();
        info1.setId(1);
        info1.setName("蜡笔小新");
        info1.setSerial_State("已完结");
        info1.setScene_Type("少女漫画");
        info1.setIssue_Company("臼井义人");
        info1.setWorkpage_Three("http://d.hiphotos.baidu.com/image/pic/item/77094b36acaf2edd90743e9c8f1001e939019339.jpg");
        
        WorksInfo info2 = new WorksInfo();
        info2.setId(2);
        info2.setName("兔子帮动画");
        info2.setScene_Type("少女漫画");
        info2.setIssue_Company("臼井义人");
        info2.setSerial_State("已完结");
        info2.setWorkpage_Three("http://e.hiphotos.baidu.com/image/pic/item/a8014c086e061d95d6d4404d79f40ad162d9ca31.jpg");
        
        WorksInfo info3 = new WorksInfo();
        info3.setId(3);
        info3.setName("阿狸");
        info3.setScene_Type("少女漫画");
        info3.setIssue_Company("臼井义人");
        info3.setSerial_State("连载中");
        info3.setWorkpage_Three("http://d.hiphotos.baidu.com/image/pic/item/11385343fbf2b2117017cf47c88065380cd78efa.jpg");
        
        WorksInfo info4 = new WorksInfo();
        info4.setId(4);
        info4.setName("妖精的尾巴");
        info4.setScene_Type("少女漫画");
        info4.setIssue_Company("臼井义人");
        info4.setSerial_State("连载中");
        info4.setWorkpage_Three("http://f.hiphotos.baidu.com/image/pic/item/b812c8fcc3cec3fda14dfe74d488d43f879427bb.jpg");
        
        WorksInfo info5 = new WorksInfo();
        info5.setId(5);
        info5.setName("金海豚");
        info5.setScene_Type("少女漫画");
        info5.setIssue_Company("臼井义人");
        info5.setSerial_State("已完结");
        info5.setWorkpage_Three("http://h.hiphotos.baidu.com/image/pic/item/42166d224f4a20a4e1c79bb691529822730ed0e2.jpg");

        WorksInfo info6 = new WorksInfo();
        info6.setId(6);
        info6.setName("网球王子");
        info6.setScene_Type("少女漫画");
        info6.setIssue_Company("臼井义人");
        info6.setSerial_State("连载中");
        info6.setWorkpage_Three("http://d.hiphotos.baidu.com/image/pic/item/cf1b9d16fdfaaf51d089dfbe8e5494eef01f7a4c.jpg");

        WorksInfo info7 = new WorksInfo();
        info7.setId(7);
        info7.setName("怪兽在巴黎");
        info7.setScene_Type("少女漫画");
        info7.setIssue_Company("臼井义人");
        info7.setSerial_State("已完结");
        info7.setWorkpage_Three("http://e.hiphotos.baidu.com/image/pic/item/cf1b9d16fdfaaf510fb427ce8d5494eef01f7a68.jpg");
        
        WorksInfo info8 = new WorksInfo();
        info8.setId(8);
        info8.setName("辛巴达历险记");
        info8.setScene_Type("少女漫画");
        info8.setIssue_Company("臼井义人");
        info8.setSerial_State("连载中");
        info8.setWorkpage_Three("http://f.hiphotos.baidu.com/image/pic/item/0df431adcbef76094ef0c19e2cdda3cc7cd99e33.jpg");
        
        WorksInfo info9 = new WorksInfo();
        info9.setId(9);
        info9.setName("神笔马良");
        info9.setScene_Type("少女漫画");
        info9.setIssue_Company("臼井义人");
        info9.setSerial_State("已完结");
        info9.setWorkpage_Three("http://f.hiphotos.baidu.com/image/pic/item/d1a20cf431adcbef83e13707aeaf2edda2cc9fde.jpg");
        
        WorksInfo info10 = new WorksInfo();
        info10.setId(10);
        info10.setName("美食的俘虏");
        info10.setScene_Type("少女漫画");
        info10.setIssue_Company("臼井义人");
        info10.setSerial_State("连载中");
        info10.setWorkpage_Three("http://f.hiphotos.baidu.com/image/pic/item/d1a20cf431adcbef83e13707aeaf2edda2cc9fde.jpg");
        
        // The add order fixes the order of datalist in the output, ids 1 through 10.
        datalist.add(info1);
        datalist.add(info2);
        datalist.add(info3);
        datalist.add(info4);
        datalist.add(info5);
        datalist.add(info6);
        datalist.add(info7);
        datalist.add(info8);
        datalist.add(info9);
        datalist.add(info10);
        
        WorksInfoList  workList = new WorksInfoList();
        workList.setDatalist(datalist);
        workList.setCode("0");
        workList.setDesc("success");
        // total is fixed at 20 and not taken from datalist, which holds 10 entries.
        workList.setTotal(20);
        Gson gson = new Gson();
        String str = gson.toJson(workList);
        return str;
    }
    
    /**
     * Builds the search-all reply: one SearchAllInfo per keyword with only its name set, so 49
     * entries in array order, and the list wrapper sets only datalist, code and desc.
     */
    public static String searchAllJson()
    {
        List<SearchAllInfo> infos = new ArrayList<SearchAllInfo>();
        String[] keywords = new String[] { "蜡笔小新", "海贼王", "海绵宝宝", "火影忍者", "赛尔号", 
                "黑子的篮球", "龙珠", "史上第一乱", "十万个冷笑话", "武道狂之诗少年版", "圣斗士星矢" , "星游记", "狂神", "幸福小镇", "熊出没", 
                "雄霸天下", "圣魔之血", "航海王", "哆啦A梦", "夏目友人帐", "阿拉蕾", "盘龙", "科学超电磁炮S", "修真世界", "网球王子", "将夜", "九九八十一",
                "斗破苍穹", "暴走邻家", "全职猎人", "名侦探柯南", "甜心格格", "喜洋洋和灰太狼", "全职高手", "西游降魔篇", "功夫熊猫", "铁壁阿童木", "黑白无双", 
                "镇魂街", "乌龙院", "步步惊心", "梦幻西游", "花非花", "幽冥少女", "秀逗海盗", "盗墓笔记", "洛奇花园", "百变小樱", "哪吒闹海" };
        for(int i = 0; i < keywords.length; i++)
        {
            SearchAllInfo info = new SearchAllInfo();
            info.setName(keywords[i]);
            infos.add(info);
        }
        
        SearchAllInfoList infoList = new SearchAllInfoList();
        infoList.setDatalist(infos);
        infoList.setCode("0");
        infoList.setDesc("success");
        Gson gson = new Gson();
        String str = gson.toJson(infoList);
        return str;
    }
}
