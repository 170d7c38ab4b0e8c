/*
 * Draws an alphabet index bar along the right edge of a ListView. A touch or drag on the bar jumps
 * the list to a section found by the SectionAdapter, and a large popup shows the letter being
 * touched. The bar fades in when scrolling starts and fades out after it stops or the touch ends,
 * through a hidden, fading-in, visible, fading-out state machine driven by CountdownHandler
 * messages. One of four letter sets is shown: a full or reduced set, picked by whether the list is
 * being scrolled by touch, in Hangul or Latin letters, picked by the section character of the
 * scrolled item. onSizeChanged() must run before draw() or a touch so that bounds exists, and
 * setIndexer() must run before the bar is touched.
 */
package com.sk.vas.np.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ListView;

import com.common.handler.CountdownHandler;
import com.common.handler.MessageCallback;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.widget.IndexBar;
import com.sk.vas.np.widget.IndexStateListener;
import com.sk.vas.np.widget.SectionAdapter;
import com.sk.vas.np.widget.ListScrollWatcher;

public class IndexScroller implements IndexBar {

		private RectF bounds;
		private float sideWidth;
		private float density;
		private float scaledDensity;
		private float padding;
		private int width;
		private int height;
        
		private IndexStateListener sectionListener;
		private final String tag = getClass().getSimpleName();
        /**
         * The four values of state, kept in this order because setState() rejects anything outside
         * stateHidden to stateFadingOut.
         */
        private final int stateHidden = 0;
        private final int stateFadingIn = 1;
        private final int stateVisible = 2;
        private final int stateFadingOut = 3;
        
        private int state = stateHidden;
        private float alpha;
        private boolean touching;
        /**
         * Starts at -1 so that setSection(0) in the constructor is not skipped by its equality
         * check.
         */
        private int section = -1;
        private String[] activeLetters = null;
        
        // 인덱스바에 표시할 문자 목록들. setSection()으로 activeLetters가 선택된다.
         
        private String letters = "ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎZ#";
        private String[] letters_arr = null;
        
        private String letters2 = "ㄱㄴㄷㅁㅂㅇㅈㅋㅌㅎZ#";
        private String[] letters2_arr = null;

        private String letters3 = "ㄱABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        private String[] letters3_arr = null;
        
        private String letters4 = "ㄱABDFHJLNPRTVXZ#";
        private String[] letters4_arr = null;
        
        private float letterSpacing;
        private int touchedIndex = -1;
        /**
         * The letter at touchedIndex when it was touched; the popup shows it even after a scroll
         * switched activeLetters to the other script's set.
         */
        private String touchedLetter = null;
        private boolean dragging = false;
        private ListView listView = null;
        private SectionAdapter indexer = null;
        

		
        public IndexScroller(Context context, ListView lv) {
        	
                // Sizes are given in dp and converted to pixels with density; the text sizes use
                // scaledDensity so they follow the font scale.
                density = context.getResources().getDisplayMetrics().density;
                scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
                listView = lv;
                float indexbarWidth = 20;
                float indexbarMargin = 10;
                sideWidth = indexbarWidth * density;
                padding = indexbarMargin * density;
                letterSpacing = 5 * density;
                // Each letter string is split into one-character strings, which are what draw()
                // and the touch code index by position.
                letters_arr = new String[letters.length()];
                for (int i = 0; i < letters.length(); i++){
                	letters_arr[i] = String.valueOf(letters.charAt(i));
                }
                
                letters2_arr = new String[letters2.length()];
                for (int i = 0; i < letters2.length(); i++){
                	letters2_arr[i] = String.valueOf(letters2.charAt(i));
                }
                
                letters3_arr = new String[letters3.length()];
                for (int i = 0; i < letters3.length(); i++){
                	letters3_arr[i] = String.valueOf(letters3.charAt(i));
                }
                
                letters4_arr = new String[letters4.length()];
                for (int i = 0; i < letters4.length(); i++){
                	letters4_arr[i] = String.valueOf(letters4.charAt(i));
                }
      
                // Field initializers run before the constructor body, so scrollListener and
                // handler already exist here.
                new ListScrollWatcher(listView).setOnScrollTouchListener(scrollListener);
                setSection(0);
        }
        
        /**
         * While a finger scrolls the list, the reduced sets (1 and 3) are shown; on release the
         * full set of the same script (0 or 2) returns. Sections 0 and 2 map to 1 and 3 and back.
         */
        private ListScrollWatcher.OnScrollTouchListener scrollListener = new ListScrollWatcher.OnScrollTouchListener() {

                @Override
                public void onTouchScroll(int pos) {
                	touching = true;
                	if(section==0){
        				setSection(1);
        			}else if(section==2){
        				setSection(3);
        			}
                }

                @Override
                public void onTouchRelease() {
                	touching = false;
                	
        			if(section==1){
        				setSection(0);
        			}else if(section==3){
        				setSection(2);
        			}
                }
        };
        
        
        
		@Override
		public void setIndexer(SectionAdapter indexer) {
			 this.indexer = indexer;
		}

		@Override
		public void setSectionListener(IndexStateListener sectionListener) {
			this.sectionListener = sectionListener;
		}
		

