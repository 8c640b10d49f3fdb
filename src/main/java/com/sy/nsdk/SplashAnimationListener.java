/*
 * Animation listener that tells the NSdkSplashActivity to start the game activity when the splash
 * animation ends. Start and repeat events are ignored.
 */
package com.sy.nsdk;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {
   
    final NSdkSplashActivity  activity;
    SplashAnimationListener(final NSdkSplashActivity activity) {
        this.activity = activity;
    }
    @Override  
    public void onAnimationStart(Animation animation) {}
    @Override  
    public void onAnimationRepeat(Animation animation) {}
    @Override  
    public void onAnimationEnd(Animation animation) {        
    	this.activity.startGameActivity();
    }    
}
