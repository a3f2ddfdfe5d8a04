/*
 * Emulates activity navigation with FrameView screens shown in one ViewGroup. Frames are built
 * lazily by class name through onInitFrameView and cached in mViews. Every switch pushes the frame
 * onto mViewStack, and finish pops it and re-shows the frame below. The host must forward its
 * lifecycle, state saving, key, touch and back events, or frames never receive them.
 */
package com.calvatix.frame;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.HashMap;
import java.util.Stack;

public class FrameManager {

    private HashMap<String,FrameView> mViews = null;
    private ViewGroup mContainer = null;
    private FrameView mCurrentView = null;
    private boolean mResumed  = false;
    //record Activity
    private Stack<FrameView> mViewStack;

    public FrameManager(ViewGroup container) {
        mContainer = container;
        mViews = new HashMap<String, FrameView>();
        mViewStack = new Stack<FrameView>();
    }

    public FrameView getCurrentFrame(){
        return mCurrentView;
    }
    
    /**
     * Returns false only while the view has an attached animation that hasn't ended. A null view
     * or no animation counts as ended.
     */
    private boolean getAnimationEnd(View view){
    	if(view != null){
    		Animation mAnimation = view.getAnimation();
    		if(mAnimation != null){
    			boolean isOpt = mAnimation.hasEnded();
    			Log.e("frame_dev", "has end");
    			return isOpt;
    		}
    	}
    	return true;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mCurrentView != null) {
            if(outState != null) { 
                // The current frame is saved as its Class so it can be rebuilt on restore. The
                // stack is saved as class names in bottom-to-top order, and a null stack entry
                // leaves a null name in the array.
                outState.putSerializable("current_frame", mCurrentView.getClass());
                if(mViewStack != null){
                	String[] curStack = new String[mViewStack.size()];
                	for(int i=0; i<mViewStack.size(); i++){
                		FrameView mStackView = mViewStack.get(i);
                		if(mStackView != null){
                			String className = mStackView.getClass().getName();
                			curStack[i] = className;
                		}
                	}
                	outState.putStringArray("current_stack", curStack);
                }
            }
        }
        if (mCurrentView != null) {
            mCurrentView.onSaveInstanceState(outState);
        }
    }

    public void onRestoreInstanceState(Bundle state) {
        @SuppressWarnings("unchecked")
        Class<FrameView> clazz = null;
        if (state != null) {
            clazz = (Class<FrameView>) state
                    .getSerializable("current_frame");
            if (clazz != null) {
                // Restoring goes through switchViewWith, so the restored current frame is pushed
                // before the saved names are pushed in their saved order.
                switchView(clazz, null, null, false);
                String[] curStack = state.getStringArray("current_stack");
                if(curStack != null && curStack.length > 0){
                	for(int i=0; i<curStack.length; i++){
                		FrameView mStackView = getFrameView(curStack[i]);
                		mViewStack.push(mStackView);
                	}
                }
            }
            if (mCurrentView != null) {
                mCurrentView.onRestoreInstanceState(state);
            }
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean opt = false;
    	if(mCurrentView != null){
    		View curContainer = mCurrentView.getContent();
    		// key events are consumed while an animation is running
    		opt = !getAnimationEnd(curContainer) || mCurrentView.dispatchKeyEvent(event);
    	}
        return opt;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (mCurrentView != null) {
            return mCurrentView.dispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * Returns early when the target is already current or null. The old frame's out-animation
     * starts before it is paused and detached. The new frame is attached before onResume, so its
     * content is already in the container when resumed.
     */
    private void switchView(FrameView view, Bundle bundle, FrameInfo info) {
        if (view == mCurrentView)
            return;
        if(view == null){
        	return;
        }
        if (mCurrentView != null) {
            if (info != null && info.mOutAnimation != null && mCurrentView.getContent() != null) {
                mCurrentView.getContent().startAnimation(info.mOutAnimation);
            }
            if (mResumed) {
                mCurrentView.onPause();
            }
            mCurrentView.detach();
            
            // 给现在视图清除焦点
            if(mCurrentView.getContent() != null){
            	mCurrentView.getContent().clearFocus();
            }
        }
        mCurrentView = view;
        mCurrentView.attach(mContainer, bundle);
        if (mResumed) {
            mCurrentView.onResume();
            //每次使用完清除数据
            mCurrentView.clearArgument();
        }
        if (info != null && info.mInAnimation != null && mCurrentView.getContent() != null) {
            mCurrentView.getContent().startAnimation(info.mInAnimation);
        }
    }

    //记录这个跳转的Activity
    public void switchViewWith(Class<? extends FrameView> clazz, Bundle bundle, FrameInfo info) {
    	// The frame is pushed on every call, even if it is already on the stack. A null frame is
    	// neither pushed nor shown.
    	FrameView mView = getFrameView(clazz.getName());
    	if(mView != null){
    		mViewStack.add(mView);
    		switchView(mView, bundle, info);
    	}
    }
    
    public void switchView(Class<? extends FrameView> clazz, Bundle bundle,
            FrameInfo info, boolean containHistory) {
        //如果要求清除历史缓存，并且当前缓存包含该视图在缓存中，删除这个缓存
    	if(containHistory){
    		// Dropping the cached instance makes getFrameView build a fresh frame through
    		// onInitFrameView instead of reusing the old one.
    		FrameView frame = mViews.get(clazz.getName());
            if (frame != null) {
                mViews.remove(clazz.getName());
            }
    	}
        switchViewWith(clazz, bundle, info);
    }

    /**
     * call back
     */
    public void onResume() {
    	mResumed = true;
        if (mCurrentView != null) {
            mCurrentView.onResume();
        }
    }

    public void onPause() {
        if (mCurrentView != null) {
            mCurrentView.onPause();
        }
        mResumed = false;
    }

    public boolean onBackPressed() {
    	// The frame gets the first chance to consume back. Otherwise finish pops the stack, and
    	// false means there was nothing to go back to, leaving back handling to the host.
    	return mCurrentView != null && 
    			(mCurrentView.onBackPressed() || finish(null));
    }
    
    /**
     * 关闭当前Actiity
     */
    public boolean finish(FrameInfo info){
    	boolean opt = false;
    	if(mViewStack != null && mViewStack.size() > 0){
    		// The top entry is the frame on screen. Example: stack [A, B] pops B, shows A with no
    		// bundle and returns true. Stack [A] pops A and returns false, leaving A displayed but
    		// off the stack.
    		mViewStack.pop();
    		if(mViewStack.size() > 0){
    			FrameView mView = mViewStack.lastElement();
    			if(mView != null){
    				switchView(mView, null, info);
    				opt = true;
    			}
    		}
    	}
    	return opt;
    }

    private FrameView getFrameView(String className) {
        FrameView frame = mViews.get(className);
        if (frame == null) {
            frame = onInitFrameView(className);
            mViews.put(className, frame);
            if(frame != null){
            	frame.setFrameManager(this);
            }
        }
        return frame;
    }

    /**
     * Subclasses create frames here from a class name. This base version returns null, so
     * switchViewWith shows nothing unless it is overridden.
     */
    public FrameView onInitFrameView(String className) {
        return null;
    }

    //This record switch Animation
    public static class FrameInfo {
        /**
         * Either animation may be null. The out-animation runs on the outgoing frame's content and
         * the in-animation on the incoming one.
         */
        public Animation mOutAnimation;
        public Animation mInAnimation;
    }
}
