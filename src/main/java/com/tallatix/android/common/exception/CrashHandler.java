/*
 * Process-wide uncaught-exception handler. On a crash it saves the book being read to the front of
 * the shelf, logs and reports the stack trace, and exits the app. Constructing it installs it as
 * the default handler and keeps the previous one, so it should be created once. Crashes on the
 * Umeng social thread go to the callback set by setCallback instead. The book saved is whatever
 * setCurrentBook last received; null skips that step.
 */
package com.tallatix.android.common.exception;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.model.BookInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * 友盟捕捉异常的线程名称
	 */
	private final String umengThreadName = "umengsocial";
	
	private ExceptionCallback callback;
	
    private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类
    
	private BookInfo currentBook = null;

	public CrashHandler() {
		// Read before replacing it, so the earlier handler is not lost.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

    public void uncaughtException(Thread t, Throwable e)
    { 
    	if (PatchProxy.isSupport(new Object[]{t, e}, this, changeQuickRedirect, false, 698, new Class[]{Thread.class, Throwable.class}, Void.TYPE)) {
    		PatchProxy.accessDispatchVoid(new Object[]{t, e}, this, changeQuickRedirect, false, 698, new Class[]{Thread.class, Throwable.class}, Void.TYPE);
    		return;
    	}
    	e.printStackTrace();
    	if(umengThreadName.equals(t.getName())){
    		// callback must already be set through setCallback, or this throws
    		// NullPointerException. The app is not exited on this path.
    		callback.onException(e);
    	} else {
    		System.out.println("出异常了啊：：：：：");
	    	if(currentBook != null) {
	    		BookShelfDao dao = new BookShelfDao();
	    		List<BookInfo> list = dao.queryNamedBooks();
	    		if (list != null && list.size()>0) {
					// contains and remove rely on BookInfo.equals. Example: shelf [A, B, C] with
					// current B becomes [B, A, C] with positions 0, 1, 2.
					if (list.contains(currentBook)) {
						list.remove(currentBook);
						list.add(0, currentBook);
					} else {
						list.add(0, currentBook);
					}
					for(int i=0; i<list.size();i++){
						list.get(i).setPosition(i);
					}
				} else {
					// With an empty or null shelf the list holds only the current book, and its
					// position is not renumbered.
					list = new ArrayList<BookInfo>();
					list.add(currentBook);
				}
				dao.upsertBooks(list, true);
	    	}
	    	// The saved default handler is only tested for null, not called. When present, the
	    	// trace goes to exception.txt (written only if ErrorLogger is enabled), is reported to
	    	// Umeng, and the process is killed at once via exitApp with 0.
	    	if(defaultHandler != null) 
	    	{
	    		StringWriter sw = new StringWriter();
	    		PrintWriter pw = new PrintWriter(sw);
	    		e.printStackTrace(pw);
	    		ErrorLogger.writeToFile("exception.txt", sw.toString());
	    		MobclickAgent.reportError(ApplicationData.appContext, e);
	    		ActivityStackManager.getInstance().exitApp(ApplicationData.appContext, 0);
	    	}
    	}
    }
    
	public void setCurrentBook(BookInfo bookinfo) {
		this.currentBook = bookinfo;
	}

	public void setCallback(ExceptionCallback callback) {
		this.callback = callback;
	}
}
