/*
 * Builds the home screen as a ViewPager of five list pages, with a title indicator drawn above it
 * that uses a triangle footer. The pager's adapter creates all five fragments at once in a fixed
 * order, and it pairs each position with the title at the same index. The pager opens on the first
 * page, the newest-car list.
 */
package com.jalvobex.phoenixcar.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.ui.base.BaseFragment;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页第一页
 */
public class Fragment_Main_Home extends BaseFragment {
	public ViewPager mPager;
	public TitlePageIndicator indicator;

	public Fragment_Main_Home() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View containView = inflater.inflate(R.layout.fm_main_home, container, false);
		// The pages are managed by the activity's fragment manager, not by a child manager of this
		// fragment.
		IndexFragmentAdapter mpAdapter = new IndexFragmentAdapter(
				getActivity().getSupportFragmentManager());
		mPager = (ViewPager) containView.findViewById(R.id.pager);
		mPager.setAdapter(mpAdapter);
		// Opens on position 0, the newest-car list.
		mPager.setCurrentItem(0);
		indicator = (TitlePageIndicator) containView.findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);

		return containView;
	}

	public class IndexFragmentAdapter extends FragmentStatePagerAdapter {

		private List<Fragment> fragments = new ArrayList<Fragment>();
		/**
		 * Read with getString while the adapter is built in onCreateView, when the fragment is
		 * attached. The order must match the fragments list, because getPageTitle indexes both
		 * lists by the same position.
		 */
		private String titles[] = {
				getString(R.string.title_newcar),
				getString(R.string.title_newcar_mainland),
				getString(R.string.title_newcar_foreign),
				getString(R.string.title_newcar_image),
				getString(R.string.title_newcar_drive) };

		/**
		 * All five pages are created here, and getItem returns these same instances rather than
		 * building new ones.
		 */
		public IndexFragmentAdapter(FragmentManager fm) {
			super(fm);
			fragments.add(new Fragment_Home_NewCar()); // 最新新车
			fragments.add(new Fragment_Home_Mainland()); // 大陆新车
			fragments.add(new Fragment_Home_Foreign()); // 海外新车
			fragments.add(new Fragment_Home_Image()); // 车辆图片
			fragments.add(new Fragment_Home_Drive()); // 试驾报告
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}

	@Override
	public void onStart() {
		// Adds nothing beyond the base behaviour.
		super.onStart();
	}

}
