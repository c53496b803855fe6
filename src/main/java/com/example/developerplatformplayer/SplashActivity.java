/*
 * Shows the first image found under the splashes asset folder for five seconds, then opens
 * MainActivity and closes itself. When no image can be opened, it goes to MainActivity at once.
 * getImageFile supplies the stream, and onCreate closes it after decoding.
 */
package com.example.developerplatformplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before the splash screen gives way to MainActivity.
     */
    private final int SPLASH_DISPLAY_LENGTH = 5000;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        
        InputStream imgFile = getImageFile();
        if (imgFile != null){
            ImageView view = (ImageView) findViewById(R.id.splash_icon);
            Bitmap bitmap = BitmapFactory.decodeStream(imgFile);
            // The stream is closed right after decoding because the bitmap no longer needs it. If
            // decoding fails, the view receives a null bitmap and the delay still runs.
            IOUtils.closeQuietly(imgFile);
            view.setImageBitmap(bitmap);
            // Calling finish after starting MainActivity drops the splash from the back stack, so
            // Back never returns to it.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    startMainActivity();
                    finish();
                }
            }, SPLASH_DISPLAY_LENGTH);
        } else {
            startMainActivity();
            finish();
        }
    }
	
	void startMainActivity () {
	    Intent mainIntent = new Intent();
	    mainIntent.setClass(this, MainActivity.class);
	    this.startActivity(mainIntent);
	}
	
    // Opens the first png/jpg/gif found in the "splashes" asset folder, or returns null
    InputStream getImageFile(){
    	InputStream imgFile = null;
        try {
            AssetManager assetManager = this.getAssets();
            String[] files = assetManager.list("splashes");
            int index = -1;
            for(int i = 0; i < files.length; i++) {
                // Matching is case-sensitive and stops at the first hit in list() order, so
                // "a.PNG" is skipped and a later "b.png" is chosen.
                if(files[i].endsWith(".png")||files[i].endsWith(".jpg")||files[i].endsWith(".gif")){
                    index = i;
                    break;
                }
            }
            if(index != -1){
                String filePath = "splashes/" + files[index];
                imgFile = assetManager.open(filePath);
            }
            
        } catch (Exception e){
            // Any failure, such as a missing folder, leaves the stream null, and onCreate then
            // skips the splash. String.valueOf turns a null message into "null".
            Log.e("tag", String.valueOf(e.getMessage()));
        }
        return imgFile;
    }
    
}
