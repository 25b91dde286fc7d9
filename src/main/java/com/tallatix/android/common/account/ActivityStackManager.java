/*
 * Keeps a process-wide record of live activities in a static stack, in push order, so other code
 * can find, refresh, finish or exit across screens. Activities enter through pushActivity, which
 * also caps how many BookInfoActivity screens stay open, and leave through removeActivity.
 * finishTopActivity and finishAllActivities drop entries as they finish them, while finishActivity
 * and finishActivitiesAbove only call finish and leave entries in place. Lookups walk from the
 * bottom (oldest) and match by simple class name or by interfaces such as BrowserHost and
 * ActivityCallback. exitApp saves logs and analytics, finishes everything, then ends the process
 * now or after a delay.
 */
package com.tallatix.android.common.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.advert.order.BehaviorLogger;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.ad.sdk.behavior.TDAdvertBehaviorManager;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.base.ActivityCallback;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;
import com.tallatix.android.ui.view.browser.BrowserHost;
import com.tallatix.android.ui.view.browser.info.BrowserOptions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

public class ActivityStackManager {
	/**
	 * Hook field for the Robust hot-patch library: each method below except the constructor first
	 * asks PatchProxy whether a patch is loaded and, if so, forwards the call to it and skips its
	 * own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * enforceBookInfoLimit compares with a strict greater-than, so a third instance is what
	 * triggers a finish.
	 */
	private static int bookInfoLimit = 2;	// BookInfoActivity最多可以出现的个数
	/**
	 * Created lazily by getInstance; the activity list itself lives in the static activityStack,
	 * not in this object.
	 */
	private static ActivityStackManager instance;
	/**
	 * The bottom holds the oldest activity. The stack is only created in pushActivity, so the
	 * other methods expect at least one push before they run.
	 */
	private static Stack<Activity> activityStack;
	
	private ActivityStackManager(){}
	
