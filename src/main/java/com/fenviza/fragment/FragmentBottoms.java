/*
 * Shows, in a grid, the sub-types held in the static WardrobeStyleActivity.productTypeListBean1,
 * through an ImageGridViewAdapter that also receives the parent type's id. onCreateView inflates
 * the shared fragmentcoat layout, looks up the grid, then binds data, so the grid exists before
 * initData uses it.
 */
package com.fenviza.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenviza.R;
import com.fenviza.download.ImageGridViewAdapter;
import com.fenviza.myproj.WardrobeStyleActivity;
import com.fenviza.netbean.ProductTypeBean;
import com.fenviza.netbean.ProductTypeListBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentBottoms extends Fragment {
	private GridView gridview;
	private Context context;

	public ProductTypeListBean productTypeListBean;
	/**
	 * Starts as an empty list and is replaced by the bean's sub-type list only when initData finds
	 * a non-empty one.
	 */
	public List<ProductTypeBean> dataList = new ArrayList<ProductTypeBean>();
	private ImageGridViewAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragmentcoat, null);
		context = getActivity();
		initViews(view);
		initData();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void initViews(View view) {
		gridview = (GridView) view
				.findViewById(R.id.fragment_clothes_classification);
	}


	public void initData() {
		// The static field is read each time the view is created. When it or its sub-type list is
		// null or empty, no adapter is set and the grid stays empty.
		productTypeListBean = WardrobeStyleActivity.productTypeListBean1;
		if (productTypeListBean != null && productTypeListBean.getSub_types() != null && productTypeListBean.getSub_types().size() > 0) {
			dataList = productTypeListBean.getSub_types();
			adapter = new ImageGridViewAdapter(context, gridview, dataList,
					productTypeListBean.getId());
			gridview.setAdapter(adapter);
		}

	}


}
