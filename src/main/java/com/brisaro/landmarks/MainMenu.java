/*
 * Shows the player's progress and launches GameMain levels, moving on from each solved level to
 * the next. onCreate and onActivityResult both call getLevel to reload the stored level count.
 * That count allows play only while fewer than 52 levels are solved and shows textView1 once all
 * are solved. The play button and each successful return start GameMain for a result. A banner ad
 * and an interstitial ad are loaded here, and the banner follows the activity's pause, resume and
 * destroy.
 */
package com.brisaro.landmarks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainMenu extends Activity 
{
   
	static final int LEVEL_DEFAULT=0;
	static final String LEVEL_KEY="myGameLevel";
	
	private AdView adView;
    private InterstitialAd interstitial;
    
   /**
    * Request code passed to GameMain; onActivityResult does not check it.
    */
   private static int NEW_GAME=99;
   /**
    * Number of solved levels, which is also the zero-based index of the next level.
    */
   private int mGameLevel=LEVEL_DEFAULT;
     
   @Override
   public void onCreate(Bundle savedInstanceState) 
   {
		super.onCreate(savedInstanceState);
		
		// REMOVE TITLE BAR
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		//REMOVE STATUS BAR
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.menu);
		
		getLevel();
	    
		Button btnNewgame = (Button) findViewById(R.id.btn_play);
		btnNewgame.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Once 52 levels are solved, the play button does nothing.
				if(mGameLevel<GameMain.NO_OF_LEVELS)
				{				
	 	           displayInterstitial();	
				
                   Intent i = new Intent(getApplicationContext(),GameMain.class);
				   startActivityForResult(i,NEW_GAME);
				}
				
			}
		  });	
		
	            
		
	    // Look up the AdView as a resource and load a request.
	    adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);  
	    
        // Request interstitial ad	    
	    interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest interstitialRequest = new AdRequest.Builder().build();
	    interstitial.loadAd(interstitialRequest);  		
	}
   
   /**
    * Shows the solved count as stored, e.g. 0 before any level is solved, while GameMain shows the
    * level being played as this value plus one.
    */
   private void getLevel()
   {
       //restore game level if quit game midway
 	   SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
       mGameLevel = sharedPref.getInt(LEVEL_KEY, LEVEL_DEFAULT);	
       
       TextView txtLevel = (TextView) findViewById(R.id.txt_level);
       txtLevel.setText(String.valueOf(mGameLevel));
       
       TextView textView1 = (TextView) findViewById(R.id.textView1); 
       if(mGameLevel==GameMain.NO_OF_LEVELS)
         textView1.setVisibility(View.VISIBLE);
       else
         textView1.setVisibility(View.INVISIBLE);
   }
   
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// The level is reloaded first, so the check below uses the value GameMain just committed.
    	getLevel();
 	   
       // Chains to the next level only on RESULT_FIRST_USER, and only while the reloaded level is
       // below 52.
       if(resultCode==RESULT_FIRST_USER && mGameLevel<GameMain.NO_OF_LEVELS) 
       {
    	   // A new interstitial is requested, but displayInterstitial below shows one only if it
    	   // has already loaded.
    	   AdRequest interstitialRequest = new AdRequest.Builder().build();
    	   interstitial.loadAd(interstitialRequest);
           
           Intent i = new Intent(getApplicationContext(),GameMain.class);
     	   startActivityForResult(i,NEW_GAME);
    	   displayInterstitial();
           
       }
    }  	   
   
   
 @Override
  public void  onPause(){
      // The banner ad is paused and resumed along with the activity and destroyed in onDestroy.
      adView.pause();
      super.onPause();
  }

 @Override
  public void  onResume(){
     super.onResume();
     adView.resume();
    
  }
  
 @Override
  public void  onDestroy(){
      // Destroy the AdView.
      adView.destroy();

      super.onDestroy();  
  }   
 

 // Invoke displayInterstitial() when you are ready to display an interstitial.
 public void displayInterstitial() 
 {
     if (interstitial.isLoaded()) 
     {
       interstitial.show();
     }
 }  
}
