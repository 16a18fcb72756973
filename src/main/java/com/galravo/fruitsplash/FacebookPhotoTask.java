/*
 * Runs on the thread that FacebookPhoto starts and calls downloadPhoto with the stored size,
 * unless fbId equals the empty string, in which case the placeholder texture stays.
 */
package com.galravo.fruitsplash;

class FacebookPhotoTask implements Runnable {
    final FacebookPhoto owner;
    final int width;
    final int height;
    
    FacebookPhotoTask(FacebookPhoto owner, int width, int height) {
    	this.owner = owner;
    	this.width = width;
    	this.height = height;
    }
    
    @Override
    public void run() {
        if (!owner.fbId.equals("")) {
            owner.downloadPhoto(width, height);
        }
    }
}
