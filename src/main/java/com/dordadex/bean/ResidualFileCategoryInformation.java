/*
 * Groups ResidualFileInformation entries under one category name and presents them as rows of an
 * expandable list. Row 0 is always a synthetic header, and the entries follow it only while the
 * group is expanded through setShow.
 */
package com.dordadex.bean;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 扩展类（装载剩余文件的分类组数据的类）
 */
public class ResidualFileCategoryInformation {
	private String categoryName;
	private ArrayList<ResidualFileInformation> residualFileInfoList;
	private boolean isShow = false;

	/**
	 * 构造函数
	 * 
	 * @param name
	 *            实例化组数据时，给定分类的名字参数
	 */
	public ResidualFileCategoryInformation(String name) {
		residualFileInfoList = new ArrayList<ResidualFileInformation>();
		categoryName = name;
	}

	/**
	 * 给该分类添加数据项
	 * 
	 * @param info
	 *            添加分类下的数据项到列表中
	 */
	public void addItem(ResidualFileInformation info) {
		residualFileInfoList.add(info);
	}

	public ResidualFileCategoryInformation getCategoryItem(int index) {
		if (index != 0) {
			return null;
		}
		return this;
	}

	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * 取得改组的item 数量
	 */
	public long getCount() {
		return residualFileInfoList == null ? 0 : residualFileInfoList.size();
	}

	public ResidualFileInformation getItem(int index) {

		if (index == 0) {
			// The header row is built fresh on each call; its size holds the number of entries,
			// not their byte total, which getOccupied gives instead.
			ResidualFileInformation ii = new ResidualFileInformation();
			ii.setName(categoryName);
			ii.setSize(residualFileInfoList.size());
			ii.setIcon(null);
			return ii;
		} else {
			if (isShow) {
				// Row indices are shifted by one for the header: with three entries expanded,
				// index 2 returns list element 1 and index 3 returns the last one.
				return residualFileInfoList.get(index - 1);
			}
			return null;
		}

	}

	/**
	 * 取得item 数量，用于扩展显示
	 */
	public int getItemCount() {
		if (isShow) {
			return residualFileInfoList.size() + 1;
		}
		// A collapsed group reports a single header row, even when it is empty; an expanded one
		// adds one row per entry, so three entries give 4.
		return 1;
	}

	public long getOccupied() {
		long size = 0;
		Iterator<ResidualFileInformation> iterator = residualFileInfoList.iterator();
		while (iterator.hasNext()) {
			size += iterator.next().getSize();
		}
		return size;
	}

	/**
	 * 
	 * @return ArrayList<ResidualFileInformation> 返回剩余文件信息集合
	 */
	public ArrayList<ResidualFileInformation> getRFInfoList() {
		return residualFileInfoList;
	}

	/**
	 * 是否被展开显示
	 */
	public boolean isShow() {
		return isShow;
	}

	/**
	 * 设置是否展开
	 * 
	 * @param isShow
	 *            true:展开，false:不展开
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

}
