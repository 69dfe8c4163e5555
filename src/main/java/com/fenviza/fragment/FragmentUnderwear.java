/*
 * Fills a grid with the sub-types of the category held in WardrobeStyleActivity's static
 * productTypeListBean5, using the same fragmentcoat layout and ImageGridViewAdapter as the other
 * category fragments. onCreateView calls initViews to find the GridView, then initData to bind the
 * list, and the binding needs the grid to exist.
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

/**
 * 内衣
 */
public class FragmentUnderwear extends Fragment {

	private GridView gridview;
	private Context context;

	public List<ProductTypeBean> dataList = new ArrayList<ProductTypeBean>();
	public ProductTypeListBean productTypeListBean;
	private ImageGridViewAdapter adapter;

	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragmentcoat, null);
		context = getActivity();
		initViews(view);
		initData();
		return view;
	};

	public void onDestroy() {
		super.onDestroy();
	}

	public void initViews(View view) {
		gridview = (GridView) view.findViewById(R.id.fragment_clothes_classification);
	}

	public void initData() {

		// Read only at view creation. A null bean, or one with an empty or missing sub-type list,
		// leaves the grid without an adapter.
		productTypeListBean = WardrobeStyleActivity.productTypeListBean5;

		if(productTypeListBean!=null){

			if (productTypeListBean.getSub_types() != null
					&& productTypeListBean.getSub_types().size() > 0) {
				dataList = productTypeListBean.getSub_types();

				adapter = new ImageGridViewAdapter(context
						, gridview, dataList, productTypeListBean.getId());
				gridview.setAdapter(adapter);
			}
		}
	}
}
