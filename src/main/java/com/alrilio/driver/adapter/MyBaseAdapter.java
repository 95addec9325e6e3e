/*
 * Generic list adapter. Each row is inflated from rowLayout once and reused, and the subclass
 * fills it in initialData. The list is held by reference, so changes made by the caller, or by
 * removeAll, show up after notifyDataSetChanged.
 */
package com.alrilio.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每行由rowLayout生成，子类在initialData里填写这一行。
 * 列表保存调用者传入的引用，调用者改动列表后notifyDataSetChanged即可。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	private LayoutInflater mInflater;
	private int rowLayout;
	private List<T> mList;

	public MyBaseAdapter(Context context, int rowLayout) {
		this(context, rowLayout, new ArrayList<T>());
	}

	public MyBaseAdapter(Context context, int rowLayout, List<T> list) {
		this.mInflater = LayoutInflater.from(context);
		this.rowLayout = rowLayout;
		this.mList = list;
	}

	/**
	 * 填写一行的内容，converView是这一行的布局
	 */
	protected abstract void initialData(int position, View converView, ViewGroup parent);

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView keeps the old row's contents, so initialData must set every view
		// it uses.
		if (convertView == null) {
			convertView = mInflater.inflate(rowLayout, parent, false);
		}
		initialData(position, convertView, parent);
		return convertView;
	}

	public List<T> getList() {
		return mList;
	}

	public void setList(List<T> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * 清空列表
	 */
	public void removeAll() {
		// Clearing works on the shared list itself, so the caller's list is emptied too.
		if (mList != null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}
}
