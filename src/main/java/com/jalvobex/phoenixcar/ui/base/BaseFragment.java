/*
 * Fragment whose root is a FrameLayout holding a loading view, an empty view and whatever content
 * views subclasses add through getParentContainer. The show methods make exactly one state visible
 * by toggling every child. The empty view's retry button calls onRepeat. All of this needs
 * onCreateView to have run, because the container and views are created there.
 */
package com.jalvobex.phoenixcar.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvobex.phoenixcar.R;

/**
 * 共通Fragment：父容器中放加载中视图、空视图（提示文字 + 重试按钮），子类把内容放进同一个容器。
 */
public class BaseFragment extends Fragment {

	private FrameLayout parentContainer;
	private View loadingView;
	private View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new container and new views are built on every onCreateView, replacing the fields, so
		// views kept from an earlier call are no longer the ones shown.
		parentContainer = new FrameLayout(inflater.getContext());
		loadingView = inflater.inflate(R.layout.inc_common_loading, parentContainer, false);
		emptyView = inflater.inflate(R.layout.inc_empty, parentContainer, false);
		emptyView.findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRepeat();
			}
		});
		// The fragment starts in the loading state. Content a subclass adds afterwards starts
		// visible as well, so call a show method once it is added.
		emptyView.setVisibility(View.GONE);
		parentContainer.addView(loadingView);
		parentContainer.addView(emptyView);
		return parentContainer;
	}

	public ViewGroup getParentContainer() {
		return parentContainer;
	}

	/**
	 * 只显示给定的视图；为 null 时显示加载中视图和空视图以外的内容。
	 */
	private void showOnly(View view) {
		// For example, with children [loading, empty, list]: showMainScreen leaves only list
		// visible, showLoadingScreen only loading, and showEmptyScreen only empty. Every child
		// that is neither the loading nor the empty view counts as content.
		for (int i = 0; i < parentContainer.getChildCount(); i++) {
			View child = parentContainer.getChildAt(i);
			boolean isContent = child != loadingView && child != emptyView;
			child.setVisibility(child == view || (view == null && isContent) ? View.VISIBLE : View.GONE);
		}
	}

	public void showLoadingScreen() {
		showOnly(loadingView);
	}

	public void showMainScreen() {
		showOnly(null);
	}

	/**
	 * The message is set before the switch, so the empty view never shows with its previous text.
	 */
	public void showEmptyScreen(String message) {
		((TextView) emptyView.findViewById(R.id.message)).setText(message);
		showOnly(emptyView);
	}

	/**
	 * 空视图的重试按钮调用，子类重写以重新加载。
	 */
	protected void onRepeat() {
	}

	/**
	 * 接收 FragmentAct_Main 转发的布局点击事件，子类按需重写。
	 */
	public void onClickXml(View view) {
	}
}
