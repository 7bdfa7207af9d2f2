package com.zendatec.cucomic.base;

/**
 * The base of the fragments that BaseLevelFragmentACT keeps by rootId (the four home tabs, the
 * download pages). It is AbstractFragment plus the rootId and onRefresh.
 */
public abstract class AbstractLevelFragment extends AbstractFragment {
	// BaseLevelFragmentACT的states以此id保存本fragment
	private int rootId;

	public void setRootId(int rootId) {
		this.rootId = rootId;
	}

	public int getRootId() {
		return rootId;
	}

	/**
	 * 再次选中或切换到本fragment时由BaseLevelFragmentACT调用，子类可重写
	 */
	public void onRefresh() {
	}
}
