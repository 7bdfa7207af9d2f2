/*
 * Produces canned server responses in two ways: some methods build entity objects in code and
 * serialize them to JSON strings with Gson, and others return the text of bundled asset files
 * through FileUtils.readAssetText. Every built response sets code "0" and desc "success". The
 * builders share no state, create a new Gson and fresh objects on each call, and may be called in
 * any order.
 */
package com.zendatec.cucomic.business.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.zendatec.cucomic.business.entity.RecommandIDs;
import com.zendatec.cucomic.business.entity.ResponseBaseInfo;
import com.zendatec.cucomic.business.entity.VersionUpdateInfo;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.business.entity.WorksInfoList;
import com.zendatec.cucomic.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class MockResponses {
	/**
	 * Matches buildSuccessResponse but also sets a fixed linkId.
	 */
	public static String buildBaseResponse() {
		ResponseBaseInfo base = new ResponseBaseInfo();
		base.setCode("0");
		base.setDesc("success");
		base.setLinkId("124567890");
		return new Gson().toJson(base);
	}

	/**
	 * The id list holds one entry, the string "36", made by concatenating the int with an empty
	 * string.
	 */
	public static String buildRecommendIdsResponse(){
		RecommandIDs listIds = new RecommandIDs();
		List<String> ids = new ArrayList<String>();
		ids.add(36+"");
		listIds.setCode("0");
		listIds.setDesc("success");
		listIds.setListIds(ids);
		return new Gson().toJson(listIds);
	}
	/**
	 * update_mode is 2, and update_desc is eight numbered lines joined by \n, which Gson escapes
	 * inside the JSON string.
	 */
	public static String buildVersionUpdateResponse(){
		VersionUpdateInfo versionUpdate = new VersionUpdateInfo();
		versionUpdate.setCode("0");
		versionUpdate.setDesc("success");
		versionUpdate.setClient_version("1.0.6");
		versionUpdate.setUpdate_desc("1、修复上一轮的Bug\n2、添加新功能\n3、增加头像\n4、优化UI\n5、修复上一轮的Bug\n6、添加新功能\n7、增加头像\n8、优化UI");
		versionUpdate.setUpdate_mode(2);
		versionUpdate.setUrl_apk("http://apk.example/apk/downloadApk.shtml?channel=zyapk");
		return new Gson().toJson(versionUpdate);
	}
	/**
	 * Returns whatever FileUtils.readAssetText gives for the named asset; nothing here parses it.
	 */
	public static String loadRecommendJson(Context context) {
		return FileUtils.readAssetText(context, "recommendjson.txt");
	}

	/**
	 * typeFlag 1 picks classifyanimjson.txt, and every other value, including 0 or a negative,
	 * falls through to classifycomicjson.txt.
	 */
	public static String loadClassifyJson(Context context,int typeFlag) {
		if (typeFlag == 1) 
			return FileUtils.readAssetText(context, "classifyanimjson.txt");
		else
			return FileUtils.readAssetText(context, "classifycomicjson.txt");

	}

	/**
	 * Uses the same selection rule as loadClassifyJson: 1 reads resanimjson.txt, anything else
	 * reads rescomicjson.txt.
	 */
	public static String loadResourceJson(Context context,int typeFlag) {
		if (typeFlag == 1) 
			return FileUtils.readAssetText(context, "resanimjson.txt");
		else
			return FileUtils.readAssetText(context, "rescomicjson.txt");
		
	}

	/**
	 * Builds ten WorksInfo items with ids 1 to 10, each setting only the name, serial state, scene
	 * type, issue company and workpage_Three; other fields keep Java defaults, so Gson leaves null
	 * strings out and writes the ints and floats as 0.
	 */
	public static String buildWorksListResponse() {
		List<WorksInfo> workList = new ArrayList<WorksInfo>();
		WorksInfo works1 = new WorksInfo();
		works1.setId(1);
		works1.setName("蜡笔小新");
		works1.setSerial_State("已完结");
		works1.setScene_Type("少女漫画");
		works1.setIssue_Company("臼井义人");
		works1.setWorkpage_Three("http://d.hiphotos.baidu.com/image/pic/item/77094b36acaf2edd90743e9c8f1001e939019339.jpg");

		WorksInfo works2 = new WorksInfo();
		works2.setId(2);
		works2.setName("兔子帮动画");
		works2.setScene_Type("少女漫画");
		works2.setIssue_Company("臼井义人");
		works2.setSerial_State("已完结");
		works2.setWorkpage_Three("http://e.hiphotos.baidu.com/image/pic/item/a8014c086e061d95d6d4404d79f40ad162d9ca31.jpg");

		WorksInfo works3 = new WorksInfo();
		works3.setId(3);
		works3.setName("阿狸");
		works3.setScene_Type("少女漫画");
		works3.setIssue_Company("臼井义人");
		works3.setSerial_State("连载中");
		works3.setWorkpage_Three("http://d.hiphotos.baidu.com/image/pic/item/11385343fbf2b2117017cf47c88065380cd78efa.jpg");
		
		WorksInfo works4 = new WorksInfo();
		works4.setId(4);
		works4.setName("妖精的尾巴");
		works4.setScene_Type("少女漫画");
		works4.setIssue_Company("臼井义人");
		works4.setSerial_State("连载中");
		works4.setWorkpage_Three("http://f.hiphotos.baidu.com/image/pic/item/b812c8fcc3cec3fda14dfe74d488d43f879427bb.jpg");
		
		WorksInfo works5 = new WorksInfo();
		works5.setId(5);
		works5.setName("金海豚");
		works5.setScene_Type("少女漫画");
		works5.setIssue_Company("臼井义人");
		works5.setSerial_State("已完结");
		works5.setWorkpage_Three("http://h.hiphotos.baidu.com/image/pic/item/42166d224f4a20a4e1c79bb691529822730ed0e2.jpg");
		
		WorksInfo works6 = new WorksInfo();
		works6.setId(6);
		works6.setName("网球王子");
		works6.setScene_Type("少女漫画");
		works6.setIssue_Company("臼井义人");
		works6.setSerial_State("连载中");
		works6.setWorkpage_Three("http://d.hiphotos.baidu.com/image/pic/item/cf1b9d16fdfaaf51d089dfbe8e5494eef01f7a4c.jpg");

		WorksInfo works7 = new WorksInfo();
		works7.setId(7);
		works7.setName("怪兽在巴黎");
		works7.setScene_Type("少女漫画");
		works7.setIssue_Company("臼井义人");
		works7.setSerial_State("已完结");
		works7.setWorkpage_Three("http://e.hiphotos.baidu.com/image/pic/item/cf1b9d16fdfaaf510fb427ce8d5494eef01f7a68.jpg");

		WorksInfo works8 = new WorksInfo();
		works8.setId(8);
		works8.setName("辛巴达历险记");
		works8.setScene_Type("少女漫画");
		works8.setIssue_Company("臼井义人");
		works8.setSerial_State("连载中");
		works8.setWorkpage_Three("http://f.hiphotos.baidu.com/image/pic/item/0df431adcbef76094ef0c19e2cdda3cc7cd99e33.jpg");

		WorksInfo works9 = new WorksInfo();
		works9.setId(9);
		works9.setName("神笔马良");
		works9.setScene_Type("少女漫画");
		works9.setIssue_Company("臼井义人");
		works9.setSerial_State("已完结");
		works9.setWorkpage_Three("http://f.hiphotos.baidu.com/image/pic/item/d1a20cf431adcbef83e13707aeaf2edda2cc9fde.jpg");

		WorksInfo works10 = new WorksInfo();
		works10.setId(10);
		works10.setName("美食的俘虏");
		works10.setScene_Type("少女漫画");
		works10.setIssue_Company("臼井义人");
		works10.setSerial_State("连载中");
		works10.setWorkpage_Three("http://f.hiphotos.baidu.com/image/pic/item/d1a20cf431adcbef83e13707aeaf2edda2cc9fde.jpg");

		// Insertion order sets the order of datalist in the JSON, with ids ascending.
		workList.add(works1);
		workList.add(works2);
		workList.add(works3);
		workList.add(works4);
		workList.add(works5);
		workList.add(works6);
		workList.add(works7);
		workList.add(works8);
		workList.add(works9);
		workList.add(works10);
		WorksInfoList worksInfoList = new WorksInfoList();
		worksInfoList.setDatalist(workList);
		worksInfoList.setCode("0");
		worksInfoList.setDesc("success");
		// The total is fixed at 20, independent of the list size, which is ten here.
		worksInfoList.setTotal(20);
		return new Gson().toJson(worksInfoList);
	}

	/**
	 * Only code and desc are set, so the serialized object has no linkId.
	 */
	public static String buildSuccessResponse() {
		ResponseBaseInfo responseBase = new ResponseBaseInfo();
		responseBase.setCode("0");
		responseBase.setDesc("success");
		return new Gson().toJson(responseBase);

	}
}
