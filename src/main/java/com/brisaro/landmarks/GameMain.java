/*
 * Runs a single puzzle level. onCreate reads the stored level and hint count from default shared
 * preferences, looks up that level's picture and city name, and deals twelve shuffled option
 * letters from randomOptions. Each option tap goes through addUserAnswer, which appends the tapped
 * index to chPos, rebuilds userAnswer, redraws both button areas through addAll and calls
 * checkAnswer. A match stores the next level through updateLevel and shows the end panel, whose
 * continue button returns RESULT_FIRST_USER. chPos, userAnswer and mGameOption are shared by these
 * methods and must agree, since userAnswer is rebuilt from chPos indices into mGameOption.
 */
package com.brisaro.landmarks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One level screen. The player taps option letters to spell the city name for the stored level,
 * with spaces dropped. A correct answer advances the stored level and reports RESULT_FIRST_USER to
 * the caller.
 */
public class GameMain extends Activity {
	
	/**
	 * Count of playable levels. imageIDs and Cities each hold this many entries, indexed by the
	 * stored level, and MainMenu compares the stored level against it before starting this screen.
	 */
	static final int NO_OF_LEVELS=52;	
	
	/**
	 * City name for this level in upper case with spaces kept; the space positions shape the
	 * answer row.
	 */
	private String mGameAnswer;
	/**
	 * Twelve shuffled option letters; character j is shown on option button j and is what chPos
	 * indices refer to.
	 */
	private String mGameOption;
	/**
	 * Zero-based level read from preferences; it indexes imageIDs and Cities and is displayed plus
	 * one.
	 */
	private int mGameLevel;
	/**
	 * Remaining hints, shared across all levels through HINT_KEY.
	 */
	private int mGameHint;
	/**
	 * Set once a hint is taken on this screen, so getHint shows the used message instead of
	 * offering another.
	 */
	private boolean hintUsed;
    /**
     * Indices into mGameOption, in the order they were tapped. The list is static, so it outlives
     * this activity; onCreate clears it, since a new or recreated screen deals new options.
     */
    private static List<Integer> chPos = new ArrayList<Integer>();	
    /**
     * Letters picked so far in tap order, with no spaces; compared against the answer with its
     * spaces removed.
     */
    private String userAnswer;
    Typeface localfont;
    private InterstitialAd interstitial;
    
    static final String LEVEL_KEY="myGameLevel";
    static final String HINT_KEY="myGameHint";
    static final int LEVEL_DEFAULT=0;
	 
    @Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		hintUsed=false;
		
