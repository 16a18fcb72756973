/*
 * Posted by FacebookPhoto.downloadPhoto after a fetched image has been written to disk: it loads
 * the file into a linearly filtered texture on the render thread and replaces the owner's texture.
 */
package com.galravo.fruitsplash;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

class DownloadedPhotoLoader implements Runnable {
    final FacebookPhoto owner;
    final FileHandle file;
    
    DownloadedPhotoLoader(FacebookPhoto owner, FileHandle file) {
    	this.owner = owner;
    	this.file = file;
    }
    
    @Override
    public void run() {
	    try {
	    	if (file.exists()) {
	    		// Built here rather than on the download thread, because a libGDX Texture needs
	    		// the GL context of the render thread.
	    		Texture texture = new Texture(file);
	    		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		        owner.texture = new TextureRegion(texture);
		        owner.texture.flip(false, true);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
