/*
 * Has no layout of its own: onCreate builds and shows an AlertDialog straight away. Each way out
 * of the dialog calls finish, so the activity ends together with it. The positive button first
 * opens a market: link to the store page and then finishes.
 */
package at.soltenex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Exists only to show an install prompt. Both buttons, and cancelling it, finish the activity.
 */
public class DialogOpener extends Activity
{

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      new AlertDialog.Builder(this)
      .setCancelable(true)
      .setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog){
					finish();
				}
			})
      .setTitle("Wetter Info anzeigen")
      .setMessage("Verbindung zu 20.000 Orten in Österreich. Mit Textvorhersage und Wetter Warnungen. Jetzt gratis.")
      .setPositiveButton("Installieren", new DialogInterface.OnClickListener() {					 
					public void onClick(DialogInterface dialog,int which){												
						// market: URIs open the store app's listing; the id here is this app's own
						// package.
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=at.soltenex.app"));						
		            	startActivity(intent);
			        	finish();						
					}
				})	          	
	      	.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {                
      				public void onClick(DialogInterface dialog,int which){                
      					finish();                
      				}                
      	}).create().show();
   }	
 }
