/*
 * Shows a FAQ screen built from the entry list held by myApplication. A spinner is filled with the
 * distinct entry types, plus "Tout" and a trailing placeholder. Choosing an item calls aff, which
 * rebuilds the LinearLayout with one question, one hidden answer and one spacer TextView per
 * matching entry, sized from screen orientation, diagonal and width. Tapping a question or its
 * answer calls onClick_btn, which toggles that answer and collapses the rest. aff assigns
 * linear_layout, so onClick_btn only finds views once aff has run.
 */
package com.tallaren.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import classes.Element_FAQs;

import java.util.HashSet;
import java.util.Set;

import services.myServices;

public class Activity_FAQ extends Activity {

	private Context mContext;

	/**
	 * Type filter; its selection drives every rebuild of the list.
	 */
	private Spinner sp_type;
	/**
	 * Last type passed to aff; the empty string means no filtering.
	 */
	private String sTp;
	private ArrayAdapter<String> adType;

	/**
	 * Set on each aff call and read by onClick_btn to find question and answer views by id.
	 */
	private LinearLayout linear_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_faq);

		// context
		mContext = this;

		TextView tv = (TextView) findViewById(R.id.tv_date_aujourd_hui);
		tv.setText(myServices.date_aujourd_hui());

		/***** SPINNER TYPE */
		adType = new ArrayAdapter<String>(mContext,
				R.layout.spinner_texte_left) {
			@Override
			public int getCount() {
				// Hides the last item ("Type ... ") from the dropdown, though it stays in the
				// adapter and can still be selected by index. With 3 types the adapter holds 5
				// items, getCount returns 4, and setSelection(4) picks the placeholder.
				return super.getCount() - 1;// you dont display last item.
			}
		};
		adType.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		adType.clear();
		// Collapses duplicate types after case normalisation; HashSet iteration order decides the
		// order they appear in the spinner.
		Set<String> noDuplicates = new HashSet<String>();

		for (Element_FAQs result : myApplication.getInstance().lResultFAQs) {
			String mType = result.getType().toLowerCase();
			// Lowercases the type, then capitalises its first letter, so "GENERAL" and "general"
			// both become "General" and count as one type.
			mType = mType.substring(0, 1).toUpperCase() + mType.substring(1);
			noDuplicates.add(mType);
		}

		adType.addAll(noDuplicates);
		// "Tout" follows the types and the placeholder is added last, which the getCount override
		// and the default selection rely on.
		adType.add("Tout");
		adType.add("Type ... ");

		
		sp_type = (Spinner) findViewById(R.id.sp_type);
		sp_type.setAdapter(adType);
		
		// set the last item as default.
		sp_type.setSelection(adType.getCount());
		
		sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Both "Tout" and the placeholder map to the empty string, which aff treats as
				// showing every entry.
				if ("Type ... ".equals(sp_type.getSelectedItem().toString())
						|| "Tout".equals(sp_type.getSelectedItem().toString())) {
					
					if ("Tout".equals(sp_type.getSelectedItem().toString())) {
						sTp = "";
						aff(sTp);
						
					} else {
						sTp = "";
						aff(sTp);
					}
					
					
				} else {
					// Passes the capitalised label; aff compares it case-insensitively with each
					// entry's type.
					sTp = sp_type.getSelectedItem().toString();
					aff(sTp);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	// Toggles the answer of the given question and collapses the others.
	// Answer views have the question id + 100.
	@SuppressLint("ResourceType")
	public void onClick_btn(String nbr) {
		String currentID = "";

		try {
			// Answer views carry the question id plus 100, so question "3" targets view id "103".
			int idQ = Integer.parseInt(nbr) + 100;
			currentID += idQ;

			for (int i = 0; i < linear_layout.getChildCount(); i++) {
				// The cast holds only while the layout contains nothing but the TextViews that aff
				// adds.
				TextView tv = (TextView) linear_layout.getChildAt(i);

				if (("" + tv.getId()).equals(currentID)) {
					if (tv.getVisibility() == View.VISIBLE) {
						tv.setVisibility(View.GONE);
					} else {
						tv.setVisibility(View.VISIBLE);
					}

				} else {
					// Any other view with an id from 100 to 198 (an answer) is hidden, while
					// questions (1..n) and spacers (300+) are left alone.
					if ((tv.getId() > 99) && (tv.getId() < 199)) {
						tv.setVisibility(View.GONE);
					}
				}
				
				// The tapped question's arrow flips between " >   " and " v   ", and every other
				// open question is reset to " >   ".
				if (nbr.equals("" + tv.getId())) {
					if (tv.getText().toString().contains(" v   ")) {
						tv.setText(tv.getText().toString().replace(" v   ", " >   "));
					} else {
						tv.setText(tv.getText().toString().replace(" >   ", " v   "));
					}
				} else {
					if (tv.getText().toString().contains(" v   ")) {
						tv.setText(tv.getText().toString().replace(" v   ", " >   "));
					}
				}
			}

		} catch (Exception e) {
		}
	}

	/************************************************** onClick_tv_retour */
	public void onClick_tv_retour(View v) {
		// Closes this screen and returns to the previous activity.
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**********************************************************
	 ************************ TOOLS ***********************
	 **********************************************************/

	protected void aff(String mType) {
		int questionSize = 0;
		int answerSize = 0;

		linear_layout = (LinearLayout) findViewById(R.id.linear_layout);

		if (linear_layout.getChildCount() > 0) {
			// Clears the previous rows so a new filter replaces them rather than appending.
			linear_layout.removeAllViews();
		}

		LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams space = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 20);

		Display mDisplay = this.getWindowManager().getDefaultDisplay();

		@SuppressWarnings("deprecation")
		final int w = mDisplay.getWidth();
		@SuppressWarnings("deprecation")
		final int h = mDisplay.getHeight();

		// Stores the display size in static fields of myServices; the width checks below read
		// these values back.
		myServices.withSc = w;
		myServices.heightSc = h;

		DisplayMetrics dm = getResources().getDisplayMetrics();

		/**
		 * Screen diagonal in inches
		 */
		double defaultDensity = DisplayMetrics.DENSITY_DEFAULT;
		// density times 160 approximates dots per inch. For 1080x1920 at density 3 that gives 480
		// dpi, sides of 2.25 and 4 inches, and a diagonal of about 4.59.
		double densityValue = dm.density * defaultDensity;
		double xInches = dm.widthPixels / densityValue;
		double yInches = dm.heightPixels / densityValue;
		double screenInches = Math.sqrt(Math.pow(xInches, 2) + Math.pow(yInches, 2));

		// Never added to the layout; it only holds the chosen padding, which is copied onto each
		// question and answer.
		TextView tv = new TextView(this);
		tv.setPadding(20, 30, 20, 30);
		
		Log.i("MAS", "" + screenInches + " " + w + " " + h);

		// Portrait: the diagonal chain sets padding and text sizes first, then the width checks
		// run in order, and a later match overrides an earlier one. Width 720 with a 4.6-inch
		// diagonal first gets 15/25 padding, then 20/30 again.
		if (w < h) { // VERTICAL
			if ((Math.abs(screenInches) <= 5.5)
			 		&& (Math.abs(screenInches) >= 4.4)) {
				tv.setPadding(20, 30, 20, 30);
				
				questionSize = 16;
				answerSize = 12;
			} else if ((Math.abs(screenInches) < 4.4)
					 		&& (Math.abs(screenInches) >= 4)) {
				tv.setPadding(15, 25, 15, 25);
				
				questionSize = 16;
				answerSize = 12;
			} else if ((Math.abs(screenInches) > 5.5)
			 		&& (Math.abs(screenInches) <= 6.5)) {
				tv.setPadding(10, 20, 10, 20);
				
				questionSize = 18;
				answerSize = 14;
			} else if (Math.abs(screenInches) > 6.5) {
				tv.setPadding(10, 20, 10, 20);
								
				questionSize = 16;
				answerSize = 12;
			} else {
				tv.setPadding(10, 20, 10, 20);
				
				questionSize = 16;
				answerSize = 12;
			} 

			if (myServices.withSc <= 800 && myServices.withSc > 600) {
				tv.setPadding(15, 25, 15, 25);
				questionSize = 16;
				answerSize = 12;
			}

			if (myServices.withSc <= 800 && myServices.withSc > 600
					&& Math.abs(screenInches) > 4.5 && Math.abs(screenInches) < 4.7) {
				tv.setPadding(20, 30, 20, 30);
				questionSize = 16;
			}

			if (myServices.withSc <= 800 && myServices.withSc > 600
					&& Math.abs(screenInches) > 4 && Math.abs(screenInches) < 4.5) {
				tv.setPadding(20, 30, 20, 30);
				questionSize = 16;
			}

			if (myServices.withSc <= 800 && myServices.withSc > 600
					&& Math.abs(screenInches) > 6.5) {
				tv.setPadding(20, 30, 20, 30);
				questionSize = 16;
			}

			// A width or height of 600 or less always ends with 20/30 padding and question size
			// 16.
			if (myServices.withSc <= 600 || myServices.heightSc <= 600) {
				tv.setPadding(20, 30, 20, 30);
				questionSize = 16;
			}

		} else { // HORIZONTAL
			// Landscape always ends with sizes 16 and 12; the checks only choose between 20/30 and
			// 15/25 padding, with the last matching check winning.
			tv.setPadding(20, 30, 20, 30);

			if (myServices.withSc <= 3000 && myServices.withSc > 2000
					&& Math.abs(screenInches) > 4.5 && Math.abs(screenInches) <= 5.5) {
				tv.setPadding(20, 30, 20, 30);
			}

			if (myServices.withSc <= 1600 && myServices.withSc > 1000
					&& Math.abs(screenInches) >= 4 && Math.abs(screenInches) <= 4.5) {
				tv.setPadding(20, 30, 20, 30);
			}

			if (myServices.withSc <= 1600 && myServices.withSc > 1500
					&& Math.abs(screenInches) >= 4.2 && Math.abs(screenInches) <= 4.4) {
				tv.setPadding(20, 30, 20, 30);
			}

			if (myServices.withSc <= 1000 && myServices.withSc > 600
					&& Math.abs(screenInches) >= 4 && Math.abs(screenInches) <= 4.5) {
				tv.setPadding(15, 25, 15, 25);
			}

			if (myServices.withSc <= 800 && myServices.withSc > 400
					&& Math.abs(screenInches) >= 3.5 && Math.abs(screenInches) <= 4) {
				tv.setPadding(15, 25, 15, 25);
			}

			if (myServices.withSc <= 1500 && myServices.withSc > 1000
					&& Math.abs(screenInches) >= 6 && Math.abs(screenInches) <= 7) {
				tv.setPadding(15, 25, 15, 25);
			}

			questionSize = 16;
			answerSize = 12;
		}

		// Question ids are 1..n, answers +100, spacers +300
		int nbr = 0;
		
		// The empty string means show every entry.
		if ("".equals(mType)) {
			for (Element_FAQs result : myApplication.getInstance().lResultFAQs) {
				nbr++;
				// Effectively-final copy so each click listener keeps its own question number.
				final int questionNbr = nbr;

				TextView tvQuestion = new TextView(this);
				tvQuestion.setId(nbr);
				tvQuestion.setText(" >   " + result.getQuestion());
				tvQuestion.setTextSize(questionSize);
				tvQuestion.setGravity(Gravity.FILL_HORIZONTAL);
				tvQuestion.setTextColor(Color.parseColor("#aaaaaa"));
				tvQuestion.setBackgroundResource(R.drawable.border);
				tvQuestion.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());

				TextView tvResponse = new TextView(this);
				tvResponse.setId(nbr + 100);
				tvResponse.setText(result.getResponse());
				tvResponse.setTextSize(answerSize);
				tvResponse.setGravity(Gravity.CENTER_VERTICAL);
				tvResponse.setTextColor(Color.WHITE);
				// Answers start collapsed, and onClick_btn reveals them.
				tvResponse.setVisibility(View.GONE);
				tvResponse.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
				tvResponse.setBackgroundResource(R.drawable.border);

				// Tapping either the question or its answer toggles the same pair.
				tvQuestion.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onClick_btn(questionNbr + "");
					}
				});

				tvResponse.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onClick_btn(questionNbr + "");
					}
				});

				new TextView(this).setId(nbr + 200);

				linear_layout.addView(tvQuestion, tableParams);
				linear_layout.addView(tvResponse, tableParams);

				TextView tvSpace = new TextView(this);

				tvSpace.setId(nbr + 300);
				// The spacer is a fixed 20 pixels high and sits outside the 100 to 198 id range,
				// so onClick_btn leaves it untouched.
				linear_layout.addView(tvSpace, space);
			}

		} else {
			for (Element_FAQs result : myApplication.getInstance().lResultFAQs) {
				
				// Case-insensitive match against the spinner label, which was built from the
				// lowercased type.
				if (mType.toLowerCase().equals(result.getType().toLowerCase())) {
					nbr++;
					final int questionNbr = nbr;

					TextView tvQuestion = new TextView(this);
					tvQuestion.setId(nbr);
					tvQuestion.setText(" >   " + result.getQuestion());
					tvQuestion.setTextSize(questionSize);
					tvQuestion.setGravity(Gravity.FILL_HORIZONTAL);
					tvQuestion.setTextColor(Color.parseColor("#aaaaaa"));
					tvQuestion.setBackgroundResource(R.drawable.border);
					tvQuestion.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());

					TextView tvResponse = new TextView(this);
					tvResponse.setId(nbr + 100);
					tvResponse.setText(result.getResponse());
					tvResponse.setTextSize(answerSize);
					tvResponse.setGravity(Gravity.CENTER_VERTICAL);
					tvResponse.setTextColor(Color.WHITE);
					tvResponse.setVisibility(View.GONE);
					tvResponse.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
					tvResponse.setBackgroundResource(R.drawable.border);

					tvQuestion.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							onClick_btn(questionNbr + "");
						}
					});

					tvResponse.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							onClick_btn(questionNbr + "");
						}
					});

					new TextView(this).setId(nbr + 200);

					linear_layout.addView(tvQuestion, tableParams);
					linear_layout.addView(tvResponse, tableParams);

					TextView tvSpace = new TextView(this);

					tvSpace.setId(nbr + 300);
					linear_layout.addView(tvSpace, space);
				}
			}
		}
	}
}