	/**
	 * Returns the single manager, creating it on the first call.
	 */
	public static ActivityStackManager getInstance(){
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 703, new Class[0], ActivityStackManager.class)) {
            return (ActivityStackManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 703, new Class[0], ActivityStackManager.class);
        }
        if(instance == null){
			instance = new ActivityStackManager();
		}
		return instance;
	}
	
	/**
	 * 添加Activity到堆栈
	 */
	public void pushActivity(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 704, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity}, this, changeQuickRedirect, false, 704, new Class[]{Activity.class}, Void.TYPE);
            return;
        }
		// The stack is created on the first push, not when the class loads.
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
		// Checked after adding, so the new activity counts toward the limit.
		enforceBookInfoLimit(activity);
	}
	
	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity getTopActivity() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 705, new Class[0], Activity.class)) {
			return (Activity) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 705, new Class[0], Activity.class);
		}
		// An empty stack yields null; otherwise lastElement gives the most recently pushed entry.
		if (activityStack.isEmpty()) {
			return null;
		} else {
			Activity activity = activityStack.lastElement();
			return activity;
		}
	}
	
	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishTopActivity() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 706, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 706, new Class[0], Void.TYPE);
			return;
		}
		// lastElement throws NoSuchElementException when the stack is empty, so callers need at
		// least one pushed activity.
		Activity activity = activityStack.lastElement();
		activity.finish();
		// Unlike finishActivity, this also drops the entry from the stack.
		removeActivity(activity);
	}
	
	/**
	 * 结束指定的Activity
	 */
	public void removeActivity(Activity activity) {
		if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 707, new Class[]{Activity.class}, Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[]{activity}, this, changeQuickRedirect, false, 707, new Class[]{Activity.class}, Void.TYPE);
			return;
		}
		// Removes only the first equal entry and does not finish the activity; a null argument is
		// ignored.
		if (activity != null) {
			activityStack.remove(activity);
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> activityClass) {
		if (PatchProxy.isSupport(new Object[]{activityClass}, this, changeQuickRedirect, false, 708, new Class[]{Class.class}, Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[]{activityClass}, this, changeQuickRedirect, false, 708, new Class[]{Class.class}, Void.TYPE);
			return;
		}
		// The walk starts at the bottom, so only the oldest instance of exactly this class (no
		// subclasses) is finished, and its entry stays in the stack.
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(activityClass)) {
				activity.finish();
				break;
			}
		}
	}
	
	/**
	 * 结束所有的Activity
	 */
	public void finishAllActivities() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 709, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 709, new Class[0], Void.TYPE);
			return;
		}
		// Finishes each entry from bottom to top and skips null slots; clear then empties the
		// stack in one step.
		for (int i = 0, size = activityStack.size(); i < size; i++) {
			if (null != activityStack.get(i)) {
				activityStack.get(i).finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 抛出另一个页面类，并结束之上所有栈的页面
	 * 
	 * @param MainTab
	 *            返回到那个页面类
	 * @return 前一个页面的索引
	 */
	public int finishActivitiesAbove(String MainTab) {
		if (PatchProxy.isSupport(new Object[]{MainTab}, this, changeQuickRedirect, false, 710, new Class[]{String.class}, Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[]{MainTab}, this, changeQuickRedirect, false, 710, new Class[]{String.class}, Integer.TYPE)).intValue();
		}
		// Example: stack [TDMainActivity, A, B] with "TDMainActivity" gives index 0, so A and B
		// are finished and 0 is returned. If the match is already on top, or absent (-1), nothing
		// is finished. Finished entries are not removed.
		int nPrevIndex = indexOfActivity(MainTab);
		if (-1 != nPrevIndex && nPrevIndex != activityStack.size() - 1) {
			for (int i = nPrevIndex + 1; i < activityStack.size(); i++) {
				activityStack.get(i).finish();
			}
		}
		return nPrevIndex;
	}

	/**
	 * 确保非TDMainActivity的其它Activity都关闭，且切换到指定的Tab。
	 */
	public void switchMainTab(int nTabIndex) {
		if (PatchProxy.isSupport(new Object[]{new Integer(nTabIndex)}, this, changeQuickRedirect, false, 711, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[]{new Integer(nTabIndex)}, this, changeQuickRedirect, false, 711, new Class[]{Integer.TYPE}, Void.TYPE);
			return;
		}
		try {
			// Finishes everything above the first TDMainActivity and gets that activity's index.
			int nTopbarIndex = finishActivitiesAbove(TDMainActivity.class.getSimpleName());
			// With no TDMainActivity in the stack the index is -1, get throws, and the catch below
			// swallows it, so nothing else happens.
			if (null != activityStack.get(nTopbarIndex)) {
				Activity topActivity = activityStack.get(nTopbarIndex);
				// An nTabIndex of -1 means close the pages above without changing tab, which is
				// how resetMainTab calls it.
				if (topActivity instanceof TDMainActivity && nTabIndex != -1) {
					TDMainActivity topbarActivity = (TDMainActivity) topActivity;
					topbarActivity.selectTab(nTabIndex);
				}
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * 关闭TDMainActivity之上的所有页面，不切换Tab
	 */
	public void resetMainTab() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 712, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 712, new Class[0], Void.TYPE);
			return;
		}
		switchMainTab(-1);
	}
	
	/**
	 * 取TDMainActivity的Activity对象
	 */
	public Activity getMainActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 713, new Class[0], Activity.class)) {
            return (Activity) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 713, new Class[0], Activity.class);
        }
		for (int i = 0; i < activityStack.size(); i++) {
			// Matches on simple class name and returns the lowest (oldest) match, or null below if
			// there is none.
			if (activityStack.get(i).getClass().getSimpleName().equals(TDMainActivity.class.getSimpleName())) {
				return activityStack.get(i);
			}
		}
		return null;
	}

	/**
	 * 更新白天/黑夜模式
	 */
	public void updateDayNightMode() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 714, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 714, new Class[0], Void.TYPE);
			return;
		}
		// Only BaseActivity instances that report a day/night view are updated; other activities
		// are skipped.
		for (Activity activity : activityStack) {
			if (activity instanceof BaseActivity) {
				BaseActivity baseActivity = (BaseActivity) activity;
				if (baseActivity.isHasDayNightView()) {
					baseActivity.updateDayNight();
				}
			}
		}
	}

	/**
	 * 获取堆栈中Activity的个数
	 */
	public int getActivityCount() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 715, new Class[0], Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 715, new Class[0], Integer.TYPE)).intValue();
		}
		// Counts entries still in the stack, including any that were finished but not removed.
		return activityStack.size();
	}

	public int indexOfActivity(String activityName) {
		if (PatchProxy.isSupport(new Object[]{activityName}, this, changeQuickRedirect, false, 716, new Class[]{String.class}, Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[]{activityName}, this, changeQuickRedirect, false, 716, new Class[]{String.class}, Integer.TYPE)).intValue();
		}
		// -1 means no match. The first match from the bottom wins, compared by simple name, so
		// same-named classes in different packages are not told apart.
		int result = -1;
		for (int i = 0; i < activityStack.size(); i++) {
			if (activityStack.get(i).getClass().getSimpleName().equals(activityName)) {
				result = i;
				break;
			} 
		}
		return result;
	}

	public boolean isServiceRunning(Context mContext, String className) {
		if (PatchProxy.isSupport(new Object[]{mContext, className}, this, changeQuickRedirect, false, 717, new Class[]{Context.class, String.class}, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{mContext, className}, this, changeQuickRedirect, false, 717, new Class[]{Context.class, String.class}, Boolean.TYPE)).booleanValue();
		}
		// A null or empty name returns false before any system call.
		if (TextUtils.isEmpty(className)) {
            return false;
        }
        boolean isRunning = false;  
        ActivityManager activityManager = (ActivityManager)
        mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks the system for up to 1000 running services.
        List<ActivityManager.RunningServiceInfo> serviceList  
                   = activityManager.getRunningServices(1000);  
        if (!(serviceList.size()>0)) {  
            return false;  
        }  
        for (int i=0; i<serviceList.size(); i++) {
            // ComponentName.getClassName gives the fully qualified name, so className must be
            // fully qualified, unlike the simple names used for activities above.
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;  
                break;  
            }  
        }  
        return isRunning;  
   }
    /**
     * 通知堆栈中开启全局刷新的页面进行刷新
     */
    public void refreshAll() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 718, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 718, new Class[0], Void.TYPE);
			return;
		}
        // Refresh runs on the calling thread, and only for activities that opted in through
        // getEnableGlobalRefresh.
        for (Activity activity : activityStack) {
            if (activity instanceof ActivityCallback) {
            	ActivityCallback activityCallback = ((ActivityCallback)activity);
            	if(activityCallback.getEnableGlobalRefresh()){
            		activityCallback.refresh();
            	}
            }
        }
	}
    
    /**
     * 刷新浏览器页面
     */
    public void refreshBrowserActivities() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 719, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 719, new Class[0], Void.TYPE);
			return;
		}
    	for (Activity activity : activityStack) {
            if (activity instanceof BrowserHost) {
            	// The cast requires every BrowserHost in the stack to be an ActivityCallback as
            	// well; otherwise a ClassCastException ends the loop.
            	ActivityCallback activityCallback = ((ActivityCallback)activity);
            	if(activityCallback.getEnableGlobalRefresh()){
            		activityCallback.refresh();
            	}
            }
        }
    }

	/**
	 * 刷新被打开的网页，flag和option需要同时匹配，且都不为零才可以有用.
	 */
	public void refreshBrowserPage(int flag, int option) {
		if (PatchProxy.isSupport(new Object[]{new Integer(flag), new Integer(option)}, this, changeQuickRedirect, false, 720, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[]{new Integer(flag), new Integer(option)}, this, changeQuickRedirect, false, 720, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
			return;
		}
		// Zero in either argument makes the call do nothing. Example: flag 2, option 5 refreshes
		// only hosts whose getFlags() is 2 and getOptions() is 5.
		if(option != 0 && flag != 0) {
	    	for (Activity activity : activityStack) {
	            if (activity instanceof BrowserHost) {
	            	BrowserOptions optionsOfActivity = ((BrowserHost)activity).getMenuItems();
	            	if(optionsOfActivity.getFlags() == flag && optionsOfActivity.getOptions() == option) {
	            		ActivityCallback activityCallback = ((ActivityCallback)activity);
	            		// Unlike the other refresh methods, the refresh is handed to
	            		// runOnUiThread, so it runs on that activity's UI thread whatever thread
	            		// calls this.
	            		activity.runOnUiThread(activityCallback::refresh);
	            	}
	            }
	    	}
		}
	}

	/**
	 * 只通过option去刷新页面，且options需要一样才能刷新
	 */
	public void refreshBrowserByIdB(int option) {
		if (PatchProxy.isSupport(new Object[]{new Integer(option)}, this, changeQuickRedirect, false, 721, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[]{new Integer(option)}, this, changeQuickRedirect, false, 721, new Class[]{Integer.TYPE}, Void.TYPE);
			return;
		}
		// Option 0 does nothing. Flags are not compared here, and refresh runs on the calling
		// thread.
		if(option != 0) {
	    	for (Activity activity : activityStack) {
	            if (activity instanceof BrowserHost) {
	            	BrowserOptions optionsOfActivity = ((BrowserHost)activity).getMenuItems();
	            	if(optionsOfActivity.getOptions() == option) {
	            		ActivityCallback activityCallback = ((ActivityCallback)activity);
	            		activityCallback.refresh();
	            	}
	            }
	    	}
		}
	}

	/**
	 * 只通过flag去刷新页面，且flag必须一样才能刷新
	 */
	public void refreshBrowserByIdA(int flag) {
		if (PatchProxy.isSupport(new Object[]{new Integer(flag)}, this, changeQuickRedirect, false, 722, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[]{new Integer(flag)}, this, changeQuickRedirect, false, 722, new Class[]{Integer.TYPE}, Void.TYPE);
			return;
		}
		// Flag 0 does nothing. Options are not compared here, and refresh runs on the calling
		// thread.
		if(flag != 0) {
			for (Activity activity : activityStack) {
				if (activity instanceof BrowserHost) {
					BrowserOptions optionsOfActivity = ((BrowserHost)activity).getMenuItems();
					if(optionsOfActivity.getFlags() == flag) {
						ActivityCallback activityCallback = ((ActivityCallback)activity);
						activityCallback.refresh();
					}
				}
			}
		}
	}
    
	/**
	 * 关闭当前正在加载的浏览器页面
	 */
	public void closeBrowserActivities() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 723, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 723, new Class[0], Void.TYPE);
			return;
		}
		for (Activity activity : activityStack) {
			if (activity instanceof BrowserHost) {
				// Only hosts that report isLoading are closed; pages that have finished loading
				// stay open.
				if(((BrowserHost)activity).isLoading()){
					ActivityCallback activityCallback = ((ActivityCallback)activity);
					activityCallback.close();
				}
			}
		}
	}

    
    /**
     * Example: with two BookInfoActivity entries, pushing a third makes the count 3, which exceeds
     * bookInfoLimit 2, so finishActivity finishes the oldest one from the bottom. Other activity
     * types are never counted.
     */
    private void enforceBookInfoLimit(Activity activity) {
		if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 724, new Class[]{Activity.class}, Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[]{activity}, this, changeQuickRedirect, false, 724, new Class[]{Activity.class}, Void.TYPE);
			return;
		}
		if (activity instanceof BookInfoActivity) {
			int bookInfoCount = countActivities(BookInfoActivity.class);
			if (bookInfoCount > bookInfoLimit) {
				finishActivity(BookInfoActivity.class);
			}
		}
	}
    
    private int countActivities(Class<?> activityClass) {
		if (PatchProxy.isSupport(new Object[]{activityClass}, this, changeQuickRedirect, false, 725, new Class[]{Class.class}, Integer.TYPE)) {
            return ((Integer)PatchProxy.accessDispatch(new Object[]{activityClass}, this, changeQuickRedirect, false, 725, new Class[]{Class.class}, Integer.TYPE)).intValue();
		}
		int count = 0;
		for (Activity activity : activityStack) {
			// Compares simple names rather than classes, so a class from another package with the
			// same simple name also counts.
			if (TextUtils.equals(activity.getClass().getSimpleName(), activityClass.getSimpleName())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 程序退出
	 */
	@SuppressLint("CheckResult")
	public void exitApp(Context mContext, long time){
		if (PatchProxy.isSupport(new Object[]{mContext, new Long(time)}, this, changeQuickRedirect, false, 726, new Class[]{Context.class, Long.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[]{mContext, new Long(time)}, this, changeQuickRedirect, false, 726, new Class[]{Context.class, Long.TYPE}, Void.TYPE);
			return;
		}
		// Order matters: ad behavior, the exit event and logger buffers are saved before
		// activities finish and the process ends. Any exception skips the remaining steps and is
		// only printed.
		try {
			TDAdvertBehaviorManager.INSTANCE.saveBehaviorBeforeExit();
			StatisticsEvents.reportEventDefault("exit");
			MobclickAgent.onKillProcess(mContext.getApplicationContext());
			BehaviorLogger.INSTANCE.saveBuffer();
			finishAllActivities();
			// 0 kills at once; any other value waits that many milliseconds first, for example 200
			// from exitAppDelayed.
			if (time == 0) {
				killProcess(mContext);
			} else {
				// The timer emits a single value after time milliseconds, and that value arrives
				// as delay. The subscription is not kept, hence the CheckResult suppression, and
				// this method returns before the process ends.
				Observable.timer(time, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).doOnNext((io.reactivex.functions.Consumer<Long>) delay->{
					exitWhenEmpty(mContext, delay);
				}).subscribe();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Kills the process only if the stack is still empty when the timer fires; an activity pushed
	 * during the delay keeps the app alive.
	 */
	private void exitWhenEmpty(Context mContext, Long delay) throws Exception {
		if (PatchProxy.isSupport(new Object[]{mContext, delay}, this, changeQuickRedirect, false, 729, new Class[]{Context.class, Long.class}, Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[]{mContext, delay}, this, changeQuickRedirect, false, 729, new Class[]{Context.class, Long.class}, Void.TYPE);
			return;
		}
		if (activityStack.isEmpty()) {
			killProcess(mContext);
		}
	}
	
	/**
	 * The same exit as exitApp, with a 200 ms wait before the emptiness check and kill.
	 */
	public void exitAppDelayed(Context mContext) {
		if (PatchProxy.isSupport(new Object[]{mContext}, this, changeQuickRedirect, false, 727, new Class[]{Context.class}, Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[]{mContext}, this, changeQuickRedirect, false, 727, new Class[]{Context.class}, Void.TYPE);
			return;
		}
		exitApp(mContext, 200); 
	}
	
	private void killProcess(Context mContext) {
		if (PatchProxy.isSupport(new Object[]{mContext}, this, changeQuickRedirect, false, 728, new Class[]{Context.class}, Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[]{mContext}, this, changeQuickRedirect, false, 728, new Class[]{Context.class}, Void.TYPE);
			return;
		}
		ActivityManager activityMgr = (ActivityManager)mContext.getSystemService(
				Context.ACTIVITY_SERVICE);
		// getSystemService may return null, hence the check; System.exit runs either way.
		if (activityMgr != null) {
			activityMgr.killBackgroundProcesses(mContext.getPackageName());  
		}
		// Ends the process with status 0, so nothing after this call in any caller runs.
		System.exit(0);
	}
}