        @Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
                width = w;
                height = h;
                // The touchable and drawn bar is a strip sideWidth pixels wide along the right
                // edge, spanning the full height.
                bounds = new RectF(w - sideWidth, 0, w, h);
		}

        
        @Override
		public boolean onTouchEvent(MotionEvent ev) {
			
			switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                    // The bar only takes a touch while it is not hidden; otherwise the event falls
                    // through and false is returned.
                    if (state != stateHidden && isInside(ev.getX(), ev.getY())) {
                            setState(stateVisible);
                            dragging = true;
                            touchedIndex = getSectionIndex(ev.getY());
                            // The letter is captured now so the popup keeps showing it even if a
                            // later scroll swaps activeLetters for a set of another length.
                            touchedLetter = activeLetters[touchedIndex];
                            // Header views come first in the ListView, so their count is added to
                            // the adapter position of the section.
                            listView.setSelection(listView.getHeaderViewsCount() + indexer.findSectionPosition(touchedIndex, activeLetters));
                            // Prevent ListView from processing the event to enable dragging.
                            ViewParent parent = listView.getParent();
                            if (parent != null) {
                                    // Stops the parent from taking over the gesture while the
                                    // finger drags along the bar.
                                    parent.requestDisallowInterceptTouchEvent(true);
                            }
                            return true;
                    }
                    break;
            case MotionEvent.ACTION_MOVE:
                    // A move outside the bar during a drag is still consumed, but the selection
                    // stays where it was.
                    if (dragging) {
                            if (isInside(ev.getX(), ev.getY())) {
                                   touchedIndex = getSectionIndex(ev.getY());
                                   touchedLetter = activeLetters[touchedIndex];
                                   listView.setSelection(listView.getHeaderViewsCount() + indexer.findSectionPosition(touchedIndex, activeLetters));
                            }
                            return true;
                    }
                    break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                            dragging = false;
                            touchedIndex = -1;
                    }
                    // Lifting the finger starts the fade-out from the visible state; if the bar is
                    // still fading in, it is left to finish.
                    if (state == stateVisible) {
                            setState(stateFadingOut);
                    }
                    break;
			}
			
			// Up, cancel and touches outside the bar are never consumed, so the ListView still
			// gets them.
			return false;
		}
        
        /** ListView 스크롤시, 현재 스크롤링되는 item의 섹션정보를 수신함.*/
        @Override
		public void onItemScrolled(int lastPosition){
        	char curr_ch = indexer.getSectionChar(lastPosition); 
         
			// Which of the four sets is chosen depends on both inputs: a Hangul syllable gives 1
			// while touching or 0 otherwise, and any other character gives 3 or 2.
			if(touching){
				if(KoreanTextUtil.isHangulSyllable(curr_ch)){
					setSection(1);
				}else{
					setSection(3);
				}
			}else{
				if(KoreanTextUtil.isHangulSyllable(curr_ch)){
					setSection(0);
				}else{
					setSection(2);
				};
			}
		}

        @Override
		public void draw(Canvas c) {
                if (state == stateHidden) {
                        return;
                }
                
                if(indexer==null) return;
                
                try{
                
	                // Draw letters
	                if(activeLetters!=null&&activeLetters.length>0){
	                	
		                // touchedIndex is 0 or more only between a touch on the bar and its
		                // release, so the popup shows only during a touch.
		                if (touchedIndex >= 0) {
		                	// Draw popup letter
		                    Paint popupLetterbg = new Paint();
		                    popupLetterbg.setColor(Color.BLACK);
		                    popupLetterbg.setAlpha(96);
		                    popupLetterbg.setAntiAlias(true);
		                    popupLetterbg.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));
		                    
		              
		                    Paint popupLetterText = new Paint();
		                    popupLetterText.setColor(Color.WHITE);
		                    popupLetterText.setAntiAlias(true);
		                    popupLetterText.setTextSize(50 * scaledDensity);

		                    
		                    float popupLetterTextWidth = popupLetterText.measureText(touchedLetter);
		                    // The popup is a square whose side is the text height plus
		                    // letterSpacing on each side, centred in the view.
		                    float popupSize = letterSpacing * 2 + popupLetterText.descent() - popupLetterText.ascent();
		                    RectF popup = new RectF((width - popupSize) / 2, (height - popupSize) / 2, (width - popupSize) / 2 + popupSize, (height - popupSize) / 2 + popupSize);
		                    c.drawRoundRect(popup, 5 * density, 5 * density, popupLetterbg);
		                    
		                    c.drawText(touchedLetter, popup.left + (popupSize - popupLetterTextWidth) / 2 - 1, 
		                    		popup.top + letterSpacing - popupLetterText.ascent()+1, popupLetterText);
		                    
		                }
		                
	                	Paint letterpaint = new Paint();
	                    letterpaint.setColor(Color.BLACK);
	                    letterpaint.setAlpha((int)(255 * alpha));
	                    letterpaint.setAntiAlias(true);
	                    letterpaint.setTextSize(12 * scaledDensity);
		                
		                // The bar height less padding at top and bottom is split evenly among the
		                // letters; getSectionIndex() uses the same division, so a touch maps to
		                // the letter drawn there.
		                float index_item_height = (bounds.height()-2*padding)/activeLetters.length;
		                
	                	for (int i = 0; i < activeLetters.length; i++) {
	                        float letterWidth = letterpaint.measureText(activeLetters[i]);
	                        
	                        float x = (sideWidth - letterWidth) / 2;
	   
	                        // ascent() is negative, so subtracting it moves the baseline down by
	                        // the text height and the letter sits inside its slot.
	                        c.drawText(activeLetters[i], bounds.left + x, 
	                        		bounds.top + padding + i * index_item_height - letterpaint.ascent(), letterpaint);
	                	}
	                	
	                }
                }catch(Exception e){LogUtil.logThrowable(e);}
		}
		
		@Override
		public void onScrollStart() {
	        if (state == stateHidden) {
                setState(stateFadingIn);
            } else if (state == stateFadingOut) {
            	// Re-entering fading-out resets alpha to 1 and restarts the 1000 ms delay, so a
            	// new scroll during a fade shows the bar fully again.
            	setState(stateFadingOut);
            }
		}

		@Override
		public void onScrollStop() {
			if (state == stateVisible) {
                setState(stateFadingOut);
            }
		}

        
        /**
         * 0 selects letters, 1 letters2, 2 letters3, and any other value letters4; a repeat of the
         * current section changes nothing.
         */
        private void setSection(int touchType){
        	
    		if(section==touchType){
    			return ;
    		}else{
    			section = touchType;
    		}
    		
    		if(touchType==0){
    			activeLetters = letters_arr;
    		}else if(touchType==1){
    			activeLetters = letters2_arr;
    		}else if(touchType==2){
    			activeLetters = letters3_arr;
    		}else{
    			activeLetters = letters4_arr;
    		}
        }

		
        /**
         * Each change is reported to sectionListener, including a repeat of the current state.
         */
        private void setState(int state) {
                if (state < stateHidden || state > stateFadingOut) return;
                this.state = state;
                switch (state) {
                case stateHidden:
                        handler.removeMessages(0);
                        break;
                case stateVisible:
                        alpha = 1;
                        handler.removeMessages(0);
                        break;
                case stateFadingIn:
                        alpha = 0;
                        scheduleAnimation(0);
                        break;
                case stateFadingOut:
                        alpha = 1;
                        // The bar stays fully opaque for 1000 ms before the first fade step in the
                        // handler.
                        scheduleAnimation(1000);
                        break;
                }
                if(sectionListener!=null){
        			sectionListener.onStateChanged(state);
        		}
        }
        
        /**
         * There is no right-edge check, so any x from the bar's left edge rightwards counts as
         * inside.
         */
        private boolean isInside(float x, float y) {
                return (x >= bounds.left && y >= bounds.top && y <= bounds.top + bounds.height());
        }

        
        /**
         * With bounds 1000 px high, padding 20 and 16 letters, each slot is (1000 - 40) / 16 = 60
         * px, so y = 200 gives (200 - 20) / 60 = 3. A y above 20 gives 0, and a y of 980 or more
         * gives 15.
         */
        private int getSectionIndex(float y) {
        	
     
            if(activeLetters==null||activeLetters.length==0){
                	return 0;
            }
       
            if(y < bounds.top + padding ){
            	return 0;
            }else if(y >= bounds.top + bounds.height()-padding ){
            	return activeLetters.length-1;
            }
            
          	float index_item_height = (bounds.height()-2*padding)/activeLetters.length;

          	return (int)(( y - bounds.top - padding ) / index_item_height); 

        }
        

        private CountdownHandler handler = new CountdownHandler(new MessageCallback() {
                @Override
                public void onMessage(Message m) {
                        switch(state) {
                        case stateFadingIn:
                                // From alpha 0, each 10 ms step closes 20% of the gap to 1, so
                                // alpha passes 0.9 after 11 steps (1 - 0.8^11 ≈ 0.91).
                                alpha = (float) (alpha + (1 - alpha) * .2);
                                if (alpha > .9) {
                                        alpha = 1;
                                        setState(stateVisible);
                                }
                                listView.invalidate();
                                // This runs after the switch to visible as well, so the next
                                // message finds stateVisible and starts the fade-out.
                                scheduleAnimation(10);
                                break;
                        case stateVisible:
                                setState(stateFadingOut);
                                break;
                        case stateFadingOut:
                                // Alpha shrinks by 20% per step, so from 1 it drops below 0.1
                                // after 11 steps (0.8^11 ≈ 0.086), about 110 ms after the 1000 ms
                                // delay.
                                alpha = (float) (alpha - alpha * .2);
                                if (alpha < .1) {
                                        alpha = 0;
                                        setState(stateHidden);
                                }
                                listView.invalidate();
                                scheduleAnimation(10);
                                break;
                        }
                }
        });

        /**
         * Only one message is kept pending: any earlier one is removed before the new one is
         * queued.
         */
        private void scheduleAnimation(long delay) {
                handler.removeMessages(0);
                handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
        }
        
}
