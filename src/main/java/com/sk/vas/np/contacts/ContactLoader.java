/*
 * Loads the device contacts on a background thread and returns the ones that match the "search"
 * argument, or all of them when it is empty. The contact list from ContactSmsQuery is kept in a
 * static field shared by every ContactLoader instance, and it is queried again only when that
 * field is null or invalidate() has raised the static changed flag. ContactsObserver calls
 * invalidate() on a contact change. Results reach the LoaderManager only while the loader is
 * started, and a cancelled result list is emptied.
 */
package com.sk.vas.np.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.storage.model.ContactBean;
import com.sk.vas.np.storage.model.PhoneEntry;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 주소록 데이터를 로드하여 검색어("search")에 맞는 연락처 목록을 리턴한다.
 * 숫자 검색어는 전화번호로, 그 외는 이름으로 검색한다.
 */
public class ContactLoader extends AsyncTaskLoader<List<ContactBean>>{
	
	private LogTag log = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());
	private AtomicReference<String> query = new AtomicReference<String>();
    /**
     * Shared by all instances and kept across loads, so a new loader can filter it without
     * querying the provider again.
     */
    private static List<ContactBean> cachedContacts;
    /**
     * Raised by invalidate(), read by onStartLoading() and cleared by loadInBackground() just
     * before it queries again.
     */
    private static AtomicBoolean changed = new AtomicBoolean(false);
    
	public static void invalidate() {
        changed.set(true);
    }
  
    public ContactLoader(Context context, Bundle args) {
        super(context);
        query.set(null);
        
        if (args != null)
        	query.set(args.getString("search"));
        
        LogUtil.info(log,"+++ ContactLoader called! +++ " +"search : ["+query+"]");
    }
    
    @Override
    public void deliverResult(List<ContactBean> contacts) {
        deliverContacts(contacts);
    }

    @Override
    public void onCanceled(List<ContactBean> contacts) {
        discardResult(contacts);
    }

    @Override
    public List<ContactBean> loadInBackground() {
    	LogUtil.error(log,"+++ loadInBackground() called! +++" +"   "+changed.get());
        
		// A LinkedHashSet keeps the order of cachedContacts and adds a contact once even when
		// several of its numbers match.
		Set<ContactBean> cs = new LinkedHashSet<ContactBean>();
		
		if(cachedContacts==null||changed.getAndSet(false))
		{
			// changed is cleared before the query, so a change during it marks the new list stale.
			cachedContacts = ContactSmsQuery.queryContacts(getContext());
		}
		
		List<ContactBean> cList;
		if(!TextUtils.isEmpty(query.get())){
			// 검색
			cList = new ArrayList<ContactBean>();
			try{
				// 숫자가 아니면 예외로 이름 검색을 한다.
				Long.parseLong(query.get()); 
				
				for(ContactBean currentCont:cachedContacts){
					for(PhoneEntry phone:currentCont.phones)
						if(phone.number.contains(query.get()))
							cs.add(currentCont);
				}
			}catch(Exception e){
				for(ContactBean currentCont:cachedContacts){
					if(KoreanTextUtil.matchesInitials(currentCont.displayName, query.get()))
						cs.add(currentCont);
				}
			}
			cList.addAll(cs);
		}
		else{
			// 전체 리스트 
			cList = new ArrayList<ContactBean>();
			for(ContactBean currentCont:cachedContacts){
				cs.add(currentCont);
			}
			cList.addAll(cs);
					
		}

		return cList;
    }
    
	/**
	 * <b>app main thread</b>
	 */
	
    public void deliverContacts(List<ContactBean> contacts) {
        // After a reset, a non-null result is dropped here; a null one goes on to the started
        // check.
        if (isReset()) {
            // To make sure it doesn't get leaked !!
            LogUtil.warn(log,"+++ Warning! An async query came in while the Loader was reset! +++");
            if (contacts != null) {
                return;
            }
        }

        if (isStarted()) {
        	LogUtil.info(log,"+++ Delivering results to the LoaderManager for the ListFragment to display! +++");
            super.deliverResult(contacts);
        }
    }

    /** 
     * 로더가 시작될때 호출됨.
	 * <br>-<b>App main thread</b>-<br>
     */
    @Override
    protected void onStartLoading() {
    	LogUtil.info(log,"+++ onStartLoading() called! +++");
    	
		// Both search branches force a load, so each start reruns loadInBackground, which reuses
		// cachedContacts unless changed is set.
		if (changed.get()) {
			// If the data has changed since the last time it was loaded
			LogUtil.info(log,"+++ A content change has been detected... so force load! +++");
			forceLoad();
		} 
		else if (cachedContacts == null) {
			// If the cBeans is null...
			LogUtil.info(log,"+++ The current cBeans is null... so force load! +++");
			forceLoad();
		}
		else if (!TextUtils.isEmpty(query.get())) {
			LogUtil.info(log,"+++ search... so force load! +++");
			forceLoad();
		}
		else if (TextUtils.isEmpty(query.get())) {
			LogUtil.info(log,"+++ search... so force load! +++");
			forceLoad();
		} else {
			// Deliver any previously loaded data immediately.
			LogUtil.info(log,"+++ Delivering previously loaded data to the client...");
			deliverContacts(cachedContacts);
		}    	
    }
     
    /**
     * 로더가 stop되었을때 호출됨.
	 * <br>-<b>App main thread</b>-<br>
     */
    @Override
    protected void onStopLoading() {
    	LogUtil.info(log,"+++ onStopLoading() called! +++");
         
        cancelLoad();
    }
    
    @Override
    protected void onReset() {
    	LogUtil.info(log,"+++ onReset() called! +++");
         
        onStopLoading();
    }
     
    public void discardResult(List<ContactBean> contacts) {
    	LogUtil.info(log,"+++ onCanceled() called! +++");
         
        super.onCanceled(contacts);   
        if (contacts != null) {
        	// The list is the fresh one built in loadInBackground, so clearing it leaves
        	// cachedContacts untouched.
        	contacts.clear();
        }
    }
    
    @Override
    public void forceLoad() {
    	LogUtil.info(log,"+++ forceLoad() called! +++");

    	super.forceLoad();
    }


   
}
