package at.soltenex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows a loading screen for 1000 ms, then starts MainActivity and closes.
 */
public class LoadingActivity extends Activity {
		
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.loading);
        
        new Handler().postDelayed(new Runnable() {       
            @Override 
            public void run() {
            	// A user who left the splash with back gets no main screen.
            	if (isFinishing()) return;
            	int ortid = getIntent().getIntExtra("ortID", -1);
	    		String ortName = getIntent().getStringExtra("ortName");
            	
                // This method will be executed once the timer is over
                // Start your app main activity
                Intent mainIntent = new Intent(LoadingActivity.this,MainActivity.class);
                // The place is passed on only when both extras are present. An ID of -1 marks it
                // missing.
                if (ortid >= 0 && ortName != null) {
	                mainIntent.putExtra("ortID", ortid);
	        		mainIntent.putExtra("ortName", ortName);
                }
                startActivity(mainIntent);
                // This must follow startActivity so the fade applies to this transition.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    
                // close this activity
                finish();
            }
        }, 1000);
	}
}
