/*
 * Watches every contact on the device with a ContactsObserver for the life of the fragment, and
 * hands each refresh it reports to the subclass through onContentChanged().
 */
package com.sk.vas.np.contacts;

import android.os.Bundle;

import com.sk.vas.np.base.BaseFragment;

public abstract class ObservingFragment extends BaseFragment{

	private ContactsObserver observer = new ContactsObserver(){
		@Override
		public void onContactsChanged(){
			onContentChanged();		
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getContentResolver().registerContentObserver(observer.getContactsUri(), true,observer);
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	getActivity().getContentResolver().unregisterContentObserver(observer);
    	// Drops a refresh still deferred by the observer, so it cannot call onContentChanged()
    	// after destruction.
    	observer.cancelDeferredChange();
    }
    
	protected abstract void onContentChanged();
	
}
