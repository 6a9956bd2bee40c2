/*
 * Shows an order screen with four order pages in a ViewPager and four radio-button tabs that stay
 * in step with it. onCreate builds the page list and hands it to myPagerAdapter. It also wires
 * each tab's checked listener to jump to its page and recolour the tabs. MyOnPageChangeListener
 * does the reverse when the user swipes. Tab, list and page indexes must line up: rad1 to rad4 map
 * to pages 0 to 3. The back control closes the screen, and the top-right button is hidden.
 */
package com.example.decorationhome.persondata;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.order.OrderFour;
import com.example.decorationhome.order.OrderOne;
import com.example.decorationhome.order.OrderThree;
import com.example.decorationhome.order.OrderTwo;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的订单
 */
public class MyOrder extends BaseActivity implements View.OnClickListener{
	/**
	 * Tab text colours are managed in code. A swipe checks the page's radio button and
	 * recolours the tabs through onPageSelected.
	 */
	TextView title;
	RadioGroup group;
	RadioButton rad1,rad2,rad3,rad4,rad5;
	private ViewPager viewPager;//页卡内容
	/**
	 * Shared by reference with myPagerAdapter, so the add order in onCreate fixes which fragment
	 * sits at each page index.
	 */
	private List<Fragment> fragments; // Tab页面列表
public static final int ALL_SUCCESS=4;
public static final int	ALL_FAIL=3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder);
		title=(TextView) findViewById(R.id.share_top_textview);
		title.setText("我的订单");
		// 初始化ViewPager
		viewPager = (ViewPager) findViewById(R.id.image_slide_page);
		// Pages go in this order: index 0 is OrderOne through index 3 OrderFour. Adding or
		// reordering pages also means changing the tab listeners and the switch in onPageSelected,
		// which hard-code indexes 0 to 3.
		fragments = new ArrayList<Fragment>();
		fragments.add(new OrderOne());
		fragments.add(new OrderTwo());
		fragments.add(new OrderThree());
		fragments.add(new OrderFour());
		viewPager.setAdapter(new myPagerAdapter(
				getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		rad1 = (RadioButton) findViewById(R.id.rad1);
		rad2 = (RadioButton) findViewById(R.id.rad2);
		rad3 = (RadioButton) findViewById(R.id.rad3);

		rad4 = (RadioButton) findViewById(R.id.rad4);
		group=(RadioGroup)findViewById(R.id.tab_group);
// Each tab listener acts only when its button becomes checked, so the unchecked callback from the
// previously selected tab does nothing. On check it shows its page, gives its own text the
// highlight colour and gives the other three the second colour.
rad1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true){
					viewPager.setCurrentItem(0);
					rad1.setTextColor(Color.parseColor("#1ab593"));
					rad2.setTextColor(Color.parseColor("#666666"));
					rad3.setTextColor(Color.parseColor("#666666"));

					rad4.setTextColor(Color.parseColor("#666666"));
				}
			}
		});
		rad2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true){
					viewPager.setCurrentItem(1);
					rad2.setTextColor(Color.parseColor("#1ab593"));
					rad1.setTextColor(Color.parseColor("#666666"));
					rad3.setTextColor(Color.parseColor("#666666"));
					rad4.setTextColor(Color.parseColor("#666666"));
				}
			}
		});
		rad3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true){
					viewPager.setCurrentItem(2);
					rad3.setTextColor(Color.parseColor("#1ab593"));
					rad2.setTextColor(Color.parseColor("#666666"));
					rad1.setTextColor(Color.parseColor("#666666"));
					rad4.setTextColor(Color.parseColor("#666666"));
				}
			}
		});
	
		rad4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true){
					viewPager.setCurrentItem(3);
					rad4.setTextColor(Color.parseColor("#1ab593"));
					rad2.setTextColor(Color.parseColor("#666666"));
					rad1.setTextColor(Color.parseColor("#666666"));
					rad3.setTextColor(Color.parseColor("#666666"));
				}
			}
		});
		// If rad1 was not already checked, this runs its listener after all four are attached, so
		// page 0 is shown and the first tab starts coloured as selected. The explicit
		// setCurrentItem(0) that follows repeats the page choice either way.
		rad1.setChecked(true);
		viewPager.setCurrentItem(0);

		// The shared top bar's right button has no use on this screen; its back control is routed
		// through onClick.
		findViewById(R.id.rightbtn).setVisibility(View.GONE);
		findViewById(R.id.back_all).setOnClickListener(this);
	
	}


	@Override
	public void onClick(View v) {
		// Only the back control is registered with this listener; any other id falls through and
		// does nothing.
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	  /**
	   * Serves pages straight from the list passed in, so page count and order follow that list.
	   */
	  class myPagerAdapter extends FragmentPagerAdapter {
		  private List<Fragment> fragmentList;

		  public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			  super(fm);
			  this.fragmentList = fragmentList;
		  }

		  @Override
		  public Fragment getItem(int position) {
			  // A null or empty list yields null here, but getCount then reports 0, so the pager
			  // has no position to ask for. For a non-empty list, an index past its end throws
			  // from List.get.
			  return fragmentList == null || fragmentList.size() == 0 ? null
					  : fragmentList.get(position);
		  }

		  @Override
		  public int getCount() {
			  return fragmentList == null ? 0 : fragmentList.size();
		  }

		  @Override
		  public CharSequence getPageTitle(int position) {
			  // Returns no title for any page; the radio-button tabs label the pages instead.
			  return null;
		  }
	  }
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int position) {
			// position is the newly selected page index, 0 to 3. Any other value leaves the colours
			// unchanged.
			switch (position) {
			case 0:
				// CompoundButton only fires its listener when the state actually changes, so this
				// check triggers rad1's listener only if rad1 was unchecked. That listener then
				// calls setCurrentItem(0) on the page already shown and sets the same colours.
				// Colouring here as well covers the case where rad1 was already checked. Example:
				// swiping from page 2 to page 0 checks rad1 and leaves rad1 highlighted and rad2
				// to rad4 in the other colour.
				rad1.setChecked(true);
				rad1.setTextColor(Color.parseColor("#1ab593"));
				rad2.setTextColor(Color.parseColor("#666666"));
				rad3.setTextColor(Color.parseColor("#666666"));

				rad4.setTextColor(Color.parseColor("#666666"));
				break;
			case 1:
				rad2.setChecked(true);
				rad2.setTextColor(Color.parseColor("#1ab593"));
				rad1.setTextColor(Color.parseColor("#666666"));
				rad3.setTextColor(Color.parseColor("#666666"));
				rad4.setTextColor(Color.parseColor("#666666"));
				break;
			case 2:
				rad3.setChecked(true);
				rad3.setTextColor(Color.parseColor("#1ab593"));
				rad2.setTextColor(Color.parseColor("#666666"));
				rad1.setTextColor(Color.parseColor("#666666"));
				rad4.setTextColor(Color.parseColor("#666666"));
				break;
			case 3:
				rad4.setChecked(true);
				rad4.setTextColor(Color.parseColor("#1ab593"));
				rad2.setTextColor(Color.parseColor("#666666"));
				rad1.setTextColor(Color.parseColor("#666666"));
				rad3.setTextColor(Color.parseColor("#666666"));
				break;

			default:
				break;
			}
		}

	}
	
}
