/*
 * Shows a dialog-style screen that can be closed only through its three buttons. Touches outside
 * it are ignored, and so is the back key. The open button sets xfptpInstance.wifiTipAccepted to
 * true and asks xfptpInstance to update its network state. Cancel and close only finish the
 * screen.
 */
package com.dorrotro.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalmenix.phone.R;
import com.jalmenix.play.xfptpInstance;

public class WifiTsDialogActivity extends Activity {
	
	private static String Tag = "Xf/WifiTsDialogActivity";
	
	private Button cancel_button;
	private ImageView dialog_close;
	private Button open_button;
	
    @Override    
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);              
        setContentView(R.layout.activity_wifits_dialog);
        
        cancel_button = findViewById(R.id.cancel_button);
	    cancel_button.setOnClickListener(new View.OnClickListener() 
	    {
	        @Override
	        public void onClick(View v) 
	        {
	        	// Finishes without changing wifiTipAccepted.
	        	WifiTsDialogActivity.this.finish();
	            	
	        }
	    });
        
        open_button = findViewById(R.id.open_button);
    	open_button.setOnClickListener(new View.OnClickListener() 
    	{            
    		 @Override
    		 public void onClick(View v) 
    		 { 
    			 // The flag is set first, so it is already true when updateNetworkState runs.
    			 xfptpInstance.wifiTipAccepted = true;
    			 xfptpInstance.getInstance().updateNetworkState();
    			 WifiTsDialogActivity.this.finish();
             }
        });
	    
	    dialog_close = findViewById(R.id.dialog_close);	    
	    dialog_close.setOnClickListener(new View.OnClickListener() 
    	{            
        	@Override
            public void onClick(View v) 
        	{ 
        		WifiTsDialogActivity.this.finish();          	
            }
        });
    	// Touches outside the window do not dismiss it.
    	setFinishOnTouchOutside(false);

    }
    
    protected void onDestroy() 
    {
    	super.onDestroy();
    }

    protected void onResume() 
    {
    	super.onResume();
    }
    
    /**
     * The empty body swallows the back key, leaving the buttons as the only way out.
     */
    @Override    
	public void onBackPressed() 
	{
	
	}
}
