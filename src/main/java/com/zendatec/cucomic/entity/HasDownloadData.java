/*
 * Groups the DownloadData entries of one work with that work's ID, name, resource type, image URL
 * and description. getUniqueKey builds a string key for a single entry.
 */
package com.zendatec.cucomic.entity;

import com.zendatec.cucomic.downLoad.DownloadData;

import java.io.Serializable;
import java.util.List;

public class HasDownloadData implements Serializable
{

	private static final long serialVersionUID = 1L;
	private String workId;
	private String workName;
	private int resourceType;
	private String imgUrl;
	private String workDesc;
	private List<DownloadData> dataList;

	public List<DownloadData> getDataList()
	{
		return dataList;
	}

	public void setDataList(List<DownloadData> dataList)
	{
		this.dataList = dataList;
	}

	public String getWorkId()
	{
		return workId;
	}

	public void setWorkId(String workId)
	{
		this.workId = workId;
	}

	public int getResourceType()
	{
		return resourceType;
	}

	public void setResourceType(int resourceType)
	{
		this.resourceType = resourceType;
	}

	public String getWorkName()
	{

		return workName;
	}

	public void setWorkName(String workName)
	{

		this.workName = workName;
	}

	public String getImgUrl()
	{

		return imgUrl;
	}

	public void setImgUrl(String imgUrl)
	{

		this.imgUrl = imgUrl;
	}

	public String getWorkDesc()
	{

		return workDesc;
	}

	public void setWorkDesc(String workDesc)
	{

		this.workDesc = workDesc;
	}
	
	/**
	 * Returns null when dataList is null or i is at or past its size. Otherwise it concatenates
	 * the entry's workId, its contentId and this object's resourceType with no separator; for
	 * example, workId "12", contentId "345" and type 2 give "123452". i must not be negative,
	 * because a negative value passes the size check and get() then throws.
	 */
	public String getUniqueKey(int i) {
        return dataList != null && dataList.size() > i ? new StringBuilder(String.valueOf(dataList.get(i)
                .getWorkId())).append(dataList.get(i).getContentId()).append(getResourceType())
                .toString()
                : null;
    }
}