        // REMOVE TITLE BAR
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		//REMOVE STATUS BAR
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.maingame);

		localfont = Typeface.createFromAsset(getAssets(), "Diner-Fatt.ttf");
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Must be below NO_OF_LEVELS here because it indexes imageIDs and Cities; MainMenu only
		// starts this screen in that case.
		mGameLevel = sharedPref.getInt(LEVEL_KEY, LEVEL_DEFAULT);
		// Starts at 3 hints when none have been stored yet.
		mGameHint = sharedPref.getInt(HINT_KEY, 3);

		TextView txtLevel = (TextView) findViewById(R.id.txt_level);
		txtLevel.setText(String.valueOf(mGameLevel+1));
					
		ImageView img_level = (ImageView) findViewById(R.id.img_level);
		img_level.setImageResource(imageIDs[mGameLevel]);
	
		mGameAnswer=Cities[mGameLevel].toUpperCase();
		userAnswer="";
		chPos.clear();
		// Options must exist before addAll below, which reads all twelve characters.
		mGameOption=randomOptions(mGameAnswer);
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{

				// No result is set before finishing, so the caller gets the default canceled
				// result and does not start another level.
				removeAll(); finish();
			}
		  });
		
		Button btnHint = (Button) findViewById(R.id.btn_hint);
		btnHint.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{

				getHint();
			}
		  });		
		// First draw: empty answer slots and all twelve options visible.
		addAll();	
		
        // The interstitial is requested here and shown from the continue button only if it has
        // loaded by then.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitial.loadAd(interstitialRequest);	
	}
	
	/**
	 * Records the option at index pos as the next letter. The cap counts spaces too, so for "New
	 * York" up to 8 taps are accepted, while addAll fills only the 7 letter slots.
	 */
	private void addUserAnswer(int pos)
	{
		if((chPos.size()+1)<=mGameAnswer.length())
		{
			chPos.add(pos) ;  
			
			// Rebuilt from scratch out of chPos rather than appended, so userAnswer always follows
			// tap order.
			userAnswer="";
			for (int i = 0; i < chPos.size(); i++)
			{
				if(i<mGameAnswer.length())
				{
				   userAnswer+=mGameOption.charAt(chPos.get(i));	
				}
			}	
			// The redraw hides the tapped option and shows the new letter before the answer is
			// checked.
			addAll();
			checkAnswer();
		}
	}
	  
	/**
	 * Rebuilds both button areas from the current state. The answer row gets one button per
	 * character of mGameAnswer, and the letters of userAnswer fill the non-space slots left to
	 * right. For example, "New York" with userAnswer "NEWY" gives N, E, W, a hidden blank, Y, then
	 * three empty slots.
	 */
	private void addAll() 
	{ 
		Button btn=null;
		
	    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_answer);    
	    linearLayout.removeAllViews();
		    
	   // pos walks userAnswer and advances only on letter slots, so a space slot uses up no typed
	   // letter.
	   int pos=0;
	   for (int i = 0; i < mGameAnswer.length(); i++)
	   {
		   
	      btn = new Button(this);
	    
	      btn.setTextColor(Color.WHITE);
	      
	      if(mGameAnswer.charAt(i)==' ')
	      {
	    	 // INVISIBLE rather than GONE, so the button still takes up room and leaves a gap
	    	 // between words.
	    	 btn.setVisibility(View.INVISIBLE);	 
	    	 btn.setBackgroundResource(R.drawable.btn_answer_blank);
	    	 btn.setTextSize(2);
	      }
	      else
	      {
	    	 btn.setBackgroundResource(R.drawable.btn_answer); 
             btn.setTextSize(16); 
	      }
	      
	      
	      
	      if(userAnswer.length()>pos)
	      {
	    	 if(mGameAnswer.charAt(i)!=' ')
	    	 {
	    		 btn.setText(String.valueOf(userAnswer.charAt(pos))); pos++;
	    	 }
	      }

	      // Tapping any answer slot clears the whole entry and brings every option button back.
	      btn.setOnClickListener(new View.OnClickListener() 
	      {
	            public void onClick(View v) 
	            {
	            	
            		userAnswer="";
        			chPos.clear();
            		addAll();
            		hintUsed=false;
	            }
	          });		      
	      linearLayout.addView(btn);
	    }		
	   
	   
	    // Options are split into two rows of six: indices 0 to 5 here and 6 to 11 in the second
	    // row, matching positions in mGameOption.
	    linearLayout = (LinearLayout) findViewById(R.id.linear_option_1);
	    linearLayout.removeAllViews();
	    for (int j = 0; j < 6; j++)
	    {
	    	 btn = new Button(this);
	    	 btn.setText(String.valueOf(mGameOption.charAt(j)));
	    	 btn.setBackgroundResource(R.drawable.btn_option);
	    	 btn.setTextSize(22);
	    	 btn.setTypeface(Typeface.DEFAULT_BOLD);
	    	 // Each case gives its handler a fixed index, so a button reports its own position in
	    	 // mGameOption.
	    	 switch(j)
		      {
		         case 0:
				      btn.setOnClickListener(new View.OnClickListener() 
				      {
				            public void onClick(View v) 
				            {
				            	addUserAnswer(0);
				            }
				          });
		                break;				         
		         case 1: 
				      btn.setOnClickListener(new View.OnClickListener() 
				      {
				            public void onClick(View v) 
				            {
				            	addUserAnswer(1);
				            }
				          });					 
		                break;				        
		         case 2:
				      btn.setOnClickListener(new View.OnClickListener() 
				      {
				            public void onClick(View v) 
				            {
				            	addUserAnswer(2);
				            }
				           });					 
		                break;				        
		         case 3: 
				      btn.setOnClickListener(new View.OnClickListener() 
				      {
				            public void onClick(View v) 
				            {
				            	addUserAnswer(3);
				            }
				          });					 
		                break;				        
		           case 4: 
				      btn.setOnClickListener(new View.OnClickListener() 
				      {
				            public void onClick(View v) 
				            {
				            	addUserAnswer(4);
				            }
				           });					 
		                break;				        
		           case 5:  
				      btn.setOnClickListener(new View.OnClickListener() 
				      {
				            public void onClick(View v) 
				            {
				            	addUserAnswer(5);
				            }
				          });					 
		                break;				        
		      }	    	 
	    	 
	    	 // Used options are hidden, so each option button can be tapped only once until the
	    	 // entry is cleared.
	    	 if(chPos.contains(j))
	    	 {
	    		 btn.setVisibility(View.INVISIBLE);
	    	 }
	    	 
	    	 linearLayout.addView(btn);
		}
	    
	    
	    linearLayout = (LinearLayout) findViewById(R.id.linear_option_2);
	    linearLayout.removeAllViews();
	    for (int k = 6; k < 12; k++)
	    {
	    	 btn = new Button(this);
	    	 btn.setText(String.valueOf(mGameOption.charAt(k)));
	    	 btn.setBackgroundResource(R.drawable.btn_option);
	    	 btn.setTextSize(22);
	    	 btn.setTypeface(Typeface.DEFAULT_BOLD) ;
	    	 switch(k)
		      {
		         case 6:
				      btn.setOnClickListener(new View.OnClickListener() 
				      {
				            public void onClick(View v) 
				            {
				            	addUserAnswer(6);
				            }
				          });
		                break;				         
		         case 7: 
				      btn.setOnClickListener(new View.OnClickListener() 
				      {
				            public void onClick(View v) 
				            {
				            	addUserAnswer(7);
				            }
				          });					 
		                break;				        
		         case 8:
				      btn.setOnClickListener(new View.OnClickListener() 
				      {
				            public void onClick(View v) 
				            {
				            	addUserAnswer(8);
				            }
				           });					 
		                break;				        
		         case 9: 
				      btn.setOnClickListener(new View.OnClickListener() 
				      {
				            public void onClick(View v) 
				            {
				            	addUserAnswer(9);
				            }
				          });					 
		                break;				        
		           case 10: 
				      btn.setOnClickListener(new View.OnClickListener() 
				      {
				            public void onClick(View v) 
				            {
				            	addUserAnswer(10);
				            }
				           });					 
		                break;				        
		           case 11:  
				      btn.setOnClickListener(new View.OnClickListener() 
				      {
				            public void onClick(View v) 
				            {
				            	addUserAnswer(11);
				            }
				          });					 
		                break;				        
		      }	 
	    	 // Same hiding rule as the first row, for indices 6 to 11.
	    	 if(chPos.contains(k))
	    	 {
	    		 btn.setVisibility(View.INVISIBLE);
	    	 }	    	 
	    	 
	    	 linearLayout.addView(btn);
		}	   
	    
	    
	}
		  
	/**
	 * Empties the three button rows and resets all answer state before the screen finishes.
	 */
	private void removeAll()
	{
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_answer);
		linearLayout.removeAllViews();
		
	    linearLayout = (LinearLayout) findViewById(R.id.linear_option_1);
	    linearLayout.removeAllViews();
	    
	    linearLayout = (LinearLayout) findViewById(R.id.linear_option_2);
	    linearLayout.removeAllViews();
	    
	    chPos.clear();
	    
	    mGameAnswer="";
	    userAnswer="";
	    mGameOption="";
	    hintUsed=false;
	}
		  
	
	/**
	 * Builds the option string from the answer letters with spaces removed, padded with random A
	 * to Z letters up to 12 and then permuted. For example, "PARIS" gives 5 letters and 7 random
	 * ones are added; each answer letter keeps its count but lands at a shuffled position.
	 */
	private String randomOptions(String strAns)
	{
          String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
          String strOption = "";
          
          String newOption="";
          int N = ALPHABET.length();
          strAns=strAns.replace(" ", "");
          strOption+=strAns;
          
          // pad the answer letters with random letters up to 12 options
          Random r = new Random();
          // No padding is added when the answer already has 12 letters, as with "Johannesburg" and
          // "Philadelphia".
          for (int j = strOption.length(); j < 12; j++) 
          { 
        	  strOption+=ALPHABET.charAt(r.nextInt(N));        	  
          }
          
         // A permutation of the 12 positions; the positions are shuffled instead of the string, so
         // each character moves as a whole.
         int[] solOption={0,1,2,3,4,5,6,7,8,9,10,11};
         
         
          
          
          // shuffle the option positions
          Random rnd = new Random();
          // Fisher-Yates shuffle: slot k is swapped with a random slot in 0..k, going down from
          // the last slot.
          for (int k = solOption.length - 1; k >= 0; k--)
          {
              int index = rnd.nextInt(k + 1);
              int a = solOption[index];
              solOption[index] = solOption[k];
              solOption[k] = a;
          }
          
          
          // Reads strOption through the shuffled positions, so newOption is a rearrangement of
          // strOption.
          for(int p=0; p<solOption.length; p++)
          {
                  newOption+= strOption.charAt(solOption[p]);
          }
          
          
          return newOption;
	}
	
	
	/**
	 * Runs after every tap. An incomplete or wrong entry leaves the screen unchanged, and the
	 * player clears it by tapping the answer row.
	 */
	private void checkAnswer()
	{

		 // The answer's spaces are stripped because userAnswer never holds any; case is ignored,
		 // though both sides are upper case here.
		 if(mGameAnswer.replace(" ", "").equalsIgnoreCase(userAnswer))
		 {
			 // Progress is stored before the panel appears, so the level counts even if the player
			 // leaves without pressing continue.
			 updateLevel();
			 
			 RelativeLayout rel_gameend = (RelativeLayout) findViewById(R.id.rel_gameend);
			 rel_gameend.setVisibility(View.VISIBLE);
			 
			 TextView txt_awesome=(TextView) findViewById(R.id.txt_awesome);
			 txt_awesome.setVisibility(View.VISIBLE);
			 
			 TextView txt_msg=(TextView) findViewById(R.id.txt_msg);
			 txt_msg.setVisibility(View.VISIBLE);
			 
			 
			 TextView txt_Answer=(TextView) findViewById(R.id.txt_Answer);
			 txt_Answer.setText(mGameAnswer);
			 txt_Answer.setVisibility(View.VISIBLE);

			 
			 Button btn_continue = (Button) findViewById(R.id.btn_continue);
			 btn_continue.setVisibility(View.VISIBLE);
		     Animation continueRise = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		     btn_continue.startAnimation(continueRise);
			 
			 btn_continue.setOnClickListener(new View.OnClickListener() 
			 {
			 public void onClick(View v) 
			 {
				 // Shows the ad only if it has loaded; the screen finishes either way.
				 displayInterstitial();
				 removeAll();
				 Intent resultIntent = new Intent();
				 // MainMenu reads RESULT_FIRST_USER as "level solved" and may start the next level
				 // straight away.
				 setResult(RESULT_FIRST_USER, resultIntent);
				 finish();
			 }
			 });		
			 
			 ImageView img_ribbon = (ImageView) findViewById(R.id.img_ribbon);
			 img_ribbon.setVisibility(View.VISIBLE);
		     Animation ribbonRise = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		     img_ribbon.startAnimation(ribbonRise);		 
		     
		     TextView txt_finishlevel = (TextView) findViewById(R.id.txt_finishlevel);
		     txt_finishlevel.setText(String.valueOf(mGameLevel+1));
		     txt_finishlevel.setVisibility(View.VISIBLE);
		     Animation levelRise = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		     txt_finishlevel.startAnimation(levelRise);				 
		     		     
		 }
	}
	
	/**
	 * Reads the stored level again and stores that value plus one. commit writes synchronously, so
	 * MainMenu's reload in onActivityResult sees the new value.
	 */
	private void updateLevel()
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPref.edit();
		int current_level=sharedPref.getInt(LEVEL_KEY,LEVEL_DEFAULT);	
		editor.putInt(LEVEL_KEY,++current_level);
		editor.commit();

	}
	
	/**
	 * Lowers the shared hint count, never below zero, and saves it.
	 */
	private void updateHint()
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPref.edit();
		if(mGameHint>0)
		{
		 --mGameHint;	
		 editor.putInt(HINT_KEY,mGameHint);
		}
		editor.commit();

	}	
	
    @Override
    public void onBackPressed() {
       super.onBackPressed();
       removeAll(); finish();
    }	
   
    /**
     * Offers a hint while hints remain and none has been taken on this screen. Accepting discards
     * the current entry and auto-taps the leading letters of the answer. maxadd is half the full
     * length including spaces, so for "New York" (8 characters) the letters N, E, W and Y are
     * filled.
     */
    private void getHint() 
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(!hintUsed && mGameHint>0)
        {
            builder.setMessage("You have "+mGameHint+" hints available. Proceed to use hint?");
            builder.setCancelable(true);

            builder.setPositiveButton(  
                    "Yes",  
                    new DialogInterface.OnClickListener() {  
                        public void onClick(DialogInterface dialog, int id) {  
                            dialog.cancel();
                            hintUsed=true;
                            		
                            userAnswer="";
                			chPos.clear();
                			
                			int maxadd=mGameAnswer.length()/2;
                			
                            for (int i = 0; i < mGameAnswer.length() && maxadd>0; i++)
                            {
                          	   // indexOf returns the first option position that holds this letter.
                          	   int pos = mGameOption.indexOf(mGameAnswer.charAt(i));
                          	   if (pos > -1 && mGameAnswer.charAt(i)!=' ')
                          	   {
                          		 // Goes through the normal tap path, so the answer row redraws and
                          		 // the used options are hidden.
                          		 addUserAnswer(pos);
                          		 maxadd--;
                          	   }
                            }  
                            // A hint is charged only when the player accepts it.
                            updateHint();
                        }  

                    }); 

            builder.setNegativeButton(  
                    "No",  
                    new DialogInterface.OnClickListener() {  
                        public void onClick(DialogInterface dialog, int id) {  
                             dialog.cancel();  
                        }  
                    });    
            
        }
        else
        {
            builder.setMessage("Hint for this level has been used.");
            builder.setCancelable(true);

            builder.setPositiveButton(  
                    "Ok",  
                    new DialogInterface.OnClickListener() {  
                        public void onClick(DialogInterface dialog, int id) {  
                            dialog.cancel();
                        }  
                    });  
        }
        AlertDialog alert = builder.create();  
        alert.show();  
    }	
	
    /**
     * Shows the interstitial only if it finished loading; otherwise does nothing.
     */
    public void displayInterstitial() 
    {
        if (interstitial.isLoaded()) 
        {
          interstitial.show();
        }
    }
	
    /**
     * Picture per level, in the same order as Cities; index k is level k+1.
     */
    public Integer[] imageIDs = {
    		R.drawable.level_1,R.drawable.level_2, R.drawable.level_3,R.drawable.level_4,R.drawable.level_5,
    		R.drawable.level_6,R.drawable.level_7, R.drawable.level_8,R.drawable.level_9,R.drawable.level_10,
    		R.drawable.level_11,R.drawable.level_12, R.drawable.level_13,R.drawable.level_14,R.drawable.level_15,
    		R.drawable.level_16,R.drawable.level_17, R.drawable.level_18,R.drawable.level_19,R.drawable.level_20,
    		R.drawable.level_21,R.drawable.level_22, R.drawable.level_23,R.drawable.level_24,R.drawable.level_25,
    		R.drawable.level_26,R.drawable.level_27, R.drawable.level_28,R.drawable.honolulu,R.drawable.vienna,
    		R.drawable.pyongyang,R.drawable.sarajevo, R.drawable.newdelhi,R.drawable.kiev,R.drawable.havana,
    		R.drawable.ottawa,R.drawable.dublin, R.drawable.helsinki,R.drawable.johannesburg,R.drawable.boston,
    		R.drawable.houston,R.drawable.copenhagen, R.drawable.philadelphia,R.drawable.sandiego,R.drawable.dallas,
    		R.drawable.bucharest,R.drawable.brussels, R.drawable.chicago,R.drawable.bratislava,R.drawable.amsterdam, 		    		
    		R.drawable.bern,R.drawable.belgrade};
    
    
    public Integer[] Levels = new Integer [NO_OF_LEVELS];	    
    

    /**
     * Answer per level, in the same order as imageIDs; spaces split words in the answer row and
     * are dropped from the options.
     */
    public String[] Cities = { "New York", "Singapore", "Sydney", "Los Angeles", "London", "Paris", "Berlin", "Rome", "Kolkata", "Kuala Lumpur", "Beijing", "Moscow", "Barcelona", "Jerusalem", "Dubai", "Seoul", "Manila", "Ho Chi Minh", "Taipei", "Macau", 
    		                   "Shanghai", "Athens", "Bangkok", "Istanbul", "Cairo", "Las Vegas", "Venice", "Hong Kong", "Honolulu", "Vienna", "Pyongyang", "Sarajevo", "New Delhi", "Kiev", "Havana", "Ottawa", "Dublin", "Helsinki","Johannesburg",
    		                   "Boston","Houston", "Copenhagen", "Philadelphia", "San Diego", "Dallas", "Bucharest", "Brussels","Chicago","Bratislava",
    		                   "Amsterdam","Bern","Belgrade"	
   };	
	  
  }
