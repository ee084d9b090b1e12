/*
 * Screen built entirely by RegisterFragment, with two of its texts swapped after the parent has
 * inflated the view.
 */
package com.jay.sdk.hm.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jay.sdk.hm.R;

/**
 * @des 绑定游客-->正式账号.继承 RegisterFragment 只是将标题以及下一步按钮文字做了修改
 */
public class BindAccountFragment extends RegisterFragment {
	public static BindAccountFragment newInstance() {
		return new BindAccountFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// mTitle and mNext are assigned by the parent's onCreateView, so these calls must come
		// after the super call.
		mTitle.setText(R.string.bind_traffic);
		mNext.setText(R.string.bind_totraffic);
		return view;
	}
}
