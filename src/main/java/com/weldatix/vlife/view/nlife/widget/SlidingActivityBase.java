/*
 * Declares what a sliding-menu activity offers: setting the view placed behind the main content
 * from a layout id, a view, or a view with layout params; reaching its SlidingMenu; showing the
 * content or either menu; toggling; and switching the sliding action bar.
 */
package com.weldatix.vlife.view.nlife.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract interface SlidingActivityBase
{
  public abstract void setBehindContentView(int paramInt);
  
  public abstract void setBehindContentView(View paramView);
  
  public abstract void setBehindContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams);
  
  public abstract SlidingMenu getSlidingMenu();
  
  public abstract void showContent();
  
  public abstract void showMenu();
  
  public abstract void showSecondaryMenu();
  
  public abstract void toggle();
  
  public abstract void setSlidingActionBarEnabled(boolean paramBoolean);
}
