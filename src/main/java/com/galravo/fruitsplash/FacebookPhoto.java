/*
 * Holds one player's picture as a texture region. The constructor keeps the given region as a
 * placeholder and starts a thread that runs FacebookPhotoTask, which calls downloadPhoto. That
 * method first reuses a file cached in external or local storage. If there is none, it fetches a w
 * by h picture over HTTP and writes it to storage. Either way it posts a loader to the render
 * thread, which replaces texture, so getTexture returns the placeholder until that loader has run.
 */
package com.galravo.fruitsplash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FacebookPhoto {
	/**
	 * Replaced from the render thread by CachedPhotoLoader or DownloadedPhotoLoader, while the
	 * constructor's value stays in place until then.
	 */
	TextureRegion texture;
	final String fbId;
    
    public FacebookPhoto(String fbId, TextureRegion texture) {
		this.fbId = fbId;
		this.texture = texture;
		// The fetch starts as soon as the object exists and always asks for a 60 by 60 picture.
		fetchInBackground(60, 60);
    }
    
    final void downloadPhoto(int w, int h) {

        String cacheFileName = "FruitSplashDeluxeCache/facebook/fb" + fbId + ".jpg";
        FileHandle file = Gdx.files.external(cacheFileName);
        // The external cache path is checked first, then a local file with the bare name.
        if (!file.exists()) {
            file = Gdx.files.local("fb" + fbId + ".jpg");
        }
        if (file.exists()) {
            Gdx.app.postRunnable(new CachedPhotoLoader(this, file));
        } else {
			try {
				URL img_value = new URL("https://graph.facebook.com/" + fbId + "/picture" + "?width=" + w + "&height=" + h);  
				HttpURLConnection conn = (HttpURLConnection)img_value.openConnection();  
				conn.setDoInput(true);  
				conn.setDoOutput(false);  
				conn.setUseCaches(true);  
				conn.connect();  
				
				InputStream in = conn.getInputStream();
		    	// The write target depends on whether external storage is available, so the lookup
		    	// above finds the file on a later run in either place.
		    	if (Gdx.files.isExternalStorageAvailable()) {
		    		file = Gdx.files.external(cacheFileName);
		    	} else {
		    		file = Gdx.files.local("fb" + fbId + ".jpg");
		    	}
	
				// write(false) truncates any existing file instead of appending to it.
				BufferedOutputStream out = new BufferedOutputStream(file.write(false) );
				BufferedInputStream bis = new BufferedInputStream(in);
				byte[] buf = new byte[16 * 1024];
				for (;;) {
				    int nr = bis.read(buf);
				    // read returns -1 at end of stream, which ends the copy; each full pass moves
				    // at most 16 KB.
				    if (nr <= 0) {
				        break;
				    }
				    out.write(buf, 0, nr);
				}
				out.flush();
				out.close();
				bis.close();
				Gdx.app.postRunnable(new DownloadedPhotoLoader(this, file));
			} catch (Exception e) {
				e.printStackTrace();
				// A part-written image is no cache hit for the next run.
				file.delete();
			}
        }
    }

	private void fetchInBackground(final int width, final int height) {
		new Thread(new FacebookPhotoTask(this, width, height)).start();		 
	}

	public TextureRegion getTexture() {
		return texture;
	}
}
